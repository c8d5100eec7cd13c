/*
 * Drives the user's video-consultation flows in Robolectric against the local HTTP backend, with
 * the doctor played through the same TIM and AV SDK singletons the app uses. The static helpers
 * build state in order: member() logs in and names a new user, book() reserves one of E1001's
 * slots, and consultation() has the doctor listen on TIM before the order is paid so its video
 * starts at a chosen offset. Commands reaching the doctor land in the shared heard list, and
 * reset() clears that list, the manager singleton and the static room state. VideoRulesTest and
 * PushJobsTest reuse these helpers and reset().
 */
package com.valletia.mobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;
import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.mobile.consultation.OrderActivity;
import com.valletia.mobile.index.helper.VideoHintHelper;
import com.valletia.mobile.login.LoginSaveNickNameActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.user.UserCache;
import com.valletia.mobile.video.manager.TencentAVRoomAttributes;
import com.valletia.mobile.video.manager.TencentImAVManager;
import com.valletia.mobile.videochat.VideoTestActivity;
import com.valletia.mobile.videochat.http.HttpVideo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stub.backend.TestBackend;

/** J67–J72: camera test, instant video, incoming call, the consultation, the floating reminder, the status polling. */
public class VideoJobsTest extends AppTest {

    /** E1001's video identifier (its username in the seed). */
    public static final String DOCTOR = "13700000001";
    /** The custom commands that reached the doctor. */
    public static final List<String> heard = new ArrayList<>();
    /**
     * Reads each message's first element as a TIMCustomElem and stores its payload bytes as text,
     * so a command sent as the bytes of "2049" is heard as "2049". Every message must carry a
     * custom element first, or the cast throws.
     */
    private static final TIMMessageListener DOCTOR_EARS = msgs -> {
        for (TIMMessage m : msgs) heard.add(new String(((TIMCustomElem) m.getElement(0)).getData()));
        return false;
    };

    @Before
    public void before() throws Exception {
        // Static fields keep their values between tests in the same JVM, so each test starts from
        // reset() rather than from whatever the previous test left.
        reset();
    }

    public static void reset() throws Exception {
        // the manager keeps the application of its first use: each test has a new one
        Field manager = TencentImAVManager.class.getDeclaredField("instance");
        // The field is private, so access is opened first; setting it to null drops the cached
        // manager.
        manager.setAccessible(true);
        manager.set(null, null);
        // Every source the shadow media player opens reports a 60 000 ms duration with no
        // preparation delay, so the app's sound playback can prepare without real media files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Tests wait for the app's polling to set order to the new sn; a leftover order or
        // connected state from an earlier test could satisfy those waits too early.
        TencentAVRoomAttributes.currentChatRoomState = "disconnected";
        TencentAVRoomAttributes.order = null;
        // The reminder is re-enabled and its window removed, so j71's check for a non-null
        // videoHintWindow only sees a window opened in its own test.
        VideoHintHelper.getInstance().setIsNeedShow(true);
        VideoHintHelper.getInstance().stopVideoHintView();
        // heard is static and shared; without clearing, assertions such as "[2049]" would also see
        // earlier tests' commands.
        heard.clear();
    }

