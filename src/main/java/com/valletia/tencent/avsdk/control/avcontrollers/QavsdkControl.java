/*
 * Wraps one AV context controller and one video UI controller behind a lazily created singleton,
 * forwarding each call to whichever controller is present and otherwise doing nothing or returning
 * null or an error code. The static context set by initQavsdk is read only when the singleton is
 * built, so initQavsdk has to run before the first getInstance. The UI controller exists only
 * between initAvUILayer and onDestroy. It also sends a command as a custom IM message to the
 * doctor's one-to-one conversation, tagged with the current order number.
 */
package com.valletia.tencent.avsdk.control.avcontrollers;

import android.content.Context;
import android.view.View;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoom;
import com.valletia.common.utils.LogUtil;
import com.valletia.mobile.video.manager.TencentAVRoomAttributes;
import com.valletia.tencent.avsdk.control.utils.Constants;

import java.util.ArrayList;

public class QavsdkControl {

	protected static final String TAG = "ValletiaVideo:" + QavsdkControl.class.getSimpleName();
	private AVContextControl mAVContextControl = null;
	private AVUIControl mAVUIControl = null;
	private static QavsdkControl instance = null;
	/**
	 * Read only by the first getInstance, so a later initQavsdk does not change the context of an
	 * instance that already exists.
	 */
	private static Context mContext;
	/**
	 * Returned directly by getRemoteVideoIds, so every caller shares and mutates this same list;
	 * nothing in this class writes to it.
	 */
	private ArrayList<String> remoteVideoIds = new ArrayList<String>();

	private QavsdkControl(Context context) {
		mAVContextControl = new AVContextControl(context);
		LogUtil.d(TAG,"WL_DEBUG QavsdkControl");

	}
	
	/**
	 * The first call builds the instance from whatever mContext holds at that moment, and every
	 * later call returns that same instance.
	 */
	public static QavsdkControl getInstance() {
		if (instance == null)
			instance = new QavsdkControl(mContext);
		return instance;
	}
	
	public ArrayList<String> getRemoteVideoIds() {
		return remoteVideoIds;
	}

	/**
	 * 初始化Qavsdk控制类
	 * @param context 上下文，此处需要使用ApplicationContext
	 */
	public static void initQavsdk(Context context) {
		mContext = context;
	}
	
	/**
	 * 开始Context
	 * @return
	 */
	public int startContext() {
		// Gives the shared null-pointer error code instead of throwing; otherwise the controller's
		// own result is passed through unchanged.
		if(mAVContextControl == null)
			return Constants.DEMO_ERROR_NULL_POINTER;
		return mAVContextControl.startContext();
	}

    public void setAvConfig(int sdkAppid,String accType , String selfId, String userSig){
        // Ignored without any error when there is no context controller.
        if(mAVContextControl != null){
            mAVContextControl.setAVConfig(sdkAppid,accType,selfId,userSig);
        }
    }

	/**
	 * 停止context
	 */
	public void stopContext() {
		if(mAVContextControl != null)
			mAVContextControl.stopContext();
	}

	/**
	 * 获取正在使用的身份
	 * @return
	 */
	public String getSelfIdentifier() {
		return mAVContextControl == null ? null : mAVContextControl.getSelfIdentifier();
	}

	/**
	 * 获取AVContext控制房间
	 * @return
	 */
	public AVRoom getRoom() {
		AVContext avContext = getAVContext();
		// Null when either the controller or its AVContext is missing, so callers must check
		// before using the room.
		return avContext != null ? avContext.getRoom() : null;

	}

	/**
	 * 设置Renderer镜像模式
	 * @param isMirror
	 */
	public void setMirror(boolean isMirror) {
		LogUtil.d(TAG,"setMirror SelfIdentifier:"+getSelfIdentifier()+"/"+isMirror);
		if (mAVUIControl != null) {
			// The self identifier passed here is null if there is no context controller.
			mAVUIControl.setMirror(isMirror,getSelfIdentifier());
		}
	}

