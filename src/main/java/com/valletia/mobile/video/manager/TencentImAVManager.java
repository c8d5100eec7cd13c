package com.valletia.mobile.video.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.valletia.common.appconfig.MApplication;
import com.valletia.common.utils.LogUtil;
import com.valletia.common.utils.ToastUtil;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.user.UserCache;
import com.valletia.mobile.video.AnswerActivity;
import com.valletia.mobile.video.VideoActivity;
import com.valletia.tencent.avsdk.control.avcontrollers.QavsdkControl;
import com.valletia.tencent.avsdk.control.utils.Constants;

/**
 * Video call manager: logs in to the IM/AV service after the app login, and runs the invite,
 * answer, refuse and cancel exchange with the order's doctor through custom C2C messages
 * (Constants.AVIMCMD_*), which ValletiaTIMMessageListener receives.
 */
public class TencentImAVManager {
    protected static final String TAG = "ValletiaVideo:" + TencentImAVManager.class.getSimpleName();
    /** Placeholders of the video service account, as the pay ids in PayConstants. */
    private static final int SDK_APP_ID = 0;
    private static final String ACCOUNT_TYPE = "0";
    private static TencentImAVManager instance;
    private ValletiaTIMMessageListener messageListener;

    private TencentImAVManager() {
    }

    public static synchronized TencentImAVManager getInstance() {
        if (instance == null) {
            instance = new TencentImAVManager();
        }
        return instance;
    }

    /**
     * Logs the logged-in app user in to the IM service with the user's video signature, then
     * starts the AV context. Does nothing without an app login or when already logged in.
     */
    public void loginImAV(MainActivity activity) {
        if (!UserCache.getLoginFlag()) {
            return;
        }
        final Context appContext = activity.getApplicationContext();
        final String identifier = TencentAVRoomAttributes.getUserIdentifier();
        final String userSig = UserCache.getUser().getUseSign();
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        QavsdkControl.initQavsdk(appContext);
        if (identifier.equals(TIMManager.getInstance().getLoginUser())
                && QavsdkControl.getInstance().getAVContext() != null) {
            return;
        }
        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e(TAG, "IM login fail: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "IM login succ: " + identifier);
                if (messageListener == null) {
                    messageListener = new ValletiaTIMMessageListener(appContext);
                }
                TIMManager.getInstance().addMessageListener(messageListener);
                QavsdkControl.getInstance().setAvConfig(SDK_APP_ID, ACCOUNT_TYPE, identifier, userSig);
                int result = QavsdkControl.getInstance().startContext();
                LogUtil.i(TAG, "Start AV context result: " + result);
            }
        });
    }

    /**
     * Invites the order's doctor: sends the invite command and opens the call screen, which
     * creates the room and waits for the doctor.
     */
    public void invite() {
        if (TencentAVRoomAttributes.isVideoIn()) {
            return;
        }
        if (!ensureOrder() || QavsdkControl.getInstance().getAVContext() == null) {
            ToastUtil.show("视频服务未就绪，请稍后重试");
            return;
        }
        TencentAVRoomAttributes.currentChatRoomState = "calling";
        QavsdkControl.getInstance().sendC2CMessage(Constants.AVIMCMD_MUlTI_HOST_INVITE, "");
        start(null, VideoActivity.class);
    }

    /** An invite from the doctor arrived: opens the answer screen. */
    public void startVideo(Context context) {
        if (!ensureOrder()) {
            return;
        }
        start(context, AnswerActivity.class);
    }

    /** The user declines the doctor's invite. */
    public void refuse() {
        QavsdkControl.getInstance().sendC2CMessage(Constants.AVIMCMD_MUlTI_REFUSE, "");
        TencentAVRoomAttributes.currentChatRoomState = "disconnected";
    }

    /** The doctor declined this user's invite. */
    public void refused() {
        quitRoom();
    }

    /** The user cancels the own invite before the doctor joined. */
    public void cancelCall() {
        QavsdkControl.getInstance().sendC2CMessage(Constants.AVIMCMD_MULTI_CANCEL_INTERACT, "");
        quitRoom();
    }

    /** The doctor cancelled the invite while the call screen is open. */
    public void cancelCalled() {
        quitRoom();
    }

    /** The user ends the call; leaving the room tells the doctor. */
    public void handUp() {
        quitRoom();
    }

    private void quitRoom() {
        if (QavsdkControl.getInstance().getRoom() != null) {
            VideoChatRoom.getInstance().quiteAVRoom();
        } else if (MApplication.getRunningActivity() instanceof VideoActivity) {
            MApplication.getRunningActivity().finish();
        }
        TencentAVRoomAttributes.currentChatRoomState = "disconnected";
    }

    /** The order comes from HttpVideo; before its first answer the cached user carries it. */
    private boolean ensureOrder() {
        if (TencentAVRoomAttributes.order == null && UserCache.getLoginFlag()) {
            TencentAVRoomAttributes.order = UserCache.getUser();
        }
        return TencentAVRoomAttributes.order != null
                && !TextUtils.isEmpty(TencentAVRoomAttributes.getDoctorUserIdentifier());
    }

    private void start(Context context, Class<? extends Activity> screen) {
        if (context == null) {
            context = MApplication.getRunningActivity();
        }
        if (context == null) {
            context = MApplication.getInstance();
        }
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
