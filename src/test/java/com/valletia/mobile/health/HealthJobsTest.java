/*
 * Drives the health circle's screens under Robolectric, reaching each one from MainActivity the
 * way a user does. Static helpers build MainActivity, select its third bottom tab, pick a child
 * fragment of HealthFragment, and read rendered rows and texts. Tests chain these as healthTab,
 * then topics or news, then row, text or head assertions. The static field main holds the activity
 * from the latest healthTab call, so healthTab must run before anything reads it. Every test here
 * logs in first and compares what the screens show with fixed expected data, such as topic ids 1
 * and 2 and three articles.
 */
package com.valletia.mobile.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.mobile.health.bean.HealthInformation;
import com.valletia.mobile.health.bean.HealthTopic;
import com.valletia.mobile.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The health circle's jobs (J37-J44), each as a user reaches it from the main screen. */
public class HealthJobsTest extends AppTest {

    /**
     * Each healthTab call sets this and the next call replaces it. The detail helper, the tests
     * and HealthRulesTest read it to fetch intents started from the home activity, so it is only
     * meaningful after healthTab has run in the current test.
     */
    static MainActivity main;

    /** MainActivity with its 健康圈 tab picked; returns the tab's child fragment of the given type. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T healthTab(Class<T> type) {
        // setup() takes the activity through create, start and resume, so its views and bottom bar
        // exist before a tab is selected.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 2 is the third bottom tab. The cast below assumes the current fragment is then a
        // HealthFragment; any other fragment throws ClassCastException.
        main.bottomNavigationBar.selectTab(2);
        // Running the queued main-looper work lets the tab switch take effect before the current
        // fragment and its children are read.
        shadowOf(Looper.getMainLooper()).idle();
        HealthFragment health = (HealthFragment) main.getCurrentFragment();
        // The first child fragment for which isInstance holds is returned, so a subclass of type
        // also matches.
        for (Fragment f : health.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        // An AssertionError reports the case as a test failure and names the fragment class that
        // was looked for.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row the list shows for item i (below the list's header views). */
    static View row(ListView list, int i) {
        // list.getAdapter() counts the header views first, so data item i sits at position headers
        // + i; with one header, item 0 is position 1. No recycled view is passed, so each call
        // builds a new row from the adapter's current item.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if root
     * holds no view with this id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A text of the detail screen's topic, which heads its comment list. */
    static String head(HealthTopicDetailActivity detail, int id) {
        // The topic is rendered as header views of the comment list, so its fields are looked up
        // among those header rows rather than in the activity layout.
        ListView list = detail.getRefreshEndlessListView().getRefreshableView();
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            // Each header row is built and searched in order. If several headers hold the id, only
            // the earliest one's text is returned.
            View found = list.getAdapter().getView(i, null, list).findViewById(id);
            if (found != null) {
                return ((TextView) found).getText().toString();
            }
        }
        throw new AssertionError("no header text " + id);
    }

    static HealthTopicFragment topics() {
        HealthTopicFragment topics = healthTab(HealthTopicFragment.class);
        // The feed rows are read only after the adapter holds at least one, so callers can index
        // into it directly.
        idleUntil(() -> topics.getAdapter().getCount() > 0);
        return topics;
    }

    /** The list position of the topic with this id. */
    static int at(HealthTopicFragment topics, long id) {
        // Linear search in adapter order. The Long id is unboxed for the == comparison, so a null
        // id throws NullPointerException.
        for (int i = 0; i < topics.getAdapter().getCount(); i++) {
            if (topics.getAdapter().getItem(i).getArticleId() == id) {
                return i;
            }
        }
        throw new AssertionError("no topic " + id);
    }

