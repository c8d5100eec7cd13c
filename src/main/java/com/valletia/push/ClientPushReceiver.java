/*
 * Handles broadcasts from the push service. An action of 10001 carries a JSON payload, which is
 * parsed into ExpertMessageBean and dispatched on its appCmd. An action of 10002 carries a client
 * id, which is cached and, for a logged-in user, registered with the server. Every handler except
 * executeToVideo first checks whether the app is in the foreground. If so, it acts in-app through
 * a dialog, AlertMessageManager or an activity start; otherwise it posts a system notification
 * whose intent opens MainActivity with the command as its action.
 */
package com.valletia.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.datepicker.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.dialog.ADialogCallback;
import com.valletia.common.dialog.DialogHelper;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.DeviceUtil;
import com.valletia.common.utils.GsonUtil;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.PreferenceUtil;
import com.valletia.mobile.common.ClientApplication;
import com.valletia.mobile.common.ConfigCache;
import com.valletia.mobile.common.HttpCommon;
import com.valletia.mobile.consultation.CaseCreateActivity;
import com.valletia.mobile.consultation.DoctorInfoActivity;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.login.LoginSaveAddressActivity;
import com.valletia.mobile.login.LoginSaveAgeActivity;
import com.valletia.mobile.login.LoginSaveNickNameActivity;
import com.valletia.mobile.login.LoginSaveSexActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.user.UserCache;
import com.valletia.mobile.video.AnswerActivity;
import com.valletia.mobile.video.VideoActivity;
import com.valletia.push.bean.ExpertMessageBean;

import java.util.HashMap;

public class ClientPushReceiver extends BroadcastReceiver {
		public static final String TAG = "ClientPushReceiver";
		/**
		 * 跳转到问诊订单中心
		 */
		public static final String TOORDERLIST = "toOrderList";
		/**
		 * 处理新问诊订单
		 */
		public static final String TOORDERVIEW = "toOrderView";
		/**
		 * 处理新咨询订单
		 */
		public static final String TOPLUSDOCTORVIEW = "toPlusDoctorView";
		/**
		 * 跳转到图文咨询消息中心
		 */
		public static final String TOMESSAGELIST = "toMessageList";
		/**
		 * 跳转到图文咨询私聊页面
		 */
		public static final String TOMESSAGEPRICATE = "toMessagePricate";
		
		/**
		 * 文章列表
		 */
		public static final String TOARTICLELIST = "toArticleList";
		
		/**
		 * 跳转到视频咨询页面
		 */
		public static final String TOVIDEO = "toVideo";
		
		/**
		 * 你的专属医生私聊疾病信息消息有回复
		 */
		public static final String PRIVATE_DOCTOR_ACCEPT = "member_privateAccept_Msg";
		
		/**
		 * The appCmd of a private-doctor invitation push, also used as the notification action for
		 * it.
		 */
		public static final String PRIVATE_DOCTOR_INVITE = "member_privateInvite_Msg";
		
