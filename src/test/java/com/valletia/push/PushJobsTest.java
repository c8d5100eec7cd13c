/*
 * Checks how the app reacts to push broadcasts and chat messages: a push client id reaching the
 * backend, dialogs or notifications for pushed commands, bringing the ringing call forward, and
 * the unread badge. push() imitates the push service by broadcasting a JSON payload to the app's
 * own receiver, while started and startedWithin pick activity starts off the application shadow.
 * Each test first clears AlertMessageManager's cached instance and VideoJobsTest's static state,
 * then builds users and consultations through VideoJobsTest's helpers.
 */
package com.valletia.push;

import static com.valletia.mobile.video.VideoJobsTest.api;
import static com.valletia.mobile.video.VideoJobsTest.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.common.dialog.IOSDialog;
import com.valletia.common.widget.navigation.BottomNavigationBar;
import com.valletia.mobile.common.ConfigCache;
import com.valletia.mobile.consultation.DoctorInfoActivity;
import com.valletia.mobile.inquiry.ChatActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.video.AnswerActivity;
import com.valletia.mobile.video.VideoJobsTest;
import com.valletia.mobile.video.manager.TencentAVRoomAttributes;
import com.tencent.TIMManager;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.TestBackend;

/** J73–J77: the push client id, the slot-release push, doctor-message pushes, the video push, the unread badge. */
public class PushJobsTest extends AppTest {

    @Before
    public void reset() throws Exception {
        // the message queue keeps the activity of its first use: each test has new ones
        Field queue = AlertMessageManager.class.getDeclaredField("instance");
        // The field is private; nulling it drops the cached queue.
        queue.setAccessible(true);
        queue.set(null, null);
        // The video state is shared with this class, since j76 runs a consultation.
        VideoJobsTest.reset();
    }

    /** A push as the push service hands it to the app's receiver. */
    static void push(String json) {
        // Action 10001 carries the payload as bytes; setPackage keeps the broadcast inside this
        // app.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.valletia.client.PUSH")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action", 10001).putExtra("payload", json.getBytes()));
        // Idles after sending so the receiver's dialogs, notifications or starts are in place
        // before the test looks.
        idleUntil(() -> true);
    }

