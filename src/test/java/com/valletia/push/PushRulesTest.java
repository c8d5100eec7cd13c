/*
 * Robolectric tests of pushes received while logged out, while the app is in the background, and
 * while MainActivity is in front. The app is sent to the background by giving the shadow
 * ActivityManager a cached process entry for this package. It is brought back by emptying that
 * list, which also runs after each test. A tap on a notification is replayed by starting
 * MainActivity with the intent saved in the notification's PendingIntent.
 */
package com.valletia.push;

import static com.valletia.mobile.video.VideoJobsTest.api;
import static com.valletia.mobile.video.VideoJobsTest.member;
import static com.valletia.push.PushJobsTest.push;
import static com.valletia.push.PushJobsTest.started;
import static com.valletia.push.PushJobsTest.startedWithin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.common.dialog.IOSDialog;
import com.valletia.mobile.common.ConfigCache;
import com.valletia.mobile.consultation.DoctorInfoActivity;
import com.valletia.mobile.shared.DoctorDetailsActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.user.UserCache;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The branches of the pushes: logged out, the app in the background, the other message button, nothing to bring back. */
public class PushRulesTest extends AppTest {

    /**
     * Runs PushJobsTest's setup on a fresh instance, so both classes start from the same state.
     */
    @Before
    public void reset() throws Exception {
        new PushJobsTest().reset();
    }

    @After
    public void foreground() {
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.emptyList());
    }

    private static void background() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = RuntimeEnvironment.getApplication().getPackageName();
        // CACHED has a larger importance number than IMPORTANCE_FOREGROUND (400 against 100), so
        // the process reads as not in front.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    private static Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The push is expected under notification id 0; getNotification gives null if nothing was
        // posted there.
        return shadowOf(nm).getNotification(0);
    }

    @Test
    public void clientIdWhileLoggedOutIsOnlyKept() {
        // The login flag is cleared first so the push takes the logged-out path.
        UserCache.setLoginFlag(false);
        // setPackage makes the broadcast explicit to this app's receiver; action 10002 with a
        // clientid extra is the case under test.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.valletia.client.PUSH")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("action", 10002).putExtra("clientid", "cid-guest"));
        // The condition is always true, so this only lets idleUntil run the queued broadcast
        // before the cid is read.
        idleUntil(() -> true);
        assertEquals("cid-guest", ConfigCache.getCid());
    }

    @Test
    public void slotReleaseInTheBackgroundIsShownWhenTheAppComesBack() {
        member();
        background();
        push("{\"appCmd\":\"toPlusDoctorView\",\"title\":\"李华医生放号了\",\"doctorSn\":\"E1002\"}");
        Notification n = notification();
        // The push title becomes the notification text and, after the tap, the dialog message as
        // well.
        assertEquals("李华医生放号了", shadowOf(n).getContentText().toString());
        assertEquals(ClientPushReceiver.TOPLUSDOCTORVIEW, shadowOf(n.contentIntent).getSavedIntent().getAction());
        foreground();
        // The app is back in front before the replay, and the saved intent becomes MainActivity's
        // launch intent, as after a real tap.
        Robolectric.buildActivity(MainActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("放号提示", shadowOf(dialog).getTitle().toString());
        assertEquals("李华医生放号了", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent doctor = startedWithin(DoctorInfoActivity.class);
        // toUri(0) includes the extras, so the doctor sn E1002 is found whether it travels as an
        // extra or in the data.
        assertTrue(doctor.toUri(0).contains("E1002"));
    }

    private static String acceptedByPrivateDoctor() throws Exception {
        api("app/member/patient_private_doctor/apply.do", "doctorPrivateSn", "2001", "intro", "头痛三天，想请医生看看");
        String messageId = null;
        // The last alert in appMessages wins; with none, messageId stays null and the payload
        // carries the text null.
        for (JsonElement m : api("app/member/message/message_alert_list.do").getAsJsonArray("appMessages")) {
            messageId = m.getAsJsonObject().get("messageId").getAsString();
        }
        // extInfo is a JSON string whose own text is JSON with backslash-escaped quotes, tying the
        // push to doctor 2001 and the alert's messageId.
        return "{\"appCmd\":\"toMessageList\",\"title\":\"刘洋医生已通过您的申请\",\"extInfo\":\"{\\\\\\\"relateId\\\\\\\":\\\\\\\"2001\\\\\\\",\\\\\\\"messageId\\\\\\\":\\\\\\\"" + messageId + "\\\\\\\"}\"}";
    }

    @Test
    public void doctorMessageInTheBackgroundNotifiesAndOpensTheDoctor() throws Exception {
        member();
        // The payload is built while the app is still in front; only the push itself arrives in
        // the background.
        String payload = acceptedByPrivateDoctor();
        background();
        push(payload);
        Notification n = notification();
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ClientPushReceiver.TOMESSAGELIST, open.getAction());
        foreground();
        Robolectric.buildActivity(MainActivity.class, open).setup();
        Intent doctor = started(DoctorDetailsActivity.class);
        assertNotNull(doctor);
        assertTrue(doctor.toUri(0).contains("2001"));
    }

    @Test
    public void learnAboutTheDoctorFromTheMessageDialog() throws Exception {
        member();
        Robolectric.buildActivity(MainActivity.class).setup();
        push(acceptedByPrivateDoctor());
        // Both checks are needed: the latest dialog may still be an earlier one, or an IOSDialog
        // that is not showing yet.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof IOSDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ios_confirm).performClick();
        Intent doctor = startedWithin(DoctorDetailsActivity.class);
        assertTrue(doctor.toUri(0).contains("2001"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void videoPushWithNoCallOpenBringsTheMainScreen() {
        member();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A toVideo push that carries no order or doctor fields.
        push("{\"appCmd\":\"toVideo\"}");
        assertNotNull(started(MainActivity.class));
    }
}
