/*
 * Robolectric tests for the home screen's rules, branches and error paths, run against the test
 * backend. The notice-list tests open NewNoticeActivity through notices(). That helper waits until
 * either rows or the empty text appear, so each test starts from a loaded list. deleteElsewhere
 * removes a message straight on the backend, so the app's list still holds a row the server no
 * longer has. The scanner tests hand ScanActivity scanned text and check which screen or dialog
 * follows. The order test books the first free slot and then reads its countdown row on the home
 * screen.
 */
package com.valletia.mobile.index;

import static com.valletia.mobile.index.IndexJobsTest.home;
import static com.valletia.mobile.index.IndexJobsTest.showFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.common.http.RespCallback;
import com.valletia.mobile.consultation.PaymentActivity;
import com.valletia.mobile.consultation.bean.RespPay;
import com.valletia.mobile.consultation.http.HttpVideoConsultation;
import com.valletia.mobile.health.IndexBannerActivity;
import com.valletia.mobile.index.bean.AppMessage;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.user.UserCache;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Rules, branches and error paths of the home jobs: the notice gate and rows, the scan results. */
public class IndexRulesTest extends AppTest {

    /** Whether a shown TextView under root has the text. */
    public static boolean shows(View root, String text) {
        // Only a TextView that isShown() (itself and every ancestor visible) and whose whole text
        // equals the argument counts; a partial match does not.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        // Depth-first over the children, returning at the first match, so the whole tree is
        // searched only when nothing matches.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static NewNoticeActivity notices() {
        NewNoticeActivity notices = Robolectric.buildActivity(NewNoticeActivity.class).setup().get();
        // Waiting for either outcome lets the same helper serve the tests that expect rows and the
        // test that expects "暂无消息", without racing the list request.
        idleUntil(() -> notices.getAdapter().getCount() > 0 || shows(notices.getWindow().getDecorView(), "暂无消息"));
        return notices;
    }

