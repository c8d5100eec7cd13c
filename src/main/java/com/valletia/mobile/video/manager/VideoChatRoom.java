/*
 * Runs one video-call session as a single shared instance, using the Tencent AV and IM SDKs.
 * enterLiveRoom resets camera state, registers a receiver for the surface-created broadcast and
 * stores the listener. It then creates or applies to join an IM group keyed by the room id, and
 * every path of those group callbacks ends in enterAVRoom. SDK room events then drive the session:
 * on entry the UI layer is bound, a ringing tune may play and preview mirroring is wired. When the
 * other member arrives, the tune stops, the audio service starts, the state is saved and remote
 * video is requested. The surface broadcast opens the camera and mic, and quiteAVRoom tears
 * everything down. setAvRootContext and setAvView must be called before enterLiveRoom, because the
 * receiver, the player and the UI layer all use them.
 */
package com.valletia.mobile.video.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVVideoCtrl;
import com.tencent.av.sdk.AVView;
import com.valletia.client.R;
import com.valletia.common.utils.LogUtil;
import com.valletia.mobile.common.HttpCommon;
import com.valletia.tencent.avsdk.control.avcontrollers.QavsdkControl;

import java.util.ArrayList;

/**
 * 视频聊天室工具.
 */
public class VideoChatRoom {

    /**
     * Prefix for every log line of this class, including the nested camera callback's default
     * methods.
     */
    protected static final String                  TAG                                     = "ValletiaVideo:" + VideoChatRoom.class.getSimpleName();
    /**
     * 单例对象.
     */
    private static VideoChatRoom                   instance                                = new VideoChatRoom();
    /**
     * AVSDK根对象.
     */
    private Context                                avRootContext;
    /**
     * 呼叫前播放的音乐.
     */
    private MediaPlayer                            musicPlayer;
    /**
     * 聊天室事件监听器.
     */
    private VideoChatRoomCallback                  videoChatRoomCallback;
    /**
     * 当前摄像头.
     */
    private int                                    currentCamera                           = 0;
    /**
     * 摄像头是否打开.
     */
    private boolean                                isCameraOpened                          = false;
    /**
     * 对方摄像头是否打开.
     */
    private boolean                                isOtherCameraOpened                     = false;

    /**
     * 成员进入房间.
     */
    public static final int                        TYPE_MEMBER_CHANGE_IN                   = 1;
    /**
     * 成员退出房间.
     */
    public static final int                        TYPE_MEMBER_CHANGE_OUT                  = 0x2;
    /**
     * 成员有摄像头视频.
     */
    public static final int                        TYPE_MEMBER_CHANGE_HAS_CAMERA_VIDEO     = 0x3;
    /**
     * 成员无摄像头视频.
     */
    public static final int                        TYPE_MEMBER_CHANGE_NO_CAMERA_VIDEO      = 0x4;

