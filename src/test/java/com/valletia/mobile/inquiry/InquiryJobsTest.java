/*
 * Robolectric tests for the inquiry tab's jobs, each reached the way a user reaches it, against
 * the test backend and the Hyphenate chat client. Most tests build state in the same order:
 * member() logs in and gives a name, joinDoctor links the user to doctor 2001, and only then are
 * screens opened, because each screen reads the server state when it is created. Screens are
 * driven through helpers that search the view tree by text or type (text, first, all, giftGrid).
 * Started screens are taken from Robolectric's queue of started activities: next skips past
 * intents it does not want, and start builds the screen from the chosen intent. Incoming IM
 * traffic is faked by doctorSays, which delivers messages to the chat manager as if they came from
 * the doctor's account.
 */
package com.valletia.mobile.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RespCallback;
import com.valletia.common.widget.actionbar.AsToolbarImage;
import com.valletia.easeui.EaseConstant;
import com.valletia.mobile.consultation.OrderActivity;
import com.valletia.mobile.consultation.bean.RespAppOrder;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.health.bean.AppImMember;
import com.valletia.mobile.inquiry.http.HttpInquiry;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.login.LoginSaveNickNameActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.shared.ChoosePrivateDoctorActivity;
import com.valletia.mobile.shared.ChoosePrivateDoctorFragment;
import com.valletia.mobile.shared.bean.DoctorPrivate;
import com.valletia.mobile.consultation.bean.DepartmentListBean;
import com.valletia.mobile.shared.DoctorDetailsActivity;
import com.valletia.mobile.user.UserCache;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import stub.backend.BackendServer;
import stub.backend.TestBackend;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The inquiry tab's jobs (J45-J57), each as a user reaches it from the main screen. */
public class InquiryJobsTest extends AppTest {

    /**
     * The IM account of doctor 2001. It is the sender in doctorSays and also the one-to-one
     * conversation id the chat tests look up.
     */
    static final String DOCTOR_IM = "doc_p2001";

