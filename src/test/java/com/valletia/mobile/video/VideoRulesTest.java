/*
 * Checks the timing and command rules of the call screens, reusing VideoJobsTest's helpers and
 * reset() so the doctor, the order and the TIM login are set up the same way. Each test starts a
 * consultation at some offset, lets the main screen's poll cache the order, then drives
 * VideoActivity or AnswerActivity while the doctor acts through doctorSends and doctorEnters and
 * ShadowLooper advances the main looper's clock.
 */
package com.valletia.mobile.video;

import static com.valletia.mobile.video.VideoJobsTest.consultation;
import static com.valletia.mobile.video.VideoJobsTest.doctorEnters;
import static com.valletia.mobile.video.VideoJobsTest.doctorSends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.TIMManager;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVVideoCtrl;
import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.video.manager.TencentAVRoomAttributes;
import com.valletia.mobile.video.manager.VideoChatRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules of the video call: who may hang up when, the doctor's cancel and refusal, answering, the call's time limit. */
public class VideoRulesTest extends AppTest {

    @Before
    public void before() throws Exception {
        // The same reset as VideoJobsTest, since both classes share its static state.
        VideoJobsTest.reset();
    }

    /** A member with a consultation that started the given seconds ago, on the main screen, with the order polled. */
    private static String onMainWithConsultation(long startedAgo) throws Exception {
        // startedAgo is positive for the past and negated for consultation: 1 gives a video that
        // began one second ago.
        String sn = consultation(-startedAgo);
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> TencentAVRoomAttributes.order != null && sn.equals(TencentAVRoomAttributes.order.getOrderSn()));
        // Returns the user's TIM identity, the receiver doctorSends needs.
        return TIMManager.getInstance().getLoginUser();
    }

    /**
     * Drains started intents until one opens the given screen; others are consumed, and null comes
     * back when none match.
     */
    private static Intent started(Class<?> screen) {
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (i != null && !screen.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    @Test
    public void waitingCallerMayNotHangUpAtOnceAndTheDoctorsRefusalEndsTheCall() throws Exception {
        String user = onMainWithConsultation(1);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // Right after opening, hang-up is locked: the label counts down and the button is not
        // clickable.
        assertTrue(((TextView) video.findViewById(R.id.down_count)).getText().toString().endsWith("秒后才可以挂断"));
        assertFalse(video.findViewById(R.id.iv_hang_up_call).isClickable());
        // After 16 seconds of main-looper time the lock has run out and the label reads its final
        // text.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals("挂断", ((TextView) video.findViewById(R.id.down_count)).getText().toString());
        // 2052 from the doctor makes the waiting screen show the refusal toast and finish.
        doctorSends(2052, user);
        assertEquals("对方拒绝了您的视频邀请", ShadowToast.getTextOfLatestToast());
        idleUntil(video::isFinishing);
        assertTrue(video.isFinishing());
    }

    @Test
    public void theDoctorCancellingHisInviteClosesTheAnswerScreen() throws Exception {
        String user = onMainWithConsultation(1);
        // 2049 rings the answer screen; 2050 afterwards shows the cancel toast and finishes it.
        doctorSends(2049, user);
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, started(AnswerActivity.class)).setup().get();
        doctorSends(2050, user);
        assertEquals("对方取消了视频邀请", ShadowToast.getTextOfLatestToast());
        assertTrue(answer.isFinishing());
    }

    @Test
    public void answeringJoinsTheDoctorsRoomAndHisCameraIsFollowed() throws Exception {
        String user = onMainWithConsultation(1);
        List<String> room = new ArrayList<>();
        // The doctor is in the room before inviting, so answering joins a room that already
        // exists.
        AVContext doctor = doctorEnters(room);
        doctorSends(2049, user);
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, started(AnswerActivity.class)).setup().get();
        answer.findViewById(R.id.ll_answer).performClick();
        // Answering starts VideoActivity, which is built from that intent.
        Intent next = shadowOf(answer).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        idleUntil(() -> video.findViewById(R.id.video_layout).getVisibility() == View.VISIBLE);
        assertEquals("connected", TencentAVRoomAttributes.currentChatRoomState);
        // Joining shows as an endpoint event with id 1 for the user.
        assertTrue(room.contains("1:" + user));
        // The doctor's camera going on is followed by the room, and going off shows the host-leave
        // panel with a toast.
        doctor.getVideoCtrl().enableCamera(0, true, new AVVideoCtrl.EnableCameraCompleteCallback());
        idleUntil(() -> VideoChatRoom.getInstance().isOtherCameraOpened());
        doctor.getVideoCtrl().enableCamera(0, false, new AVVideoCtrl.EnableCameraCompleteCallback());
        idleUntil(() -> video.findViewById(R.id.ll_host_leave).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, video.findViewById(R.id.ll_host_leave).getVisibility());
        assertEquals("对方关闭了摄像头", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCallWarnsFiveMinutesBeforeItsEndAndHangsUpAtTheEnd() throws Exception {
        // 30 * 60 - 302 = 1498 seconds ago leaves 302 of 1800 seconds; 3 more seconds leave 299,
        // under five minutes, and 300 after that pass the end.
        onMainWithConsultation(30 * 60 - 302);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        List<String> room = new ArrayList<>();
        doctorEnters(room);
        idleUntil(() -> video.findViewById(R.id.video_layout).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("通话时间还剩余5分钟，请注意通话时间！", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(300, TimeUnit.SECONDS);
        assertEquals("通话时间已到，自动挂断！", ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
    }

    @Test
    public void theInquiryBannerReachingTheTimeInvitesTheDoctor() throws Exception {
        // The video starts in 30 seconds, so the inquiry banner still counts down when opened.
        String sn = consultation(30);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> TencentAVRoomAttributes.order != null && sn.equals(TencentAVRoomAttributes.order.getOrderSn()));
        // Tab 1 holds the inquiry screen with the banner; the wait then lets its view appear.
        main.bottomNavigationBar.selectTab(1);
        idleUntil(() -> main.findViewById(R.id.fragment_inquiry_rervationTime) != null);
        TextView banner = (TextView) main.findViewById(R.id.fragment_inquiry_rervationTime);
        idleUntil(() -> banner.getText().toString().startsWith("距预约时间还有"));
        // 31 seconds pass the 30-second start, so the banner reaches its final text and the video
        // screen opens.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("预约时间已到", banner.getText().toString());
        assertEquals(VideoActivity.class.getName(), started(VideoActivity.class).getComponent().getClassName());
        idleUntil(() -> !VideoJobsTest.heard.isEmpty());
        // Reaching the time sends exactly one command to the doctor, 2049.
        assertEquals("[2049]", VideoJobsTest.heard.toString());
    }
}