    /**
     * 房间事件回调实现.
     */
    private AVRoomMulti.Delegate                   mRoomDelegate                           = new AVRoomMulti.Delegate() {

                                                                                               /**
                                                                                                * 进入房间回调.
                                                                                                *
                                                                                                * @param result
                                                                                                *            错误码; 0表示进入房间成功，其它返回码表示进入房间失败
                                                                                                */
                                                                                               @Override
                                                                                               public void onEnterRoomComplete(int result) {
                                                                                                   // Result 0 means the room was entered. The UI layer
                                                                                                   // is bound to the view given to setAvView, so that
                                                                                                   // must already be set.
                                                                                                   if (result == 0) {
                                                                                                       initAvUILayer(avView);
                                                                                                       // The ringing tune is meant for the calling side;
                                                                                                       // the invited side joins a call that the other
                                                                                                       // member has already started.
                                                                                                       if (TencentAVRoomAttributes.currentChatRoomState != "invited") {
                                                                                                           startPlayCallAudio();
                                                                                                       }
                                                                                                       // Wired after entry so that the preview mirror
                                                                                                       // follows whichever lens the SDK reports.
                                                                                                       setCameraPreviewChangeCallback();

                                                                                                   } else {
                                                                                                       // Any nonzero code leaves at once through
                                                                                                       // quiteAVRoom, which also destroys the SDK control
                                                                                                       // and calls onQuiteRoom on the listener.
                                                                                                       LogUtil.w(TAG, "onEnterRoomComplete but meet some error. AVError Code:" + result);
                                                                                                       quiteAVRoom();
                                                                                                   }
                                                                                               }

                                                                                               @Override
                                                                                               public void onExitRoomComplete(int result) {
                                                                                                   // Only logged; no teardown happens here, since
                                                                                                   // quiteAVRoom does it before exitRoom completes.
                                                                                                   LogUtil.i(TAG, "onExitRoomComplete, result Code:" + result);
                                                                                               }

                                                                                               /**
                                                                                                * 房间成员变化通知.
                                                                                                *
                                                                                                * @param eventid
                                                                                                *            1进入房间, 2退出房间, 3打开摄像头, 4关闭摄像头
                                                                                                * @param updateList
                                                                                                *            成员的identifier列表
                                                                                                */
                                                                                               @Override
                                                                                               public void onEndpointsUpdateInfo(int eventid, String[] updateList) {
                                                                                                   // A null or empty list names no member, so the event
                                                                                                   // is dropped and no listener method is called.
                                                                                                   if (updateList == null || updateList.length < 1) {
                                                                                                       return;
                                                                                                   }

                                                                                                   // Only the first identifier decides whether the
                                                                                                   // event concerns this user or the other member;
                                                                                                   // later entries matter only where the whole list
                                                                                                   // goes on to loadingAndShowRemoteVideo.
                                                                                                   String userIdentifier = updateList[0];
                                                                                                   switch (eventid) {
                                                                                                       case TYPE_MEMBER_CHANGE_IN:
                                                                                                           // This user's own entry only notifies the listener;
                                                                                                           // the call counts as connected only when someone
                                                                                                           // else arrives.
                                                                                                           if (isOwner(userIdentifier)) {
                                                                                                               LogUtil.i(TAG, "自己[" + userIdentifier + "]进入房间.");
                                                                                                               videoChatRoomCallback.onEnterRoom();
                                                                                                           } else {
                                                                                                               LogUtil.i(TAG, "成员[" + userIdentifier + "]进入房间.");
                                                                                                               LogUtil.i(TAG, "与[" + userIdentifier + "]视频已连接.");
                                                                                                               // Order: mark connected, stop the ringing, start the
                                                                                                               // call audio service, report the connected state
                                                                                                               // with the order number, request remote video, then
                                                                                                               // tell the listener.
                                                                                                               TencentAVRoomAttributes.currentChatRoomState = "connected";
                                                                                                               stopPlayCallAudio();
                                                                                                               startAudioService();
                                                                                                               HttpCommon.saveVideoState(TencentAVRoomAttributes.order.getOrderSn(), "connected", "已接通", null);
                                                                                                               loadingAndShowRemoteVideo(updateList);
                                                                                                               videoChatRoomCallback.onOtherMemberEnterRoom();
                                                                                                           }
                                                                                                           break;
                                                                                                       // Either side leaving ends the session: the state
                                                                                                       // becomes disconnected, the listener hears who left,
                                                                                                       // and then quiteAVRoom exits and releases the SDK.
                                                                                                       case TYPE_MEMBER_CHANGE_OUT:
                                                                                                           TencentAVRoomAttributes.currentChatRoomState = "disconnected";
                                                                                                           if (isOwner(userIdentifier)) {
                                                                                                               videoChatRoomCallback.onLeaveRoom();
                                                                                                               LogUtil.i(TAG, "自己[" + userIdentifier + "]退出房间.");
                                                                                                           } else {
                                                                                                               videoChatRoomCallback.onOtherMemberLeaveRoom();
                                                                                                               LogUtil.i(TAG, "成员[" + userIdentifier + "]退出房间.");
                                                                                                           }
                                                                                                           quiteAVRoom();
                                                                                                           break;
                                                                                                       // For another member, the remote view is requested
                                                                                                       // again before the flag is set and the listener is
                                                                                                       // told, so the listener can already read
                                                                                                       // isOtherCameraOpened as true.
                                                                                                       case TYPE_MEMBER_CHANGE_HAS_CAMERA_VIDEO:
                                                                                                           //成员打开摄像头
                                                                                                           if (isOwner(userIdentifier)) {
                                                                                                               videoChatRoomCallback.onOpenCamera();
                                                                                                               LogUtil.i(TAG, "自己[" + userIdentifier + "]打开摄像头.");
                                                                                                           } else {
                                                                                                               loadingAndShowRemoteVideo(updateList);
                                                                                                               isOtherCameraOpened = true;
                                                                                                               videoChatRoomCallback.onOtherMemberOpenCamera();
                                                                                                               LogUtil.i(TAG, "成员[" + userIdentifier + "]打开摄像头.");
                                                                                                           }
                                                                                                           break;
                                                                                                       // Closing only clears the flag and notifies the
                                                                                                       // listener; no remote view is released or
                                                                                                       // re-requested here.
                                                                                                       case TYPE_MEMBER_CHANGE_NO_CAMERA_VIDEO:
                                                                                                           //成员关闭摄像头
                                                                                                           if (isOwner(userIdentifier)) {
                                                                                                               videoChatRoomCallback.onCloseCamera();
                                                                                                               LogUtil.i(TAG, "自己[" + userIdentifier + "]关闭摄像头.");
                                                                                                           } else {
                                                                                                               isOtherCameraOpened = false;
                                                                                                               videoChatRoomCallback.onOtherMemberCloseCamera();
                                                                                                               LogUtil.i(TAG, "成员[" + userIdentifier + "]关闭摄像头.");
                                                                                                           }
                                                                                                           break;
                                                                                                       default:
                                                                                                           break;
                                                                                                   }
                                                                                               }

                                                                                               @Override
                                                                                               public void OnPrivilegeDiffNotify(int privilege) {
                                                                                                   // Only logged; the operation that lacked the
                                                                                                   // privilege is neither retried nor reported to the
                                                                                                   // listener.
                                                                                                   LogUtil.i(TAG, "在此视频房间，你没有此操作权限,你当前权限值：" + privilege);
                                                                                               }

                                                                                               /**
                                                                                                * 收到远端成员开始发送视频的时候的通知。
                                                                                                *
                                                                                                * @param identifierList
                                                                                                *            成员id列表(String)
                                                                                                */
                                                                                               @Override
                                                                                               public void OnSemiAutoRecvCameraVideo(String[] identifierList) {
                                                                                                   // At most the first identifier is appended, so the
                                                                                                   // log shows one id followed by a comma, or empty
                                                                                                   // brackets for a null or empty list.
                                                                                                   StringBuffer sb = new StringBuffer("已经有人发送了视频,成员列表[");
                                                                                                   if (identifierList != null && identifierList.length > 0) {
                                                                                                       sb.append(identifierList[0]).append(",");
                                                                                                   }
                                                                                                   sb.append("]");
                                                                                                   LogUtil.i(TAG, sb.toString());
                                                                                               }
                                                                                           };
    /**
     * 请求画面回调.
     */
    private AVEndpoint.RequestViewListCompleteCallback mRequestViewListCompleteCallback    = new AVEndpoint.RequestViewListCompleteCallback() {
        @Override
        protected void OnComplete(String[] identifierList, AVView[] viewList, int count, int result) {
            // The identifiers, count and result are ignored: the remote view is switched on for
            // the doctor identifier whatever the request outcome.
            showRemoteVideoView();
        }
    };

