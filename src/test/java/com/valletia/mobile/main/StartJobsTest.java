/*
 * Covers app start and the main screen's shell: the splash's update offer, the first-launch guide,
 * the route to login or to main, tab switching and double-back exit, the customer-service extras,
 * location at start, the profile refresh, and forced logout when another login replaces the token.
 * Activities are built with Robolectric, and what they start is read with nextStarted or the
 * application's shadow. Waits go through waitUntil, which moves the main looper's clock on so that
 * delayed posts and backend answers are delivered. Stored flags such as first install and login
 * state are set before each activity is built, so that its start takes the path under test.
 */
package com.valletia.mobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.common.utils.PreferenceUtil;
import com.valletia.mobile.common.Config;
import com.valletia.mobile.health.HealthFragment;
import com.valletia.mobile.index.IndexFragment;
import com.valletia.mobile.inquiry.InquiryFragment;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.login.LoginJobsTest;
import com.valletia.mobile.main.guide.GuideActivity;
import com.valletia.mobile.main.version.CommPreferencesUtil;
import com.valletia.mobile.my.MyInfoFragment;
import com.valletia.mobile.shared.cache.CityManager;
import com.valletia.mobile.user.UserCache;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J01–J06 and J14: the start, the main screen's shell and its session. */
public class StartJobsTest extends AppTest {

    /** Runs the main looper, its clock one second on each round, until done holds. */
    static void waitUntil(java.util.function.BooleanSupplier done) {
        // Each round idles the main looper for one simulated second before testing done, so work
        // posted with delays up to that second runs. idleUntil repeats the round until done holds.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return done.getAsBoolean();
        });
    }

    @Test
    public void j01_splashOffersTheUpdateWhenTheBackendsVersionDiffers() {
        // Set so the backend reports a version other than the app's, which is what makes the
        // update dialog appear. The finally block clears it so later tests see the default.
        System.setProperty("backend.version", "2.0");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The dialog appears only after the version answer arrives, hence the wait.
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
            assertEquals("暂不升级", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            // Accepting the update opens the download page in the browser, not a screen of the
            // app.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent download = nextStarted(splash);
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(Config.HOST + "htm/download.html", download.getData().toString());
        } finally {
            System.clearProperty("backend.version");
        }
    }

    @Test
    public void j02_firstLaunchShowsTheGuideWhoseLastPageOpensLogin() {
        CommPreferencesUtil.setIsFirstInstall(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The intent the splash starts when the first-install flag is on is used to build the
        // guide.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, nextStarted(splash)).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // The guide has three pages, so index 2 is the last one.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Lets the pager settle on page 2 and lay out its children before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager keeps neighbouring pages as children, so each child's next view is checked and
        // the visible one is kept. If none is visible, enter stays null and the click throws.
        View enter = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View next = pager.getChildAt(i).findViewById(R.id.next);
            enter = next.getVisibility() == View.VISIBLE ? next : enter;
        }
        enter.performClick();
        // Entering from the last page opens login flagged as first, clears the first-install flag
        // and finishes the guide.
        Intent login = nextStarted(guide);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(LoginActivity.ISFIRST, false));
        assertFalse(CommPreferencesUtil.getIsFirstInstall());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void j03_tabsSwitchAndBackTwiceLeaves() {
        UserCache.setLoginFlag(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getCurrentFragment() instanceof IndexFragment);
        main.onTabSelected(1);
        assertTrue(main.getCurrentFragment() instanceof InquiryFragment);
        // Index 3 first gives MyInfoFragment, and selecting 3 again gives HealthFragment. The
        // fragment shown therefore depends on the current selection, not on the index alone.
        main.onTabSelected(3);
        assertTrue(main.getCurrentFragment() instanceof MyInfoFragment);
        main.onTabSelected(3);
        assertTrue(main.getCurrentFragment() instanceof HealthFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment().isVisible());
        // The same ACTION_DOWN event is sent twice. The first back press only shows a toast; the
        // second starts the home screen and finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }

    @Test
    public void j04_customerServiceGetsTheLoggedInUsersDetails() {
        // The test relies on the registered number being the logged-in user when main is built.
        String phone = LoginJobsTest.register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_custom_service).performClick();
        Intent service = shadowOf(main).getNextStartedActivity();
        // The service intent carries "pat_" followed by the phone as its id. It also carries a
        // HashMap of client details, with the phone under "tel" and the registered name under
        // "name".
        assertEquals("pat_" + phone, service.getStringExtra("customizedId"));
        @SuppressWarnings("unchecked")
        HashMap<String, String> info = (HashMap<String, String>) service.getSerializableExtra("clientInfo");
        assertEquals(phone, info.get("tel"));
        assertEquals("张三", info.get("name"));
    }

    @Test
    public void j05_locationAtStartFindsTheCityInTheAreaList() {
        // A non-first install lets the splash take its usual path, while CityManager, initialised
        // first, works out the location.
        CommPreferencesUtil.setIsFirstInstall(false);
        CityManager.init();
        waitUntil(() -> false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The location city resolves asynchronously. Its name, its id and the full address stored
        // as the user's last city are then all checked.
        waitUntil(() -> CityManager.getLocationCity() != null);
        assertEquals("深圳市", CityManager.getLocationCityName());
        assertEquals("440300", CityManager.getLocationCityId());
        assertEquals("广东省深圳市南山区", UserCache.getUser().getLastCityName());
    }

    @Test
    public void j06_mainRefreshesTheProfileAtStart() {
        LoginJobsTest.register();
        // Blanking the cached nickname means only the profile refresh that main starts can restore
        // it.
        UserCache.getUser().setNickname("");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "张三".equals(UserCache.getUser().getNickname()));
        assertEquals("张三", UserCache.getUser().getNickname());
        assertNotNull(main.bottomNavigationBar);
    }

    @Test
    public void j14_loginOnAnotherDeviceForcesThisOneToLogIn() throws Exception {
        String phone = LoginJobsTest.register();
        // the same number logs in elsewhere: this device's token is rejected (-1011)
        LoginJobsTest.ask("app/common/send_code.do", "phone", phone, "type", "0");
        // Logging in elsewhere with the code read from BackendServer gives the number a new token.
        LoginJobsTest.ask("app/login/verif_code.do", "username", phone, "verifCode", stub.backend.BackendServer.lastSmsCode(phone));
        // Drops starts queued so far, so the activity read below is the one caused by main's
        // rejected request.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Main's first request with the old token is rejected; the login flag is then cleared and
        // login is opened.
        waitUntil(() -> !UserCache.getLoginFlag());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // A null token and an empty token both count as cleared.
        assertEquals("", UserCache.getUser().getAccessToken() == null ? "" : UserCache.getUser().getAccessToken());
    }

    @Test
    public void splashWithoutUpdateGoesToLoginUntilTheGuestChoiceThenToMain() {
        // Not a first install, logged out and no guest choice saved: the splash opens login
        // flagged as first, stays alive and shows no update dialog.
        CommPreferencesUtil.setIsFirstInstall(false);
        UserCache.setLoginFlag(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent login = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(LoginActivity.ISFIRST, false));
        assertFalse(splash.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Saving "firstExperience" as false makes the next splash go straight to main and finish.
        PreferenceUtil.saveData(splash, "firstExperience", false);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
