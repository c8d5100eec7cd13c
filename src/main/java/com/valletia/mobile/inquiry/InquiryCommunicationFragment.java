/*
 * Lists the chat conversations loaded by HxManager, limited to the IM user names and group ids of
 * the doctors passed to setDoctors. Tapping a row opens ChatActivity with the name and avatar
 * taken from the last message's HxAtta, chosen by chat type and message direction; a long press
 * offers to delete the conversation. initData fills the list once when logged in. Later changes go
 * through refreshUI, which posts MSG_REFRESH to the handler so conversationList is reloaded in
 * place and the view refreshed.
 */
package com.valletia.mobile.inquiry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.valletia.client.R;
import com.valletia.common.basic.BaseFragment;
import com.valletia.common.dialog.IDialogListener;
import com.valletia.common.utils.LogUtil;
import com.valletia.easeui.EaseConstant;
import com.valletia.easeui.HxAtta;
import com.valletia.easeui.HxHelper;
import com.valletia.easeui.HxManager;
import com.valletia.easeui.db.InviteMessageDao;
import com.valletia.easeui.widget.EaseConversationList;
import com.valletia.mobile.shared.bean.DoctorPrivate;

import java.util.ArrayList;
import java.util.List;

/**
 * 问诊—交流（聊天）
 */