    /**
     * 视频聊天室的广播事件处理器.
     */
    private BroadcastReceiver                       viewChatRoomBroadcastReceiver = new BroadcastReceiver() {

                                                      @Override
                                                      public void onReceive(Context context, Intent intent) {
                                                          // registerReceiver adds only the surface-created
                                                          // action, so the else branch only logs.
                                                          String action = intent.getAction();
                                                          if (action.equals("com.tencent.qcloud.suixinbo.ACTION_SURFACE_CREATED")) {
                                                              //surfaceview创建之后，界面已经加载好了，可以打开摄像头和麦克风.
                                                              LogUtil.i(TAG, "AVUI Event-摄像头外观渲染完成.action:" + action);
                                                              // Camera and mic are opened only once the surface
                                                              // exists. The local view is then flagged with this
                                                              // user's identifier.
                                                              openCameraAndMic();
                                                              showLocalVideoView();
                                                          } else {
                                                              LogUtil.i(TAG, "ViewChatRoom recevie broadcast action:" + action);
                                                          }
                                                      }
                                                  };
    /**
     * 视频画面的根View.
     */
    private View                                    avView;

    /**
     * 单例构造函数.
     */
    private VideoChatRoom() {
    }

    /**
     * 获取单例.
     *
     * @return VideoChatRoom
     */
    public static VideoChatRoom getInstance() {
        // Created eagerly at class load, so every caller shares the same callback, player and
        // camera fields across sessions.
        return instance;
    }