    /** Posts to the backend as the app does (with the logged-in user's access_token) and returns its JSON answer. */
    public static JsonObject api(String path, String... kv) throws Exception {
        // The token is read when the call is made, so a user must already be logged in; every
        // request carries it as the first form field.
        StringBuilder body = new StringBuilder("access_token=" + UserCache.getUser().getAccessToken());
        // kv is read in key/value pairs, so it needs an even length; an odd one reads past its end
        // and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            // Only values are URL-encoded, keys go in as given: api("x.do", "doctorSn", "E1001")
            // posts access_token=<token>&doctorSn=E1001.
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // backend comes from AppTest; path follows the slash, as in app/member/order/create.do.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/" + path).openConnection();
        // With output enabled, writing the body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // getInputStream throws an IOException on an HTTP error status, so a failed request ends
        // api with an exception instead of a JSON answer.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // The loop stops when read returns -1 at the end of the stream; the whole body is
            // gathered before parsing.
            for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        }
        // The answer must be a JSON object; an array or an empty body makes parsing or
        // getAsJsonObject throw.
        return new JsonParser().parse(b.toString("UTF-8")).getAsJsonObject();
    }

    /** A new user who logged in and gave the name that the registration asks for first. */
    public static String member() {
        // login() comes from AppTest; the value it returns is what member() hands back.
        String phone = login();
        // setup() takes the screen through its start-up so its views exist before the name is
        // typed.
        LoginSaveNickNameActivity name = Robolectric.buildActivity(LoginSaveNickNameActivity.class).setup().get();
        ((EditText) name.findViewById(R.id.nickname_edit)).setText("王小明");
        name.findViewById(R.id.next_btn).performClick();
        nextStarted(name); // its answer came: it opens the sex screen (the login flag was set before)
        return phone;
    }

    /** Books a free slot of E1001 for the logged-in user (unpaid) and returns the order's sn. */
    public static String book() throws Exception {
        // Tries E1001's agreed times in the order the backend lists them, creating an order for
        // each until one succeeds.
        for (JsonElement t : api("app/doctor/agreed_time.do", "doctorSn", "E1001").getAsJsonArray("appDoctorAgreedTimes")) {
            JsonObject order = api("app/member/order/create.do", "doctorSn", "E1001",
                    "doctorAgreedTimeId", t.getAsJsonObject().get("doctorAgreedTimeId").getAsString());
            // A states value of 1 is the success looked for; any other value moves on to the next
            // time, so taken slots are skipped.
            if (order.get("states").getAsInt() == 1) {
                return order.getAsJsonObject("orderMap").getAsJsonObject("appOrder").get("sn").getAsString();
            }
        }
        // Reached only when the list was empty or every listed time gave a states other than 1.
        throw new IllegalStateException("no free slot");
    }

    /** A member with a paid consultation whose video starts in the given seconds; the doctor listens on TIM. */
    public static String consultation(long startsIn) throws Exception {
        TIMManager tim = TIMManager.getInstance();
        // The doctor logs in and its listener is added before member() runs, so commands later
        // addressed to the doctor's identity are recorded in heard.
        tim.login(DOCTOR, "", callback());
        tim.addMessageListener(DOCTOR_EARS);
        // member() must come first: book() calls api, which needs the logged-in user's token.
        member();
        String sn = book();
        // startsIn is in seconds from now; a negative value means the video already started, e.g.
        // -1 is one second ago, and 180 is three minutes ahead.
        TestBackend.payAndStartIn(backend, sn, startsIn);
        return sn;
    }

    /**
     * Both outcomes are ignored; callers do not wait on the login result but idle afterwards.
     */
    public static TIMCallBack callback() {
        return new TIMCallBack() {
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
            }
        };
    }

    /** The doctor sends a custom command to the user, as the doctor's app does. */
    public static void doctorSends(int cmd, String user) {
        TIMManager tim = TIMManager.getInstance();
        // The TIM singleton holds one login, so sending as the doctor means switching to the
        // doctor here and back to the user after the send.
        tim.login(DOCTOR, "", callback());
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The command travels as the bytes of its decimal text: 2052 becomes "2052", which
        // DOCTOR_EARS would read back as the same string.
        elem.setData(String.valueOf(cmd).getBytes());
        msg.addElement(elem);
        tim.getConversation(TIMConversationType.C2C, user).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
            }

            public void onSuccess(TIMMessage m) {
            }
        });
        idleUntil(() -> true);
        // Logging back in as the user leaves TIM logged in as the app had it before the doctor's
        // message.
        tim.login(user, "", callback());
        idleUntil(() -> true);
    }

    /** The doctor's side of the room: enters it and records what it hears. */
    public static AVContext doctorEnters(List<String> room) {
        // A second AVContext on the same application, started under the doctor's identifier, so
        // the doctor and the app's own context can meet in one room.
        AVContext doctor = AVContext.createInstance(RuntimeEnvironment.getApplication());
        AVContext.StartParam sp = new AVContext.StartParam();
        sp.identifier = DOCTOR;
        doctor.start(sp, null);
        AVRoomMulti.EnterRoomParam rp = new AVRoomMulti.EnterRoomParam();
        // The room id is taken from the static attributes the app sets, so this must run after the
        // app has cached the order; every caller waits for that first.
        rp.appRoomId = TencentAVRoomAttributes.getRoomId();
        rp.autoCreateRoom = true;
        doctor.enterRoom(2, new AVRoomMulti.Delegate() {
            public void onEnterRoomComplete(int result) {
            }

            public void onExitRoomComplete(int result) {
            }

            // Each endpoint event is kept as "<id>:<first identifier>", so the tests look for
            // entries such as "1:" or "2:" followed by the user; only the first identifier of each
            // event is recorded.
            public void onEndpointsUpdateInfo(int id, String[] ids) {
                room.add(id + ":" + ids[0]);
            }
        }, rp);
        return doctor;
    }

    /** The video status of the user's order on the backend, once it is the expected one (or after 10 s). */
    public static String videoStatusBecomes(String expected) {
        // A one-element array because the lambda cannot assign a local variable.
        String[] status = new String[1];
        idleUntil(() -> {
            try {
                // Reads the first order of list_home.do, so the user must have just the one booked
                // order at index 0; an empty list throws and ends the wait.
                status[0] = api("app/member/order/list_home.do").getAsJsonArray("appOrders").get(0).getAsJsonObject().get("videoStatus").getAsString();
            } catch (Exception e) {
                // Checked exceptions from api cannot leave the lambda, so they are rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            return expected.equals(status[0]);
        });
        // Returns the last status seen even when it never matched, so the caller's assertEquals
        // shows the actual value.
        return status[0];
    }

    @Test
    public void j67CameraTestOfABookedOrderIsReportedAndLeadsToTheOrders() throws Exception {
        member();
        String sn = book();
        // 86400 seconds puts the video start one day ahead, so the order is booked and paid but
        // not due.
        TestBackend.payAndStartIn(backend, sn, 86400);
        // toOrder and sn are the extras the test screen reads here; sn is the order whose video
        // status the camera result updates.
        VideoTestActivity test = Robolectric.buildActivity(VideoTestActivity.class,
                new Intent().putExtra("toOrder", true).putExtra("sn", sn)).setup().get();
        // no camera on this device: the hint to call the service, and the failure reaches the order
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(hint).getMessage().toString().contains("视频测试如不能打开请联系客服"));
        assertEquals("testedfailure", videoStatusBecomes("testedfailure"));
        // Finishing the test with toOrder set leads to OrderActivity, opened with TOACTIVITY as
        // its type.
        test.findViewById(R.id.tv_finish).performClick();
        Intent next = nextStarted(test);
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(OrderActivity.TOACTIVITY, next.getStringExtra("type"));
    }

    @Test
    public void j67CameraPresentReportsTestedComplete() throws Exception {
        member();
        String sn = book();
        TestBackend.payAndStartIn(backend, sn, 86400);
        // With a camera reported present, the same screen reports testedcomplete instead of
        // testedfailure.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        try {
            Robolectric.buildActivity(VideoTestActivity.class, new Intent().putExtra("toOrder", true).putExtra("sn", sn)).setup();
            assertEquals("testedcomplete", videoStatusBecomes("testedcomplete"));
        } finally {
            // The feature is turned off again even when the assertion fails.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        }
    }

    @Test
    public void j68InstantVideoFromTheHomeOrderInvitesTheDoctor() throws Exception {
        // -1 makes the consultation one second old, so the home order offers the instant video.
        String sn = consultation(-1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView orders = (ListView) main.findViewById(R.id.fragment_index_myorder_listview);
        // Both waits are needed: the list must have rows, and the polled order must be this sn
        // before the row's instant button acts on it.
        idleUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() > 0);
        idleUntil(() -> TencentAVRoomAttributes.order != null && sn.equals(TencentAVRoomAttributes.order.getOrderSn()));
        // The row is built straight from the adapter rather than taken from the laid-out list.
        View row = orders.getAdapter().getView(0, null, orders);
        row.findViewById(R.id.ll_instant).performClick();
        Intent next = nextStarted(main);
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        // After the click exactly one command reaches the doctor, and it is 2049.
        idleUntil(() -> !heard.isEmpty());
        assertEquals("[2049]", heard.toString());
    }

    @Test
    public void j69IncomingCallShowsTheDoctorAndDeclineTellsHim() throws Exception {
        consultation(-1);
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> TencentAVRoomAttributes.order != null && !TencentAVRoomAttributes.order.getOrderSn().isEmpty());
        // The user's TIM identity, used as the receiver of the doctor's message.
        String user = TIMManager.getInstance().getLoginUser();
        doctorSends(2049, user);
        // Drains started intents until AnswerActivity is found or none are left; intents for other
        // screens are consumed.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (call != null && !AnswerActivity.class.getName().equals(call.getComponent().getClassName())) {
            call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(AnswerActivity.class.getName(), call.getComponent().getClassName());
        // Built from the captured intent so the answer screen gets the extras the app attached.
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, call).setup().get();
        assertEquals("张明", ((TextView) answer.findViewById(R.id.tv_name)).getText().toString());
        // The order's status is already videoalready while the call rings.
        assertEquals("videoalready", videoStatusBecomes("videoalready"));
        answer.findViewById(R.id.ll_hang_up).performClick();
        // Declining sends 2052 back to the doctor, and the answer screen finishes.
        idleUntil(() -> heard.contains("2052"));
        assertTrue(heard.contains("2052"));
        assertTrue(answer.isFinishing());
    }

    @Test
    public void j70ConsultationConnectsWithTheDoctorAndHangsUp() throws Exception {
        String sn = consultation(-1);
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> TencentAVRoomAttributes.order != null && sn.equals(TencentAVRoomAttributes.order.getOrderSn()));
        // Built without an intent: the screen works from the order cached by the main screen's
        // poll.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertEquals("张明", ((TextView) video.findViewById(R.id.tv_name)).getText().toString());
        List<String> room = new ArrayList<>();
        // The doctor enters after the user's video screen is up; the video layout becomes visible
        // once both are in the room.
        doctorEnters(room);
        idleUntil(() -> video.findViewById(R.id.video_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_layout).getVisibility());
        assertEquals("videoalready", videoStatusBecomes("videoalready"));
        video.findViewById(R.id.iv_hang_up).performClick();
        String user = UserCache.getUser().getUsername();
        // Hanging up shows as an endpoint event with id 2 for the user.
        idleUntil(() -> room.contains("2:" + user));
        assertTrue(room.contains("2:" + user));
        assertTrue(video.isFinishing());
    }

    @Test
    public void j71FloatingReminderCountsDownBeforeTheVideo() throws Exception {
        // 180 seconds puts the start three minutes ahead, inside the reminder's countdown.
        String sn = consultation(180);
        Robolectric.buildActivity(MainActivity.class).setup();
        // the reminder names the doctor that the video poll cached; a countdown tick before its answer shows none
        idleUntil(() -> TencentAVRoomAttributes.order != null && sn.equals(TencentAVRoomAttributes.order.getOrderSn()));
        // Removes any reminder opened before the order was cached, so the window checked below is
        // one opened after the doctor's name is known.
        VideoHintHelper.getInstance().stopVideoHintView();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        idleUntil(() -> VideoHintHelper.getInstance().videoHintWindow != null);
        TextView time = (TextView) VideoHintHelper.getInstance().videoHintWindow.findViewById(R.id.hint_time);
        // With 180 s at booking and a few seconds gone, the countdown shows 2 minutes and some
        // seconds remaining.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("距预约视频开始时间还有2分"));
        assertEquals("张明", ((TextView) VideoHintHelper.getInstance().videoHintWindow.findViewById(R.id.user_name)).getText().toString());
        // The back icon closes the reminder and clears videoHintWindow back to null.
        VideoHintHelper.getInstance().videoHintWindow.findViewById(R.id.icon_back).performClick();
        assertEquals(null, VideoHintHelper.getInstance().videoHintWindow);
    }

    @Test
    public void j72PollingCopiesTheNextConsultationAndTellsTheScreens() throws Exception {
        // 1200 seconds puts the start 20 minutes ahead.
        String sn = consultation(1200);
        List<String> told = new ArrayList<>();
        // The receiver is registered before MainActivity starts, so the first VIDEOTIMEBR
        // broadcast is not missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getAction());
            }
        }, new IntentFilter(HttpVideo.VIDEOTIMEBR));
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> !told.isEmpty());
        assertEquals(sn, UserCache.getUser().getOrderSn());
        assertEquals("张明", TencentAVRoomAttributes.order.getDoctorRealName());
        // The countdown is in the same seconds as startsIn: of the 1200, less than 100 may pass
        // before the check.
        assertTrue(UserCache.getUser().getCountdownTime() > 1100);
    }
}