    /** Deletes a message as the app's delete call does, from elsewhere (another device). */
    static void deleteElsewhere(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                + "/app/member/message/delete.do").openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST with the body written below.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Form-encoded body: the access token is URL-encoded because it may hold reserved
            // characters; the message id is sent as it stands.
            out.write(("id=" + id + "&access_token=" + URLEncoder.encode(UserCache.getUser().getAccessToken(), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 answer stops the test here, before the app-side step that depends on the row
        // being gone on the server.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void loggedOutHomeHasNoBadgeAndTheNoticeIconOpensLogin() {
        // The flag is cleared before home() builds MainActivity, so the home screen is created in
        // the logged-out state.
        UserCache.setLoginFlag(false);
        MainActivity main = home();
        // Anything but VISIBLE passes, so the red point may be either GONE or INVISIBLE.
        assertTrue(main.findViewById(R.id.fragment_index_titleview_notice_redpoint).getVisibility() != View.VISIBLE);
        main.findViewById(R.id.fragment_index_titleview_noticeLin).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void doctorNoticeOpensTheInquiryTabAndClosesTheList() {
        login();
        NewNoticeActivity notices = notices();
        int row = 0;
        // Walks the adapter rows until the first message whose type is 1, the doctor notice this
        // test needs.
        while (((AppMessage) notices.getAdapter().getItem(row)).getMessageType() != 1) {
            row++;
        }
        ListView list = notices.getRefreshEndlessListView().getRefreshableView();
        // The ListView position counts header views and the adapter position does not; with one
        // header and row 2, the click lands on position 3 with id 2.
        list.performItemClick(null, list.getHeaderViewsCount() + row, row);
        Intent next = nextStarted(notices);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.ACTION_INQUIRY_DOCTOR, next.getAction());
        assertTrue(notices.isFinishing());
    }

    @Test
    public void deletingANoticeGoneElsewhereFailsAndKeepsTheRow() throws Exception {
        login();
        NewNoticeActivity notices = notices();
        // Row 0 is deleted on the server while the list still shows it, so the app's own delete
        // below must fail.
        deleteElsewhere(((AppMessage) notices.getAdapter().getItem(0)).getMessageId());
        ListView list = notices.getRefreshEndlessListView().getRefreshableView();
        // Calling the long-click listener directly at position headerCount + 0 targets the first
        // data row and opens the delete confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        // The failed delete leaves both loaded rows in place.
        assertEquals(2, notices.getAdapter().getCount());
    }

    @Test
    public void noNoticesShowsTheEmptyTextAndThePageAfterTheLastKeepsTheList() throws Exception {
        login();
        NewNoticeActivity notices = notices();
        // Asks for the page after the last one; any toast means that request was answered.
        notices.mLoadMore();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The empty further page adds nothing and removes nothing, so the count stays at 2.
        assertEquals(2, notices.getAdapter().getCount());
        deleteElsewhere(((AppMessage) notices.getAdapter().getItem(0)).getMessageId());
        deleteElsewhere(((AppMessage) notices.getAdapter().getItem(1)).getMessageId());
        // A new screen reloads from the server, which now has no messages, so notices() returns
        // through its "暂无消息" branch.
        NewNoticeActivity none = notices();
        assertEquals(0, none.getAdapter().getCount());
        assertTrue(shows(none.getWindow().getDecorView(), "暂无消息"));
    }

    @Test
    public void scannedPlainTextIsNotRecognised() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        showFrame(scan, "挂号单 12345");
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows "无法识别", a newline, and then the raw scanned text.
        assertEquals("无法识别\n挂号单 12345", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts no screen.
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void scannedLinkWithoutIdOpensAsAWebPage() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        showFrame(scan, "https://news.example.org/a.html");
        Intent next = nextStarted(scan);
        assertEquals(IndexBannerActivity.class.getName(), next.getComponent().getClassName());
        // The whole scanned URL is passed unchanged in the "bannerUrl" extra.
        assertEquals("https://news.example.org/a.html", next.getStringExtra("bannerUrl"));
    }

    @Test
    public void scannedForeignLinkWithAnIdOpensAsAWebPageNotADoctor() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // An id parameter on a host that is not the app's own does not lead to a doctor screen.
        showFrame(scan, "https://news.example.org/a.html?id=7");
        Intent next = nextStarted(scan);
        assertEquals(IndexBannerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://news.example.org/a.html?id=7", next.getStringExtra("bannerUrl"));
    }

    @Test
    public void unpaidOrderShowsItsPaymentCountdownAndPayOpensPayment() {
        login();
        // the order as the payment screen creates it (J25/J26), left unpaid; the first slot no other test has taken
        String[][] slots = {{"E1001", "5001", "张明"}, {"E1001", "5002", "张明"}, {"E1001", "5003", "张明"}, {"E1002", "5004", "李华"},
                {"E1002", "5005", "李华"}, {"E1003", "5006", "王芳"}, {"E1005", "5007", "陈静"}, {"E1005", "5008", "陈静"},
                {"E1001", "5009", "张明"}, {"E1001", "5010", "张明"}, {"E1001", "5011", "张明"}, {"E1002", "5012", "李华"}};
        // Stays null if every slot fails; the name check below would then compare against null.
        String doctor = null;
        for (String[] slot : slots) {
            // A one-element array lets the anonymous callback write the result; null means no
            // answer yet, and true or false gives the outcome.
            Boolean[] created = {null};
            HttpVideoConsultation.createOrder(slot[0], slot[1], "1", "", new RespCallback<RespPay>(RespPay.class) {
                @Override
                public void onProcessSuccess(RespPay result) {
                    created[0] = true;
                }

                @Override
                public void onProcessFailure(RespPay result) {
                    created[0] = false;
                }
            });
            idleUntil(() -> created[0] != null);
            // The first slot the backend accepts wins, and its doctor name is kept for the row
            // check.
            if (created[0]) {
                doctor = slot[2];
                break;
            }
        }
        MainActivity main = home();
        ListView orders = (ListView) main.findViewById(R.id.fragment_index_myorder_listview);
        // Waits until the order list has an adapter holding exactly the one unpaid order.
        idleUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        // Passing a null convertView makes the adapter inflate and bind a fresh row for position
        // 0.
        View row = orders.getAdapter().getView(0, null, orders);
        TextView time = (TextView) row.findViewById(R.id.index_video_start_time);
        idleUntil(() -> time.getText().toString().startsWith("支付时间还剩"));
        // The actual text is the assertion message, so a mismatch prints what the countdown
        // showed.
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("支付时间还剩1"));
        assertEquals(doctor, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.tv_instant_pay).performClick();
        Intent pay = nextStarted(main);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The "TYPE" extra "pay" is the value the instant-pay button puts on its payment intent.
        assertEquals("pay", pay.getStringExtra("TYPE"));
    }
}