    /**
     * 初始化视频聊天室参数.
     */
    private void initParams() {
        // Camera 0 is the front lens, as the log labels in enableCamera and switchCamera show.
        currentCamera = 0;
        isCameraOpened = false;
        isOtherCameraOpened = false;
    }

    /**
     * 设置AVUI的显示主布局.
     *
     * @param avView 视频画面的根视图
     */
    public void setAvView(View avView) {
        // Kept for onEnterRoomComplete, which passes it to initAvUILayer.
        this.avView = avView;
    }

    /**
     * 设置AVSDK根对象.
     *
     * @param avRootContext
     */
    public void setAvRootContext(Context avRootContext) {
        // Used to build the ringing player, to bind the UI layer, and to register and unregister
        // the broadcast receiver.
        this.avRootContext = avRootContext;
    }

    /**
     * 开启语音通话服务.
     */
    private void startAudioService() {
        // Every link in the chain is null-checked, so this does nothing if the SDK context or its
        // audio control does not exist yet.
        LogUtil.i(TAG, "Start audio service.");
        if (QavsdkControl.getInstance() != null && QavsdkControl.getInstance().getAVContext() != null && QavsdkControl.getInstance().getAVContext().getAudioCtrl() != null) {
            QavsdkControl.getInstance().getAVContext().getAudioCtrl().startTRAEService();
        }
    }

    /**
     * 关闭语音通话服务.
     */
    private void stopAudioService() {
        LogUtil.i(TAG, "Stop audio service.");
        // Guarded the same way as startAudioService, so quiteAVRoom can call it whether or not
        // audio was ever started.
        if (QavsdkControl.getInstance() != null && QavsdkControl.getInstance().getAVContext() != null && QavsdkControl.getInstance().getAVContext().getAudioCtrl() != null) {
            QavsdkControl.getInstance().getAVContext().getAudioCtrl().stopTRAEService();
        }
    }

    /**
     * 开启音乐播放.
     */
    private void startPlayCallAudio() {
        LogUtil.i(TAG, "Start play call audio.");
        // A fresh player is built from avRootContext each time; the field is cleared by
        // stopPlayCallAudio, so a new call gets a new player.
        musicPlayer = MediaPlayer.create(avRootContext, R.raw.faqi);

        // When the first play finishes, the listener starts it again and turns on looping, so the
        // tune repeats until stopPlayCallAudio stops and releases it.
        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    musicPlayer.start();
                    musicPlayer.setLooping(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        musicPlayer.start();
    }

    /**
     * 停止音乐播放.
     */
    private void stopPlayCallAudio() {
        LogUtil.i(TAG, "Stop play call audio.");
        // The null check makes repeated stops harmless: the connect event stops it once and
        // quiteAVRoom later finds the field already null.
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.setLooping(false);
            musicPlayer.release();
            // Clearing the reference after release keeps later calls from touching a released
            // player.
            musicPlayer = null;
        }
    }

