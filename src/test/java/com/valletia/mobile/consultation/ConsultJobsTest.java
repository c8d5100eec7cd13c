package com.valletia.mobile.consultation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valletia.AppTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valletia.client.R;
import com.valletia.common.bean.BaseResp;
import com.valletia.common.http.RespCallback;
import com.valletia.common.utils.MD5Utils;
import com.valletia.mobile.consultation.bean.AppDoctorList;
import com.valletia.mobile.consultation.bean.AppMedicalRecord;
import com.valletia.mobile.consultation.bean.AppOrder;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.login.LoginJobsTest;
import com.valletia.mobile.user.UserCache;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import stub.backend.TestBackend;
import org.robolectric.shadows.ShadowToast;

/** Jobs J20 to J30 (issue 13), each reached as a user does. */
public class ConsultJobsTest extends AppTest {

    /** Logs a new user in and forgets the screens that the login opened. */
    static String loginFresh() {
        String phone = login();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return phone;
    }

    /** J20: tapping a department opens the expert list of Shanghai for that department. */
    @Test
    public void pickDepartmentOpensExpertList() {
        loginFresh();
        VideoConsultationActivity a = Robolectric.buildActivity(VideoConsultationActivity.class).setup().get();
        GridView grid = ((com.handmark.pulltorefresh.library.PullToRefreshGridView) a.findViewById(R.id.pr_gridview)).getRefreshableView();
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent next = nextStarted(a);
        assertEquals(AppointmentExpertActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("departmentId"));
        assertEquals("上海市", next.getStringExtra("hospitalName"));
        assertEquals("310000", next.getStringExtra("areaId"));
    }

    /** The expert list of Shanghai, 内科, as the department screen opens it. */
    static FragmentAppointment expertList() {
        Intent i = AppointmentExpertActivity.getAppointmentExpertIntent(RuntimeEnvironment.getApplication(), false, "上海市", "310000", "", 0,
                "内科", "1", 4);
        AppointmentExpertActivity a = Robolectric.buildActivity(AppointmentExpertActivity.class, i).setup().get();
        FragmentAppointment f = (FragmentAppointment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        idleUntil(() -> f.getAdapter().getCount() > 0);
        return f;
    }

    /** Waits as a user does between steps, so that the autosave of one change is answered before the next. */
    static void pause() {
        long t = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > t);
    }

    static View row(android.widget.Adapter adapter, int position) {
        return adapter.getView(position, null, new android.widget.FrameLayout(RuntimeEnvironment.getApplication()));
    }

