/*
 * Camera test screen. It previews the front camera, or the back camera when there is no front one,
 * on a SurfaceView, and a toolbar button switches between the two sides. When the intent carries
 * an "sn", it reports whether the test passed. The surface callbacks drive the camera's lifecycle:
 * surfaceCreated opens the camera and starts the preview, cutCamera swaps the live camera, and
 * surfaceDestroyed and onDestroy release it. The finish button and the navigation icon either open
 * the order page and close the booking-flow screens (when "toOrder" is set) or just close this
 * screen.
 */
package com.valletia.mobile.videochat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.appconfig.AppManager;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.consultation.BookTimeActivity;
import com.valletia.mobile.consultation.CaseCreateActivity;
import com.valletia.mobile.consultation.CaseSelectListActivity;
import com.valletia.mobile.consultation.OrderActivity;
import com.valletia.mobile.consultation.PaymentActivity;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;

import java.io.IOException;

/**
 * 视频摄像头测试
 * 
 */
@SuppressWarnings("deprecation")
public class VideoTestActivity extends BaseActivity implements SurfaceHolder.Callback{
	private SurfaceView surfaceview;
	private SurfaceHolder holder;
	private static final int REQUEST_PERMISSION = 0x00;
	/**
	 * The field is static, so the camera handle is shared by every instance of this screen. Each
	 * release path sets it to null, which is how surfaceCreated and cutCamera tell whether a
	 * camera is open.
	 */
	private static Camera camera;
	/** 前后摄像头标识 0、为前  1、为后*/
	private int cameraPosition = 0;
	private boolean toOrder;//true会列表，false退出界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videotest);
		setTitle("视频测试");
		// toOrder defaults to false when the extra is missing, which makes both exit controls
		// simply finish.
		toOrder = getIntent().getBooleanExtra("toOrder", false);
		addRightBtn(R.drawable.ic_switch_camera, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cutCamera();//切换摄像头
			}
		});
		initView();
		// init only registers the surface callback; the camera is opened later, in surfaceCreated,
		// once the surface exists.
		init();
		 post();
	}
	private void initView() {
		surfaceview = (SurfaceView)findViewById(R.id.surfaceview);
		findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "click_option_testvideo_complete");
				// The order page is started first, then AppManager closes the four booking-flow
				// activities, and then this screen finishes.
				if(toOrder){
					// 跳转到订单页面
					startActivity(new Intent(OrderActivity.getOrderActivityIntent(
							getContext(), OrderActivity.TOACTIVITY)));
					AppManager.getInstance().finishActivity(CaseCreateActivity.class);
					AppManager.getInstance().finishActivity(CaseSelectListActivity.class);
					AppManager.getInstance().finishActivity(PaymentActivity.class);
					AppManager.getInstance().finishActivity(BookTimeActivity.class);
					// 结束当前页面
					finish();
				}else{
					finish();
				}
			}
		});
	}
    @Override
    protected void initNavigationIconClick(View v) {
        super.initNavigationIconClick(v);
        // The listener set by super is replaced with the same toOrder handling as the finish
        // button.
        v.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(toOrder){
                    // 跳转到订单页面
                    startActivity(new Intent(OrderActivity.getOrderActivityIntent(
                            getContext(), OrderActivity.TOACTIVITY)));
                    AppManager.getInstance().finishActivity(CaseCreateActivity.class);
                    AppManager.getInstance().finishActivity(CaseSelectListActivity.class);
                    AppManager.getInstance().finishActivity(PaymentActivity.class);
                    AppManager.getInstance().finishActivity(BookTimeActivity.class);
                    // 结束当前页面
                    finish();
                }else{
                    finish();
                }
            }
        });
    }
	
	  private void init() {
		  holder = surfaceview.getHolder();
		  holder.addCallback(this);
		  // SURFACE_TYPE_PUSH_BUFFERS is the deprecated surface type that older platform versions
		  // need for a camera preview; newer versions ignore it.
		  holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	  }

	/**
	 * 切换摄像头
	 */
	@SuppressLint("NewApi")
	private void cutCamera(){
		// Does nothing until surfaceCreated has opened a camera. Picks the first camera id
		// facing the other way from cameraPosition. If that side has none, a toast is shown and
		// the current preview keeps running.
		if(camera==null){
			return;
		}
		// A single CameraInfo is reused and overwritten for each camera id in the loop.
		CameraInfo cameraInfo = new CameraInfo();
		int numCameras = Camera.getNumberOfCameras();//获取摄像头个数
		for(int i=0; i<numCameras;i++){

			Camera.getCameraInfo(i, cameraInfo);
			if(cameraPosition==1){//现在显示后置  变为前置
				if (!hasFrontFacingCamera()) {//判断是否有前置摄像头
					ToastUtil.show("该手机不支持前置摄像头！");
					return ;
				}
				if(cameraInfo.facing ==CameraInfo.CAMERA_FACING_FRONT){//现在是后置，变前置
					// The current camera is released before Camera.open(i) because a camera held
					// by another client cannot be opened.
					camera.stopPreview();//关掉原来摄像头
					camera.release();
					camera = null;
					camera = Camera.open(i);//打开当前选中的摄像头
					// Each newly opened Camera starts with its default orientation, so the 90°
					// rotation is applied again after every switch.
					camera.setDisplayOrientation(90);//设置显示方向，默认为个横屏
					try {
						camera.setPreviewDisplay(holder);//通过surfaceview显示取景画面
					} catch (IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();//开始预览
					// cameraPosition only changes after the new preview has started, so the next
					// tap switches back to the other side.
					cameraPosition = 0;
					break;
				}
			}else{
				if (!hasBackFacingCamera()) {//判断是否有后置摄像头
					ToastUtil.show("该手机不支持后置摄像头！");
					return ;
				}
				if(cameraInfo.facing ==CameraInfo.CAMERA_FACING_BACK){//现在是前置，变后置
					camera.stopPreview();//关掉原来摄像头
					camera.release();
					camera = null;
					camera = Camera.open(i);//打开当前选中的摄像头
					camera.setDisplayOrientation(90);//设置显示方向，默认为个横屏
					try {
						camera.setPreviewDisplay(holder);//通过surfaceview显示取景画面
					} catch (IOException e) {
						e.printStackTrace();
					}
					camera.startPreview();//开始预览
					cameraPosition = 1;
					break;
				}
			}

		}
	}

	/**
	 * 关闭摄像头
	 */
	public void closeCamera(){
		// Both closeCamera and surfaceDestroyed release the camera and null the field, so
		// whichever runs second does nothing.
		if(camera!=null){
			camera.stopPreview();		//停掉原来摄像头的预览
			camera.release();		//释放资源
			camera = null;		//取消原来摄像头
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The camera is also released here in case the surface was not destroyed first.
		closeCamera();
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@SuppressLint("NewApi")
    @Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// surfaceDestroyed nulls the field, so a camera is opened again each time the surface
			// is recreated, for example when the screen comes back into view.
			if (camera == null) {
				if (hasFrontFacingCamera()) {//判断是否有前置摄像头
					cameraPosition = 0;
					//打开前置
					camera = Camera.open(FindFrontCamera());
				} else {
					cameraPosition = 1;
					// If neither side is found, FindBackCamera returns -1, and opening that id
					// throws into the outer catch.
					camera = Camera.open(FindBackCamera());
					ToastUtil.show("该手机不支持前置摄像头！");
				}
				camera.setDisplayOrientation(90);//设置显示方向，默认为个横屏
				try {
					camera.setPreviewDisplay(holder);//通过surfaceview显示取景画面
					camera.startPreview();//开始预览
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			showCheckDialog();
			e.printStackTrace();
		}

	}
	private void showCheckDialog() {
		alert("提示", "需允许拍照权限才能使用该功能!", "去设置", "退出", new IDialogListener() {
			@Override
			public void onPositiveClick() {
				// Opens the system app-details screen for this package so the user can grant the
				// camera permission; the negative button closes this screen.
				Uri packageURI = Uri.parse("package:" + getPackageName());
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
				startActivity(intent);

			}
			@Override
			public void onNegativeClick() {
				finish();
			}
		});
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(camera!=null){
			camera.stopPreview();		//停掉原来摄像头的预览
			camera.release();		//释放资源
			camera = null;		//取消原来摄像头
		}
		surfaceview =null;
	}
	@SuppressLint("NewApi")
	private int FindFrontCamera(){
		int cameraCount = 0;
		CameraInfo cameraInfo = new CameraInfo();
		cameraCount = Camera.getNumberOfCameras();
		for(int camIdx =0;camIdx<cameraCount;camIdx++){
			Camera.getCameraInfo(camIdx, cameraInfo);
			if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
				return camIdx;
			}
		}
		return -1;
	}
	private int FindBackCamera(){
		int cameraCount = 0;
		CameraInfo cameraInfo = new CameraInfo();
		cameraCount = Camera.getNumberOfCameras();
		for(int camIdx =0;camIdx<cameraCount;camIdx++){
			Camera.getCameraInfo(camIdx, cameraInfo);
			if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
				return camIdx;
			}
		}
		return -1;
	}
	private boolean hasBackFacingCamera() {
		return checkCameraFacing(CameraInfo.CAMERA_FACING_BACK);
	}
	private boolean hasFrontFacingCamera() {
		return checkCameraFacing(CameraInfo.CAMERA_FACING_FRONT);
	}
	private boolean checkCameraFacing(final int facing) {
		// CameraInfo and getNumberOfCameras were added in Gingerbread, so on older versions no
		// camera of either facing is reported.
		if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
			return false;
		}
		final int cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, info);
			if (facing == info.facing) {
				return true;
			}
		}
		return false;
	}
	private int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back finishes the screen on key-down without the toOrder navigation that the finish
        // button and navigation icon perform; the event still goes on to super.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&
                event.getAction()==KeyEvent.ACTION_DOWN){
             finish();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 更新视频测试情况
     */
    private void post() {
        String sn = getIntent().getStringExtra("sn");
        // When "sn" is missing or empty, no test result is reported.
        if(!TextUtils.isEmpty(sn)){
            String videoStatusSymbol = "";
            // DeviceUtil.checkCameraDevice picks "testedcomplete" or "testedfailure". On failure a
            // dialog also offers a support call, and the status is sent whichever button the user
            // picks.
            if(DeviceUtil.checkCameraDevice(getContext())){
                videoStatusSymbol = "testedcomplete";
            }else{
                alert("提示", "视频测试如不能打开请联系客服", "确定", "联系客服",
                        new IDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        
                    }
                    @Override
                    public void onNegativeClick() {
                        DeviceUtil.callPhoneNum(getContext(),
                                "4000000000");
                    }
                });
                videoStatusSymbol = "testedfailure";
            }
            updateVideoStatus(sn, videoStatusSymbol);
        }
    }
    
    /**
     * 更新视频状态
     * 
     * @param caseSn
     */
    private void updateVideoStatus(final String caseSn, final String videoStatusSymbol) {
        // The server response is not used: the success callback is empty and no retry is made.
        HttpVideoConsultation.updateVideoStatus(caseSn, videoStatusSymbol,
                new RespCallback<BaseResp>(BaseResp.class) {
                    @Override
                    public void onProcessSuccess(BaseResp result) {
                    }
                });
    }
}