    /** A new user who has logged in and given a name (the registration sets the login flag there). */
    static void member() {
        login();
        LoginSaveNickNameActivity name = Robolectric.buildActivity(LoginSaveNickNameActivity.class).setup().get();
        ((EditText) name.findViewById(R.id.nickname_edit)).setText("王患者");
        name.findViewById(R.id.next_btn).performClick();
        // Consumes the one intent the nickname screen starts, after its answer arrives.
        nextStarted(name); // its answer came: it opens the sex screen (the login flag was set before)
        // getNextStartedActivity pops one intent per call, so this empty loop drains the
        // application's queue and later nextStarted calls see only new intents.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the registration's later screens are not part of these jobs
        }
    }

    /** The logged-in user applies to a private doctor (P2001 accepts at once). */
    static void joinDoctor(String sn) {
        // A one-element array lets the callback set the flag. The wait watches onFinish, and
        // onProcessSuccess is empty, so the answer itself is not checked here.
        final boolean[] done = {false};
        // Arguments are the doctor's sn, three empty strings and the greeting "你好".
        HttpInquiry.applyDoctor(sn, "", "", "", "你好", new RespCallback<BaseResp>(BaseResp.class) {
            @Override
            public void onProcessSuccess(BaseResp result) {
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
    }

    /** MainActivity with its 问诊 tab selected, after the doctors were asked for. */
    static InquiryFragment inquiryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 1 is the 问诊 tab this test class covers.
        main.bottomNavigationBar.selectTab(1);
        InquiryFragment inquiry = (InquiryFragment) main.getCurrentFragment();
        // More than one child fragment means the tab has added its inner pages, such as the doctor
        // list and the recent-conversation list that tests fetch with child().
        idleUntil(() -> inquiry.getView() != null && inquiry.getChildFragmentManager().getFragments().size() > 1);
        return inquiry;
    }

    /**
     * Returns the first child fragment of the exact type or a subclass. It throws AssertionError
     * naming the type, so a missing page fails the test plainly.
     */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The first shown view whose text is the given one. */
    static TextView text(View view, String text) {
        // Matches on the text alone, visible or not, searching depth-first and returning the first
        // match in child order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The root itself is checked first, so a root of the wanted type is returned without searching
     * its children.
     */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the screen of the given type that the activity started next (earlier screens in the queue are passed over). */
    static <T extends Activity> T next(Activity activity, Class<T> type) {
        // Each poll pops one intent. Intents for other screens are thrown away, so they are no
        // longer in the queue for later nextStarted calls.
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        // Names the missing screen type if the wait ended without a match.
        assertNotNull("no " + type.getSimpleName(), found[0]);
        return start(type, found[0]);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume with the given intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static DoctorDetailsActivity details(String sn) {
        DoctorDetailsActivity details = start(DoctorDetailsActivity.class,
                DoctorDetailsActivity.getExpertDetailIntent(RuntimeEnvironment.getApplication(), sn));
        TextView name = details.findViewById(R.id.doctor_detail_name);
        // A non-empty doctor name marks that the details answer has arrived and been bound.
        idleUntil(() -> name.getText().length() > 0);
        return details;
    }

    static ChatActivity chat(int type) {
        // Type 1 opens the one-to-one chat with DOCTOR_IM; any other type opens the group
        // "group_p2001". Both use doctor sn 2001, name 刘洋 and the doctor's phone.
        return start(ChatActivity.class, ChatActivity.getChatIntent(RuntimeEnvironment.getApplication(), type,
                type == 1 ? DOCTOR_IM : "group_p2001", "2001", "", "刘洋", "13900000001"));
    }

    /** The doctor's IM account sends a text to the user (or to the studio group). */
    static EMMessage doctorSays(String text, boolean group) {
        // A received TXT message from DOCTOR_IM. Its attributes carry the doctor's nickname,
        // isDoctor "1" and otherSn "2001".
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new EMTextMessageBody(text));
        m.setFrom(DOCTOR_IM);
        m.setAttribute("imNickName", "刘洋");
        m.setAttribute("isDoctor", "1");
        m.setAttribute("otherSn", "2001");
        // Without the group flag the message keeps the default single-chat type and no explicit
        // target; with it, the message is addressed to the studio group.
        if (group) {
            m.setChatType(EMMessage.ChatType.GroupChat);
            m.setTo("group_p2001");
        }
        // deliverMessages stores the message and notifies the chat manager's listeners, as an
        // arriving message would.
        EMClient.getInstance().chatManager().deliverMessages(Collections.singletonList(m));
        return m;
    }

    static ListView messages(ChatActivity chat) {
        // The first ListView in the chat window is the message list.
        return first(chat.getWindow().getDecorView(), ListView.class);
    }

    static void send(ChatActivity chat, String text) {
        first(chat.getWindow().getDecorView(), EditText.class).setText(text);
        // The send button is found by its label, after the text is put in the first EditText of
        // the window.
        text(chat.getWindow().getDecorView(), "发送").performClick();
    }

    @Test
    public void j45MyPrivateDoctors() {
        member();
        joinDoctor("2001");
        InquiryFragment inquiry = inquiryTab();
        InquiryDoctorFragment doctors = child(inquiry, InquiryDoctorFragment.class);
        idleUntil(() -> doctors.getAdapter().getCount() > 0);
        // With one linked doctor, the tab's empty placeholder is hidden.
        assertEquals(View.GONE, inquiry.getView().findViewById(R.id.fragment_inquiry_empty).getVisibility());
        View row = doctors.getAdapter().getView(0, null, doctors.getRefreshEndlessListView().getRefreshableView());
        assertEquals("刘洋", ((TextView) row.findViewById(R.id.adapter_inquiry_doctor_name)).getText().toString());
        ListView list = doctors.getRefreshEndlessListView().getRefreshableView();
        // The ListView position is offset by the header count; the adapter id is 0, the first
        // doctor.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        Intent next = nextStarted(inquiry.getActivity());
        assertEquals(DoctorDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("doctorId"));
    }

    /** The chat screen as the doctor row's chat (1) or studio (2) button opens it. */
    static ChatActivity chatFromTab(int type) {
        member();
        joinDoctor("2001");
        InquiryFragment inquiry = inquiryTab();
        InquiryDoctorFragment doctors = child(inquiry, InquiryDoctorFragment.class);
        idleUntil(() -> doctors.getAdapter().getCount() > 0);
        View row = doctors.getAdapter().getView(0, null, doctors.getRefreshEndlessListView().getRefreshableView());
        // The row's chat button is used for type 1 and its studio button for any other type.
        row.findViewById(type == 1 ? R.id.adapter_inquiry_doctor_dialogue : R.id.adapter_inquiry_doctor_studio).performClick();
        return next(inquiry.getActivity(), ChatActivity.class);
    }

    @Test
    public void j46FindAPrivateDoctorByDepartment() {
        member();
        InquiryFragment inquiry = inquiryTab();
        // A new member with no doctor sees the empty placeholder and its add icon.
        assertEquals(View.VISIBLE, inquiry.getView().findViewById(R.id.fragment_inquiry_empty).getVisibility());
        inquiry.getView().findViewById(R.id.doctor_empty_add_iv).performClick();
        Intent next = nextStarted(inquiry.getActivity());
        ChoosePrivateDoctorActivity choose = start(ChoosePrivateDoctorActivity.class, next);
        ChoosePrivateDoctorFragment list = (ChoosePrivateDoctorFragment) choose.getSupportFragmentManager().findFragmentById(R.id.activity_choose_dorctor_fragment);
        idleUntilAnswered();
        // The unfiltered list holds three private doctors.
        assertEquals(3, list.getAdapter().getCount());
        // The department the picker would return: id 4, 妇产科.
        DepartmentListBean obstetrics = new DepartmentListBean();
        obstetrics.setDepartmentId("4");
        obstetrics.setName("妇产科");
        choose.findViewById(R.id.activity_choose_dorctor_room).performClick();
        // The picker's intent is answered with RESULT_OK and the department as a Parcelable. The
        // cast picks the Parcelable overload of putExtra.
        shadowOf(choose).receiveResult(nextStarted(choose), Activity.RESULT_OK, new Intent().putExtra("department", (android.os.Parcelable) obstetrics));
        idleUntilAnswered(); // the department's own request, and any sent before it
        // The department filter leaves only doctor 2002.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2002", ((DoctorPrivate) list.getAdapter().getItem(0)).getSn());
    }

    @Test
    public void j47PrivateDoctorProfile() {
        member();
        DoctorDetailsActivity details = details("2003");
        assertEquals("周伟", ((TextView) details.findViewById(R.id.doctor_detail_name)).getText().toString());
        // Doctor 2003 has free places, so the apply button shows and the accepted mark is hidden.
        assertEquals("有空位", ((TextView) details.findViewById(R.id.doctor_detail_number_of_studio)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.doctor_detail_applyAdd).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.doctor_detail_applyAccepted).getVisibility());
    }

    @Test
    public void j47ShareOfAnUnknownDoctorKeepsTheScreen() {
        member();
        DoctorDetailsActivity details = start(DoctorDetailsActivity.class,
                DoctorDetailsActivity.getExpertDetailIntent(RuntimeEnvironment.getApplication(), "2999"));
        idleUntilAnswered(); // 医生不存在
        List<AsToolbarImage> icons = new ArrayList<>();
        all(details.getWindow().getDecorView(), AsToolbarImage.class, icons);
        // The last toolbar image is the share icon. Its first child is clicked, since that is the
        // view holding the click handler.
        icons.get(icons.size() - 1).getChildAt(0).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        if (panel != null && panel.isShowing()) { // a panel, if one opens, is used to copy the link
            View copy = text(panel.getWindow().getDecorView(), "复制链接");
            // Climbs from the "复制链接" label to the nearest clickable ancestor, which handles the
            // tap.
            while (!copy.isClickable()) {
                copy = (View) copy.getParent();
            }
            copy.performClick();
        }
        // The screen stays open after sharing fails for an unknown doctor.
        assertTrue(!details.isFinishing());
    }

    @Test
    public void j48ApplyScreenShowsAFullDoctorAsFull() {
        member();
        DoctorDetailsActivity details = details("2002");
        // Doctor 2002 has no free places, shown as 已满.
        assertEquals("已满", ((TextView) details.findViewById(R.id.doctor_detail_number_of_studio)).getText().toString());
        details.findViewById(R.id.doctor_detail_applyAdd).performClick();
        Intent sent = nextStarted(details);
        assertEquals(DoctorApplyActivity.class.getName(), sent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain(); // the intent crosses to the new screen as the system hands it over
        // Writing the intent to a parcel and reading it back makes the extras cross the same
        // marshalling as a real screen start.
        sent.writeToParcel(parcel, 0);
        // The read must begin at the start of the parcel, after the write moved its position to
        // the end.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Gives the unmarshalled extras a class loader that can find the app's DoctorPrivate
        // class, so reading the doctor extra does not fail.
        received.setExtrasClassLoader(DoctorPrivate.class.getClassLoader());
        DoctorApplyActivity apply = start(DoctorApplyActivity.class, received);
        assertEquals("已满", ((TextView) apply.findViewById(R.id.doctor_add_number_of_studio)).getText().toString());
    }

    @Test
    public void j48ApplyToADoctor() throws Exception {
        member();
        DoctorDetailsActivity details = details("2001");
        details.findViewById(R.id.doctor_detail_applyAdd).performClick();
        DoctorApplyActivity apply = next(details, DoctorApplyActivity.class);
        // The apply text is prefilled with the doctor's greeting, including the name.
        assertEquals("您好，我是刘洋医生，欢迎成为我的患者。",
                ((EditText) apply.findViewById(R.id.activity_doctor_apply_content)).getText().toString());
        apply.findViewById(R.id.activity_doctor_add_submit).performClick();
        DoctorApplyCompleteActivity done = next(apply, DoctorApplyCompleteActivity.class);
        assertEquals("刘洋", ((TextView) done.findViewById(R.id.activity_doctor_apply_complete_name)).getText().toString());
        // A freshly loaded details screen shows the accepted mark, so the application reached the
        // server.
        DoctorDetailsActivity again = details("2001");
        assertEquals(View.VISIBLE, again.findViewById(R.id.doctor_detail_applyAccepted).getVisibility());
        ((View) text(done.getWindow().getDecorView(), "完成").getParent()).performClick();
        Intent main = nextStarted(done);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("inquiry_doctor", main.getAction());
        // declared singleTask, the running main screen takes the intent in onNewIntent, as the system hands it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(main.getComponent(), 0).launchMode);
        // A separately built main screen stands in for the running one. newIntent hands it the
        // intent through onNewIntent.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        running.newIntent(main);
        // The "inquiry_doctor" action switches the main screen to the inquiry tab.
        assertTrue(running.get().getCurrentFragment() instanceof InquiryFragment);
        idleUntil(() -> running.get().getCurrentFragment().getView() != null); // the tab's view, as the looper makes it
    }

    @Test
    public void j49EndTheRelationship() {
        member();
        joinDoctor("2001");
        DoctorDetailsActivity details = details("2001");
        details.findViewById(R.id.cancle_contact).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("您确定要和刘洋医生取消好友关系吗?", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The apply button coming back marks that the server accepted the cancellation.
        idleUntil(() -> details.findViewById(R.id.doctor_detail_applyAdd).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.cancle_contact).getVisibility());
        // A newly opened details screen also offers applying, so the relation is gone on the
        // server too.
        assertEquals(View.VISIBLE, details("2001").findViewById(R.id.doctor_detail_applyAdd).getVisibility());
    }

    @Test
    public void j50RecentConversations() {
        member();
        joinDoctor("2001");
        InquiryFragment inquiry = inquiryTab();
        // The IM login must complete before the doctor's message is delivered, so that the message
        // lands in the logged-in user's conversations.
        idleUntil(() -> EMClient.getInstance().getCurrentUser() != null);
        doctorSays("复查结果正常", false);
        InquiryCommunicationFragment recent = child(inquiry, InquiryCommunicationFragment.class);
        ListView list = first(recent.getView(), ListView.class);
        // Exactly one conversation, the doctor's, appears in the recent list.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(text(row, "复查结果正常"));
        list.performItemClick(row, 0, 0);
        Intent open = nextStarted(inquiry.getActivity());
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        // The chat intent carries the doctor's IM id and the nickname taken from the message
        // attributes.
        assertEquals(DOCTOR_IM, open.getStringExtra(EaseConstant.EXTRA_USER_ID));
        assertEquals("刘洋", open.getStringExtra(EaseConstant.EXTRA_OTHER_NIKENAME));
        // A long click asks whether to delete the chat history with 刘洋. Confirming removes the row
        // and the conversation itself, so the lookup returns null.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除与刘洋的聊天记录？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(null, EMClient.getInstance().chatManager().getConversation(DOCTOR_IM));
    }

    @Test
    public void j52StudioGroupChat() {
        ChatActivity chat = chatFromTab(2);
        send(chat, "大家好");
        idleUntil(() -> messages(chat).getAdapter().getCount() > 0);
        doctorSays("欢迎", true);
        sendImage(chat);
        // Three rows: the user's text, the doctor's group message and the picture.
        idleUntil(() -> messages(chat).getAdapter().getCount() == 3);
        assertNotNull(text(messages(chat), "欢迎"));
        EMMessage image = EMClient.getInstance().chatManager().getConversation("group_p2001").getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, image.getType());
        // The picture was sent into the studio group, not as a one-to-one message.
        assertEquals(EMMessage.ChatType.GroupChat, image.getChatType());
        // The title shows the doctor's name plus 的工作室.
        assertNotNull(text(chat.getWindow().getDecorView(), "刘洋的工作室"));
    }

    /** Picks a picture from the gallery through the input bar's 图片 button. */
    static void sendImage(ChatActivity chat) {
        File picture = new File(chat.getCacheDir(), "x-ray.png");
        try {
            // Three bytes are enough for the file to exist; the test only follows the send path
            // and never decodes the image.
            Files.write(picture.toPath(), new byte[] {1, 2, 3});
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        text(chat.getWindow().getDecorView(), "图片").performClick();
        Intent pick = nextStarted(chat);
        // The 图片 button starts a content picker.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker is answered with a file Uri, as a gallery would return the chosen picture.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void j53DeleteAMessage() {
        ChatActivity chat = chatFromTab(1);
        send(chat, "打错了");
        idleUntil(() -> messages(chat).getAdapter().getCount() > 0);
        View bubble = text(messages(chat), "打错了");
        // Climbs to the bubble view that carries the long-click handler.
        while (!bubble.isLongClickable()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performLongClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The menu for the user's own message offers 撤回 and 复制; 复制 puts the text on the clipboard.
        assertNotNull(text(menu, "撤回"));
        text(menu, "复制").performClick();
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("打错了", clip.getText().toString());
        // The menu closes after each choice, so a second long click opens it again for 删除.
        bubble.performLongClick();
        menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        text(menu, "删除").performClick();
        idleUntil(() -> messages(chat).getAdapter().getCount() == 0);
        // The deletion removes the message from the stored conversation as well as from the list.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(DOCTOR_IM).getAllMsgCount());
        sendImage(chat);
        // getChildCount counts laid-out rows, so this waits until the picture row is actually on
        // screen.
        idleUntil(() -> messages(chat).getChildCount() == 1);
        List<ImageView> images = new ArrayList<>();
        all(messages(chat).getChildAt(0), ImageView.class, images);
        // The row holds at least the avatar and the picture; the wider ImageView is taken as the
        // picture.
        View picture = images.get(images.get(0).getWidth() > images.get(1).getWidth() ? 0 : 1); // the picture, not the avatar
        while (!picture.isClickable()) {
            picture = (View) picture.getParent();
        }
        picture.performClick();
        // Tapping the picture opens a viewer that shows its position, 1/1.
        assertNotNull(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1/1"));
    }

    @Test
    public void j54SendAGiftUnpaid() {
        ChatActivity chat = chatFromTab(1);
        View root = chat.getWindow().getDecorView();
        text(root, "礼物").performClick();
        idleUntil(() -> giftGrid(root) != null);
        // giftGrid only returns a grid that is shown and has items, so this waits until the gift
        // list has loaded.
        GridView grid = giftGrid(root);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent pay = nextStarted(chat);
        assertEquals(GiftPayActivity.class.getName(), pay.getComponent().getClassName());
        GiftPayActivity gift = start(GiftPayActivity.class, pay);
        TextView total = gift.findViewById(R.id.activity_gift_pay_total);
        // A total starting with ¥ marks that the gift's price has been loaded.
        idleUntil(() -> total.getText().toString().startsWith("¥"));
        assertEquals("送给刘洋医生的心意", ((TextView) gift.findViewById(R.id.activity_gift_pay_mindTv)).getText().toString());
        // Selects the payment option with id zfbRl before sending.
        gift.findViewById(R.id.widget_common_pay_zfbRl).performClick();
        // Earlier toasts are cleared so the wait below sees only the toast caused by the send.
        ShadowToast.reset();
        gift.findViewById(R.id.activity_gift_pay_send).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Payment fails in this setup, so a 支付失败 toast appears and the pay screen stays open.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!gift.isFinishing());
    }

    /** The visible grid that lists priced gifts. */
    static GridView giftGrid(View view) {
        // Takes the first shown GridView that has items, found depth-first. j51 uses it for the
        // emoji grid as well.
        if (view instanceof GridView && view.isShown() && ((GridView) view).getAdapter().getCount() > 0) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = giftGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void j55GroupInfo() {
        ChatActivity chat = chatFromTab(2);
        List<AsToolbarImage> icons = new ArrayList<>();
        all(chat.getWindow().getDecorView(), AsToolbarImage.class, icons);
        // The last toolbar image in the group chat opens the group info screen.
        icons.get(icons.size() - 1).getChildAt(0).performClick();
        GroupActivity group = next(chat, GroupActivity.class);
        TextView all = group.findViewById(R.id.activity_groupMemberTv);
        idleUntil(() -> all.getText().length() > 0);
        // The member label begins with 全部群成员( once the count has been loaded.
        assertTrue(all.getText().toString().startsWith("全部群成员("));
        assertEquals("刘洋医生的健康咨询工作室", ((TextView) group.findViewById(R.id.activity_groupName)).getText().toString());
        CompoundButton mute = group.findViewById(R.id.activity_groupSwitchBtn);
        mute.setChecked(!mute.isChecked());
        // Toggling the switch writes a preference keyed by the group id. Its value is the group id
        // when the switch is checked and an empty string when it is not.
        assertEquals(mute.isChecked() ? "group_p2001" : "", PreferenceManager.getDefaultSharedPreferences(group).getString("group_p2001", null));
        assertTrue(EMClient.getInstance().chatManager().getConversation("group_p2001").getAllMsgCount() == 0);
        group.findViewById(R.id.activity_groupClear).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定清空聊天记录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the clear dialog empties the group's history.
        GridView grid = group.findViewById(R.id.activity_groupMembers);
        int last = grid.getAdapter().getCount() - 1;
        // The last cell of the member grid is the 邀请 invite cell.
        assertNotNull(text(grid.getAdapter().getView(last, null, grid), "邀请"));
        View invite = grid.getAdapter().getView(last, null, grid);
        idleUntil(() -> { // tapped again ("请重试") until the doctor's details with the share info have come
            grid.performItemClick(invite, last, 0);
            return "ShareDialog".equals(ShadowDialog.getLatestDialog().getClass().getSimpleName());
        });
        assertEquals("ShareDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        // The 全部群成员 label opens the member list screen.
        all.performClick();
        Intent members = nextStarted(group);
        assertEquals(GroupMemberActivity.class.getName(), members.getComponent().getClassName());
    }

    /**
     * Collects every view of the type in depth-first pre-order, the root included. The share and
     * group tests take the last one found.
     */
    static <T extends View> void all(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    @Test
    public void j56GroupMembersAndSearch() {
        member();
        joinDoctor("2001");
        // The group screen's intent: group id, an empty string, the doctor's name and the doctor's
        // sn.
        GroupActivity group = start(GroupActivity.class, GroupActivity.getGroupIntent(RuntimeEnvironment.getApplication(), "group_p2001", "", "刘洋", "2001"));
        TextView all = group.findViewById(R.id.activity_groupMemberTv);
        idleUntil(() -> all.getText().length() > 0);
        all.performClick();
        GroupMemberActivity members = next(group, GroupMemberActivity.class);
        ListView list = members.findViewById(R.id.group_member_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The doctor is listed first among the members.
        assertEquals("刘洋", ((AppImMember) list.getAdapter().getItem(0)).getNickname());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent doctor = nextStarted(members);
        assertEquals(DoctorDetailsActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("2001", doctor.getStringExtra("doctorId"));
        members.findViewById(R.id.ll_search_member).performClick();
        SearchGroupMemberActivity search = next(members, SearchGroupMemberActivity.class);
        EditText filter = search.findViewById(R.id.filter_edit);
        ListView found = search.findViewById(R.id.listview_search_result);
        idleUntil(() -> {
            filter.setText("小"); // typed again until the member list has loaded
            return found.getAdapter() != null;
        });
        int named = 0;
        // The expected count is taken from the full member list: every nickname that contains 小.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            named += ((AppImMember) list.getAdapter().getItem(i)).getNickname().contains("小") ? 1 : 0;
        }
        // The search shows exactly the members whose nickname contains 小.
        assertEquals(named, found.getAdapter().getCount());
    }

    @Test
    public void j56MemberWithoutANicknameIsListedUnderHash() {
        String phone = newPhone(); // registers by SMS code and leaves before giving a name
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_phone_num)).setText(phone);
        login.findViewById(R.id.login_sendCode).performClick();
        // The backend records the SMS code it sent for the phone number, so the test can enter it.
        idleUntil(() -> BackendServer.lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.edit_code)).setText(BackendServer.lastSmsCode(phone));
        login.findViewById(R.id.login_submit).performClick();
        // Consumes the screen that the login starts for the nameless user.
        nextStarted(login);
        // The nameless user joins the doctor, so it is a member of the studio group.
        joinDoctor("2001");
        // member() then logs in and gives a name, and the group below is viewed after that.
        member();
        GroupActivity group = start(GroupActivity.class, GroupActivity.getGroupIntent(RuntimeEnvironment.getApplication(), "group_p2001", "", "刘洋", "2001"));
        TextView all = group.findViewById(R.id.activity_groupMemberTv);
        idleUntil(() -> all.getText().length() > 0);
        all.performClick();
        GroupMemberActivity members = next(group, GroupMemberActivity.class);
        ListView list = members.findViewById(R.id.group_member_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View nameless = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Keeps the last row whose name text is empty, which is the nameless member.
            nameless = ((TextView) row.findViewById(R.id.item_patient_name)).getText().length() == 0 ? row : nameless;
        }
        assertNotNull(nameless);
        // A member with no nickname is sorted under the # catalog, and that header is shown.
        assertEquals("#", ((TextView) nameless.findViewById(R.id.catalog)).getText().toString());
        assertEquals(View.VISIBLE, nameless.findViewById(R.id.catalog).getVisibility());
    }

    @Test
    public void j56PickAMemberToMention() {
        ChatActivity chat = chatFromTab(2);
        EditText input = first(chat.getWindow().getDecorView(), EditText.class);
        input.setText("@");
        input.setSelection(1); // the cursor stays after what was typed
        // Typing @ makes the chat start the member picker with action input_at_message.
        Intent pick = nextStarted(chat);
        assertEquals("input_at_message", pick.getAction());
        GroupMemberActivity members = start(GroupMemberActivity.class, pick);
        ListView list = members.findViewById(R.id.group_member_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Stays -1 if no row shows 患者小李.
        int li = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertNull(text(row, "王患者")); // the user is not offered
            if (text(row, "患者小李") != null) {
                li = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(li, null, list), li, 0);
        // Picking a member sets the result and closes the picker.
        assertTrue(members.isFinishing());
        // The picker's result intent is fed back to the chat as its activity result.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        // The @ already typed is completed to the name plus a trailing space, not doubled.
        assertEquals("@患者小李 ", input.getText().toString());
    }

    @Test
    public void j57NextAppointmentBanner() {
        member();
        final String[] sn = {null};
        HttpVideoConsultation.buildOrder("E1001", "5001", new RespCallback<RespAppOrder>(RespAppOrder.class) {
            @Override
            public void onProcessSuccess(RespAppOrder result) {
                // The order sn comes from the built order's answer and is needed to pay it.
                sn[0] = result.getAppOrder().getSn();
            }
        });
        idleUntil(() -> sn[0] != null);
        // The order is paid on the backend before the tab is opened, so the tab loads it as an
        // upcoming appointment.
        TestBackend.pay(backend, sn[0]);
        InquiryFragment inquiry = inquiryTab();
        TextView banner = inquiry.getView().findViewById(R.id.fragment_inquiry_rervationTime);
        idleUntil(() -> banner.getText().toString().contains("专家有个预约"));
        // Slot E1001 belongs to 张明, so the banner ends with his name.
        assertTrue(banner.getText().toString().endsWith("您与张明专家有个预约"));
        inquiry.getView().findViewById(R.id.lly_time).performClick();
        assertEquals(OrderActivity.class.getName(), nextStarted(inquiry.getActivity()).getComponent().getClassName());
    }

    @Test
    public void j51ChatOneToOne() {
        ChatActivity chat = chatFromTab(1);
        View root = chat.getWindow().getDecorView();
        send(chat, "医生您好");
        text(root, "表情").performClick();
        GridView emojis = giftGrid(root);
        // The first emoji is inserted into the input and sent by the second tap on 发送.
        emojis.performItemClick(emojis.getAdapter().getView(0, null, emojis), 0, 0);
        text(root, "发送").performClick();
        doctorSays("请讲", false);
        idleUntil(() -> messages(chat).getAdapter().getCount() == 3);
        assertNotNull(text(messages(chat), "医生您好"));
        assertNotNull(text(messages(chat), "😊"));
        assertNotNull(text(messages(chat), "请讲"));
        // Three stored messages show that the emoji went out as its own message, separate from the
        // first text.
        assertEquals(3, EMClient.getInstance().chatManager().getConversation(DOCTOR_IM).getAllMsgCount());
    }
}
