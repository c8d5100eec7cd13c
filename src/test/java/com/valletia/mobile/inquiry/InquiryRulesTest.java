/*
 * Robolectric tests for the inquiry area's edge cases: the logged-out tab, application refusals,
 * revoking and revoke commands, avatar taps, voice autoplay, recommendation cards, the unread
 * badge, ending contact from the profile, the appointment banner, the group grid and an unknown
 * gift. Most tests first set up a member with the helpers imported from InquiryJobsTest, then
 * drive real views with performClick. They inject IM traffic through the chat manager's
 * deliverMessages and wait on the inherited idleUntil, because backend replies and message
 * delivery reach the views asynchronously.
 */
package com.valletia.mobile.inquiry;

import static com.valletia.mobile.inquiry.InquiryJobsTest.DOCTOR_IM;
import static com.valletia.mobile.inquiry.InquiryJobsTest.chatFromTab;
import static com.valletia.mobile.inquiry.InquiryJobsTest.details;
import static com.valletia.mobile.inquiry.InquiryJobsTest.doctorSays;
import static com.valletia.mobile.inquiry.InquiryJobsTest.first;
import static com.valletia.mobile.inquiry.InquiryJobsTest.inquiryTab;
import static com.valletia.mobile.inquiry.InquiryJobsTest.joinDoctor;
import static com.valletia.mobile.inquiry.InquiryJobsTest.member;
import static com.valletia.mobile.inquiry.InquiryJobsTest.messages;
import static com.valletia.mobile.inquiry.InquiryJobsTest.next;
import static com.valletia.mobile.inquiry.InquiryJobsTest.send;
import static com.valletia.mobile.inquiry.InquiryJobsTest.start;
import static com.valletia.mobile.inquiry.InquiryJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.valletia.mobile.consultation.DoctorInfoActivity;
import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.common.http.RespCallback;
import com.valletia.mobile.consultation.bean.RespAppOrder;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.common.widget.actionbar.AsToolbar;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.shared.DoctorDetailsActivity;
import com.valletia.mobile.user.UserCache;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import stub.backend.TestBackend;

/** The rules, branches and failure states that the inquiry jobs rest on. */
public class InquiryRulesTest extends AppTest {