public class InquiryCommunicationFragment extends BaseFragment {
    protected EaseConversationList conversationListView;
    /**
     * This is the same list object passed to conversationListView.init, so refreshes clear and
     * refill it rather than replacing it.
     */
    protected List<EMConversation> conversationList = new ArrayList<>();
    private List<DoctorPrivate> doctors = new ArrayList<>();
    /**
     * Stays false until setDoctors is called, and is passed to every loadConversationList call
     * together with the id list.
     */
    private boolean canDeleteDialogueList = false;//是否可删除对话列表
    protected AdapterView.OnItemClickListener conversationEnterListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EMConversation emConversation = conversationListView.getItem(position);
            if (emConversation != null) {
                EMMessage emMessage = emConversation.getLastMessage();
                // Conversations without a last message are ignored on tap, since all chat details
                // come from that message's HxAtta.
                if (emMessage != null) {
                    @SuppressWarnings("unchecked")
                    HxAtta hxAtta = HxAtta.getHxAtta(emConversation.getLastMessage());
                    String doctorSn = hxAtta.getOtherSn();
                    String chatUserName = emConversation.getUserName();
                    String nickName = "";
                    String headerUrl = "";
                    String doctorImUsername = "";
                    // Group chats take the other side's fields plus the doctor's IM username;
                    // single chats choose by message direction and leave doctorImUsername empty.
                    if (emConversation.isGroup()) {//群组
                        nickName = hxAtta.getOtherImNickName();
                        headerUrl = hxAtta.getOtherHeaderUrl();
                        doctorImUsername = hxAtta.getDoctorImUsername();
                    } else {//单聊
                        // For a received message the sender's own fields are used, and for a sent
                        // one the other side's fields.
                        if (emMessage.direct() == EMMessage.Direct.RECEIVE) {//接收
                            nickName = hxAtta.getImNickName();
                            headerUrl = hxAtta.getHeaderUrl();
                        } else {
                            nickName = hxAtta.getOtherImNickName();
                            headerUrl = hxAtta.getOtherHeaderUrl();
                        }

                    }

                    int chatType = EaseConstant.CHATTYPE_SINGLE;
                    if (emConversation.isGroup()) {
                        chatType = EaseConstant.CHATTYPE_GROUP;
                    }
                    LogUtil.e(TAG, doctorSn);
                    startActivity(ChatActivity.getChatIntent(getBaseActivity(), chatType, chatUserName, doctorSn, headerUrl, nickName, doctorImUsername));
                }
            }
        }
    };

    AdapterView.OnItemLongClickListener conversationRemoveListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Always returns true, which consumes the long press so it does not also count as a
            // tap.
            EMConversation emConversation = (EMConversation) parent.getItemAtPosition(position);
            if (emConversation != null) {
                final String username = emConversation.getUserName();
                String nickName = "";
                EMMessage emMessage = emConversation.getLastMessage();
                if (emMessage != null) {
                    @SuppressWarnings("unchecked")
                    HxAtta hxAtta = HxAtta.getHxAtta(emMessage);
                    // Uses the same direction rule as the tap handler. Without a last message the
                    // dialog still opens, with an empty name.
                    if (emMessage.direct() == EMMessage.Direct.SEND) {
                        nickName = hxAtta.getOtherImNickName();
                    } else {
                        nickName = hxAtta.getImNickName();
                    }
                }
                showDialog(username, nickName, emConversation);
            }
            return true;
        }
    };

    private static final int MSG_REFRESH = 2;
    /**
     * Handles only MSG_REFRESH; it reloads with the current allowed ids, so doctors set through
     * setDoctors take effect here.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH: {
                    conversationList.clear();
                    conversationList.addAll(HxManager.getInstance().loadConversationList(getAllowedConversationIds(), canDeleteDialogueList));
                    // A refresh can arrive before initView has run; the list is still refilled,
                    // and only the view refresh is skipped.
                    if (conversationListView != null) {
                        conversationListView.refresh();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    public static InquiryCommunicationFragment newInstance() {
        InquiryCommunicationFragment fragment = new InquiryCommunicationFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_inquiry_communication;
    }

    @Override
    protected void initView(View v) {
        conversationListView = (EaseConversationList) v.findViewById(R.id.inquiry_communication_conversation);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        //如果未登录则不显示会话列表
        if (conversationListView != null && HxHelper.getInstance().isLoggedIn()) {
            // The list is bound and the listeners attached only here, so if the user is not logged
            // in at this point, neither tap nor long press is ever wired.
            conversationList.addAll(HxManager.getInstance().loadConversationList(getAllowedConversationIds(), canDeleteDialogueList));
            conversationListView.init(conversationList);
            conversationListView.setOnItemClickListener(conversationEnterListener);
            conversationListView.setOnItemLongClickListener(conversationRemoveListener);
        }
    }

    private void showDialog(final String username, String name, final EMConversation emConversation) {
        // The deletion runs in onNegativeClick, and onPositiveClick does nothing.
        getBaseActivity().alert("删除记录", "是否删除与" + name + "的聊天记录？", "取消", "确定", new IDialogListener() {
            @Override
            public void onNegativeClick() {
                // Removes the conversation and its messages through the chat manager, then this
                // user's invite messages, then the adapter row, and finally queues a reload from
                // HxManager.
                EMClient.getInstance().chatManager().deleteConversation(username, true);
                InviteMessageDao inviteMessageDao = new InviteMessageDao(getActivity());
                inviteMessageDao.deleteMessage(username);
                conversationListView.adapter.remove(emConversation);
                refreshUI();
            }

            @Override
            public void onPositiveClick() {
            }
        });
    }

    /**
     * Queues at most one pending refresh, so repeated calls before it runs reload only once.
     */
    public void refreshUI() {
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    /**
     * Does not reload by itself; the new ids are used on the next initData or MSG_REFRESH. A null
     * list yields no allowed ids.
     */
    public void setDoctors(List<DoctorPrivate> doctors) {
        this.doctors = doctors;
        canDeleteDialogueList = true;
    }

    /**
     * 只显示相关会话（单聊ID与群组ID）
     */
    private List<String> getAllowedConversationIds() {
        // Each doctor contributes two ids, its IM name and its owner group id, so 2 doctors give 4
        // ids; null values are added as they are.
        List<String> imUserOrGroupId = new ArrayList<>();
        if (doctors != null) {
            for (DoctorPrivate patientDoctor : doctors) {
                imUserOrGroupId.add(patientDoctor.getImName());
                imUserOrGroupId.add(patientDoctor.getOwnerGroupid());
            }
        }
        return imUserOrGroupId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
