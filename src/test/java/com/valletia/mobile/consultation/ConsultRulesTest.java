/*
 * Exercises the validation rules, server refusals, empty and failure views, dialogs and row
 * binding behind the consultation screens, building activities with Robolectric and idling the
 * main looper until each answer lands. Most tests log a fresh user in with
 * ConsultJobsTest.loginFresh and reuse its bookTime, freeTime, row and payment helpers to reach a
 * screen the way a user would. After every test, unpaid resets ConsultPay to unpaid and cancels
 * any order that was left unpaid. The last test logs no one in: it binds two adapters directly
 * against a plain host Activity and a hand-built AppOrder.
 */
package com.valletia.mobile.consultation;

import static com.valletia.mobile.consultation.ConsultJobsTest.bookTime;
import static com.valletia.mobile.consultation.ConsultJobsTest.freeTime;
import static com.valletia.mobile.consultation.ConsultJobsTest.loginFresh;
import static com.valletia.mobile.consultation.ConsultJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.ConsultPay;
import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.mobile.consultation.adapter.OrderAdapter;
import com.valletia.mobile.consultation.bean.AppOrder;
import com.valletia.mobile.index.IndexFragment;
import com.valletia.mobile.index.adapter.IndexMyOrderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths that jobs J20 to J30 rest on. */
public class ConsultRulesTest extends AppTest {

    @After
    public void unpaid() {
        // Undoes the paid flag that paidOrderLeadsToNewRecord sets, so later tests start from
        // unpaid.
        ConsultPay.setPaid(false);
        // cancelUnpaid is an instance method, so a throwaway instance is enough to call it. It
        // only sends the cancel while the login flag is set.
        new ConsultJobsTest().cancelUnpaid();
    }

    private static ApplyDoctorActivity apply(String name, String phone, String text) {
        // Builds a fresh screen for expert E1004 on each call, so every call validates from an
        // empty state.
        ApplyDoctorActivity a = Robolectric.buildActivity(ApplyDoctorActivity.class,
                ApplyDoctorActivity.getApplyDoctorIntent(RuntimeEnvironment.getApplication(), "E1004")).setup().get();
        ((EditText) a.findViewById(R.id.activity_apply_doctor_name)).setText(name);
        ((EditText) a.findViewById(R.id.activity_apply_doctor_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.activity_apply_doctor_case)).setText(text);
        // Confirm checks the fields before anything is sent, so on bad input the latest toast
        // names the first field that failed.
        a.findViewById(R.id.activity_apply_doctor_btn_confirm).performClick();
        return a;
    }

