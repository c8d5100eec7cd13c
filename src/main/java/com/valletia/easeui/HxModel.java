/*
 * Persists chat preferences in a private SharedPreferences file. The setter writes asynchronously
 * with apply(), and the getter reads the stored value. Speaker playback defaults to on when it was
 * never set.
 */
package com.valletia.easeui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天设置（保存在 SharedPreferences 中）：语音消息是否用扬声器播放
 */
public class HxModel {

    private static final String PREF_NAME = "hx_model";
    private static final String KEY_MSG_SPEAKER = "setting_msg_speaker";
    private final SharedPreferences preferences;

    HxModel(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setSettingMsgSpeaker(boolean speaker) {
        preferences.edit().putBoolean(KEY_MSG_SPEAKER, speaker).apply();
    }

    public boolean isSettingMsgSpeaker() {
        return preferences.getBoolean(KEY_MSG_SPEAKER, true);
    }
}
