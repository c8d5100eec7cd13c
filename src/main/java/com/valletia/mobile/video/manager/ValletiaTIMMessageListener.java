/*
 * Listens for incoming instant-messaging messages and acts on custom elements whose payload is a
 * numeric command: an invite, a cancel or a refusal. onNewMessages walks every element of every
 * message and passes each custom one, with its sender id, to handleCustomMessage.
 * handleCustomMessage turns the payload into an int and switches on it. It updates the call state
 * in the static fields of TencentAVRoomAttributes, calls into the shared TencentImAVManager, and
 * uses the Context given at construction to start video.
 */
package com.valletia.mobile.video.manager;

import android.content.Context;
import android.widget.Toast;

import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMUserProfile;
import com.valletia.common.basic.BaseActivity;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.common.ClientApplication;
import com.valletia.mobile.video.AnswerActivity;
import com.valletia.mobile.video.VideoActivity;
import com.valletia.tencent.avsdk.control.utils.Constants;

import java.util.List;

public class ValletiaTIMMessageListener implements TIMMessageListener {
    protected final String TAG = "ValletiaVideo:" + ValletiaTIMMessageListener.class.getSimpleName();
    private Context context;
    
    public ValletiaTIMMessageListener(Context context) {
        super();
        this.context = context;
    }
    
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        LogUtil.i(TAG, "Receive TIM messages..");
        // Messages are visited from the last in the list to the first, while elements inside a
        // message are visited in order, so each custom element in a message triggers its own
        // command.
        for (int i = msgs.size() - 1; i >= 0; i--) {
            TIMMessage msg = msgs.get(i);
            for (int j = 0; j < msg.getElementCount(); j++) {
                TIMElem elem = msg.getElement(j);
                if (elem != null) {
                    TIMElemType type = elem.getType();
                    if (type == TIMElemType.Custom) {
                        TIMUserProfile senderProfile = msg.getSenderProfile();
                        // The profile's identifier is preferred and msg.getSender() is the
                        // fallback when no profile is attached; the id only appears in the log
                        // output.
                        String senderIdentifier = senderProfile == null ? msg.getSender()
                                : senderProfile.getIdentifier();
                        handleCustomMessage(elem, senderIdentifier);
                    }
                }
            }
        }
        return false;
    }
    
    private void handleCustomMessage(TIMElem elem, String senderIdentifier) {
        
        // action keeps -1 when the payload is not valid UTF-8 digits, e.g. "abc" makes parseInt
        // throw, the exception is logged, and the switch then runs with -1.
        int action = -1;
        try {
            // The cast assumes a custom element; a ClassCastException or decoding error is caught
            // by the same handler as a bad number.
            String data = new String(((TIMCustomElem) elem).getData(), "UTF-8");
            LogUtil.i(TAG, "Receive Custom message:[ action:" + data + " | sender senderIdentifier:" + senderIdentifier
                    + "]");
            action = Integer.parseInt(data); // 消息内容
        } catch (Exception e) {
            LogUtil.e(TAG, "Receive Custom message:[sender senderIdentifier:" + senderIdentifier + "]", e);
        }
        
        switch (action) {
        
            case Constants.AVIMCMD_MUlTI_HOST_INVITE:
                // Video is only started when none is running, so a repeated invite does not open a
                // second session; the state becomes "invited" in both cases.
                if (!TencentAVRoomAttributes.isVideoIn()) {
                    TencentImAVManager.getInstance().startVideo(context);
                }
                TencentAVRoomAttributes.currentChatRoomState = "invited";
                
                break;
            
            case Constants.AVIMCMD_MULTI_CANCEL_INTERACT:
                ToastUtil.show("对方取消了视频邀请", Toast.LENGTH_LONG);
                // The cancel is routed by the last running activity: the answer screen sets the
                // state to "disconnected" and closes, the video screen hands off to
                // cancelCalled(), and any other activity, or none, only gets the toast.
                BaseActivity runningActivity = ClientApplication.getLastRunningActivity();
                if (runningActivity != null) {
                    if (runningActivity instanceof AnswerActivity) {
                        TencentAVRoomAttributes.currentChatRoomState = "disconnected";
                        runningActivity.finish();
                    } else if (runningActivity instanceof VideoActivity) {
                        TencentImAVManager.getInstance().cancelCalled();
                    }
                }
                
                break;
            case Constants.AVIMCMD_MUlTI_REFUSE:
                ToastUtil.show("对方拒绝了您的视频邀请", Toast.LENGTH_LONG);
                TencentImAVManager.getInstance().refused();
                
                break;
            default:
                break;
        }
    }
    
}
