/*
 * Scans QR codes with the camera preview of a QRCodeReaderView, started in onResume and stopped in
 * onPause and after each decode. Decoded text goes to sendUrl, which opens doctor details for text
 * containing "valletia" with an id parameter, opens other http or https links in
 * IndexBannerActivity, and otherwise shows an alert whose callback restarts the preview. The
 * screen hides the base toolbar and installs its own AsToolbar from the layout, with a back button
 * that closes the activity.
 */
package com.valletia.mobile.index;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.UrlUtil;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.mobile.google.zxing.client.android.qrcodereaderview.QRCodeReaderView;
import com.valletia.mobile.google.zxing.client.android.qrcodereaderview.ViewfinderView;
import com.valletia.mobile.health.IndexBannerActivity;
import com.valletia.mobile.shared.DoctorDetailsActivity;

import java.util.HashMap;

public class ScanActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {

    private TextView myTextView;
    private QRCodeReaderView mydecoderview;
    private ViewfinderView viewfinderView;
    public final String eventUrl = "app/2.2/activity-detail.html";

    public ScanActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera check result is only logged; the layout is set up either way.
        LogUtil.e(TAG, "" + checkCameraHardware(this));
        setContentView(R.layout.activity_scan);
        mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
        mydecoderview.setOnQRCodeReadListener(this);

        myTextView = (TextView) findViewById(R.id.exampleTextView);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // The viewfinder is given the decoder view's camera manager, so both work from the same
        // camera.
        viewfinderView.setCameraManager(mydecoderview.getCameraManager());

        mToolbar = (AsToolbar) findViewById(R.id.scan_act_scan_toolbar);
        mToolbar.setBackgroundResource(R.color.color_default_pressed);
        setSupportActionBar(mToolbar.getToolbar());
        // The up button and built-in title are turned off; the title text goes into the custom
        // toolbar's own title view instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);    //隐藏自带的标题
        getSupportActionBar().setTitle("");
        initNavigationIcon(mToolbar);
        mToolbar.paddingStatusBar();
        mToolbar.getToolbarTitle().setText("扫一扫");
    }

    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    @Override
    protected void initToolbar() {
        // Hides the toolbar the base class would show, since onCreate installs the scan toolbar
        // from the layout.
        hideToolBar();
    }

    @Override
    protected void initNavigationIcon(AsToolbar toolbar) {
        AsToolbarImage togglebtn = new AsToolbarImage(getContext());
        togglebtn.initializeViews(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAfterTransition closes the screen, running an exit transition where the
                // platform supports one.
                ActivityCompat.finishAfterTransition(ScanActivity.this);
            }
        });
        mToolbar.getToolbarLeftLin().addView(togglebtn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarting here also resumes scanning when the screen returns from an activity opened by
        // sendUrl, because a decode leaves the preview stopped.
        mydecoderview.getCameraManager().startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop the camera preview when the app is not in the foreground.
        mydecoderview.getCameraManager().stopPreview();
    }

    // Called when a QR is decoded
    // "text" : the text encoded in QR
    // "points" : points where QR control points are placed
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // stop preview
        mydecoderview.getCameraManager().stopPreview();
        // The preview stays stopped while sendUrl acts on the text, so the same code is not
        // decoded again in the meantime.
        sendUrl(text);

    }

    // Called when your device have no camera
    @Override
    public void cameraNotFound() {
        // finish runs from the negative-click callback; the positive callback does nothing.
        alert("提示", "无法获取摄像头数据", "", "确定", new IDialogListener() {
            @Override
            public void onNegativeClick() {
                finish();
            }

            @Override
            public void onPositiveClick() {

            }
        });
    }

    // Called when there's no QR code found
    @Override
    public void QRCodeNotFoundOnCamImage() {
    }

    private void sendUrl(String url) {
        // Text that contains "valletia" and yields an id parameter opens doctor details and stops
        // here. Without an id it falls through to the general link check below.
        if (!TextUtils.isEmpty(url) && url.contains("valletia")) {
            HashMap<String, String> data = UrlUtil.URLRequest(url);
            if (data.containsKey("id")) {
                startActivity(DoctorDetailsActivity.getExpertDetailIntent(getContext(), data.get("id")));
                return;
            }
        }

        if (url.contains("http://") || url.contains("https://")) {
            HashMap<String, String> data = UrlUtil.URLRequest(url);
            if (data.containsKey("id") && url.contains("valletia")) {
                LogUtil.d("DoctorDetailsActivity", data.get("id") + "============");

                startActivity(DoctorDetailsActivity.getExpertDetailIntent(getContext(), data.get("id")));
            } else {
                startActivity(IndexBannerActivity.getIndexBannerIntent(getContext(), url, ""));
            }
        } else {
            // Text that is not a link is shown in an alert whose negative-click callback restarts
            // the preview, e.g. scanning plain "hello" shows "无法识别" followed by hello, and
            // scanning can then continue.
            alert("", "无法识别\n" + url, "", "确定", new IDialogListener() {
                @Override
                public void onNegativeClick() {
                    mydecoderview.getCameraManager().startPreview();
                }

                @Override
                public void onPositiveClick() {

                }
            });
        }
    }

}
