/*
 * Plays the voice message of one row. The player and the playing message's id are static, shared
 * by every listener, so starting one voice stops whichever was playing. onClick either stops the
 * current clip when the same message is clicked again, or picks a source, routes audio by the
 * speaker setting, prepares and starts a new MediaPlayer, and only then records the id and updates
 * icon, listened flag and list. stopPlayVoice is the one teardown path for toggling, completion
 * and errors.
 */
package com.valletia.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.valletia.common.callback.ResultCallback;
import com.valletia.common.utils.ToastUtil;
import com.valletia.easeui.HxHelper;
import com.valletia.easeui.adapter.EaseMessageAdapter;

import java.io.File;

/**
 * 播放一条语音消息：同一时间只播放一条，再点正在播放的语音则停止。收到的语音播放时标记为已听，
 * 播完后调用 callback（用于接着播放后面的未听语音）。
 */
public class EaseChatRowVoicePlayClickListener implements View.OnClickListener {

    /**
     * Non-null only while a clip is prepared or playing.
     */
    private static MediaPlayer mediaPlayer;
    private static String playMsgId;

    private final EMMessage message;
    private final ImageView voiceIconView;
    private final ImageView readStatusView;
    private final EaseMessageAdapter adapter;
    private final Activity activity;
    private final ResultCallback callback;

    public EaseChatRowVoicePlayClickListener(EMMessage message, ImageView voiceIconView, ImageView readStatusView,
                                             EaseMessageAdapter adapter, Activity activity, ResultCallback callback) {
        this.message = message;
        this.voiceIconView = voiceIconView;
        this.readStatusView = readStatusView;
        this.adapter = adapter;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // A second click on the playing message stops it without restarting.
        if (mediaPlayer != null && message.getMsgId().equals(playMsgId)) {
            stopPlayVoice();
            return;
        }
        // Releases any other clip first, keeping playback to one at a time.
        stopPlayVoice();
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        String path = body.getLocalUrl();
        // Prefers the downloaded file and falls back to the remote URL when the local path is
        // empty or the file is gone.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = body.getRemoteUrl();
        }
        if (TextUtils.isEmpty(path)) {
            ToastUtil.show("语音文件不存在");
            return;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        boolean speaker = HxHelper.getInstance().getModel().isSettingMsgSpeaker();
        // Speaker on plays in normal mode through the loudspeaker; speaker off uses in-call mode,
        // sending sound to the earpiece.
        audioManager.setMode(speaker ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_CALL);
        audioManager.setSpeakerphoneOn(speaker);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            // On completion playback is torn down, then the callback receives TRUE.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                    if (callback != null) {
                        callback.onResult(Boolean.TRUE);
                    }
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // A failure in setting the source, preparing or starting releases the player and
            // returns before the id is recorded or the message is marked listened.
            stopPlayVoice();
            ToastUtil.show("语音播放失败");
            return;
        }
        playMsgId = message.getMsgId();
        if (voiceIconView != null) {
            voiceIconView.setAlpha(0.4f);
        }
        // Only received, unheard messages are marked; updateMessage stores the flag so it is kept
        // when the conversation is reloaded.
        if (message.direct() == EMMessage.Direct.RECEIVE && !message.isListened()) {
            message.setListened(true);
            EMClient.getInstance().chatManager().updateMessage(message);
            if (readStatusView != null) {
                readStatusView.setVisibility(View.GONE);
            }
        }
        // Rebuilds the rows so unread dots match the new state.
        adapter.notifyDataSetChanged();
    }

    /**
     * Releases the shared player if one exists, clears the playing id and restores this listener's
     * icon.
     */
    private void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playMsgId = null;
        if (voiceIconView != null) {
            voiceIconView.setAlpha(1f);
        }
    }
}