    /** The 话题 tab shows the topics newest first; a tap opens the topic's detail screen. */
    @Test
    public void j37BrowseTopics() {
        login();
        HealthTopicFragment topics = topics();
        ListView list = topics.getRefreshEndlessListView().getRefreshableView();
        // Newest first is checked only between the two known ids: topic 2 must sit at a smaller
        // position than topic 1.
        int second = at(topics, 2);
        assertTrue(second < at(topics, 1));
        View row = row(list, second);
        assertEquals("请问孩子夜里咳嗽需要注意什么？", text(row, R.id.adapter_health_topic_content));
        assertEquals("宝妈", text(row, R.id.adapter_health_topic_name));
        assertEquals("03月02日", text(row, R.id.adapter_health_topic_time));
        assertEquals("1", text(row, R.id.adapter_health_information_praise));
        // performItemClick takes the same header-inclusive position that row() uses. The id
        // argument 0 is passed to the item-click listener as given.
        list.performItemClick(row, list.getHeaderViewsCount() + second, 0);
        Intent next = nextStarted(main);
        assertEquals(HealthTopicDetailActivity.class.getName(), next.getComponent().getClassName());
        // getArticleId returns a Long, so the expected id is boxed for the equals comparison.
        assertEquals(Long.valueOf(2), ((HealthTopic) next.getParcelableExtra("healthTopic")).getArticleId());
    }

    /** The praise label of a row praises the topic, a second tap takes the praise back; the server keeps it. */
    @Test
    public void j38PraiseAndUnpraiseATopic() {
        login();
        HealthTopicFragment topics = topics();
        ListView list = topics.getRefreshEndlessListView().getRefreshableView();
        int i = at(topics, 1);
        // Baseline taken before the click, so the praised label can be checked as count + 1; for
        // example, 0 becomes 1.
        int count = topics.getAdapter().getItem(i).getPraiseMemberNum();
        row(list, i).findViewById(R.id.adapter_health_information_praise).performClick();
        // The praise counts as done once the adapter item at i reports getIsPraise as true.
        idleUntil(() -> topics.getAdapter().getItem(i).getIsPraise());
        // The label is read from a newly built row, so it shows the updated item rather than the
        // text of the view that was clicked.
        assertEquals("" + (count + 1), text(row(list, i), R.id.adapter_health_information_praise));

        // Keeping the old item lets the reload be detected by identity. Once a different object
        // sits at i, the praise state comes from the server's data, not from the local change.
        // This assumes topic 1 stays at position i.
        HealthTopic before = topics.getAdapter().getItem(i);
        topics.mRefreshData();
        idleUntil(() -> topics.getAdapter().getItem(i) != before);
        assertTrue(topics.getAdapter().getItem(i).getIsPraise());
        assertEquals("" + (count + 1), text(row(list, i), R.id.adapter_health_information_praise));

        // A second click on the same label takes the praise back, and the label returns to the
        // baseline count.
        row(list, i).findViewById(R.id.adapter_health_information_praise).performClick();
        idleUntil(() -> !topics.getAdapter().getItem(i).getIsPraise());
        assertEquals("" + count, text(row(list, i), R.id.adapter_health_information_praise));
    }

