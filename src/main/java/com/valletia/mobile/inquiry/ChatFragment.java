/*
 * Runs one chat conversation screen on top of a base chat fragment and registers itself as that
 * fragment's helper, so the base class calls back here for message attributes, custom rows, avatar
 * and bubble clicks, and menu items. During setUpView it decides whether the peer is a robot, adds
 * toolbar buttons, refreshes group members for group chats, loads the gift list into the gift menu
 * and starts listening for reload broadcasts. onDestroy unregisters that receiver. Bubble clicks
 * open an image gallery, play voice messages (chaining later unread ones) or open a recommended
 * doctor. Incoming REVOKE_FLAG command messages re-tag the referenced message so the list shows it
 * as revoked.
 */
package com.valletia.mobile.inquiry;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;
import com.umeng.analytics.MobclickAgent;
import com.valletia.client.R;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.dialog.DialogHelper;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.http.RespCallback;
import com.valletia.common.photo.PhotoHelper;
import com.valletia.common.photo.PhotoUtil;
import com.valletia.common.photo.bean.PhotoItem;
import com.valletia.common.photo.camera.ImageUtility;
import com.valletia.common.utils.ToastUtil;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.easeui.EaseConstant;
import com.valletia.easeui.HxAtta;
import com.valletia.easeui.HxHelper;
import com.valletia.easeui.HxManager;
import com.valletia.easeui.adapter.EaseMessageAdapter;
import com.valletia.easeui.domain.EaseEmojicon;
import com.valletia.easeui.domain.EaseEmojiconGroupEntity;
import com.valletia.easeui.domain.RobotUser;
import com.valletia.easeui.ui.EaseChatFragment;
import com.valletia.easeui.widget.MessageFunctionDialog;
import com.valletia.easeui.widget.chatrow.EaseChatRow;
import com.valletia.easeui.widget.chatrow.EaseChatRowExpert;
import com.valletia.easeui.widget.chatrow.EaseChatRowGift;
import com.valletia.easeui.widget.chatrow.EaseChatRowVoicePlayClickListener;
import com.valletia.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.valletia.easeui.widget.emojicon.EaseEmojiconMenu;
import com.valletia.easeui.widget.emojicon.EaseEmojiconMenuBase;
import com.valletia.mobile.common.ClientApplication;
import com.valletia.mobile.consultation.DoctorInfoActivity;
import com.valletia.mobile.inquiry.bean.AppGift;
import com.valletia.mobile.inquiry.bean.AppGiftOrder;
import com.valletia.mobile.inquiry.bean.AppGiftOrderItems;
import com.valletia.mobile.inquiry.bean.RespAppGiftList;
import com.valletia.mobile.inquiry.bean.RespGroupMember;
import com.valletia.mobile.inquiry.http.HttpInquiry;
import com.valletia.mobile.shared.DoctorDetailsActivity;
import com.valletia.mobile.user.UserCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Acts both as the fragment and as its own EaseChatFragmentHelper, so every callback override
 * below is reached through setChatFragmentListener(this).
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    private static final int MESSAGE_TYPE_RECV_MONEY = 5;
    private static final int MESSAGE_TYPE_SEND_MONEY = 6;
    private static final int MESSAGE_TYPE_SEND_LUCKY = 7;
    private static final int MESSAGE_TYPE_RECV_LUCKY = 8;

    /**
     * Request codes are matched in onActivityResult; the gift payment uses the literal 24 instead
     * of one of these constants.
     */
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;
    private static final int REQUEST_CODE_SEND_MONEY = 16;

    /**
     * Extend-menu item ids go to onExtendMenuItemClick, not onActivityResult, so a value shared
     * with a request code (14) does not clash.
     */
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 12;
    private static final int ITEM_VOICE_CALL = 13;
    private static final int ITEM_VIDEO_CALL = 14;
    private static final int ITEM_RED_PACKET = 16;
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;

    /**
     * Stays null until the gift list request succeeds; the gift menu listener uses it to map a
     * clicked emojicon back to its gift by name.
     */
    private List<AppGift> mAppGifts;
    /**
     * Set at most once in setUpView, and only for single chats whose peer is a key in the robot
     * map; read when each outgoing message gets its attributes.
     */
    private boolean isRobot;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    /**
     * Assigned in playVoice from the message list; getUnreadMessage and the playback callback read
     * it, so playVoice must run first.
     */
    private EaseMessageAdapter messageAdapter;
    /**
     * Kept in fields, together with the receiver below, so onDestroy can unregister exactly the
     * receiver that was registered.
     */
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver imUserContactChangeBroadcastReceiver;
    /**
     * Sorted adapter positions still waiting to be played; a TreeSet makes the callback iterate
     * them in ascending, that is chronological, order.
     */
    private TreeSet<Integer> integers;
    private Integer[] array;

    /**
     * Registers this fragment as the helper and resolves the robot flag before calling the base
     * setup, then adds toolbar views and starts the gift and broadcast work.
     */
    @Override
    protected void setUpView() {
        setChatFragmentListener(this);
        // single chat
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            // The robot map may be null; a null map or a missing username leaves isRobot false.
            Map<String, RobotUser> robotMap = HxHelper.getInstance().getRobotList();
            if(robotMap != null && robotMap.containsKey(toChatUsername)){
                isRobot = true;
            }
        }
        super.setUpView();
        //返回
        AsToolbarImage asToolbarImage = new AsToolbarImage(getActivity());
        // The back icon finishes the host activity instead of popping this fragment.
        asToolbarImage.initializeViews(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mAsToolbar.getToolbarLeftLin().addView(asToolbarImage);
        //添加群头像
        AsToolbarImage groupImg = new AsToolbarImage(getActivity());
        groupImg.initializeViews(R.drawable.inquiry_group, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(),"click_workshop_members");
                // Without a chat group id the tap is logged to analytics but opens nothing.
                if (!TextUtils.isEmpty(charGroupId)) {
                    startActivity(GroupActivity.getGroupIntent(getActivity(),charGroupId
                            ,headUrl,nikeName,doctorSn));
                }
            }
        });
        // group chat
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            // The members icon is created for every chat type but attached only here, so single
            // chats never show it.
            mAsToolbar.getToolbarRightLin().addView(groupImg);
            // Group membership is fetched only for group chats.
            refreshGroupManber();
        }
        initGift();
        monitorUserContactsChangeEvent();
    }


    @Override
    protected void registerExtendMenuItem() {
        //use the menu in base class
        super.registerExtendMenuItem();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles its own request codes first; below, only RESULT_OK results are
        // examined.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_AT_USER:
                    if (data != null) {
                        data.getStringExtra("username");
                    }
                    break;
                case REQUEST_CODE_SELECT_VIDEO:
                    if (data != null) {
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail gets a timestamped name in the image directory, so
                        // repeated selections write separate files.
                        File file = new File(PathUtil.getInstance().getImagePath(),
                                "thvideo" + System.currentTimeMillis());
                        try {
                            // The finally block closes the stream even if compress throws; any
                            // exception in this block skips sendVideoMessage, so no video message
                            // is sent.
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
                                        MediaStore.Video.Thumbnails.MICRO_KIND);
                                ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                fos.close();
                            }
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_FILE:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                // result of the gift payment started in initGift()
                case 24:
                    if (data != null){
                        AppGiftOrder appGiftOrder = GiftPayActivity.getResultIntent(data);
                        if (appGiftOrder.getAppGiftOrderItems() != null && appGiftOrder.getAppGiftOrderItems().size() > 0){
                            AppGiftOrderItems items = appGiftOrder.getAppGiftOrderItems().get(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * The em_robot_message attribute is added only for robot chats; other messages carry no such
     * key at all rather than a false value.
     */
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        if (isRobot) {
            message.setAttribute("em_robot_message", isRobot);
        }
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }


    /**
     * Only the group case is checked: an unknown group id shows a toast and returns.
     */
    @Override
    public void onEnterToChatDetails() {
        // group chat
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                ToastUtil.show(R.string.gorup_not_found);
                return;
            }
        // chat room
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {

        }
    }

    @Override
    public void onAvatarClick(EMMessage message) {
        // Only messages whose isDoctor attribute is exactly "1" open a profile; avatars of other
        // senders are ignored.
        if (!TextUtils.isEmpty(HxAtta.getHxAtta(message).getIsDoctor()) && HxAtta.getHxAtta(message).getIsDoctor().equals("1")){
            Intent detailIntent = DoctorDetailsActivity.getExpertDetailIntent(getActivity(),
                    HxAtta.getHxAtta(message).getOtherSn());
            // The jumpSource extra tells the detail screen which screen opened it.
            detailIntent.putExtra("jumpSource","ChatFragment");
            startActivity(detailIntent);
        }
    }

    @Override
    public void onAvatarLongClick(EMMessage message) {
        // A long press on an avatar hands the message to the base class's inputAtUsername.
        inputAtUsername(message);
    }

    /**
     * The three checks are separate ifs, so the RECOMMEND_DOCTOR check runs for every message
     * type, image and voice included.
     */
    @Override
    public void onMessageBubbleClick(EMMessage message,View v,int position) {
        if (message.getType().equals(EMMessage.Type.IMAGE)) {
            lookUpImage(message,v);
        }

        if (message.getType().equals(EMMessage.Type.VOICE)) {
            playVoice(message,position);

        }

        if (HxAtta.getHxAtta(message).geteMMessageType().equals("RECOMMEND_DOCTOR")){
            HxAtta hxAtta = HxAtta.getHxAtta(message);
            String doctorSn=hxAtta.getDoctorSn();
            getContext().startActivity(DoctorInfoActivity.getDoctorInfoIntent(getContext(),doctorSn));
        }
    }

    /**
     * Chooses between playing one clip and starting a chain of clips; the speaker setting is
     * forced on before either.
     */
    private void playVoice(final EMMessage message , final int position) {
        messageAdapter = messageList.getMessageAdapter();
        HxHelper.getInstance().getModel().setSettingMsgSpeaker(true);
        // Plays a single clip with no callback when the message was already listened to, sits in
        // the last row, or was sent by this user.
        if (message.isListened() || position == messageAdapter.getCount()-1 || message.direct() == EMMessage.Direct.SEND) {
            startPlayVoice(message,null,messageAdapter.getView(position,null,listView));
        } else {
            // play the following unread received voice messages one after another
           final HashMap<Integer,EMMessage> unreadMessage = getUnreadMessage(message,position);
            Set<Integer> pos = unreadMessage.keySet();
            // Copies the key set into a fresh TreeSet so positions are ordered, because HashMap
            // key order is not.
            integers = new TreeSet<>();
            Iterator<Integer> iterator = pos.iterator();
            while (iterator.hasNext()){
                integers.add(iterator.next());
            }
            // This callback goes to the play listener. Each time it runs, it drops queued
            // positions whose message is already listened, then takes the lowest unlistened one,
            // plays it, passes itself along again to keep the chain going, and removes the position.
            ResultCallback<Boolean> resultCallback = new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result) {
                    Iterator<Integer> iterator = integers.iterator();
                    while (iterator.hasNext()) {
                        Integer next = iterator.next();
                        EMMessage emMessage = unreadMessage.get(next);
                        // A listened message is skipped, so a clip the user already played by hand
                        // is not played again.
                        if (!emMessage.isListened()){
                            View view = messageAdapter.getView(next, null, listView);
                            startPlayVoice(emMessage, this, view);
                            // The set is changed directly rather than through the iterator, which
                            // is safe only because the loop breaks right after; advancing the
                            // iterator again would throw ConcurrentModificationException.
                            integers.remove(next);
                            break;
                        }
                        // Drops positions that are already listened, so later callbacks do not
                        // look at them again.
                        iterator.remove();
                    }
                }
            };
            // Fetches the tapped row's view from the adapter, passing no view to reuse, so
            // startPlayVoice can find the voice icons in it.
            View view = messageAdapter.getView(position, null, listView);
            // The tapped position is removed in case it is queued, so the chain never replays the
            // clip that starts it.
            integers.remove(position);
            startPlayVoice(message,resultCallback,view);
        }
    }

    /**
     * Looks up the voice icon and the unread marker in the given row view and triggers the play
     * listener directly; a null callback means no chain follows.
     */
    private void startPlayVoice(EMMessage message,ResultCallback resultCallback,View v) {
        ImageView voiceImageView = ((ImageView) v.findViewById(R.id.iv_voice));
        ImageView readStatusView = ((ImageView) v.findViewById(R.id.iv_unread_voice));
        new EaseChatRowVoicePlayClickListener(message, voiceImageView, readStatusView, messageAdapter, getActivity(),resultCallback).onClick(v);
    }

    /**
     * Scans from position to the end of the adapter and collects received voice messages that come
     * after the one with the same msgId. The flag is set after the check, so the matching message
     * itself is excluded. Listened messages are included and filtered later by the playback
     * callback. If no row matches the msgId, the map is empty.
     */
    public HashMap<Integer,EMMessage> getUnreadMessage(EMMessage message, int position) {
        boolean startIndex = false;
        HashMap<Integer,EMMessage> map = new HashMap<>();
        for (int i = position; i < messageAdapter.getCount(); i++) {
            EMMessage emMessage = messageAdapter.getItem(i);
            if (startIndex && emMessage.getType().equals(EMMessage.Type.VOICE) && emMessage.direct() == EMMessage.Direct.RECEIVE) {
                map.put(i,emMessage);
            }
            if (emMessage.getMsgId().equals(message.getMsgId())) {
                startIndex = true;
            }
        }
        return map;
    }

    /**
     * Builds a gallery of every image in the conversation and opens it at the tapped image.
     * Received images are keyed by thumbnail URL and sent ones by local path. The position is the
     * last matching index and stays 0 if none matches. Example: sent A, received B (tapped), sent
     * C gives [A, B, C] with position 1.
     */
    private void lookUpImage(EMMessage message,View v) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        List<EMMessage> messages = conversation.getAllMessages();
        EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
        ArrayList<PhotoItem> photoItem = new ArrayList<>();
        int position = 0;
        for (EMMessage historyMessage : messages) {
            if (historyMessage.getType().equals(EMMessage.Type.IMAGE)) {
                EMImageMessageBody historyImgBody = (EMImageMessageBody) historyMessage.getBody();
                photoItem.add(historyMessage.direct() == EMMessage.Direct.RECEIVE?new PhotoItem(historyImgBody.getThumbnailUrl()):new PhotoItem(historyImgBody.getLocalUrl()));
                if (historyMessage.direct() == EMMessage.Direct.RECEIVE) {
                    if (historyImgBody.getThumbnailUrl().equals(imgBody.getThumbnailUrl())) {
                        position = photoItem.size() - 1;
                    }
                } else {
                    if (historyImgBody.getLocalUrl().equals(imgBody.getLocalUrl())){
                        position = photoItem.size() - 1;
                    }
                }
            }
        }
        PhotoHelper.sendPhotoLook(ClientApplication.getRunningActivity(),photoItem,position,v, PhotoUtil.PhotoImgType.NETWORK.getIntVlue());
    }

    /**
     * For each REVOKE_FLAG command the msgId attribute names the target. The target is looked up
     * only among messages the adapter holds; if found, it is re-tagged, saved and the list
     * redrawn. A message not in the adapter is left unchanged.
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        for (int i=0;i<messages.size();i++){
            EMMessage message = messages.get(i);
            EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody();
            if (cmdMsgBody.action().equals("REVOKE_FLAG")) {
            try {
                String msgId = message.getStringAttribute("msgId");
                EMMessage msg = messageList.getMessageAdapter().getMessageByMsgId(msgId);
                if (msg != null) {
                    msg.setAttribute("eMMessageType", "REVOKE_FLAG");
                    // Persists the new attribute so the revoked state survives reloading the
                    // conversation, not just this redraw.
                    EMClient.getInstance().chatManager().updateMessage(msg);
                    messageList.refresh();
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        }
        // All command messages, revoke ones included, are still passed to the base class
        // afterward.
        super.onCmdMessageReceived(messages);
    }

    @Override
    public void onMessageBubbleLongClick(final EMMessage message) {
        // Offers a menu only for images, voice, and text that is neither a gift nor a doctor
        // recommendation. Copy is added only for text, revoke only for this user's own messages
        // under 120000 ms (two minutes) old, and delete always. Example: a sent text 90 s old gets
        // copy, revoke and delete; a received image gets delete only.
        String type = HxAtta.getHxAtta(message).geteMMessageType();
        if (message.getType() == EMMessage.Type.IMAGE || (message.getType() == EMMessage.Type.TXT && !type.equals("GIFT") && !type.equals("RECOMMEND_DOCTOR")) || message.getType() == EMMessage.Type.VOICE) {
            List<String> data = new ArrayList<>();
            if (message.getType() == EMMessage.Type.TXT && !type.equals("GIFT")){
                data.add("复制");
            }
            Date currentDate = new Date();
            if (currentDate.getTime() - message.getMsgTime() < 120000 && message.direct() == EMMessage.Direct.SEND){
                data.add("撤回");
            }
            data.add("删除");
            new MessageFunctionDialog(getContext(), data, new MessageFunctionDialog.OnMessageFunctionListener() {
                @Override
                public void clickByTitle(String title) {
                    // The switch matches the same label strings added to the list above, so a
                    // label changed in one place must be changed in the other.
                    switch (title){
                        case "复制":
                            EMTextMessageBody body = (EMTextMessageBody) message.getBody();
                            // Only text messages get the copy label, so the cast to a text body
                            // holds here.
                            clipboard.setText(body.getMessage());
                            break;
                        case "删除":
                            deleteMessage(message);
                            break;
                        case "撤回":
                            revokeMessage(message);
                            break;
                    }
                }
            }).show();
        }

    }

    /**
     * Asks for confirmation, then saves either a received image, loaded from its thumbnail URL
     * through Glide on a callback, or a sent image decoded from its local file at once. The toast
     * appears only when savePicture returns a non-null Uri.
     */
    private void saveImageToLoacl(final EMMessage message) {
        final EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
        new DialogHelper().alert("", "您是否要将该图片保存到本地？", "取消", "确定", new IDialogListener() {
            @Override
            public void onNegativeClick() {
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                        String thumbPath = imgBody.getThumbnailUrl();
                        Glide.with(getContext()).load(thumbPath).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                Uri uri = ImageUtility.savePicture(getContext(), resource);
                                if (uri != null) {
                                    ToastUtil.show("图片已保存至相册");
                                }
                            }
                        });
                    } else {
                        String localUrl = imgBody.getLocalUrl();
                        Bitmap bitmap = BitmapFactory.decodeFile(localUrl);
                        Uri uri = ImageUtility.savePicture(getContext(),bitmap);
                        if (uri != null){
                            ToastUtil.show("图片已保存至相册");
                        }
                    }
            }

            @Override
            public void onPositiveClick() {

            }
        }, ClientApplication.getRunningActivity());
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Only the ITEM_FILE id is handled here; all other ids fall through to the default branch.
        switch (itemId) {
            case ITEM_FILE:
                selectPicFromLocal();
                break;

            default:
                break;
        }
        //不拦截body点击事件，确保其他点击监听生效
        return false;
    }

    /**
     * Fetches the gift list and turns each gift into an emojicon (name, image as icon path, price)
     * inside one BIG_EXPRESSION group. That group initialises the gift menu and gets a click
     * listener. A null result or null list leaves the menu untouched.
     */
    private void initGift() {
        HttpInquiry.getGiftList(new RespCallback<RespAppGiftList>(RespAppGiftList.class) {
            @Override
            public void onProcessSuccess(RespAppGiftList result) {
                if (result != null && result.getAppGifts() != null) {
                    mAppGifts = result.getAppGifts();
                    ArrayList<EaseEmojicon> easeEmojicons = new ArrayList<EaseEmojicon>();
                    for (int i = 0; i < mAppGifts.size(); i++) {
                        AppGift appGift = mAppGifts.get(i);
                        EaseEmojicon easeEmojicon = new EaseEmojicon();
                        easeEmojicon.setName(appGift.getName());
                        easeEmojicon.setIconPath(appGift.getImage());
                        easeEmojicon.setPrice(appGift.getPrice());
                        easeEmojicons.add(easeEmojicon);
                    }
                    EaseEmojiconGroupEntity easeEmojiconGroupEntity = new EaseEmojiconGroupEntity();
                    easeEmojiconGroupEntity.setEmojiconList(easeEmojicons);
                    easeEmojiconGroupEntity.setType(EaseEmojicon.Type.BIG_EXPRESSION);
                    List<EaseEmojiconGroupEntity> easeEmojiconGroupEntities = new ArrayList<EaseEmojiconGroupEntity>();
                    easeEmojiconGroupEntities.add(easeEmojiconGroupEntity);
                    ((EaseEmojiconMenu) inputMenu.getGiftMenu()).init(easeEmojiconGroupEntities, true);
                    inputMenu.addGiftGroup(easeEmojiconGroupEntity, new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {
                        @Override
                        public void onExpressionClicked(EaseEmojicon emojicon) {
                            MobclickAgent.onEvent(getContext(),"click_chat_gift");
                            AppGift clickedGift = null;
                            // Matches by name without breaking, so if two gifts share a name the
                            // last one wins.
                            for (int i = 0; i < mAppGifts.size(); i++) {
                                if (mAppGifts.get(i).getName().equals(emojicon.getName())) {
                                    clickedGift = mAppGifts.get(i);
                                }
                            }

                            // Single chats send to "users"; every other chat type, chat rooms
                            // included, sends to "chatgroups".
                            String targetType = chatType == EaseConstant.CHATTYPE_SINGLE ? "users" : "chatgroups";
                            // The text uses only the first character of nikeName, so nikeName must
                            // hold at least one character here.
                            String msg = UserCache.getUser().getNickname() + "送给" +
                                    nikeName.substring(0, 1) + "医生" + clickedGift.getName();
                            // The GIFT message type and the gift fields in this extension map are
                            // what CustomChatRowProvider uses to draw the message as a gift row.
                            HashMap ext = new HashMap();

                            ext.put("gift_image", clickedGift.getImage());
                            ext.put("gift_price", clickedGift.getPrice());
                            ext.put("gift_name", clickedGift.getName());
                            ext.put("eMMessageType", "GIFT");
                            ext.put("otherImNickName", nikeName );
                            ext.put("imNickName", UserCache.getUser().getNickname());

                            // The request code 24 matches the case in onActivityResult, and the
                            // cast requires the host activity to be a ChatActivity.
                            startActivityForResult(GiftPayActivity.getGiftPayIntent(getActivity()
                                    , clickedGift.getSn(), ((ChatActivity) getActivity()).getDoctorSn(), targetType
                                    , toChatUsername, msg, ext), 24);
                        }

                        @Override
                        public void onDeleteImageClicked() {

                        }
                    });

                }
            }
        });
    }

    /**
     * Skips the request when no chat id is set; on success it passes this group's member list to
     * HxManager keyed by the group id.
     */
    private void refreshGroupManber() {
        if (!TextUtils.isEmpty(toChatUsername)) {
            HttpInquiry.getGroupMemberList(toChatUsername, new RespCallback<RespGroupMember>(RespGroupMember.class) {
                @Override
                public void onProcessSuccess(RespGroupMember result) {
                    HxManager.getInstance().notifyGroupMembersProfileChanged(result.getAppMemberGroup().getAppImMembers(), toChatUsername);
                }
            });
        }
    }

    /**
     * Every local "action_chat_reload" broadcast simply refreshes the message list; the manager
     * and receiver are kept in fields for onDestroy.
     */
    private void monitorUserContactsChangeEvent() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_chat_reload");
        imUserContactChangeBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messageList.refresh();
            }
        };
        localBroadcastManager.registerReceiver(imUserContactChangeBroadcastReceiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment destroyed before setUpView registered anything.
        if (localBroadcastManager != null && imUserContactChangeBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(imUserContactChangeBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Maps gift and doctor-recommendation text messages to dedicated rows: a received gift gives
     * type 15, a sent gift 14, a received recommendation 13, a sent recommendation 12, and any
     * other message 0.
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            return 8;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT) {
                HxAtta hxAtta = HxAtta.getHxAtta(message);
                if ("GIFT".equals(hxAtta.geteMMessageType())) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? 15 : 14;
                } else if ("RECOMMEND_DOCTOR".equals(hxAtta.geteMMessageType())) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? 13 : 12;
                }
            }
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            if (message.getType() == EMMessage.Type.TXT) {
                HxAtta hxAtta = HxAtta.getHxAtta(message);
                if ("RECOMMEND_DOCTOR".equals(hxAtta.geteMMessageType()))
                    return new EaseChatRowExpert(getActivity(), message, position, adapter);
                else if ("GIFT".equals(hxAtta.geteMMessageType())) {
                    return new EaseChatRowGift(getActivity(), message, position, adapter);
                }
            }
            return null;
        }

    }

}