	/**
	 * 获取AVContext
	 * @return
	 */
	public AVContext getAVContext() {
		return mAVContextControl == null ? null : mAVContextControl.getAVContext();
	}

	/**
	 * 设置对方是否打开摄像头
	 * @param identifier 用户ID
	 * @param videoSrcType  画面类型
	 * @param isRemoteHasVideo 是否有摄像头画面，如关闭移除摄像头画面
	 */
	public void setRemoteHasVideo(String identifier, int videoSrcType, boolean isRemoteHasVideo) {
		
		if (mAVUIControl != null)
			mAVUIControl.setRemoteHasVideo(identifier, videoSrcType, isRemoteHasVideo, true, false);
	}

	/**
	 * 初始化AvUILayer
	 * @param context
	 * @param view
	 */
	public void initAvUILayer(Context context, View view) {
		// Replaces any existing UI controller without calling its onDestroy, so pair each rebuild
		// with onDestroy.
		mAVUIControl = new AVUIControl(context, view);
	}

	/**
	 * 销毁数据
	 */
	public void onDestroy() {
		if (mAVUIControl != null) {
			mAVUIControl.onDestroy();
			// Clearing the reference turns every UI-forwarding method into a no-op until
			// initAvUILayer runs again.
			mAVUIControl = null;
		}
	}

	/**
	 * 设置本地是否打开了摄像头
     * @param isLocalHasVideo 本地是否有摄像头画面
     * @param id
	 */
	public void setLocalHasVideo(boolean isLocalHasVideo,String id) {
		if (mAVUIControl != null)
			mAVUIControl.setLocalHasVideo(isLocalHasVideo, true,id);
	}
	
	/**
	 * 设置selfId
	 * @param id
	 */
	public void setSelfId(String id) {
		if(mAVUIControl != null)
			mAVUIControl.setSelfId(id);
	}

	/**
	 * 设置画面旋转的角度
	 * @param rotation 旋转角度
	 */
	public void setRotation(int rotation) {
		if (mAVUIControl != null)
			mAVUIControl.setRotation(rotation);
	}

	/**
	 * 发送C2C消息
	 * @param cmd 消息类型，需要在Constants定义
	 * @param Param 未使用
	 */
	public void sendC2CMessage(final int cmd, String Param) {		
		TIMMessage msg = new TIMMessage();
		//创建自定义消息
		TIMCustomElem elem = new TIMCustomElem();
		// The command travels as its decimal text, so 0x0803 becomes the bytes of "2051"; the
		// Param argument is never read.
		elem.setData(String.valueOf(cmd).getBytes());
		// TencentAVRoomAttributes.order must be non-null here and again in both callbacks, which
		// read the order number for their log lines.
		elem.setDesc(TencentAVRoomAttributes.order.getOrderSn());
		msg.addElement(elem);
		//获取与医生的C2C会话
		TIMConversation mC2CConversation = TIMManager.getInstance()
				.getConversation(TIMConversationType.C2C,
						TencentAVRoomAttributes.getDoctorUserIdentifier());						
		//发送消息
		mC2CConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
		
			@Override
			public void onError(int code, String desc) {
				// A failed send is only logged; the caller is not told and nothing retries.
				LogUtil.i(TAG, "Send c2c message Failed," + "[errorCode:" + code + ",message:" + desc+","+cmd + ",conversationID:" + TencentAVRoomAttributes.getDoctorUserIdentifier() + ",desc:"+TencentAVRoomAttributes.order.getOrderSn()+"]");				
			}

			@Override
			public void onSuccess(TIMMessage timMessage) {
				LogUtil.i(TAG, "Send c2c message successful,"
						+ "[command:" + cmd
						+ ",conversationID:" + TencentAVRoomAttributes.getDoctorUserIdentifier()+ ",desc:"+TencentAVRoomAttributes.order.getOrderSn()+"]");
			}
		});		
	}


}
