/*
 * Shows a full-screen overlay that counts down to a booked video consultation and displays the
 * other party's avatar, name and title. The view is added straight to the WindowManager instead of
 * to an activity layout. The constructor inflates the layout and prepares the window parameters.
 * setData fills in the views, starts a one-second CountDownTimer and attaches the view, so it has
 * to be called after construction. removeHintVideoView stops the timer and detaches the view; it
 * runs from the back icon, when the timer finishes, and on a tick with no running activity, and
 * the first and last of these also tell VideoHintHelper whether the hint should show again.
 */
package com.valletia.mobile.videochat;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valletia.client.R;
import com.valletia.common.http.GlideClient;
import android.os.CountDownTimer;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.common.ClientApplication;
import com.valletia.mobile.index.helper.VideoHintHelper;

/**
 * Full-screen floating view counting down to a booked video consultation.
 */
public class VideoHintView extends RelativeLayout {
    
    private Activity activity;
    private WindowManager.LayoutParams param = null;
    private WindowManager mWindowManager;
    private TimeCount time;
    private CircleImageView header_image;
    private TextView user_name;
    private TextView user_title;
    private ImageView icon_back;
    private final TextView hint_time ;

    public VideoHintView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.view_vedio_pop, this);
    	header_image = (CircleImageView) findViewById(R.id.header_image);
    	user_name=(TextView)findViewById(R.id.user_name);
    	user_title=(TextView)findViewById(R.id.user_title);
    	hint_time = (TextView)findViewById(R.id.hint_time);
    	icon_back = (ImageView)findViewById(R.id.icon_back);
        initWindowParams();
    }
    
    private void initWindowParams() {
        mWindowManager = (WindowManager) activity.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        // The layout params object comes from the application and is changed in place, so every
        // other caller of getMywmParams sees these values.
        param = ((ClientApplication) activity.getApplicationContext()).getMywmParams();
        param.type = WindowManager.LayoutParams.TYPE_TOAST;
        param.format = PixelFormat.RGBA_8888;
        // The first flag assignment replaces any flags already on the shared params object; the
        // later lines OR more flags onto it. FLAG_NOT_FOCUSABLE sends key input to the windows
        // beneath the overlay.
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        param.flags = param.flags | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        param.flags = param.flags | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        param.alpha = 1.0f;
        // Anchor at the top-left corner, covering the whole screen
        param.gravity = Gravity.LEFT | Gravity.TOP;
        param.x = 0;
        param.y = 0;
        // The width and height come from the device screen size, so with x and y at 0 the overlay
        // covers the whole display.
        param.width = DeviceUtil.getScreenWidth();
        param.height = DeviceUtil.getScreenHight();
        
    }
    
    /**
     * 
     * @param downCount countdown length in seconds
     * @param name
     * @param url
     * @param title
     */
    public void setData(long downCount, String name, String url, String title) {
        GlideClient.load(activity, url, header_image, R.drawable.icon_default_doctor);
        user_title.setText(title);
        user_name.setText(name);
        icon_back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                removeHintVideoView();
                VideoHintHelper.getInstance().setIsNeedShow(false);
                VideoHintHelper.getInstance().stopVideoHintView();
            }
        });
        // Seconds become milliseconds with one tick per second, e.g. downCount 90 gives 90000 ms,
        // and a tick near the start shows 1分30秒.
        time = new TimeCount(downCount*1000, 1000);
        time.start();
        // The view is only attached here, after the timer has started, so the first ticks can
        // update hint_time before the view appears.
        mWindowManager.addView(this, param);
    }
    
    public void removeHintVideoView() {
        // Nulling the timer after cancelling means that a repeat call from the back icon, onFinish
        // or a tick skips the cancel.
        if(time!=null){
            time.cancel();
            time = null;
        }
        // removeView throws IllegalArgumentException when the view is not attached, for example on
        // a second removal; the exception is caught and printed.
        try {
            mWindowManager.removeView(this);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onFinish() {
            removeHintVideoView();
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            // With no running activity, the overlay removes itself and marks the hint to be shown
            // again. The text below is still updated for this tick.
            if(ClientApplication.getRunningActivity() == null){
                removeHintVideoView();
                VideoHintHelper.getInstance().setIsNeedShow(true);
                VideoHintHelper.getInstance().stopVideoHintView();
            }
            // The remaining whole seconds are split into minutes and seconds, e.g. 125400 ms is
            // 125 s, which shows as 2分5秒.
            long minute = (millisUntilFinished / 1000)/60;
            long second = (millisUntilFinished / 1000)%60;
            hint_time.setText("距预约视频开始时间还有"+minute+"分"+second+"秒");
        }
    }
    
}