    @Test
    public void applyFieldsAreCheckedInOrder() {
        loginFresh();
        // The name is empty while the phone is valid, so only the name check can fail.
        apply("", "13900000000", "x");
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        // "12345" has only five digits, so it fails the phone check once the name passes.
        apply("王五", "12345", "x");
        assertEquals("请输入有效手机号码", ShadowToast.getTextOfLatestToast());
        // The two-character description falls short of the 15-character minimum that the toast
        // names.
        apply("王五", "13900000000", "头痛");
        assertEquals("你写的病情描述至少需要15个字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondApplicationIsRefusedWithServerMessage() {
        // The logged-in number is used as the phone so that the phone check passes.
        String phone = loginFresh();
        String text = "反复头痛两周，夜间加重，伴有恶心和视物模糊";
        apply("王五", phone, text);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Clears the first answer's dialog; otherwise the next idleUntil would return at once on
        // the old one.
        ShadowAlertDialog.reset();
        apply("王五", phone, text);
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您已申请过加号，请耐心等待",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal arrives both as the dialog message and as a toast carrying the same text.
        assertEquals("您已申请过加号，请耐心等待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownExpertShowsFailureView() {
        loginFresh();
        // An expert serial with no data behind it makes the profile show its failure view.
        DoctorInfoActivity a = Robolectric.buildActivity(DoctorInfoActivity.class,
                DoctorInfoActivity.getDoctorInfoIntent(RuntimeEnvironment.getApplication(), "E9999")).setup().get();
        View fail = a.findViewById(R.id.activity_doctor_info_failView);
        idleUntil(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fail.getVisibility());
    }

    @Test
    public void departmentWithoutExpertsShowsEmpty() {
        loginFresh();
        // The arguments match ConsultJobsTest.expertList except for the department name and id.
        Intent i = AppointmentExpertActivity.getAppointmentExpertIntent(RuntimeEnvironment.getApplication(), false, "上海市", "310000", "", 0,
                "妇产科", "4", 4);
        AppointmentExpertActivity a = Robolectric.buildActivity(AppointmentExpertActivity.class, i).setup().get();
        // The empty text is searched for across the whole window, so no view id has to be known.
        idleUntil(() -> hasText(a.getWindow().getDecorView(), "暂无数据"));
        assertTrue(hasText(a.getWindow().getDecorView(), "暂无数据"));
    }

    /**
     * Searches depth-first for a TextView whose text equals the given text exactly. isShown also
     * requires every ancestor to be visible, so a matching child under a GONE parent does not
     * count.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** An unpaid order makes booking ask first; "取消订单" cancels it on the server. */
    @Test
    public void pendingOrderIsOfferedForCancelOnBooking() {
        loginFresh();
        BookTimeActivity b = bookTime();
        row(b.getAdapter(), freeTime(b)).findViewById(R.id.btn_book).performClick();
        // Consumes the payment screen's intent without opening it, so the order stays unpaid.
        nextStarted(b);
        // A second booking with an unpaid order still open is what makes the app ask.
        BookTimeActivity again = bookTime();
        row(again.getAdapter(), freeTime(again)).findViewById(R.id.btn_book).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // asked once the backend answers
        // The negative button carries the cancel-order choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(() -> again.getString(R.string.order_cancel_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(again.getString(R.string.order_cancel_success), ShadowToast.getTextOfLatestToast());
    }

    /** Paid (the billing stand-in set paid from here): the app says so and, with no records yet, asks for one. */
    @Test
    public void paidOrderLeadsToNewRecord() {
        loginFresh();
        BookTimeActivity b = bookTime();
        row(b.getAdapter(), freeTime(b)).findViewById(R.id.btn_book).performClick();
        Intent i = nextStarted(b);
        PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, i).setup().get();
        // The flag is set before the tap so that the payment result reads as paid.
        ConsultPay.setPaid(true);
        // Switches away from the default method before paying.
        p.findViewById(R.id.iv_alipay).performClick();
        p.findViewById(R.id.iv_pay).performClick();
        Intent next = nextStarted(p);
        assertEquals(p.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertEquals(CaseCreateActivity.class.getName(), next.getComponent().getClassName());
        // The type asks for a record tied to the order, which the app chooses when the user has no
        // records yet.
        assertEquals(CaseCreateActivity.CASE_ORDER_CREATE, next.getStringExtra("type"));
    }

    /** The back key asks before leaving the payment: 否 keeps the screen, 是 closes it. */
    @Test
    public void backKeyOnPaymentAsksFirst() {
        loginFresh();
        PaymentActivity p = ConsultJobsTest.payment();
        // the dialog shows 是 on its negative button and 否 on its positive one
        int[][] answers = {{DialogInterface.BUTTON_POSITIVE, R.string.no}, {DialogInterface.BUTTON_NEGATIVE, R.string.yes}};
        // The keep-screen answer must come first. If the closing answer ran first, the activity
        // would already be finishing when the second pass checks it.
        for (int[] answer : answers) {
            // Clears the previous pass's dialog, so getLatestAlertDialog returns the one this key
            // press opened.
            ShadowAlertDialog.reset();
            // A full press, down and then up, is sent so that the back key reaches the activity as
            // it does from a device.
            p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(p.getString(R.string.cancel_order_msg), shadowOf(question).getMessage().toString());
            // Asking alone must not start closing the screen.
            assertFalse(p.isFinishing());
            assertEquals(p.getString(answer[1]), question.getButton(answer[0]).getText().toString());
            question.getButton(answer[0]).performClick();
            // Runs the work that the click posted, so isFinishing reflects the answer.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(answer[1] == R.string.yes, p.isFinishing());
        }
    }

    /** "下一步" of an order's record needs a description of at least 15 characters. */
    @Test
    public void orderRecordNeedsLongDescription() {
        loginFresh();
        // Built with no component or login screen in between; validation fails before orderSn is
        // used.
        CaseCreateActivity c = Robolectric.buildActivity(CaseCreateActivity.class, new Intent().putExtra("type",
                CaseCreateActivity.CASE_ORDER_CREATE).putExtra("orderSn", "none")).setup().get();
        // The first child of the toolbar's right area is the next-step button.
        View next = c.getToolbar().getToolbarRightLin().getChildAt(0);
        // With an empty description, the first prompt asks for one.
        next.performClick();
        assertEquals("请填写病情介绍", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.et_case_describe)).setText("咳嗽三天");
        next.performClick();
        assertEquals("病情介绍不能小于15字", ShadowToast.getTextOfLatestToast());
    }

    /** Binds the first row; the adapter must not ask its list to draw again while it does. */
    private static View bindWithoutRedraw(BaseAdapter adapter, Activity host) {
        // Any notifyDataSetChanged while the row binds throws at once and fails the test at the
        // call that caused it.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                throw new AssertionError("the list was asked to draw again while a row was bound");
            }
        });
        // Position 0 with no recycled view forces a full inflate and bind. The ListView serves
        // only as a parent for layout parameters.
        return adapter.getView(0, null, new ListView(host));
    }

    /** A paid order whose video has ended shows 视频结束 in the order list and on the home page, drawn once. */
    @Test
    public void endedVideoOrderIsDrawnWithoutRedrawingTheList() {
        // A bare Activity is enough as a context, since the adapters are bound directly and no
        // login is needed.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppOrder order = new AppOrder();
        order.setSn("20261218100");
        order.setOrderStatus("confirmed");
        order.setPaymentStatus("paid");
        // A zero countdown and a zero end time on a confirmed, paid video order give the
        // ended-video state.
        order.setCountdownTime("0");
        order.setEndVideoTime(0);
        order.setImVideo(true);
        // singletonList cannot be changed, so each adapter below gets its own mutable ArrayList
        // copy.
        List<AppOrder> orders = Collections.singletonList(order);
        View row = bindWithoutRedraw(new OrderAdapter(new ArrayList<>(orders), host, "0", null), host);
        assertEquals("视频结束", ((TextView) row.findViewById(R.id.tv_start_video_or_countdown)).getText().toString());
        // The home page adapter must show the same label for the same order, again without asking
        // its list to redraw.
        row = bindWithoutRedraw(new IndexMyOrderAdapter(new ArrayList<>(orders), host, null, new IndexFragment()), host);
        assertEquals("视频结束", ((TextView) row.findViewById(R.id.index_video_count_down)).getText().toString());
    }
}