    /**
     * 退出房间.
     */
    public void quiteAVRoom() {
        LogUtil.i(TAG, "VideoChatRoom Event- 退出房间.");
        // Teardown order: local tune and audio service first, then the receiver, then exitRoom and
        // SDK control destruction, then the state reset, and the listener last.
        stopPlayCallAudio();
        stopAudioService();
        unregisterReceiver();
        AVContext avContext = QavsdkControl.getInstance().getAVContext();
        // The exit outcome arrives later through onExitRoomComplete, which only logs it.
        avContext.exitRoom();
        QavsdkControl.getInstance().onDestroy();
        // Set here as well as in the leave event, because this method is also reached from failed
        // entry and from callers outside the delegate.
        TencentAVRoomAttributes.currentChatRoomState = "disconnected";
        // The listener may be null here, for example if quiteAVRoom runs before any enterLiveRoom
        // call.
        if (videoChatRoomCallback != null) {
            videoChatRoomCallback.onQuiteRoom();
        }
    }

    /**
     * 初始化AvUILayer.
     *
     * @param avView
     */
    public void initAvUILayer(View avView) {
        // Skipped when no SDK context exists, so the UI is not bound in that case.
        if (QavsdkControl.getInstance().getAVContext() != null) {
            QavsdkControl.getInstance().initAvUILayer(avRootContext, avView);
        }
    }

    /**
     * A null identifier is never treated as this user; otherwise it must equal the stored user
     * identifier exactly.
     */
    private boolean isOwner(String userIdentifier) {
        if (userIdentifier == null) {
            return false;
        } else {
            return userIdentifier.equals(TencentAVRoomAttributes.getUserIdentifier());
        }
    }

    /**
     * 显示本地视频画面.
     */
    public void showLocalVideoView() {
        LogUtil.i(TAG, "Show local video.");
        // The self id is set before local video is flagged, so the flag applies to that
        // identifier.
        QavsdkControl.getInstance().setSelfId(TencentAVRoomAttributes.getUserIdentifier());
        QavsdkControl.getInstance().setLocalHasVideo(true, TencentAVRoomAttributes.getUserIdentifier());
    }

    /**
     * 显示远端视频画面.
     */
    public void showRemoteVideoView() {
        // Always targets the doctor identifier, with the same source type value used for the views
        // requested in loadingAndShowRemoteVideo.
        QavsdkControl.getInstance().setRemoteHasVideo(TencentAVRoomAttributes.getDoctorUserIdentifier(), 1, true);
    }

    /**
     * 打开摄像头和麦克风.
     */
    public void openCameraAndMic() {
        // A null callback means only currentCamera and isCameraOpened change when the camera
        // operation succeeds.
        openCamera(null);
        // The mic is switched at once and has no completion step, unlike the camera, whose state
        // updates asynchronously.
        QavsdkControl.getInstance().getAVContext().getAudioCtrl().enableMic(true);
    }

    /**
     * Reverses openCameraAndMic: it closes the current lens and disables the mic.
     */
    public void closeCameraAndMic() {
        closeCamera(null);
        QavsdkControl.getInstance().getAVContext().getAudioCtrl().enableMic(false);
    }

    /**
     * 开启当前摄像头.
     */
    public void openCamera() {
        // Opens the lens stored in currentCamera, which is the last one that was successfully
        // opened or switched to.
        openCamera(null);
    }

    public void closeCamera() {
        // Closes the lens in currentCamera; isCameraOpened becomes false only after the SDK
        // reports success.
        closeCamera(null);
    }

    /**
     * 开启当前摄像头.
     */
    private void openCamera(ControlCameraCompleteCallback callback) {
        // Shared by the public open methods and toggleCamera; the callback, if any, is passed
        // through to enableCamera.
        enableCamera(currentCamera, true, callback);
    }

    /**
     * 关闭当前摄像头.
     */
    private void closeCamera(ControlCameraCompleteCallback callback) {
        enableCamera(currentCamera, false, callback);
    }