    /** The detail screen of a topic, opened from its row in the 话题 tab, once its first page arrived. */
    static HealthTopicDetailActivity detail(long id) {
        HealthTopicFragment topics = topics();
        ListView list = topics.getRefreshEndlessListView().getRefreshableView();
        int i = at(topics, id);
        // Opening goes through the real row click, so the detail screen receives exactly the
        // intent the feed builds.
        list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, 0);
        // The started intent is not launched by the framework here; a HealthTopicDetailActivity is
        // built from it and taken through setup().
        HealthTopicDetailActivity detail = Robolectric.buildActivity(HealthTopicDetailActivity.class, nextStarted(main)).setup().get();
        // The first page counts as arrived once the loading view is no longer visible. Callers
        // then read the adapter and the header rows.
        idleUntil(() -> detail.findViewById(R.id.activity_topic_detail_loadingView).getVisibility() != View.VISIBLE);
        return detail;
    }

    /** Opening a topic shows it on top with its counts from the server and its comments below. */
    @Test
    public void j39ViewATopicWithComments() {
        login();
        HealthTopicDetailActivity detail = detail(1);
        // A visible content view shows that loading ended in the normal state, not an error or
        // empty state.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_topic_detail_content).getVisibility());
        // Topic 1 carries exactly one comment in the backend data, so the adapter holds a single
        // row.
        assertEquals(1, detail.getAdapter().getCount());
        View comment = row(detail.getRefreshEndlessListView().getRefreshableView(), 0);
        assertEquals("坚持得好！", text(comment, R.id.adapter_topic_comment_content));
        assertEquals("刘洋", text(comment, R.id.adapter_topic_comment_name));
        assertEquals("坚持每天散步一小时，血压稳定多了。", head(detail, R.id.adapter_health_topic_content));
        // The comment count in the topic header is the server's figure, and it agrees with the
        // single comment listed.
        assertEquals("1", head(detail, R.id.adapter_health_information_comment));
    }

    /** A sent comment clears the box, raises the count and shows at the top of the reloaded comments. */
    @Test
    public void j40CommentOnATopic() {
        login();
        HealthTopicDetailActivity detail = detail(2);
        // Count of the first page before sending; the reloaded list is expected to hold exactly
        // one more row.
        int count = detail.getAdapter().getCount();
        EditText box = (EditText) detail.findViewById(R.id.activity_topic_detail_edit);
        box.setText("谢谢分享");
        detail.findViewById(R.id.btn_send_comment).performClick();
        // The comment list reloading with one extra row is the signal that sending finished.
        idleUntil(() -> detail.getAdapter().getCount() == count + 1);
        assertEquals("", box.getText().toString());
        assertEquals("" + (count + 1), head(detail, R.id.adapter_health_information_comment));
        // Row 0 holds the newest comment, so the sent text and the logged-in user's nickname are
        // expected there.
        View mine = row(detail.getRefreshEndlessListView().getRefreshableView(), 0);
        assertEquals("谢谢分享", text(mine, R.id.adapter_topic_comment_content));
        assertEquals("张三", text(mine, R.id.adapter_topic_comment_name));
    }

    /** The camera icon opens the release screen; text and a photo are uploaded and posted, and the 话题 tab reloads. */
    @Test
    public void j41PostATopicWithAPhoto() throws Exception {
        login();
        HealthTopicFragment topics = topics();
        // Baseline feed size; after posting, the reloaded feed must be exactly one longer.
        int count = topics.getAdapter().getCount();
        HealthFragment health = (HealthFragment) main.getCurrentFragment();
        // actionbar_lin in the health fragment's view starts the release screen for a result,
        // which is why getNextStartedActivityForResult is used to read it.
        health.getView().findViewById(R.id.actionbar_lin).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HealthTopicReleaseActivity.class.getName(), open.intent.getComponent().getClassName());
        // The release activity is built from the captured intent, as the system would start it.
        HealthTopicReleaseActivity release = Robolectric.buildActivity(HealthTopicReleaseActivity.class, open.intent).setup().get();

        // The first child of the grid's first cell starts an ACTION_GET_CONTENT request, as the
        // assertion below checks.
        ViewGroup grid = (ViewGroup) release.findViewById(R.id.activity_topic_release_grid);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(release).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A temp file holding seven fixed bytes is written, and its Uri is returned as the picked
        // image.
        File photo = File.createTempFile("topic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // receiveResult matches the answer to the pending request by its intent and delivers
        // RESULT_OK with the file Uri in the result data.
        shadowOf(release).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The grid grows from one cell to two once the picked photo is added.
        idleUntil(() -> grid.getChildCount() == 2);

        ((EditText) release.findViewById(R.id.activity_topic_release_content)).setText("今天体检一切正常");
        ((ViewGroup) release.getToolbar().getToolbarRightLin()).getChildAt(0).performClick();
        // After the text is set, the first child of the toolbar's right area publishes. The screen
        // finishing marks the end of the upload and post; the toast and the result code are
        // checked after that.
        idleUntil(release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());

        // main does not get the release screen's result by itself in this test, so it is delivered
        // by hand with the same request intent. The tab's reload follows from it.
        shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
        idleUntil(() -> topics.getAdapter().getCount() == count + 1);
        // Position 0 holds the newest topic, so the post just made is expected there with its one
        // image and the user's nickname.
        HealthTopic mine = topics.getAdapter().getItem(0);
        assertEquals("今天体检一切正常", mine.getContent());
        assertEquals(1, mine.getImages().size());
        assertEquals("张三", mine.getAppImMember().getNickname());
    }

    static HealthInformationFragment news() {
        HealthInformationFragment news = healthTab(HealthInformationFragment.class);
        // Article rows are read only once the adapter holds at least one.
        idleUntil(() -> news.getAdapter().getCount() > 0);
        return news;
    }

    /** The 资讯 tab shows the banner and all articles; a banner opens its page. */
    @Test
    public void j42BrowseArticlesWithBanner() {
        login();
        HealthInformationFragment news = news();
        // The backend serves three articles, and all of them fit on the first page.
        assertEquals(3, news.getAdapter().getCount());
        ListView list = news.getRefreshEndlessListView().getRefreshableView();
        View first = row(list, 0);
        assertEquals("春季如何预防感冒", text(first, R.id.adapter_health_information_title));
        assertEquals("8", text(first, R.id.adapter_health_information_praise));
        assertEquals("120", text(first, R.id.adapter_health_information_comment));

        // The banner pager is filled apart from the list, so its two pages are waited for on their
        // own.
        ViewPager banner = (ViewPager) news.getView().findViewById(R.id.index_viewPager);
        idleUntil(() -> banner.getAdapter().getCount() == 2);
        ((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
        // instantiateItem builds the view for page 1 directly, and the test clicks it. The second
        // banner's title and URL ending then travel as extras to IndexBannerActivity.
        Intent next = nextStarted(main);
        assertEquals(IndexBannerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("私人医生", next.getStringExtra("bannerTitle"));
        assertTrue(next.getStringExtra("bannerUrl").endsWith("/htm/banner-2.html"));
    }

    /** A tapped article opens in the detail screen's WebView at its own address. */
    @Test
    public void j43ReadAnArticle() {
        login();
        HealthInformationFragment news = news();
        ListView list = news.getRefreshEndlessListView().getRefreshableView();
        // Position 2 is the third article. Its click starts the detail activity with the article
        // as the Parcelable extra appNewListsBean.
        list.performItemClick(row(list, 2), list.getHeaderViewsCount() + 2, 0);
        Intent open = nextStarted(main);
        HealthInformation article = open.getParcelableExtra("appNewListsBean");
        assertEquals("儿童发烧怎么办", article.getTitle());
        IndexHealthInfoDetailActivity detail = Robolectric.buildActivity(IndexHealthInfoDetailActivity.class, open).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // The WebView's URL ends with the content path for article id 3, so the address is built
        // from the article that was tapped.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/app/new/content/3.do"));
    }

    /** The article screen's praise icon praises it, the server keeps it, and the 资讯 row's label takes it back. */
    @Test
    public void j44PraiseAndUnpraiseAnArticle() {
        login();
        HealthInformationFragment news = news();
        ListView list = news.getRefreshEndlessListView().getRefreshableView();
        // Baseline praise count of article 1, read before praising on the detail screen.
        int count = news.getAdapter().getItem(1).getCommendCount();
        list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 0);
        IndexHealthInfoDetailActivity detail = Robolectric.buildActivity(IndexHealthInfoDetailActivity.class, nextStarted(main)).setup().get();
        // The first child of the toolbar's right area is the praise action. Its clickable
        // actionbar_lin and its actionbar_image icon are separate views inside it.
        View praise = detail.getToolbar().getToolbarRightLin().getChildAt(0);
        ImageView icon = (ImageView) praise.findViewById(R.id.actionbar_image);
        praise.findViewById(R.id.actionbar_lin).performClick();
        // Praise is confirmed when the icon's drawable was created from praise_white_sel.
        idleUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.praise_white_sel);

        // Same identity check as in the topic test: a different object at index 1 shows the feed
        // was reloaded from the server, which must report the praise and count + 1.
        HealthInformation before = news.getAdapter().getItem(1);
        news.mRefreshData();
        idleUntil(() -> news.getAdapter().getItem(1) != before);
        assertTrue(news.getAdapter().getItem(1).getPraise());
        assertEquals("" + (count + 1), text(row(list, 1), R.id.adapter_health_information_praise));

        // The praise is taken back from the 资讯 list row, not the detail screen, so both screens
        // act on the same server-side state.
        row(list, 1).findViewById(R.id.adapter_health_information_praise).performClick();
        idleUntil(() -> !news.getAdapter().getItem(1).getPraise());
        assertEquals("" + count, text(row(list, 1), R.id.adapter_health_information_praise));
    }
}
