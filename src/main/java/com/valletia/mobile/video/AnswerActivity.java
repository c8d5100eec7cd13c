/*
 * Shows the incoming-call screen for the order held in TencentAVRoomAttributes.order, with the
 * caller's name and photo. On open it reports the "connected" state to the server, then starts
 * vibrating and playing a ringtone. Hang-up or the back key stops the audio, refuses the call
 * through TencentImAVManager and finishes. Answering stops the audio, finishes and opens
 * VideoActivity. The static activity and player let close() stop ringing and dismiss the screen
 * from other code without holding an instance, and vibration is cancelled in onStop.
 */
package com.valletia.mobile.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.utils.ImageUtil;
import com.valletia.common.widget.imageview.CircleImageView;
import com.valletia.mobile.common.HttpCommon;
import com.valletia.mobile.video.manager.TencentAVRoomAttributes;
import com.valletia.mobile.video.manager.TencentImAVManager;

public class AnswerActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_answer, ll_hang_up;
	private CircleImageView iv_img;
	private TextView tv_name;
	/**
	 * Holds the last created instance so the static close() can finish it.
	 */
	private static Activity activity = null;
	private Vibrator vibrator;
	private static MediaPlayer musicPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer);
		activity = this;
		iv_img = (CircleImageView) findViewById(R.id.iv_img);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_hang_up = (LinearLayout) findViewById(R.id.ll_hang_up);
		ll_answer = (LinearLayout) findViewById(R.id.ll_answer);
		ll_hang_up.setOnClickListener(this);
		ll_answer.setOnClickListener(this);
		initData();
	}

	@Override
	protected void initToolbar() {
		hideToolBar();
	}

	/**
	 * Expects TencentAVRoomAttributes.order to be set before this activity starts, since every
	 * getter here is called on it without a null check.
	 */
	private void initData() {
		String realName = TencentAVRoomAttributes.order.getDoctorRealName();
		String photoUrl = TencentAVRoomAttributes.order.getDoctorWorkPhoto();
		if (!TextUtils.isEmpty(realName)) {
			tv_name.setText(realName);
		}
		ImageUtil.loadImage(photoUrl, iv_img, R.drawable.icon_default_doctor);
		HttpCommon.saveVideoState(
				TencentAVRoomAttributes.order.getOrderSn(),
				"connected", "接收方收到邀请通知", null);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// 写入在等待时间内的一些震动效果的参数
		long[] pattern = { 100, 400, 100, 400 };
		// 第二个参数（repeat）是 pattern 中开始循环的下标，-1 表示不重复
		vibrator.vibrate(pattern, 2);
		startAudio();
	}

	private void startAudio() {
		musicPlayer = MediaPlayer.create(this, R.raw.jieting);// 重新设置要播放的音频
		musicPlayer.start();// 开始播放
		musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});
	}

	/**
	 * Static because close() uses it. The null check and the reset to null let hang-up and close()
	 * both call it, with the second call doing nothing.
	 */
	private static void closeAudio() {
		if (musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.setLooping(false);
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	private void hangUp() {
		closeAudio();
		TencentImAVManager.getInstance().refuse();
		finish();
	}

	@Override
	public void onStop() {
		super.onStop();
		vibrator.cancel();
	}

	public static void close() {
		closeAudio();
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN triggers hangUp, so one back press refuses once. The event is still
		// passed to super afterwards.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			hangUp();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_hang_up:
			// 接收方视频通话----取消
			MobclickAgent.onEvent(getContext(), "click_hangup");
			hangUp();
			break;
		case R.id.ll_answer:
			// 接收方视频通话----接受
			MobclickAgent.onEvent(getContext(), "click_accept");
			// The ringtone must stop before leaving, because finish() alone does not touch the
			// static player; vibration stops later in onStop.
			closeAudio();
			finish();
			Intent intent = new Intent(this, VideoActivity.class);
			startActivity(intent);
			break;
		}
	}
}