    /** J21: the list shows the experts of the department in the city; "预约" on a row opens the booking screen. */
    @Test
    public void expertListFiltersAndBooks() {
        loginFresh();
        FragmentAppointment f = expertList();
        assertEquals(2, f.getAdapter().getCount());
        View r = row(f.getAdapter(), 0);
        assertEquals("张明", ((TextView) r.findViewById(R.id.adapter_subscribe_expert_name)).getText().toString());
        r.findViewById(R.id.adapter_subscribe_expert_subscribe).performClick();
        Intent next = nextStarted(f.getActivity());
        assertEquals(BookTimeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("E1001", next.getStringExtra("doctorSn"));
    }

    /** J22: the profile shows the expert's data from the backend. */
    @Test
    public void expertProfileShowsData() {
        loginFresh();
        DoctorInfoActivity a = Robolectric.buildActivity(DoctorInfoActivity.class, DoctorInfoActivity.getDoctorInfoIntent(
                RuntimeEnvironment.getApplication(), "E1001", "医生信息", "", "DOCTOR", "0")).setup().get();
        TextView name = (TextView) a.findViewById(R.id.activity_doctor_info_name);
        idleUntil(() -> name.getText().length() > 0);
        assertEquals("张明", name.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_doctor_info_reservation).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.activity_doctor_info_order_price)).getText().toString().endsWith("元"));
    }

    static DoctorInfoActivity profile(String sn) {
        DoctorInfoActivity a = Robolectric.buildActivity(DoctorInfoActivity.class, DoctorInfoActivity.getDoctorInfoIntent(
                RuntimeEnvironment.getApplication(), sn, "医生信息", "", "DOCTOR", "0")).setup().get();
        TextView name = (TextView) a.findViewById(R.id.activity_doctor_info_name);
        idleUntil(() -> name.getText().length() > 0);
        return a;
    }

    static int icon(android.app.Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** J23: following shows the server's message and sticks; unfollowing clears it. */
    @Test
    public void followAndUnfollowExpert() {
        loginFresh();
        DoctorInfoActivity a = profile("E1002");
        assertEquals(R.drawable.icon_attention, icon(a, R.id.activity_doctor_info_attention));
        a.findViewById(R.id.activity_doctor_info_attention).performClick();
        idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        DoctorInfoActivity again = profile("E1002");
        assertEquals(R.drawable.icon_attentioned, icon(again, R.id.activity_doctor_info_attention));
        again.findViewById(R.id.activity_doctor_info_attention).performClick();
        idleUntil(() -> icon(again, R.id.activity_doctor_info_attention) == R.drawable.icon_attention);
        assertEquals(R.drawable.icon_attention, icon(profile("E1002"), R.id.activity_doctor_info_attention));
    }

    /** J24: a filled-in application for an expert without slots is sent and confirmed. */
    @Test
    public void applyForExtraSlot() {
        String phone = loginFresh();
        DoctorInfoActivity info = profile("E1004");
        info.findViewById(R.id.activity_doctor_info_plus).performClick();
        Intent i = nextStarted(info);
        ApplyDoctorActivity a = Robolectric.buildActivity(ApplyDoctorActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.activity_apply_doctor_name)).setText("王五");
        ((EditText) a.findViewById(R.id.activity_apply_doctor_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.activity_apply_doctor_case)).setText("反复头痛两周，夜间加重，伴有恶心和视物模糊");
        a.findViewById(R.id.activity_apply_doctor_btn_confirm).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您的加号申请已转给专家。专家一旦放号，平台会在第一时间通知您",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("已申请", ((TextView) profile("E1004").findViewById(R.id.activity_doctor_info_plusTv)).getText().toString());
    }

    /** Booking screen opened from the expert list's "预约" on 张明. */
    static BookTimeActivity bookTime() {
        FragmentAppointment f = expertList();
        int d = 0;
        while (((AppDoctorList) f.getAdapter().getItem(d)).getIsEnough() != 0) d++;
        row(f.getAdapter(), d).findViewById(R.id.adapter_subscribe_expert_subscribe).performClick();
        BookTimeActivity b = Robolectric.buildActivity(BookTimeActivity.class, nextStarted(f.getActivity())).setup().get();
        idleUntil(() -> b.getAdapter().getCount() > 0);
        return b;
    }

    /** The first time on the booking screen that nobody holds. */
    static int freeTime(BookTimeActivity b) {
        int t = 0;
        while (b.getAdapter().getItem(t).getIsOrder()) t++;
        return t;
    }

    /** J25: booking a free time builds an order and opens the payment screen with it. */
    @Test
    public void bookTimeOpensPayment() {
        loginFresh();
        BookTimeActivity b = bookTime();
        row(b.getAdapter(), freeTime(b)).findViewById(R.id.btn_book).performClick();
        Intent pay = nextStarted(b);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SUBSCRIBE", pay.getStringExtra("TYPE"));
        assertEquals(String.valueOf(b.getAdapter().getItem(freeTime(b)).getDoctorAgreedTimeId()), pay.getStringExtra("doctorAgreedTimeId"));
        assertTrue(pay.hasExtra("appOrder"));
    }

    /** Payment screen for 张明's first time, as the booking screen opens it. */
    static PaymentActivity payment() {
        BookTimeActivity b = bookTime();
        row(b.getAdapter(), freeTime(b)).findViewById(R.id.btn_book).performClick();
        return Robolectric.buildActivity(PaymentActivity.class, nextStarted(b)).setup().get();
    }

    /**
     * J26: paying with the default method (WeChat); the billing stand-in answers unpaid, so the app says so and
     * opens the records, where the order still waits for payment.
     */
    @Test
    public void payOrderUnpaidShowsFailure() {
        loginFresh();
        PaymentActivity p = payment();
        assertTrue(((TextView) p.findViewById(R.id.tv_money)).getText().toString().matches("￥\\d+\\.00"));
        p.findViewById(R.id.iv_pay).performClick();
        Intent next = nextStarted(p);
        assertEquals(p.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(p.isFinishing());
        assertEquals(View.VISIBLE, row(orders().getAdapter(), 0).findViewById(R.id.tv_instant_pay).getVisibility());
    }

    /** Cancels what a test left unpaid, so that its time is free for the next one. */
    @After
    public void cancelUnpaid() {
        if (UserCache.getLoginFlag()) {
            boolean[] done = {false};
            HttpVideoConsultation.cancelpayOrder(new RespCallback<BaseResp>(BaseResp.class) {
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
    }

    static OrderActivity orders() {
        OrderActivity o = Robolectric.buildActivity(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)).setup().get();
        idleUntil(() -> o.getAdapter().getCount() > 0);
        return o;
    }

    /** J27: the unpaid order shows in the records with its pay button, which opens the payment of that order. */
    @Test
    public void appointmentRecordsPayPending() {
        loginFresh();
        BookTimeActivity b = bookTime();
        row(b.getAdapter(), freeTime(b)).findViewById(R.id.btn_book).performClick();
        nextStarted(b);
        OrderActivity o = orders();
        assertEquals(1, o.getAdapter().getCount());
        View r = row(o.getAdapter(), 0);
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_instant_pay).getVisibility());
        r.findViewById(R.id.tv_instant_pay).performClick();
        Intent pay = nextStarted(o);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("pay", pay.getStringExtra("TYPE"));
    }

    /** Opens a new record from the records list's "添加病历", as the toolbar button does. */
    static CaseCreateActivity newRecord() {
        return Robolectric.buildActivity(CaseCreateActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaseCreateActivity.class)
                .putExtra("type", CaseCreateActivity.CASE_CREATE).putExtra("orderSn", (String) null)).setup().get();
    }

    static NewCaseListActivity records(int count) {
        NewCaseListActivity l = Robolectric.buildActivity(NewCaseListActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) l.findViewById(R.id.activity_list_case_lv)).getRefreshableView();
        idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == count);
        return l;
    }

    /** J28: typing a record saves it at once; a photo from the album is uploaded into its slot. */
    @Test
    public void createRecordWithPhoto() throws Exception {
        loginFresh();
        CaseCreateActivity c = newRecord();
        ((EditText) c.findViewById(R.id.et_name)).setText("李四");
        pause();
        ((EditText) c.findViewById(R.id.et_case_describe)).setText("咳嗽三天，夜间明显，无发热");
        pause();
        c.findViewById(R.id.iv_img1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.native_picture).performClick();
        Intent album = nextStarted(c);
        File photo = File.createTempFile("case", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(c).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        pause();
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        NewCaseListActivity l = records(1);
        ListView lv = ((PullToRefreshListView) l.findViewById(R.id.activity_list_case_lv)).getRefreshableView();
        AppMedicalRecord m = (AppMedicalRecord) lv.getItemAtPosition(lv.getHeaderViewsCount());
        assertEquals("李四", m.getName());
        assertEquals("咳嗽三天，夜间明显，无发热", m.getDescript());
        assertEquals(1, m.getAppMedicalRecordImagePositions().get(0).getAppMedicalRecordImages().size());
    }

    /** J29: a long press on a record asks, and "确定" deletes it. */
    @Test
    public void deleteRecord() {
        loginFresh();
        ((EditText) newRecord().findViewById(R.id.et_name)).setText("李四");
        NewCaseListActivity l = records(1);
        ListView lv = ((PullToRefreshListView) l.findViewById(R.id.activity_list_case_lv)).getRefreshableView();
        int pos = lv.getHeaderViewsCount();
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, l.findViewById(R.id.list_case_empty).getVisibility());
        records(0);
    }

    /** J30: on a paid order, "添加病历" lets the user pick a record, which is bound to the order, then goes to the video test. */
    @Test
    public void attachRecordToPaidOrder() {
        loginFresh();
        ((EditText) newRecord().findViewById(R.id.et_name)).setText("李四");
        BookTimeActivity b = bookTime();
        row(b.getAdapter(), freeTime(b)).findViewById(R.id.btn_book).performClick();
        AppOrder order = nextStarted(b).getParcelableExtra("appOrder");
        TestBackend.pay(backend, order.getSn());
        OrderActivity o = orders();
        row(o.getAdapter(), 0).findViewById(R.id.tv_update_case).performClick();
        Intent select = nextStarted(o);
        assertEquals(CaseSelectListActivity.class.getName(), select.getComponent().getClassName());
        CaseSelectListActivity s = Robolectric.buildActivity(CaseSelectListActivity.class, select).setup().get();
        idleUntil(() -> s.getAdapter().getCount() > 0);
        s.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择病历", ShadowToast.getTextOfLatestToast());
        ListView lv = s.getRefreshEndlessListView().getRefreshableView();
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        s.findViewById(R.id.btn_submit).performClick();
        Intent bind = nextStarted(s);
        assertEquals(CaseCreateActivity.CASE_BIND_ORDER, bind.getStringExtra("type"));
        CaseCreateActivity c = Robolectric.buildActivity(CaseCreateActivity.class, bind).setup().get();
        ((EditText) c.findViewById(R.id.et_case_describe)).setText("咳嗽三天，夜间明显，无发热，已服止咳药");
        c.getToolbar().getToolbarRightLin().getChildAt(0).performClick();
        assertEquals(com.valletia.mobile.videochat.VideoTestActivity.class.getName(), nextStarted(c).getComponent().getClassName());
        pause();
        OrderActivity again = orders();
        assertEquals("修改病历", ((TextView) row(again.getAdapter(), 0).findViewById(R.id.tv_update_case)).getText().toString());
    }

    /** J30: on a paid order, "添加病历" after the login has expired (the number logged in elsewhere) goes to login, not to a new record. */
    @Test
    public void addRecordToPaidOrderWithExpiredLoginGoesToLogin() throws Exception {
        String phone = loginFresh();
        BookTimeActivity b = bookTime();
        row(b.getAdapter(), freeTime(b)).findViewById(R.id.btn_book).performClick();
        AppOrder order = nextStarted(b).getParcelableExtra("appOrder");
        TestBackend.pay(backend, order.getSn());
        OrderActivity o = orders();
        LoginJobsTest.ask("app/login/verif_code.do", "username", phone, "password", MD5Utils.Md5(phone + "abc123"));
        row(o.getAdapter(), 0).findViewById(R.id.tv_update_case).performClick();
        idleUntilAnswered();
        Intent next = nextStarted(o); // the rejected login itself opens login too: every screen opened must be login
        do assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        while ((next = shadowOf(o).getNextStartedActivity()) != null);
    }
}
