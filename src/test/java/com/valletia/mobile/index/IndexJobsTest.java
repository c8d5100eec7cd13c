/*
 * Exercises the home tab of MainActivity: the dashboard contents, banner pages, the notice list
 * with deletion, QR scanning and the video rules dialog. home() builds MainActivity and returns it
 * once the banner pager has pages. Each test starts from it and follows the intents it starts into
 * activities built from them. showFrame gives the scanner a surface through a proxy holder, then
 * draws a generated QR code into a frame buffer and passes it in as a preview frame. Tests that
 * need member data log in before calling home().
 */
package com.valletia.mobile.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.common.widget.viewpager.AutoViewPager;
import com.valletia.mobile.google.zxing.client.android.qrcodereaderview.QRCodeReaderView;
import com.valletia.mobile.health.IndexBannerActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.shared.DoctorDetailsActivity;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home-tab jobs (J15-J19), each started as the app reaches it: MainActivity's 首页 tab. */
public class IndexJobsTest extends AppTest {

    public static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AutoViewPager banners = (AutoViewPager) main.findViewById(R.id.fragment_index_viewPager);
        // Only the banners are waited for here. The other parts are waited for in the tests that
        // read them.
        idleUntil(() -> banners.getAdapter().getCount() > 0);
        return main;
    }

    /** J15 */
    @Test
    public void homeDashboardShowsBannersNoticeBadgeAndArticles() {
        login();
        MainActivity main = home();
        // The backend data provides two banners and a notice badge reading 2 for a logged-in user.
        assertEquals(2, ((AutoViewPager) main.findViewById(R.id.fragment_index_viewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_index_titleview_notice_redpoint).getVisibility());
        assertEquals("2", ((TextView) main.findViewById(R.id.fragment_index_titleview_notice_redpoint_num)).getText().toString());
        ListView news = (ListView) main.findViewById(R.id.fragment_index_toHealthInfo);
        idleUntil(() -> news.getAdapter().getCount() > 0);
        assertEquals(2, news.getAdapter().getCount());
        // The shortcut switches to the health tab, whose pager exists only after that fragment is
        // created. That is why the view and its current page 1 are waited for separately.
        main.findViewById(R.id.fragment_index_toHealth).performClick();
        idleUntil(() -> main.findViewById(R.id.fragment_health_vp) != null);
        ViewPager health = (ViewPager) main.findViewById(R.id.fragment_health_vp);
        idleUntil(() -> health.getCurrentItem() == 1);
        assertEquals(1, health.getCurrentItem());
    }

    /** J16 */
    @Test
    public void bannerOpensItsPageInAWebView() {
        MainActivity main = home();
        AutoViewPager pager = (AutoViewPager) main.findViewById(R.id.fragment_index_viewPager);
        // The pager's first child is one banner page. Because which banner it holds is not fixed,
        // only the URL prefix is asserted.
        View page = pager.getChildAt(0);
        page.performClick();
        Intent next = nextStarted(main);
        assertEquals(IndexBannerActivity.class.getName(), next.getComponent().getClassName());
        IndexBannerActivity web = Robolectric.buildActivity(IndexBannerActivity.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + backend.port() + "/htm/banner-"));
    }

    /** J17 */
    @Test
    public void noticesListAndLongPressDeletes() {
        login();
        MainActivity main = home();
        main.findViewById(R.id.fragment_index_titleview_noticeLin).performClick();
        Intent next = nextStarted(main);
        assertEquals(NewNoticeActivity.class.getName(), next.getComponent().getClassName());
        NewNoticeActivity notices = Robolectric.buildActivity(NewNoticeActivity.class, next).setup().get();
        idleUntil(() -> notices.getAdapter().getCount() == 2);
        assertEquals(2, notices.getAdapter().getCount());
        ListView list = notices.getRefreshEndlessListView().getRefreshableView();
        // The long-click listener is called directly on the first data position, after the
        // headers, with a null view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除消息?", shadowOf(confirm).getMessage().toString());
        // Confirming with the positive button sends the delete; the success toast marks its end.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, notices.getAdapter().getCount());
        // A new NewNoticeActivity built from the same intent loads the notices again, so one
        // remaining row shows the deletion reached the server.
        NewNoticeActivity again = Robolectric.buildActivity(NewNoticeActivity.class, next).setup().get();
        idleUntil(() -> again.getAdapter().getCount() > 0);
        assertEquals(1, again.getAdapter().getCount());
    }

    /** J18: a QR code made from the text, shown to the camera as a preview frame. */
    @Test
    public void scanningADoctorCodeOpensTheDoctor() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.fragment_index_titleview_scanLin).performClick();
        Intent next = nextStarted(main);
        assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, next).setup().get();
        showFrame(scan, "http://www.valletia.com/doctor.html?id=2001");
        Intent doctor = nextStarted(scan);
        assertEquals(DoctorDetailsActivity.class.getName(), doctor.getComponent().getClassName());
    }

    /** Opens the camera on a surface as the system does, then hands the reader one preview frame showing the code. */
    public static void showFrame(ScanActivity scan, String text) throws Exception {
        // The reader is a SurfaceView, and its holder stands in for everything except the surface.
        QRCodeReaderView reader = (QRCodeReaderView) scan.findViewById(R.id.qrdecoderview);
        SurfaceHolder real = reader.getHolder();
        Surface surface = new Surface(new SurfaceTexture(0));
        // The proxy answers getSurface with the SurfaceTexture-backed surface and forwards every
        // other call to the reader's own holder.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(real, args));
        // The reader receives surfaceChanged with format 0, width 480 and height 640, the callback
        // the system would send.
        reader.surfaceChanged(holder, 0, 480, 640);
        // The frame is 640 by 480 pixels, and the code is drawn 300 by 300.
        int w = 640, h = 480, side = 300;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // The buffer is YUV 4:2:0 sized: 640 × 480 luminance bytes plus half as many again, 460800
        // in all.
        byte[] yuv = new byte[w * h * 3 / 2];
        // Every byte starts at 255, so the background is white.
        Arrays.fill(yuv, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (m.get(x, y)) {
                    // Dark modules become 0, offset by (640 − 300) / 2 = 170 columns and (480 −
                    // 300) / 2 = 90 rows to centre the code. The index is row × 640 + column.
                    yuv[(y + (h - side) / 2) * w + x + (w - side) / 2] = 0;
                }
            }
        }
        // One preview frame is delivered with a null camera argument. The test then reads the
        // activity that scan starts.
        reader.onPreviewFrame(yuv, null);
    }

    /** J19 */
    @Test
    public void videoRulesShowInADialog() {
        MainActivity main = home();
        // The dialog's message must match the video_rule_content string resource exactly.
        main.findViewById(R.id.video_rule).performClick();
        AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.video_rule_content), shadowOf(rules).getMessage().toString());
    }
}
