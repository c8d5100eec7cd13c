/*
 * Runs the in-call video screen. onCreate shows the calling layout, gives the video view and this
 * activity to the VideoChatRoom singleton, enters the room with videoChatRoomCallback, and starts
 * a 16-second counter that keeps the cancel button disabled. Room callbacks drive the UI: entering
 * starts the call-length countdown from the order, and the other side joining or first opening its
 * camera switches to the video layout and ends the hang-up block. Quitting the room finishes the
 * activity. The call countdown fills the progress bar, shows elapsed and remaining time, warns at
 * five minutes left and quits the room at zero.
 */
package com.valletia.mobile.video;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.dialog.DialogHelper;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.GlideClient;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.TimeUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.video.manager.TencentAVRoomAttributes;
import com.valletia.mobile.video.manager.TencentImAVManager;
import com.valletia.mobile.video.manager.VideoChatRoom;
import com.valletia.mobile.video.manager.VideoChatRoomCallback;

public class VideoActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "ValletiaVideo:"
			+ VideoActivity.class.getSimpleName();
	private LinearLayout ll_cancel_call, ll_host_leave;
	private TextView loading_timer, end_timer, down_count;
	private ImageView iv_hang_up;
	private SeekBar seekbar;
	private View avView;
	private RelativeLayout call_layout, video_layout;
	private FrameLayout frame_layout;
	private VideoChatRoom videoChatRoom;
	private ImageView iv_switch_camera, iv_camera, iv_hang_up_call;
	private CircleImageView iv_img;
	private TextView tv_name, change_video;
	private LinearLayout switch_camera_layout;
	
	/**
	 * Stays false until the other side first closes its camera. After that, each reopen shows a
	 * toast and no longer switches layouts.
	 */
	private boolean memberCameraEverClosed = false;
	
	private VideoChatRoomCallback videoChatRoomCallback = new VideoChatRoomCallback() {

		@Override
		public void onLeaveRoom() {
		}

		@Override
		public void onEnterRoom() {
			startVideoTimeCount();
		}

		@Override
		public void onOtherMemberLeaveRoom() {
		}

		@Override
		public void onOtherMemberEnterRoom() {
			change2VideoLayout();
		}

		@Override
		public void onOpenCamera() {
			
		}
		

		@Override
		public void onOtherMemberOpenCamera() {
			// 对方打开摄像头的逻辑（判断相机做过关闭操作，是为了防止第一次打开摄像头触发toast）
			if (memberCameraEverClosed) {
				ToastUtil.show("对方打开了摄像头");
			}
			ll_host_leave.setVisibility(View.GONE);
			// Only the first camera open, before any close, switches to the video layout. Later
			// opens just hide the "left" overlay.
			if(!memberCameraEverClosed) {
				change2VideoLayout();
			}
		}

		@Override
		public void onCloseCamera() {
			
		}
		
		@Override
		public void onOtherMemberCloseCamera() {
			memberCameraEverClosed = true;
			ll_host_leave.setVisibility(View.VISIBLE);
			if (memberCameraEverClosed) {
				ToastUtil.show("对方关闭了摄像头");
			}
		}

		@Override
		public void onQuiteRoom() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		avView = findViewById(R.id.av_video_layer_ui);
		video_layout = (RelativeLayout) findViewById(R.id.video_layout);
		call_layout = (RelativeLayout) findViewById(R.id.call_layout);
		call_layout.setVisibility(View.VISIBLE);
		video_layout.setVisibility(View.GONE);
		// initView must run before paddingStatusBar, because it assigns frame_layout, which
		// paddingStatusBar pads.
		initView();
		hideToolBar();
		paddingStatusBar();
		videoChatRoom = VideoChatRoom.getInstance();
		videoChatRoom.setAvView(avView);
		videoChatRoom.setAvRootContext(this);
		videoChatRoom.enterLiveRoom(videoChatRoomCallback);
		startCallForbiddenTimeCounter();
	}

	/**
	 * Cancelling the forbid counter here stops its pending ticks from disabling the hang-up button
	 * again once the call is connected.
	 */
	private void change2VideoLayout() {
		call_layout.setVisibility(View.GONE);
		video_layout.setVisibility(View.VISIBLE);
		cancelCallForbiddenTimeCounter();
	}

	public void paddingStatusBar() {
		if (Build.VERSION.SDK_INT >= 19) {
			// 4.4及以上沉浸式的状态栏处理
			frame_layout.setPadding(frame_layout.getPaddingLeft(),
					DeviceUtil.getStatusBarHeight(),
					frame_layout.getPaddingRight(),
					frame_layout.getPaddingBottom());
		}
	}

	private void initView() {
		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
		ll_host_leave = (LinearLayout) findViewById(R.id.ll_host_leave);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		iv_switch_camera = (ImageView) findViewById(R.id.iv_switch_camera);
		change_video = (TextView) findViewById(R.id.change_video);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_hang_up = (ImageView) findViewById(R.id.iv_hang_up);
		loading_timer = (TextView) findViewById(R.id.loading_timer);
		end_timer = (TextView) findViewById(R.id.end_timer);
		ll_cancel_call = (LinearLayout) findViewById(R.id.ll_cancel_call);
		iv_img = (CircleImageView) findViewById(R.id.iv_img);
		tv_name = (TextView) findViewById(R.id.tv_name);
		down_count = (TextView) findViewById(R.id.down_count);
		iv_hang_up_call = (ImageView) findViewById(R.id.iv_hang_up_call);
		// The listener is set before startCallForbiddenTimeCounter runs in onCreate, so the
		// counter's setClickable(false) is the last word until allowHandup.
		iv_hang_up_call.setOnClickListener(this);
		String realName = TencentAVRoomAttributes.order.getDoctorRealName();
		String photoUrl = TencentAVRoomAttributes.order.getDoctorWorkPhoto();
		if (!TextUtils.isEmpty(realName)) {
			tv_name.setText(realName);
		}
		GlideClient.loadHead(this, photoUrl, iv_img);
		iv_switch_camera.setOnClickListener(this);
		iv_hang_up.setOnClickListener(this);
		iv_camera.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the call countdown so its onFinish cannot quit the room after this activity is
		// destroyed.
		if (videoTimeCount != null) {
			videoTimeCount.cancel();
		}
		super.onDestroy();
	}

	private CallForbiddenTimeCounter callForbiddenTimeCounter = null;

	private void startCallForbiddenTimeCounter() {
		// 16 s in 1 s steps. The constructor shows "16秒…" at once, and later ticks show truncated
		// seconds, e.g. 15999 ms gives 15. onFinish re-enables the button.
		callForbiddenTimeCounter = new CallForbiddenTimeCounter(16 * 1000, 1 * 1000);
		callForbiddenTimeCounter.start();
	}

	private void cancelCallForbiddenTimeCounter() {
		if (callForbiddenTimeCounter != null) {
			callForbiddenTimeCounter.cancel();
		}
		// Runs even when no counter exists, so the button always ends up clickable after
		// connecting.
		allowHandup();
	}

	private void forbidHandup(long millisUntilFinished) {
		// Integer division truncates, e.g. 9400 ms shows 9.
		String down_count_text = millisUntilFinished / 1000 + "秒后才可以挂断";
		down_count.setText(down_count_text);
		iv_hang_up_call.setClickable(false);
	}

	private void allowHandup() {
		down_count.setText("挂断");
		iv_hang_up_call.setClickable(true);
		// Restores full opacity on the cancel area; forbidHandup leaves the alpha unchanged.
		ll_cancel_call.setAlpha(1.0f);
	}

	private VideoTimeCount videoTimeCount = null;

	// 按订单的通话时长（秒）开始视频倒计时
	private void startVideoTimeCount() {
		// Multiplying by 1000L keeps the product a long, so large second counts do not overflow
		// int; 1800 s gives 1,800,000 ms.
		videoTimeCount = new VideoTimeCount(
				TencentAVRoomAttributes.order.getEndVideoTime() * 1000L, 1000);
		videoTimeCount.start();
	}

	private class CallForbiddenTimeCounter extends CountDownTimer {
		public CallForbiddenTimeCounter(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			forbidHandup(millisInFuture);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			forbidHandup(millisUntilFinished);
		}

		@Override
		public void onFinish() {
			allowHandup();
		}
	}

	private class VideoTimeCount extends CountDownTimer {

		/**
		 * Keeps the total duration so each tick can work out elapsed time and progress.
		 */
		private long millisInFuture = 0;

		public VideoTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.millisInFuture = millisInFuture;

		}

		@Override
		public void onFinish() {
			ToastUtil.show("通话时间已到，自动挂断！");
			VideoChatRoom.getInstance().quiteAVRoom();
		}

		/**
		 * The five-minute toast fires only on the tick whose whole-second remainder is exactly
		 * 300.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			// 倒计时激发
			if (millisUntilFinished / 1000 == 5 * 60) {
				ToastUtil.show("通话时间还剩余5分钟，请注意通话时间！");
			}
			// The division is done in long before widening to double, so the percentage is already
			// truncated. With 1,800,000 ms total and 1,000,000 ms left, 800,000*100/1,800,000
			// gives 44, not 44.4.
			double rate = (millisInFuture - millisUntilFinished) * 100
					/ millisInFuture;
			// 已通话时长的百分比
			int val = (int) Math.round(rate);
			seekbar.setProgress(val);

			// 展示通话秒数
			try {
				String start_timer = TimeUtil
						.formatLongToHHMM2(millisInFuture - millisUntilFinished);
				loading_timer.setText(start_timer);
				String end_timer_str = TimeUtil
						.formatLongToHHMM2(millisUntilFinished);
				end_timer.setText(end_timer_str);
			} catch (Exception e) {
				// A formatting failure is only printed; the progress bar was already updated for
				// this tick.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_hang_up:

			// 接收方视频通话----挂断
			MobclickAgent.onEvent(getContext(), "click_hangup");

			// 接收方主动退出链接
			TencentImAVManager.getInstance().handUp();
			finish();
			break;
		case R.id.iv_switch_camera:
			// 接收方视频通话----转换镜像
			MobclickAgent.onEvent(getContext(), "click_trans_camera");

			// 调整镜头前后置
			VideoChatRoom.getInstance().switchCamera();
			break;

		case R.id.iv_camera:
			// 切换摄像头关闭语音还是视频通话。
			VideoChatRoom.getInstance().toggleCamera(new VideoChatRoom.ControlCameraCompleteCallback() {

				@Override
				protected void onSuccessOpened() {
					MobclickAgent.onEvent(VideoActivity.this.getContext(), "click_change_to_voice");
					LogUtil.d(TAG, "成功打开摄像头.");
					change_video.setText("切换到语音");
					iv_camera.setImageResource(R.drawable.icon_change_yuying);
					// ll_host_leave also marks the other side's camera as closed, so it is hidden
					// only when that camera is open.
					if(videoChatRoom.isOtherCameraOpened()){
						ll_host_leave.setVisibility(View.GONE);
					}
				}
				
				@Override
				protected void onSuccessClosed() {
					MobclickAgent.onEvent(VideoActivity.this.getContext(), "click_change_to_video");
					LogUtil.d(TAG, "成功关闭摄像头.onSuccessClosed.");
					change_video.setText("切换到视频");
					iv_camera.setImageResource(R.drawable.icon_change_video);
					ll_host_leave.setVisibility(View.VISIBLE);
				}
				
				@Override
				protected void onFail() {
					LogUtil.d(TAG, "开关摄像头失败.");
					ToastUtil.show("切换失败,请重试", Toast.LENGTH_LONG);
				}
			});
			break;

		// 挂断电话
		case R.id.iv_hang_up_call:
			// 接收方主动退出链接
			TencentImAVManager.getInstance().cancelCall();
			finish();
			break;

		default:
			break;
		}
	}

	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first back press, or one more than 2000 ms after the last, only shows a toast
			// and records the time. A second press within 2 s opens the confirmation dialog.
			// Returning true consumes back, so the activity is not closed directly. exitTime is
			// not reset after the dialog.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtil.show("再按一次退出视频");
				exitTime = System.currentTimeMillis();
			} else {
				showCancelDialog();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void showCancelDialog() {
		String title = "";
		String msg = "确定要退出视频吗";
		String positiveStr = "是";
		String negative = "否";
		IDialogListener listener = new IDialogListener() {
			@Override
			public void onPositiveClick() {
				// Only quiteAVRoom is called here; the activity finishes in the callback's
				// onQuiteRoom, not in this listener.
				VideoChatRoom.getInstance().quiteAVRoom();
			}

			@Override
			public void onNegativeClick() {
			}
		};

		new DialogHelper().alert(title, msg, positiveStr, negative, listener,
				this);
	}
}
