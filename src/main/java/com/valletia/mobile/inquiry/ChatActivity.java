/*
 * Chat screen that hosts a single ChatFragment in a FrameLayout built in code. getChatIntent packs
 * the chat type, user id, doctor sn, avatar URL, nickname and doctor IM username into extras.
 * onCreate passes all of those extras to the fragment as its arguments, and keeps the doctor sn
 * for getDoctorSn. The toolbar is hidden.
 */
package com.valletia.mobile.inquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valletia.client.R;
import com.valletia.common.basic.BaseActivity;
import com.valletia.easeui.EaseConstant;

/**
 * 聊天页：承载 ChatFragment，单聊（chatType 1，对方环信用户名）或群聊（chatType 2，群 id）
 */
public class ChatActivity extends BaseActivity {

    private String doctorSn;

    public static Intent getChatIntent(Context context, int chatType, String userId, String doctorSn,
                                       String headUrl, String nikeName, String doctorImUsername) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EaseConstant.EXTRA_CHAT_TYPE, chatType);
        intent.putExtra(EaseConstant.EXTRA_USER_ID, userId);
        intent.putExtra(EaseConstant.EXTRA_DOCTORSN, doctorSn);
        intent.putExtra(EaseConstant.EXTRA_OTHER_HEADURL, headUrl);
        intent.putExtra(EaseConstant.EXTRA_OTHER_NIKENAME, nikeName);
        intent.putExtra(EaseConstant.EXTRA_DOCTOR_IMUSERNAME, doctorImUsername);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is built in code with a fixed id so that the fragment transaction below
        // can target it.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.chat_activity_container);
        setContentView(container);
        // The doctor sn is read on every create, including recreation. It is null if the extra was
        // not given.
        doctorSn = getIntent().getStringExtra(EaseConstant.EXTRA_DOCTORSN);
        // The fragment is added only on the first create. After recreation the fragment manager
        // restores the existing one, so adding again would stack a second ChatFragment.
        if (savedInstanceState == null) {
            ChatFragment chatFragment = new ChatFragment();
            chatFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.chat_activity_container, chatFragment).commit();
        }
    }

    @Override
    protected void initToolbar() {
        hideToolBar();
    }

    public String getDoctorSn() {
        return doctorSn;
    }
}