    /**
     * Drains started intents until one opens the given screen; others are consumed, and null comes
     * back when none match.
     */
    static Intent started(Class<?> screen) {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && !screen.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    /** The next start of that screen, idling until the backend's answers that lead there are delivered. */
    static Intent startedWithin(Class<?> screen) {
        Intent[] i = new Intent[1];
        // Each check drains more intents, so a start that only comes after backend answers is
        // found on a later pass; the match is kept in the array for the return.
        idleUntil(() -> (i[0] = started(screen)) != null);
        return i[0];
    }

    @Test
    public void j73PushClientIdReachesTheBackendOfTheLoggedInUser() throws Exception {
        String phone = member();
        // Action 10002 delivers a client id; it is made from the phone so each test's id is
        // distinct.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.valletia.client.PUSH")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action", 10002).putExtra("clientid", "cid-" + phone));
        // Any error reading the user, such as a cid not yet stored, counts as not yet.
        idleUntil(() -> {
            try {
                return ("cid-" + phone).equals(TestBackend.user(backend, phone).get("cid").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
        // The id is kept locally as well as sent to the backend.
        assertEquals("cid-" + phone, ConfigCache.getCid());
        assertEquals("cid-" + phone, TestBackend.user(backend, phone).get("cid").getAsString());
    }

    @Test
    public void j74SlotReleasePushInTheForegroundOpensTheDoctor() {
        member();
        // The main screen stays in front, so the push shows a dialog rather than a notification.
        Robolectric.buildActivity(MainActivity.class).setup();
        push("{\"appCmd\":\"toPlusDoctorView\",\"title\":\"张明医生放号了\",\"doctorSn\":\"E1001\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("张明医生放号了", shadowOf(dialog).getMessage().toString());
        // The positive button opens the doctor's page for E1001.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        Intent doctor = started(DoctorInfoActivity.class);
        assertNotNull(doctor);
        // toUri(0) writes the extras into the text, so the doctorSn is found in whichever extra
        // carries it.
        assertTrue(doctor.toUri(0).contains("E1001"));
    }

    @Test
    public void j75DoctorMessagePushShowsTheMessageAndOpensTheChat() throws Exception {
        member();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Applying to private doctor 2001 gives the user a message alert whose id the push refers
        // to.
        api("app/member/patient_private_doctor/apply.do", "doctorPrivateSn", "2001", "intro", "头痛三天，想请医生看看");
        String messageId = null;
        for (JsonElement m : api("app/member/message/message_alert_list.do").getAsJsonArray("appMessages")) {
            // Keeps the last listed messageId; with no messages it stays null.
            messageId = m.getAsJsonObject().get("messageId").getAsString();
        }
        // extInfo is an escaped string inside the JSON: Java's \\\\\\\" is \\\" in the payload and
        // \" once the outer JSON is read.
        push("{\"appCmd\":\"toMessageList\",\"title\":\"医生已通过您的申请\",\"extInfo\":\"{\\\\\\\"relateId\\\\\\\":\\\\\\\"2001\\\\\\\",\\\\\\\"messageId\\\\\\\":\\\\\\\"" + messageId + "\\\\\\\"}\"}");
        // Waits until the shown dialog is the IOSDialog, since other dialogs may be latest first.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof IOSDialog && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发起对话", ((TextView) dialog.findViewById(R.id.dialog_ios_cancel)).getText().toString());
        // The view with id dialog_ios_cancel carries the start-chat text here, and clicking it
        // opens the chat.
        dialog.findViewById(R.id.dialog_ios_cancel).performClick();
        Intent chat = startedWithin(ChatActivity.class);
        // The chat's userId is built from the relateId: doc_p plus 2001.
        assertEquals("doc_p2001", chat.getStringExtra("userId"));
        // read on the backend: it is no longer offered
        assertEquals(0, api("app/member/message/message_alert_list.do").getAsJsonArray("appMessages").size());
    }

    @Test
    public void j75InvitePushWithNoScreenInFrontNotifiesToOpenTheInquiryTab() {
        member();
        // Pausing leaves no screen in front, so the push becomes a notification.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        push("{\"appCmd\":\"member_privateInvite_Msg\",\"title\":\"刘洋医生邀请您成为他的患者\",\"extInfo\":\"{\\\\\\\"relateId\\\\\\\":\\\\\\\"2001\\\\\\\"}\"}");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Opening it starts MainActivity with PRIVATE_DOCTOR_INVITE as the action.
        assertEquals(ClientPushReceiver.PRIVATE_DOCTOR_INVITE, open.getAction());
    }

    @Test
    public void j76VideoPushBringsTheRingingCallToTheFront() throws Exception {
        String sn = VideoJobsTest.consultation(-1);
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> TencentAVRoomAttributes.order != null && sn.equals(TencentAVRoomAttributes.order.getOrderSn()));
        VideoJobsTest.doctorSends(2049, TIMManager.getInstance().getLoginUser());
        // The ringing answer screen is up before the video push arrives.
        Robolectric.buildActivity(AnswerActivity.class, started(AnswerActivity.class)).setup();
        push("{\"appCmd\":\"toVideo\",\"title\":\"医生邀请您视频\"}");
        Intent front = started(AnswerActivity.class);
        assertNotNull(front);
        // The push restarts AnswerActivity with FLAG_ACTIVITY_CLEAR_TOP, masked so other flags may
        // be set too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, front.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void j77ChatMessageFromTheDoctorShowsTheUnreadBadge() {
        member();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Messages are delivered only after the chat client reports a login.
        idleUntil(() -> EMClient.getInstance().isLoggedInBefore());
        // A received text message from doc_p2001, handed to the chat manager as if it came in.
        EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        msg.setFrom("doc_p2001");
        msg.setChatType(EMMessage.ChatType.Chat);
        msg.addBody(new EMTextMessageBody("您好，请问哪里不舒服？"));
        EMClient.getInstance().chatManager().deliverMessages(Collections.singletonList(msg));
        TextView[] badge = new TextView[1];
        // Waits until a visible number appears anywhere under the tab bar.
        idleUntil(() -> (badge[0] = badge(main.findViewById(R.id.bottom_navigation_bar))) != null);
        assertNotNull(badge[0]);
        assertEquals("1", badge[0].getText().toString());
    }

    /** The visible unread count on the tab bar, if any. */
    static TextView badge(View v) {
        // Depth-first search: the first shown TextView whose whole text is digits wins; empty text
        // does not match \d+.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().matches("\\d+")) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched in index order, so an earlier child's number is returned
            // before a later one's.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = badge(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
