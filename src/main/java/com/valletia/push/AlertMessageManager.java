/*
 * Keeps one queue of pending doctor messages and shows them in a single shared IOSDialog. Callers
 * add messages with addUnRenderMessage and then call showUnReadMessages. For a logged-in user,
 * that call fetches the server's alert list, replaces the queue with it, and creates or refreshes
 * the dialog. Choosing a message marks it read on the server, removes it from the queue, opens the
 * doctor's chat or detail screen and dismisses the dialog. dismiss drops the singleton once the
 * queue is empty, so the next getInstance binds to whatever activity is running then.
 */
package com.valletia.push;

import android.content.Context;
import android.content.Intent;

import com.valletia.common.bean.BaseResp;
import com.valletia.common.dialog.ADialogCallback;
import com.valletia.common.dialog.IOSDialog;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.LogUtil;
import com.valletia.easeui.EaseConstant;
import com.valletia.mobile.common.ClientApplication;
import com.valletia.mobile.index.bean.AppMessage;
import com.valletia.mobile.index.http.HttpIndex;
import com.valletia.mobile.inquiry.ChatActivity;
import com.valletia.mobile.inquiry.http.HttpInquiry;
import com.valletia.mobile.shared.DoctorDetailsActivity;
import com.valletia.mobile.shared.bean.DoctorPrivate;
import com.valletia.mobile.shared.bean.RespDoctorDetail;
import com.valletia.mobile.user.UserCache;
import com.valletia.push.bean.MessageAlertList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlertMessageManager {
	
	private List<AppMessage> unRenderMessages = new ArrayList<>();
	private static AlertMessageManager instance=null;
	private Context context;
	private IOSDialog instanceDialog;

  	private AlertMessageManager(Context context) {
		this.context = context;
	}
	/**
	 * Returns the existing instance, or else creates one holding the current running activity as
	 * its Context. With no instance and no running activity it returns null.
	 */
	public static synchronized AlertMessageManager getInstance() {  
        if (instance != null) {  
        }  
        else {
        	if(ClientApplication.getRunningActivity()!=null){
        		instance = new AlertMessageManager(ClientApplication.getRunningActivity());  
        	}
        }  
        return instance;  
    }
  	
  	/**
  	 * Refetches from the server only when something is already queued; with an empty queue nothing
  	 * happens.
  	 */
  	public void showUnRenderMessages() {
  		if (unRenderMessages != null && !unRenderMessages.isEmpty()) {
  			showUnReadMessages();
  		}
  	}

	/**
	 * 显示消息
	 */
	public void showUnReadMessages() {
		if(UserCache.getLoginFlag()){
			HttpIndex.messageAlertList(new RespCallback<MessageAlertList>(MessageAlertList.class) {

				@Override
				public void onProcessSuccess(MessageAlertList result) {
					if(result!=null&& result.getAppMessages()!=null){
						// The queue is replaced, not merged, so entries added through
						// addUnRenderMessage give way to the server's list.
						AlertMessageManager.this.setUnRenderMessages(result.getAppMessages());
						showMessages();
					}
				}

				@Override
				public void onProcessFailure(MessageAlertList result) {
					super.onProcessFailure(result);
					if(result!=null)showToast(result);
				}

			});
		}
	}
  	
  	public void addUnRenderMessage(String content,String relateId,String massageId){
  		AppMessage appMessage = new AppMessage();
  		appMessage.setMessageId(massageId);
  		appMessage.setMessageType(null);
  		appMessage.setContent(content);
  		appMessage.setRelateId(relateId);
  		
		if (unRenderMessages == null) {
			unRenderMessages = new ArrayList<>();
		}
		unRenderMessages.add(appMessage);
  	}
  	
  	public void setUnRenderMessages(List<AppMessage> messages) {
		if (messages != null) {
			unRenderMessages.clear();
			unRenderMessages.addAll(messages);
		}
	}
  	
  	private void showMessages() {
  			if (unRenderMessages != null && !unRenderMessages.isEmpty()) {
  				if (instanceDialog == null) {
  					createDialog(unRenderMessages);
				}else {
					instanceDialog.refreshData(unRenderMessages);
				}
  			}
	}
  	
  	private void clearUnRenderMessages(){
  		if (unRenderMessages != null) {
  			unRenderMessages.clear();
		}
  	}
  	
  	private void markServerMessageAsRead(String messageId){
  		HttpIndex.readMessage(messageId, new RespCallback<BaseResp>(BaseResp.class) {
			

			@Override
			public void onProcessSuccess(BaseResp result) {
				if (result != null) {
					LogUtil.d(result.getMsg());
				}
			}
		});
  	}
  	
  	/**
  	 * The callbacks index into messages, which is the live queue itself, so each one reads the
  	 * entry at position before removeUnRenderMessage shifts the remaining indices.
  	 */
  	private void createDialog(final List<AppMessage> messages){
  		instanceDialog = IOSDialog.getInstance();
  		instanceDialog.alert(messages,"消息","关闭","发起对话","了解医生", new ADialogCallback(){
			@Override
			public void onRightBtnClick() {
				
			}
			@Override
			public void onLeftBtnClick(int position) {
				super.onLeftBtnClick(position);
				AppMessage appMessage = messages.get(position);
				markServerMessageAsRead(appMessage.getMessageId());
				removeUnRenderMessage(appMessage.getMessageId());
				jump2DoctorChatActivity(appMessage.getRelateId());
				dismiss();
			}
			@Override
			public void onRightBtnClick(int position) {
				super.onRightBtnClick(position);
				AppMessage appMessage = messages.get(position);
				markServerMessageAsRead(appMessage.getMessageId());
				removeUnRenderMessage(appMessage.getMessageId());
				jump2DoctorDetailActivity(appMessage.getRelateId());
				dismiss();
			}
			@Override
			public void onRightTitleBtnClick() {
				super.onRightTitleBtnClick();
				// The dialog's title button discards every queued message without marking any as
				// read on the server. The now-empty queue also lets dismiss release the singleton.
				clearUnRenderMessages();
				dismiss();
			}
  		});
  	}
  	
  	private void removeUnRenderMessage(String messageId) {
  		if (unRenderMessages != null && !unRenderMessages.isEmpty()) {
  			// Iterator.remove avoids a ConcurrentModificationException. Every entry with a
  			// matching id is removed, so duplicates go together.
  			Iterator<AppMessage> iterator = unRenderMessages.iterator();
  				while (iterator.hasNext()) {
					AppMessage appMessage = iterator.next();
							if(appMessage.getMessageId().equals(messageId)){
								iterator.remove();
							}
				}
		}
	}
  	
  	public void jump2DoctorDetailActivity(String doctorSn){
		// NEW_TASK and CLEAR_TOP let this start from the stored Context and clear any activities
		// above an existing DoctorDetailsActivity.
		context.startActivity(DoctorDetailsActivity.getExpertDetailIntent(context, doctorSn).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK));
	}
  	
  	public void jump2DoctorChatActivity(final String doctorSn){
  		HttpInquiry.getPrivateDoctorDetail(doctorSn, new RespCallback<RespDoctorDetail>(RespDoctorDetail.class) {
			
			@Override
			public void onProcessSuccess(RespDoctorDetail result) {
				// Chat needs the doctor's IM name, photo, real name and username, so a detail
				// request comes before ChatActivity opens; on failure only a toast is shown.
				DoctorPrivate doctor = result.getAppDoctorPrivateView().getAppDoctorPrivateList();
				context.startActivity( ChatActivity.getChatIntent(context, EaseConstant.CHATTYPE_SINGLE, doctor.getImName(), doctorSn , doctor.getWorkPhoto(), doctor.getRealName(), doctor.getUsername()).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK));
			}

			@Override
			public void onProcessFailure(RespDoctorDetail result) {
				super.onProcessFailure(result);
				showToast(result);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
  	}
  	public void dismiss() {
		if (instanceDialog != null) {
			instanceDialog.dismiss();
			instanceDialog = null;
		}if (instance != null&&(unRenderMessages==null||unRenderMessages.isEmpty())) {
			instance = null;
		}
	}
}
