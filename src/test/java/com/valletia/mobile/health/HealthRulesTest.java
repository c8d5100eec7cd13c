/*
 * Checks the rules and failure paths beneath the health circle screens: guest access, refusals on
 * the release screen, comment paging, title bars below the status bar tint, and retry after a
 * network error. It reuses HealthJobsTest's static helpers and its main field. It also uses the
 * inherited backend field, which one test stops and restarts on the same port. post() seeds the
 * backend over HTTP with the logged-in user's token, before the screens that should show that data
 * are opened. Guest tests clear UserCache instead of logging in.
 */
package com.valletia.mobile.health;

import static com.valletia.mobile.health.HealthJobsTest.healthTab;
import static com.valletia.mobile.health.HealthJobsTest.row;
import static com.valletia.mobile.health.HealthJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.user.UserCache;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** The rules, branches and error paths that the health circle's jobs rest on. */
public class HealthRulesTest extends AppTest {

    /** Asks the backend as the app does (form POST with the user's token). */
    static void post(String path, String... pairs) throws Exception {
        // The token is taken from the cached user, so post() needs login() to have run first.
        StringBuilder form = new StringBuilder("access_token=" + UserCache.getUser().getAccessToken());
        // pairs alternate between name and value, and only the values are URL-encoded. For
        // example, ("title", "", "content", "a b") appends &title=&content=a+b. An odd number of
        // arguments throws ArrayIndexOutOfBoundsException on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        // The port is read from backend on every call, so seeding follows a restarted server.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/" + path).openConnection();
        // With output enabled, writing the body makes HttpURLConnection send a POST instead of its
        // default GET.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test at the seeding step, before the screens are
        // involved.
        assertEquals(200, c.getResponseCode());
        // The response body is opened and closed unread, which completes the exchange.
        c.getInputStream().close();
    }

    /** A guest may read the 资讯 tab, but the praise label sends him to log in and changes nothing. */
    @Test
    public void guestPraiseOpensLogin() {
        // Removing the cached user makes the tab load as a guest.
        UserCache.deleteUser();
        HealthInformationFragment news = healthTab(HealthInformationFragment.class);
        idleUntil(() -> news.getAdapter().getCount() > 0);
        ListView list = news.getRefreshEndlessListView().getRefreshableView();
        // The label text is saved before the click so it can be compared unchanged afterwards.
        String count = text(row(list, 0), R.id.adapter_health_information_praise);
        row(list, 0).findViewById(R.id.adapter_health_information_praise).performClick();
        // The login screen is read from HealthJobsTest.main, which the healthTab call above set.
        assertEquals(LoginActivity.class.getName(), shadowOf(HealthJobsTest.main).getNextStartedActivity().getComponent().getClassName());
        // The text is read from a newly built row, so any change to the adapter item would show
        // here.
        assertEquals(count, text(row(list, 0), R.id.adapter_health_information_praise));
    }

    /** The topic feed is for members only: a guest gets the backend's message. */
    @Test
    public void guestTopicFeedShowsTheBackendsMessage() {
        UserCache.deleteUser();
        // The reset clears earlier toasts, so the wait below can only be satisfied by a toast
        // raised in this test.
        ShadowToast.reset();
        HealthTopicFragment topics = healthTab(HealthTopicFragment.class);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录过时，请重新登录", ShadowToast.getTextOfLatestToast());
        // The backend's refusal leaves the feed without rows.
        assertEquals(0, topics.getAdapter().getCount());
    }

    /**
     * Logs in, then builds the release screen with no intent, taken through setup().
     */
    static HealthTopicReleaseActivity release() {
        login();
        return Robolectric.buildActivity(HealthTopicReleaseActivity.class).setup().get();
    }

    /** Screens that tint the status bar keep their title bar whole: its text lies below the tint, inside the window. */
    @Test
    public void titleBarsLieBelowTheStatusBarTint() {
        HealthTopicReleaseActivity release = release();
        // LoginActivity is opened with ISFIRST set to true. The first child of its ll_first group
        // is one of the views measured below.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(release, LoginActivity.class).putExtra(LoginActivity.ISFIRST, true)).setup().get();
        // Running the pending main-looper work lets both activities settle before view positions
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertBelowTint(release, release.getToolbar().getToolbarTitle());
        assertBelowTint(release, release.getToolbar().getToolbarRightLin().getChildAt(0));
        assertBelowTint(login, ((ViewGroup) login.findViewById(R.id.ll_first)).getChildAt(0));
    }