		/**
		 * 判断是否被踢下线
		 */
		private final String LOGOUT = "logout";
		private final String GIFT = "GIFT";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Any other action value is ignored. The Bundle is read without a null check, so each
			// broadcast reaching here needs extras.
			switch (bundle.getInt("action")) {
			case 10001:// 推送数据
				byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // Decoded with the platform's default charset.
                    String data = new String(payload);
                    ExpertMessageBean message = GsonUtil.getGson().fromJson(data, ExpertMessageBean.class);
                    // A null result or an empty appCmd drops the payload, as does a command that
                    // matches none of the branches below.
                    if (message != null && !TextUtils.isEmpty(message.getAppCmd())) {
						// 专属医生服务订单
                        if (TOPLUSDOCTORVIEW.equals(message.getAppCmd())) {
                            // The raw JSON is passed along so it can be stored when the app is in
                            // the background.
                            executeDoctorReleaseOrder(context, data, message);
                        } else if (TOVIDEO.equals(message.getAppCmd())) {
                            executeToVideo(context, message);
                        } else if (TOMESSAGELIST.equals(message.getAppCmd())) {  //推送信息任务
							executeToMessageList(context, message);
						} else if (PRIVATE_DOCTOR_ACCEPT.equals(message.getAppCmd())) {  //你的专属医生私聊疾病信息消息有回复
							executePrivateAccept(context, message);
						} else if (PRIVATE_DOCTOR_INVITE.equals(message.getAppCmd())) {
							executePrivateInvite(context, message);
						}
                        else if (LOGOUT.equals(message.getAppCmd())) {
                        }
                    }
                }
				break;
			case 10002:// 获取clientid
				registerPushClientId(bundle);
				break;
			}
		}
		
		/**
		 * The id is cached before anything else, whether or not a user is logged in; the upload to
		 * the server happens only for a logged-in user.
		 */
		private void registerPushClientId(Bundle bundle) {
			String cid = bundle.getString("clientid");
			LogUtil.e(TAG,cid);
			ConfigCache.setCid(cid);
			if(UserCache.getLoginFlag()){
				HttpCommon.setCid(new RespCallback<BaseResp>(BaseResp.class) {

					@Override
					public void onProcessSuccess(BaseResp result) {
						if (result != null) {
							LogUtil.d(result.getMsg());
						}
					}
				});
				
			}
			
		}

		/**
		 * In the foreground this opens LoginActivity in a new task. In the background it posts a
		 * notification instead, which keeps ACTION_MAIN because showNotification has no LOGOUT
		 * branch.
		 */
		private void executeLogout(Context context) {
			if (!DeviceUtil.isApplicationBroughtToBackground(context)) {
				context.startActivity(new Intent(context, LoginActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else {
				showNotification(context, "您的账号在另一台设备登录", LOGOUT, "");
			}
		}

		private void executePrivateInvite(Context context,
				ExpertMessageBean message) {
			// extInfo arrives as escaped JSON. The regex removes every backslash, turning
			// {\"relateId\":\"7\",\"messageId\":\"3\"} into {"relateId":"7","messageId":"3"}
			// before Gson parses it into a map.
			String extInfo = message.getExtInfo().replaceAll("\\\\", "");
			HashMap<String, String> messageMap = GsonUtil.getGson().fromJson(extInfo, HashMap.class);
			// 将消息加入到消息队列中，进行统一的逻辑处理
			String relateId = messageMap.get("relateId");
			String messageId = messageMap.get("messageId");
			// The message is queued in every case, before the choice between the dialog and a
			// notification.
			AlertMessageManager.getInstance().addUnRenderMessage(message.getTitle(), relateId, messageId);
			// The dialog path needs the app in the foreground and a running screen accepted by
			// activityFilter; otherwise a notification is posted.
			if (!DeviceUtil.isApplicationBroughtToBackground(context) && activityFilter()) {
					AlertMessageManager.getInstance().showUnReadMessages();
			} else {
				showNotification(context, message.getTitle(), PRIVATE_DOCTOR_INVITE, messageMap.get("relateId"));
			}
		}
		
		//你的专属医生私聊疾病信息消息有回复
		private void executePrivateAccept(Context context,
				ExpertMessageBean message) {
			// Same flow as executePrivateInvite. showNotification has no PRIVATE_DOCTOR_ACCEPT
			// branch, so this notification opens MainActivity with plain ACTION_MAIN.
			String extInfo = message.getExtInfo().replaceAll("\\\\", "");
			HashMap<String, String> messageMap = GsonUtil.getGson().fromJson(extInfo, HashMap.class);
			// 将消息加入到消息队列中，进行统一的逻辑处理
			String relateId = messageMap.get("relateId");
			String messageId = messageMap.get("messageId");
			AlertMessageManager.getInstance().addUnRenderMessage(message.getTitle(), relateId, messageId);
			if (!DeviceUtil.isApplicationBroughtToBackground(context) && activityFilter()) {
					AlertMessageManager.getInstance().showUnReadMessages();
			} else {
				showNotification(context, message.getTitle(), PRIVATE_DOCTOR_ACCEPT, messageMap.get("relateId"));
			}
		}
		
		private void executeToMessageList(Context context,
				ExpertMessageBean message) {
			// Same flow as executePrivateInvite, except that the notification's TOMESSAGELIST
			// action carries relateId as the doctorId extra.
			String extInfo = message.getExtInfo().replaceAll("\\\\", "");
			HashMap<String, String> messageMap = GsonUtil.getGson().fromJson(extInfo, HashMap.class);
			// 将消息加入到消息队列中，进行统一的逻辑处理

			String relateId = messageMap.get("relateId");
			String messageId = messageMap.get("messageId");
			AlertMessageManager.getInstance().addUnRenderMessage(message.getTitle(), relateId, messageId);
			if (!DeviceUtil.isApplicationBroughtToBackground(context) && activityFilter()) {
					AlertMessageManager.getInstance().showUnReadMessages();
			} else {
				showNotification(context, message.getTitle(), TOMESSAGELIST, messageMap.get("relateId"));
			}
		}
		
		private void executeToVideo(Context context,
				ExpertMessageBean message) {
			
			Log.d(TAG, "receive toVideo push command.");
			// Defaults to MainActivity. If the last running activity is an AnswerActivity,
			// VideoActivity or CaseCreateActivity, that class is relaunched instead, with no
			// foreground check.
			Class<?> targetActivityClazz = MainActivity.class;
			BaseActivity targetActivity = ClientApplication.getLastRunningActivity();
			if (targetActivity != null) {
				if (targetActivity instanceof AnswerActivity) {
					targetActivityClazz = AnswerActivity.class;
				} else if (targetActivity instanceof VideoActivity) {
					targetActivityClazz = VideoActivity.class;
				} else if (targetActivity instanceof CaseCreateActivity) {
					targetActivityClazz = CaseCreateActivity.class;
				}
			}
			Intent intent = new Intent(context, targetActivityClazz);
			// NEW_TASK is required to start an activity from a receiver's Context. CLEAR_TOP
			// clears the activities above an existing instance of the target.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			Log.d(TAG, "receive toVideo push command.");
		}

		private void executeDoctorReleaseOrder(final Context context,
				final String data, final ExpertMessageBean message) {
			// In the foreground, a dialog on the running activity offers to open
			// DoctorInfoActivity for the message's doctorSn.
			if (!DeviceUtil.isApplicationBroughtToBackground(context)) {
				DialogHelper dialogHelper = new DialogHelper();
				dialogHelper.alert("", message.getTitle(), "确定", new ADialogCallback() {
					

					@Override
					public void onRightBtnClick() {
						context.startActivity(DoctorInfoActivity.getDoctorInfoIntent(context, message.getDoctorSn()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				}, ClientApplication.getRunningActivity());
			} else {
				// The raw payload is kept in preferences under the TOPLUSDOCTORVIEW key, and the
				// notification uses the same string as its action.
				PreferenceUtil.saveData(context, TOPLUSDOCTORVIEW, data);
				showNotification(context, message.getTitle(), TOPLUSDOCTORVIEW, message.getDoctorSn());
			}
		}

		/**
		 * True only when a running activity exists and it is neither a VideoActivity nor one of
		 * the four profile-entry screens. False sends the message to a notification instead.
		 */
		private boolean activityFilter() {
			BaseActivity runningActivity = ClientApplication.getRunningActivity();
			if (runningActivity != null) {
				if (!(runningActivity instanceof VideoActivity)
						&& !(runningActivity instanceof LoginSaveNickNameActivity)
						&& !(runningActivity instanceof LoginSaveAgeActivity)
						&& !(runningActivity instanceof LoginSaveAddressActivity)
						&& !(runningActivity instanceof LoginSaveSexActivity)) {
					return true;
				} else {
					return false;
				}
			}else {
				return false;
			}
		}

		/**
		 * doctorSn is used only for TOMESSAGELIST.
		 */
		private void showNotification(Context context, String text, String tag,
				String doctorSn) {
			Intent intentMain = new Intent(Intent.ACTION_MAIN);
			intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
			intentMain.setClass(context, MainActivity.class);
			// Only these four tags replace ACTION_MAIN; any other tag, such as LOGOUT or
			// PRIVATE_DOCTOR_ACCEPT, leaves the launcher action in place.
			if (TOPLUSDOCTORVIEW.equals(tag)) {
				intentMain.setAction(TOPLUSDOCTORVIEW);
			} else if (TOMESSAGELIST.equals(tag)) {
				intentMain.setAction(TOMESSAGELIST).putExtra("doctorId", doctorSn);
			}else if (PRIVATE_DOCTOR_INVITE.equals(tag)){
				intentMain.setAction(PRIVATE_DOCTOR_INVITE);
			}else if (TOVIDEO.equals(tag)) {
				intentMain.setAction(TOVIDEO);
			}
			intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
			// With request code 0, PendingIntents match on action and component, so each tag gets
			// its own. A repeat of the same tag reuses it, and FLAG_UPDATE_CURRENT swaps in the
			// new extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intentMain, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle(context.getString(R.string.app_name))
					.setContentText(text).setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.setSmallIcon(context.getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setTicker(text)
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id is fixed at 0, so each new notification replaces the one before and at most
			// one is shown.
			manager.notify(0, builder.build());
		}
	
}