    /**
     * 操作摄像头.
     *
     * @param camera      摄像头id
     * @param openOrClose true为开，false为关
     */
    private void enableCamera(final int camera, final boolean openOrClose, final ControlCameraCompleteCallback callback) {
        LogUtil.i(TAG, "Enable camera " + camera + "  openOrClose " + openOrClose);
        // The SDK call is asynchronous; fields change only inside the completion callback, never
        // when the request is made.
        final AVVideoCtrl avVideoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
        avVideoCtrl.enableCamera(camera, openOrClose, new AVVideoCtrl.EnableCameraCompleteCallback() {
            @Override
            protected void onComplete(boolean enable, int result) {
                LogUtil.i(TAG, "Enable camera result[enable:" + enable + " result:" + result + "]");
                super.onComplete(enable, result);
                // Log label: camera 0 is called the front lens, and any other id the rear lens.
                String logprefix = (openOrClose ? "开启" : "关闭") + (camera == 0 ? "前镜头" : "后镜头");
                if (result == 0) {
                    LogUtil.i(TAG, logprefix + "成功");
                    // On success the camera and open state are stored before the callback runs, so
                    // the callback sees the new values. On failure both fields keep their old
                    // values and only onFail is called.
                    currentCamera = camera;
                    isCameraOpened = openOrClose;
                    if (callback != null) {
                        // The callback method is chosen from the new state, so one callback object
                        // can serve both open and close requests.
                        if (isCameraOpened) {
                            callback.onSuccessOpened();
                        } else {
                            callback.onSuccessClosed();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }
        });
    }

    /**
     * 加载和显示远程视频画面.
     *
     * @param identifiers 被请求者的ID
     */
    public void loadingAndShowRemoteVideo(String[] identifiers) {
        // An empty array returns at once; the delegate filters out null and empty lists before
        // calling this.
        if (identifiers.length == 0) {
            return;
        }
        // The endpoint is looked up only for the first id; if that member is not in the room,
        // nothing is requested at all.
        AVEndpoint mEndpoint = ((AVRoomMulti) QavsdkControl.getInstance().getAVContext().getRoom()).getEndpointById(identifiers[0]);
        //通过identifier请求对方视频
        if (mEndpoint != null) {
            // Ids from this event are added to the list from getRemoteVideoIds, skipping any
            // already present, so a repeated camera event does not duplicate an id.
            ArrayList<String> alreadyIds = QavsdkControl.getInstance().getRemoteVideoIds();
            for (String id : identifiers) {
                if (!alreadyIds.contains(id)) {
                    alreadyIds.add(id);
                }
            }
            // At most two views are requested. With ids [a, b, c], only a and b fill the arrays
            // and viewindex ends at 2. With one id, viewindex is 1 and the second slots stay null,
            // but the count passed on tells the SDK to read only one.
            int viewindex = 0; //计数变量，最多请求两路画面
            AVView[] mRequestViewList = new AVView[2];
            String[] mRequestIdentifierList = new String[2];
            for (String id : alreadyIds) {
                {
                    if (viewindex >= 2) break;

                    AVView view = new AVView();
                    // Both views use type value 1 for source and size; showRemoteVideoView flags
                    // video with the same source value.
                    view.videoSrcType = 1;
                    view.viewSizeType = 1;
                    mRequestViewList[viewindex] = view;
                    mRequestIdentifierList[viewindex] = id;
                    viewindex++;
                }
            }
            // Completion goes to mRequestViewListCompleteCallback, which shows the doctor's remote
            // view.
            AVEndpoint.requestViewList(mRequestIdentifierList, mRequestViewList, viewindex, mRequestViewListCompleteCallback);
        }
    }

    /**
     * 进入音频或视频主持人的直播间.
     *
     * @param videoChatRoomCallback 事件监听
     */
    public void enterLiveRoom(VideoChatRoomCallback videoChatRoomCallback) {
        // Clears camera flags left from an earlier session on this shared instance before the new
        // one starts.
        initParams();
        // Registered before the room is entered so the surface-created broadcast is caught; this
        // needs avRootContext already set.
        registerReceiver();
        // Must be non-null, because the room delegate calls its methods without checking.
        this.videoChatRoomCallback = videoChatRoomCallback;
        // The invited side applies to join the existing group, and any other state creates the
        // group first.
        if (TencentAVRoomAttributes.currentChatRoomState == "invited") {
            joinLiveRoom(); //如果是被邀请的，直接先IM申请加入房间
        } else {
            createLiveRoom(); //如果是第一个进入房间，直接先IM创建房间
        }
    }

    /**
     * 创建房间
     */
    private void createLiveRoom() {
        // No initial members are passed when the group is created.
        ArrayList<String> list = new ArrayList<String>();
        //建立IM群组
        TIMGroupManager.getInstance().createGroup("AVChatRoom", list, "专家视频", String.valueOf(TencentAVRoomAttributes.getRoomId()), new TIMValueCallBack<String>() {//创建群组

            // Code 10025 goes straight into the AV room. Any other error falls back to
            // joinLiveRoom, which itself enters the AV room on either outcome.
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                if (code == 10025) {
                    enterAVRoom();
                } else {
                    joinLiveRoom();
                    LogUtil.e(TAG, "Create IM chat room meet error.[code:" + code + " desc:" + desc + "]");
                }
            }

            @Override
            public void onSuccess(String groupId) {
                // The returned group id is unused; the AV room is keyed by the stored room id.
                enterAVRoom();
            }
        });
    }

    /**
     * The join result only affects logging; both callbacks call enterAVRoom.
     */
    private void joinLiveRoom() {

        //申请加入IM群组，无论成功与否都进入音视频房间
        TIMGroupManager.getInstance().applyJoinGroup(String.valueOf(TencentAVRoomAttributes.getRoomId()), "申请加入", new TIMCallBack() {

            @Override
            public void onError(int code, String msg) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                enterAVRoom();
                LogUtil.e(TAG, "Join IM chat room meet error.[code:" + code + " desc:" + msg + "]");
            }

            @Override
            public void onSuccess() {
                enterAVRoom();
            }
        });
    }

    private void enterAVRoom() {
        LogUtil.i(TAG, "Begin enter AV room. ");

        // No auth buffer is sent with the entry request.
        byte[] authBuffer = null;
        AVContext avContext = QavsdkControl.getInstance().getAVContext();
        AVRoomMulti.EnterRoomParam enterRoomParam = new AVRoomMulti.EnterRoomParam();
        enterRoomParam.authBits = -1L;
        enterRoomParam.avControlRole = "Host";
        // autoCreateRoom lets whichever side arrives first create the AV room under the same app
        // room id used for the IM group.
        enterRoomParam.autoCreateRoom = true;
        enterRoomParam.appRoomId = TencentAVRoomAttributes.getRoomId();
        enterRoomParam.authBuffer = authBuffer;
        enterRoomParam.audioCategory = 0;
        enterRoomParam.videoRecvMode = 0;
        //进入房间
        if (avContext != null) {
            // The return code is only logged; the real outcome comes through onEnterRoomComplete.
            // With no context, nothing is entered and no room callback follows.
            int returnCode = avContext.enterRoom(2, mRoomDelegate, enterRoomParam);
            LogUtil.i(TAG, "Enter AV room result code: " + returnCode);
        }
    }

    /**
     * 根据摄像头位置来决定画面的镜像.前置摄像头位置为0，后摄像头位置为1.
     */
    public void setCameraPreviewChangeCallback() {
        // The callback is attached only if a video control exists.
        AVVideoCtrl avVideoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
        if (null != avVideoCtrl) {
            avVideoCtrl.setCameraPreviewChangeCallback(new AVVideoCtrl.CameraPreviewChangeCallback() {
                @Override
                public void onCameraPreviewChangeCallback(int cameraId) {
                    // Camera 0 (front) turns mirroring on and any other id turns it off; for
                    // example, 0 gives true and 1 gives false.
                    QavsdkControl.getInstance().setMirror(cameraId == 0);
                }
            });
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action checked in onReceive, or the camera would never be opened by the
        // broadcast.
        intentFilter.addAction("com.tencent.qcloud.suixinbo.ACTION_SURFACE_CREATED");
        // From Android 13 on, the receiver gets an export flag; RECEIVER_NOT_EXPORTED keeps other
        // apps from sending it this broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            avRootContext.registerReceiver(viewChatRoomBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            avRootContext.registerReceiver(viewChatRoomBroadcastReceiver, intentFilter);
        }
    }

    private void unregisterReceiver() {
        // Does nothing if no context was ever set.
        if (avRootContext != null && viewChatRoomBroadcastReceiver != null) {
            // Unregistering a receiver that is not registered throws, so the exception is caught
            // and logged, which lets quiteAVRoom run more than once.
            try {
                avRootContext.unregisterReceiver(viewChatRoomBroadcastReceiver);
            } catch (Exception e) {
                LogUtil.e("Unregister ViewChatRoomBroadcastReceiver fail.", e);
            }
        }
    }

    /**
     * 摄像头操作完成回调.
     */
    public static class ControlCameraCompleteCallback {
        /**
         * 打开成功.
         */
        protected void onSuccessOpened() {
            // The default bodies only log; callers subclass and override the outcomes they care
            // about.
            LogUtil.d(TAG, "ControlCameraCompleteCallback.onSuccessOpened.");
        }

        /**
         * 关闭成功.
         */
        protected void onSuccessClosed() {
            LogUtil.d(TAG, "ControlCameraCompleteCallback.onSuccessClosed.");
        }

        /**
         * 操作失败.
         */
        protected void onFail() {
            LogUtil.d(TAG, "ControlCameraCompleteCallback.onFail.");
        }
    };

    /**
     * 摄像头是否已打开.
     *
     * @return true为摄像头已打开
     */
    public boolean isCameraOpened() {
        // Holds the last confirmed result of enableCamera, not a request still in flight.
        return isCameraOpened;
    }

    /**
     * 对方摄像头是否已打开.
     *
     * @return true为摄像头已打开
     */
    public boolean isOtherCameraOpened() {
        // Changed only by the other member's camera events in onEndpointsUpdateInfo, and reset by
        // initParams.
        return isOtherCameraOpened;
    }

    /**
     * 切换摄像头（前后切换）.
     *
     * @return 0为成功.
     */
    public int switchCamera() {
        LogUtil.i(TAG, "VideoChatRoom Event-切换摄像头.");
        AVVideoCtrl avVideoCtrl = QavsdkControl.getInstance().getAVContext().getVideoCtrl();
        // Requests the opposite lens. currentCamera flips only when the completion reports 0, and
        // isCameraOpened is not changed by a switch.
        int result = avVideoCtrl.switchCamera(toggleCameraId(currentCamera), new AVVideoCtrl.SwitchCameraCompleteCallback() {
            @Override
            protected void onComplete(int cameraId, int result) {
                super.onComplete(cameraId, result);
                if (result == 0) {
                    // The new value is toggled from currentCamera at completion time rather than
                    // taken from the reported cameraId.
                    currentCamera = toggleCameraId(currentCamera);
                    LogUtil.i(TAG, "成功切换摄像头为" + (currentCamera == 0 ? "前景" : "后景"));
                } else {
                    LogUtil.i(TAG, "切换摄像头失败，当前为" + (currentCamera == 0 ? "前景" : "后景"));
                }
            }
        });
        // This is the synchronous code of the request; the final outcome is only logged inside the
        // completion.
        return result;
    }

    /**
     * 切换摄像头号，前后摄像切换，0和1对调
     *
     * @param id
     * @return
     */
    private int toggleCameraId(int id) {
        // Any id other than 1 maps to 1, for example 0 to 1, 1 to 0 and 5 to 1.
        return (id == 1) ? 0 : 1;
    }

    /**
     * 操作摄像头开关，打开关闭切换.
     *
     * @param callback
     */
    public void toggleCamera(ControlCameraCompleteCallback callback) {
        LogUtil.i(TAG, "VideoChatRoom Event 开关摄像头.");
        // The choice uses the last confirmed state, so two toggles made before the first one
        // completes both send the same request.
        if (isCameraOpened) {
            closeCamera(callback);
        } else {
            openCamera(callback);
        }

    }
}