    /**
     * Climbs from a view inside a message bubble to its first long-clickable ancestor,
     * long-presses it and returns the decor view of the newest dialog so callers can look for menu
     * items with text(). The caller must pass a view that has a long-clickable ancestor, and the
     * press must open a dialog, or the result is not that menu.
     */
    static View longPress(View inBubble) {
        View bubble = inBubble;
        while (!bubble.isLongClickable()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performLongClick();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void loggedOutTabShowsTheEmptyStateWithoutAsking() {
        // The flag is cleared before the tab is built, so the fragment shows its empty view and
        // hides the pager.
        UserCache.setLoginFlag(false);
        InquiryFragment inquiry = inquiryTab();
        assertEquals(View.VISIBLE, inquiry.getView().findViewById(R.id.fragment_inquiry_empty).getVisibility());
        assertEquals(View.GONE, inquiry.getView().findViewById(R.id.fragment_inquiry_viewPager).getVisibility());
    }

    @Test
    public void emptyApplicationIsStoppedWithAHint() {
        member();
        DoctorDetailsActivity details = details("2003");
        // Doctor 2003 accepts applications, so any refusal here comes from the client-side check
        // alone.
        details.findViewById(R.id.doctor_detail_applyAdd).performClick();
        DoctorApplyActivity apply = next(details, DoctorApplyActivity.class);
        ((EditText) apply.findViewById(R.id.activity_doctor_apply_content)).setText("");
        // With empty content the submit click only shows a hint and sends nothing.
        apply.findViewById(R.id.activity_doctor_add_submit).performClick();
        assertEquals("呵呵，你不简单介绍一下自己，医生可能不知道你是谁呢！", ShadowToast.getTextOfLatestToast());
        // The counter reads 0 of a 300-character limit after the text is cleared.
        assertEquals("0/300", ((TextView) apply.findViewById(R.id.activity_doctor_apply_word_num)).getText().toString());
        // A freshly opened profile still offers the apply button, which shows that nothing reached
        // the backend.
        assertEquals("申请私人医生", ((TextView) details("2003").findViewById(R.id.doctor_detail_applyAdd)).getText().toString());
    }

    @Test
    public void fullDoctorRefusesWithTheServersMessage() {
        member();
        DoctorDetailsActivity details = details("2002");
        // The stub backend has doctor 2002 full, and the profile labels it so before any
        // application is made.
        assertEquals("已满", ((TextView) details.findViewById(R.id.doctor_detail_number_of_studio)).getText().toString());
        details.findViewById(R.id.doctor_detail_applyAdd).performClick();
        DoctorApplyActivity apply = next(details, DoctorApplyActivity.class);
        apply.findViewById(R.id.activity_doctor_add_submit).performClick();
        // The refusal comes back from the backend asynchronously, so the test waits for the toast
        // before asserting it.
        idleUntil(() -> "该医生的患者已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该医生的患者已满", ShadowToast.getTextOfLatestToast());
        // On a refusal the apply screen stays open rather than finishing.
        assertTrue(!apply.isFinishing());
    }

    @Test
    public void pendingApplicationWaits() {
        member();
        // joinDoctor leaves an application pending, so the profile button reads as waiting and a
        // click only shows a toast instead of opening the apply screen.
        joinDoctor("2003");
        DoctorDetailsActivity details = details("2003");
        TextView apply = details.findViewById(R.id.doctor_detail_applyAdd);
        assertEquals("等待通过", apply.getText().toString());
        apply.performClick();
        assertEquals("已申请，等待通过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownDoctorShowsTheFailure() {
        member();
        // The backend has no doctor 9999; the profile shows the server's message as a toast and
        // reveals its failure view.
        DoctorDetailsActivity details = start(DoctorDetailsActivity.class,
                DoctorDetailsActivity.getExpertDetailIntent(RuntimeEnvironment.getApplication(), "9999"));
        idleUntil(() -> "医生不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("医生不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, details.findViewById(R.id.doctor_detail_failView).getVisibility());
    }

    @Test
    public void ownRecentMessageCanBeRevokedButNotTheDoctors() {
        ChatActivity chat = chatFromTab(1);
        send(chat, "发错了");
        doctorSays("收到", false);
        // Both rows must be in the adapter before either bubble is long-pressed.
        idleUntil(() -> messages(chat).getAdapter().getCount() == 2);
        View menu = longPress(text(messages(chat), "收到"));
        // The menu for a message the doctor sent has no revoke item.
        assertNull(text(menu, "撤回"));
        // Dismissed so that the next longPress reads its own dialog, not this one.
        ShadowDialog.getLatestDialog().dismiss();
        text(longPress(text(messages(chat), "发错了")), "撤回").performClick();
        // A revoked own message is replaced in the list by the self-revoke notice.
        idleUntil(() -> text(messages(chat), "你撤回了一条消息") != null);
        assertNotNull(text(messages(chat), "你撤回了一条消息"));
    }

    @Test
    public void doctorsRevokeCommandMarksTheMessage() {
        ChatActivity chat = chatFromTab(1);
        EMMessage said = doctorSays("这条作废", false);
        idleUntil(() -> text(messages(chat), "这条作废") != null);
        // A received CMD message whose action is REVOKE_FLAG and whose msgId attribute names an
        // earlier message asks the chat to withdraw that message.
        EMMessage revoke = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        revoke.addBody(new EMCmdMessageBody("REVOKE_FLAG"));
        revoke.setFrom(DOCTOR_IM);
        revoke.setAttribute("msgId", said.getMsgId());
        EMClient.getInstance().chatManager().deliverMessages(Collections.singletonList(revoke));
        idleUntil(() -> text(messages(chat), "对方撤回了一条消息") != null);
        // After the command the original text no longer appears; only the other-side revoke notice
        // does.
        assertNull(text(messages(chat), "这条作废"));
    }

    @Test
    public void doctorsAvatarOpensTheProfile() {
        ChatActivity chat = chatFromTab(2);
        doctorSays("欢迎", true);
        idleUntil(() -> text(messages(chat), "欢迎") != null);
        // The newest row is the last child, so this is the doctor's greeting.
        View row = messages(chat).getChildAt(messages(chat).getChildCount() - 1);
        // The first ImageView in the row is taken as the doctor's avatar.
        first(row, android.widget.ImageView.class).performClick();
        DoctorDetailsActivity details = next(chat, DoctorDetailsActivity.class);
        // The profile is told it was opened from the chat, which changes how it leaves (see the
        // test on ending contact).
        assertEquals("ChatFragment", details.getIntent().getStringExtra("jumpSource"));
        assertEquals("2001", details.getIntent().getStringExtra("doctorId"));
        // A long press on the avatar puts an @-mention of the doctor's name, with a trailing
        // space, into the input field.
        first(row, android.widget.ImageView.class).performLongClick();
        assertEquals("@刘洋 ", first(chat.getWindow().getDecorView(), EditText.class).getText().toString());
    }

    /**
     * Writes a one-byte file to the cache dir and registers it with ShadowMediaPlayer as 3000 ms
     * of media, so playing it ends after three seconds of looper time. It then delivers it as a
     * received voice message from the doctor. The message is returned so its listened state can be
     * checked.
     */
    static EMMessage doctorVoice(ChatActivity chat, String name) throws Exception {
        File voice = new File(chat.getCacheDir(), name);
        Files.write(voice.toPath(), new byte[] {1});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.VOICE);
        m.addBody(new EMVoiceMessageBody(voice, 3));
        m.setFrom(DOCTOR_IM);
        EMClient.getInstance().chatManager().deliverMessages(Collections.singletonList(m));
        return m;
    }

    static boolean listened(EMMessage m) {
        // Reads the flag from the message the chat manager holds for that id, not from the object
        // the caller kept.
        return EMClient.getInstance().chatManager().getMessage(m.getMsgId()).isListened();
    }

    @Test
    public void tappedUnreadVoicePlaysAndThenTheNextUnreadOne() throws Exception {
        ChatActivity chat = chatFromTab(1);
        EMMessage one = doctorVoice(chat, "v1.amr");
        EMMessage two = doctorVoice(chat, "v2.amr");
        // Both voice rows must be laid out before the first one is tapped.
        idleUntil(() -> messages(chat).getChildCount() == 2);
        View bubble = messages(chat).getChildAt(0).findViewById(R.id.iv_voice);
        // The voice icon itself is not clickable; the click is handled by an ancestor bubble.
        while (!bubble.isClickable()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performClick();
        assertTrue(listened(one));
        // Only the tapped message is marked at once; the second is still unread.
        assertTrue(!listened(two));
        // Four seconds outlast the 3000 ms clip, so playback completes and the chat moves on to
        // play the next unread voice, which marks it listened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(listened(two));
    }

    @Test
    public void recommendedDoctorCardOpensTheExpertAndHasNoMenu() {
        ChatActivity chat = chatFromTab(1);
        EMMessage card = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        card.addBody(new EMTextMessageBody("推荐医生"));
        card.setFrom(DOCTOR_IM);
        // The eMMessageType, doctorSn and doctorName attributes make the chat draw a
        // recommendation card with its own caption instead of the body text.
        card.setAttribute("eMMessageType", "RECOMMEND_DOCTOR");
        card.setAttribute("doctorSn", "E1001");
        card.setAttribute("doctorName", "张明");
        EMClient.getInstance().chatManager().deliverMessages(Collections.singletonList(card));
        idleUntil(() -> text(messages(chat), "为您推荐医生") != null);
        View bubble = text(messages(chat), "为您推荐医生");
        while (!bubble.isClickable()) {
            bubble = (View) bubble.getParent();
        }
        // Clears any earlier dialog, so a null afterwards proves the long press opened none.
        ShadowDialog.reset();
        bubble.performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        bubble.performClick();
        // A tap on the card opens the expert screen for the recommended doctor.
        DoctorInfoActivity expert = next(chat, DoctorInfoActivity.class);
        assertNotNull(expert);
    }

    @Test
    public void unreadMessageShowsOnTheTabTitle() {
        member();
        joinDoctor("2001");
        InquiryFragment inquiry = inquiryTab();
        TextView red = inquiry.getView().findViewById(R.id.fragment_inquiry_red_point);
        // Waits for the IM login and the badge view so the doctor's message arrives after both
        // exist.
        idleUntil(() -> EMClient.getInstance().getCurrentUser() != null && red != null);
        doctorSays("在吗", false);
        idleUntil(() -> red.getVisibility() == View.VISIBLE);
        // One unread message gives a badge reading 1.
        assertEquals("1", red.getText().toString());
    }

    @Test
    public void leavingTheProfileAfterEndingFromTheChatGoesHome() {
        member();
        joinDoctor("2001");
        DoctorDetailsActivity details = start(DoctorDetailsActivity.class, DoctorDetailsActivity.getExpertDetailIntent(
                RuntimeEnvironment.getApplication(), "2001").putExtra("jumpSource", "ChatFragment"));
        idleUntil(() -> details.findViewById(R.id.cancle_contact).isShown()); // its row shows once the details have come
        details.findViewById(R.id.cancle_contact).performClick();
        // Confirms ending the contact in the alert that the button raises.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The end-contact row hides once the backend has accepted the end.
        idleUntil(() -> details.findViewById(R.id.cancle_contact).getVisibility() == View.GONE);
        AsToolbar toolbar = details.findViewById(R.id.doctor_detail_toolbar);
        List<View> clickable = new ArrayList<>();
        // Collects the toolbar's views that have click listeners, parent before child; the first
        // one is taken as the back control.
        clickable(toolbar, clickable);
        clickable.get(0).performClick();
        // Leaving the profile after ending the contact goes to the main screen and finishes the
        // profile, rather than returning to the chat.
        assertEquals(MainActivity.class.getName(), next(details, MainActivity.class).getClass().getName());
        assertTrue(details.isFinishing());
    }

    /**
     * Pre-order depth-first walk, so a clickable parent is listed before its clickable children
     * and index 0 is the outermost clickable view. Views without listeners are skipped, but their
     * children are still searched.
     */
    static void clickable(View view, List<View> out) {
        if (view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickable(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void countdownReachingZeroSaysTheTimeHasCome() throws Exception {
        member();
        // A one-element array lets the anonymous callback hand the order sn back to the test
        // thread.
        final String[] sn = {null};
        HttpVideoConsultation.buildOrder("E1003", "5006", new RespCallback<RespAppOrder>(RespAppOrder.class) {
            @Override
            public void onProcessSuccess(RespAppOrder result) {
                sn[0] = result.getAppOrder().getSn();
            }
        });
        // buildOrder answers asynchronously; the sn is set only on success.
        idleUntil(() -> sn[0] != null);
        // The paid order starts 3 seconds from now, judging by the 1800 case below, which the
        // banner shows as about 30 minutes.
        TestBackend.payAndStartIn(backend, sn[0], 3);
        InquiryFragment inquiry = inquiryTab();
        TextView banner = inquiry.getView().findViewById(R.id.fragment_inquiry_rervationTime);
        idleUntil(() -> banner.getText().toString().startsWith("距预约时间还有"));
        // Four seconds take the 3-second countdown past zero, so the banner switches from counting
        // down to saying the time has come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("预约时间已到", banner.getText().toString());
    }

    /** The group's member grid tags the doctor, the first cell, as 医生; patients and 邀请 are not tagged. */
    @Test
    public void memberGridTagsOnlyTheDoctor() {
        member();
        joinDoctor("2001");
        GroupActivity group = start(GroupActivity.class, GroupActivity.getGroupIntent(RuntimeEnvironment.getApplication(),
                "group_p2001", "", "刘洋", "2001"));
        android.widget.GridView grid = group.findViewById(R.id.activity_groupMembers);
        // More than two cells means the doctor, at least one patient and the trailing invite cell
        // are all present.
        idleUntil(() -> grid.getAdapter().getCount() > 2);
        int last = grid.getAdapter().getCount() - 1;
        View cell = null;
        // Checks the doctor cell, the first patient and the last cell.
        for (int i : new int[]{0, 1, last}) {
            cell = grid.getAdapter().getView(i, cell, grid); // recycled, as the grid does
            // Because cell 1 reuses cell 0's view, where the tag was VISIBLE, this also checks
            // that the adapter hides the tag again on reuse.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, cell.findViewById(R.id.tv_doctor_tag).getVisibility());
        }
        // The last cell is the invite entry.
        assertEquals("邀请", ((TextView) cell.findViewById(R.id.group_member_name)).getText().toString());
    }

    @Test
    public void unknownGiftShowsTheServersMessage() {
        member();
        // G99 is a gift id the backend does not know.
        GiftPayActivity gift = start(GiftPayActivity.class, GiftPayActivity.getGiftPayIntent(RuntimeEnvironment.getApplication(),
                "G99", "2001", "users", DOCTOR_IM, "王患者送给刘医生", new HashMap()));
        // The failure may arrive as a toast or as on-screen text; the test waits for either but
        // requires the on-screen text.
        idleUntil(() -> "礼物不存在".equals(ShadowToast.getTextOfLatestToast()) || text(gift.getWindow().getDecorView(), "礼物不存在") != null);
        assertNotNull(text(gift.getWindow().getDecorView(), "礼物不存在"));
    }

    @Test
    public void appointmentWithinTheHourCountsDown() throws Exception {
        member();
        final String[] sn = {null};
        HttpVideoConsultation.buildOrder("E1002", "5004", new RespCallback<RespAppOrder>(RespAppOrder.class) {
            @Override
            public void onProcessSuccess(RespAppOrder result) {
                sn[0] = result.getAppOrder().getSn();
            }
        });
        idleUntil(() -> sn[0] != null);
        // 1800 seconds is 30 minutes, which is within the hour.
        TestBackend.payAndStartIn(backend, sn[0], 1800);
        InquiryFragment inquiry = inquiryTab();
        TextView banner = inquiry.getView().findViewById(R.id.fragment_inquiry_rervationTime);
        idleUntil(() -> banner.getText().toString().startsWith("距预约时间还有"));
        // By the time the banner renders, zero or a few seconds have passed, so it reads either 30
        // minutes and 0 seconds or 29 minutes and about 59 seconds; the pattern accepts both.
        assertTrue(banner.getText().toString().matches("距预约时间还有(29|30)分\\d+秒"));
    }
}
