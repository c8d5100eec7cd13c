/*
 * Polls the server every ten seconds for the logged-in user's video-consultation state. Each poll
 * copies the returned order, doctor and timing fields onto the cached User and publishes that User
 * to TencentAVRoomAttributes.order. After a successful poll it either stops polling, when
 * lastAgreeTime is "-1", or sends a local VIDEOTIMEBR broadcast. startTask and stopTask drive the
 * loop through a shared static Handler and Runnable.
 */
package com.valletia.mobile.videochat.http;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.valletia.common.appconfig.MApplication;
import com.valletia.common.http.RequestParam;
import com.valletia.common.http.RespCallback;
import com.valletia.common.http.VolleyClient;
import com.valletia.mobile.login.bean.RespLogin;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;
import com.valletia.mobile.video.manager.TencentAVRoomAttributes;

public class HttpVideo extends VolleyClient{
	public static final String VIDEOTIMEBR = "video_time_down";
	/**
	 * 倒计时和订单sn
	 */
	public static  String LOGINSUBMIT = HOST + "app/login/submit.do";
	
    
  
    private static Handler handler = new Handler();
    private static Runnable task = new Runnable() {
    	public void run() {

      	   // The task reschedules itself before sending the request, so the ten-second cycle
      	   // continues even when a request fails; only stopTask breaks it.
      	   handler.postDelayed(this, 10*1000);
      	   getVideoInfo();

         }
    	
    	};
	public static void getVideoInfo(){
		final User user = UserCache.getUser();
		final String username = user.getUsername();
		RequestParam reqp = new RequestParam();
		reqp.put("username", username);
		post(LOGINSUBMIT, reqp, new RespCallback<RespLogin>(RespLogin.class) {
			

			@Override
			public void onProcessSuccess(RespLogin result) {
				User retuser = result.getAppMember();
				if(retuser!=null){
					User tempUser = UserCache.getUser();
					tempUser.setIsVideo(retuser.getIsVideo());
					tempUser.setOrderSn(retuser.getOrderSn());
					tempUser.setDoctorSn(retuser.getDoctorSn());
					tempUser.setCountdownTime(retuser.getCountdownTime());
					tempUser.setVideoHintTime(retuser.getVideoHintTime());
					tempUser.setEndVideoTime(retuser.getEndVideoTime());
					tempUser.setDoctorUsername(retuser.getDoctorUsername());
					tempUser.setDoctorWorkPhoto(retuser.getDoctorWorkPhoto());
					tempUser.setDoctorRealName(retuser.getDoctorRealName());
					tempUser.setTitle(retuser.getTitle());
					tempUser.setUseSign(retuser.getUseSign());
					tempUser.setLastAgreeTime(retuser.getLastAgreeTime());
					UserCache.setUser(tempUser);
					String lastAgreeTime = retuser.getLastAgreeTime();
					TencentAVRoomAttributes.order = tempUser;
					// Within this callback, "-1" is the only value that ends polling; any other
					// value, including null, sends the broadcast instead.
					if("-1".equals(lastAgreeTime)){
						stopTask();
					} else {
						Intent intent = new Intent(VIDEOTIMEBR);
						LocalBroadcastManager manager = LocalBroadcastManager.getInstance(MApplication.getRunningActivity());
						manager.sendBroadcast(intent);
					}
				}
			}
		});
	}
	//开启轮询
	public static void startTask(){
		// Runs the first poll at once. Each call starts another self-repeating chain, while
		// stopTask removes all pending postings of task.
		handler.post(task);
	}
	//停止轮询
	public static void stopTask(){
		if(null!=handler){
			handler.removeCallbacks(task);
		}
	}
    
}