    private static void assertBelowTint(Activity activity, View text) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View tint = decor.getChildAt(decor.getChildCount() - 1); // the tint manager's, added last
        int[] at = new int[2];
        text.getLocationInWindow(at);
        // Both heights must be above zero, so an unlaid-out view cannot pass the position checks
        // vacuously.
        assertTrue(tint.getHeight() > 0 && text.getHeight() > 0);
        // The text's top, in window coordinates, must lie at or below the tint's bottom; if the
        // tint ends at 75, the text must start at 75 or lower. The failure message prints both
        // values.
        assertTrue(at[1] + " under a tint of " + tint.getBottom(), at[1] >= tint.getBottom());
        // The text's bottom must not pass the decor view's height, so the text is not pushed out
        // of the window.
        assertTrue(at[1] + text.getHeight() <= decor.getHeight());
    }

    /**
     * Publishes through the first child of the toolbar's right area, the same action
     * HealthJobsTest uses to post.
     */
    static void publish(HealthTopicReleaseActivity release) {
        ((ViewGroup) release.getToolbar().getToolbarRightLin()).getChildAt(0).performClick();
    }

    /** Neither text nor photo: the post is refused before any request. */
    @Test
    public void emptyPostIsRefused() {
        HealthTopicReleaseActivity release = release();
        ((EditText) release.findViewById(R.id.activity_topic_release_content)).setText("");
        // Running the main looper lets any posted work finish, so the toast check sees the final
        // state.
        publish(release);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The screen stays open, so the user can go on editing.
        assertFalse(release.isFinishing());
    }

    /** A photo the backend refuses stops the post with its own message; the screen stays for a retry. */
    @Test
    public void failedUploadStopsThePost() throws Exception {
        HealthTopicReleaseActivity release = release();
        ViewGroup grid = (ViewGroup) release.findViewById(R.id.activity_topic_release_grid);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(release).getNextStartedActivityForResult();
        // A zero-byte temp file is picked as the photo; this is the upload the backend refuses.
        File empty = File.createTempFile("empty", ".jpg");
        shadowOf(release).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(empty)));
        idleUntil(() -> grid.getChildCount() == 2);
        ((EditText) release.findViewById(R.id.activity_topic_release_content)).setText("传不上去的图");
        publish(release);
        // The wait is on the exact message, so no other toast can end it early.
        idleUntil(() -> "上传图片失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上传图片失败,请重试", ShadowToast.getTextOfLatestToast());
        // The release screen has not finished, so the text and photo remain for a retry.
        assertFalse(release.isFinishing());
    }

    /** Comments come 20 a page: scrolling to the end loads the last, shorter page, which ends the paging. */
    @Test
    public void commentsPageUntilTheLastShortPage() throws Exception {
        login();
        // A new topic is saved with an empty title. Being the newest, it takes position 0 of the
        // feed that loads next.
        post("app/member/article/save.do", "title", "", "content", "二十一条评论");
        HealthTopicFragment topics = HealthJobsTest.topics();
        // Twenty-one comments, one more than a page of 20, are added to that topic in order from 1
        // to 21.
        for (int i = 1; i <= 21; i++) {
            post("app/member/article/add_review.do", "articleId", "" + topics.getAdapter().getItem(0).getArticleId(), "content", "评论" + i);
        }
        ListView feed = topics.getRefreshEndlessListView().getRefreshableView();
        // Position header count + 0 is the feed's first data row, the seeded topic.
        feed.performItemClick(row(feed, 0), feed.getHeaderViewsCount(), 0);
        HealthTopicDetailActivity detail = Robolectric.buildActivity(HealthTopicDetailActivity.class, nextStarted(HealthJobsTest.main)).setup().get();
        idleUntil(() -> detail.getAdapter().getCount() > 0);
        // The first page holds 20 rows, while the topic header shows the server's total of 21.
        assertEquals(20, detail.getAdapter().getCount());
        assertEquals("21", HealthJobsTest.head(detail, R.id.adapter_health_information_comment));

        ListView list = detail.getRefreshEndlessListView().getRefreshableView();
        // Reaching the end loads the next page, which holds only the remaining comment, so the
        // adapter reaches 20 + 1 = 21. The short page ends paging and leaves the content view
        // visible.
        scrollToEnd(list);
        idleUntil(() -> detail.getAdapter().getCount() == 21);
        // Row 20, the last, holds the first comment sent, so comments are listed newest first.
        assertEquals("评论1", text(row(list, 20), R.id.adapter_topic_comment_content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_topic_detail_content).getVisibility());
    }

    /** The user scrolls to the last row (laid out as the next frame would lay it out). */
    static void scrollToEnd(ListView list) {
        // getCount() covers the whole adapter, headers and footers included, and count - 2 is
        // selected; for a count of 22, position 20 is selected.
        list.setSelection(list.getCount() - 2);
        // setSelection takes effect at layout. Measuring at the current size and laying out in
        // place applies it now instead of at the next frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Without the network the 资讯 tab offers a retry; a tap on it loads the articles once the server answers. */
    @Test
    public void networkErrorOffersARetry() {
        UserCache.deleteUser();
        // The port is kept so the server can be started again at the address the app already uses.
        int port = backend.port();
        backend.stop();
        try {
            HealthInformationFragment news = healthTab(HealthInformationFragment.class);
            // The error view is the container's ERROR state view, so it can be watched before it
            // is shown.
            View error = news.getContainer().getView(com.valletia.common.widget.MultiStateView.ViewState.ERROR);
            idleUntil(() -> error.getVisibility() == View.VISIBLE);
            assertEquals("请求失败，点击重新加载", text(error, R.id.common_errorview_fail));
            // The server is restarted before the tap, so the retry request can succeed.
            backend = BackendServer.start(port);
            error.performClick();
            idleUntil(() -> news.getAdapter().getCount() > 0);
            assertEquals(3, news.getAdapter().getCount());
        } finally {
            // If the test failed before restarting the server, the finally block restores it.
            // answers() prevents starting a second server when the restart already happened.
            if (!answers(port)) {
                backend = BackendServer.start(port);
            }
        }
    }

    static boolean answers(int port) {
        // Any HTTP response, even an error status, returns true. Only an exception, such as a
        // refused connection, returns false.
        try {
            ((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection()).getResponseCode();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
