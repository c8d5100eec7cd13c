/*
 * Drives the My tab of the main screen and the screens it leads to: profile editing, followed
 * doctors, invitation and sharing, the service phone, the about page, cache clearing, password
 * change and logout. Helpers build the main screen on that tab and follow a click to the activity
 * it starts. Other helpers search view trees for shown text or share items, press dialog buttons
 * by label, and post forms straight to the stub backend to set up or check its data. open records
 * the intent it followed in the shared field started, which a test needs in order to hand a result
 * back to the screen that asked for it. Because started activities queue on one application-wide
 * list, drain empties it before each click whose target is checked.
 */
package com.valletia.mobile.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.common.utils.MD5Utils;
import com.valletia.mobile.consultation.DoctorInfoActivity;
import com.valletia.mobile.health.IndexBannerActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.my.bean.AboutCache;
import com.valletia.mobile.user.UserCache;
import com.valletia.sharesdk.ShareDialog;
import com.valletia.sharesdk.widget.ShareItemEntity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The jobs of the My tab (J58–J66), each reached from the app's main screen as a user does. */
public class MyJobsTest extends AppTest {

    /** Posts a form to the backend as the app does and returns the answer's body. */
    static String post(String path, String form) {
        // The URL uses the loopback address and the port that backend listens on. The invite link
        // checked below is built on the same address.
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/" + path).openConnection();
            // With output enabled, HttpURLConnection sends a POST. The form is written as UTF-8
            // bytes, and the stream is closed before the answer is read.
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(form.getBytes("UTF-8"));
            }
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body makes next() throw, and like any I/O failure this
            // becomes an unchecked IllegalStateException.
            return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String token() {
        // The token cached for the logged-in user. Tests pass it as access_token, so their posts
        // act as that user.
        return UserCache.getUser().getAccessToken();
    }

    /** The main screen on the 我的 tab, its first answer delivered. */
    static MainActivity myTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 3 is the My tab.
        main.bottomNavigationBar.selectTab(3);
        // The tab's views exist only after selection, so the view is waited for first and its text
        // afterwards.
        idleUntil(() -> main.findViewById(R.id.fragment_my_info_servicePhone) != null);
        TextView tel = (TextView) main.findViewById(R.id.fragment_my_info_servicePhone);
        // Done once the about URL is known and, for a logged-in user, the service phone is filled
        // in. When logged out, only the about URL is awaited.
        idleUntil(() -> !AboutCache.getAbout().getAboutUsUrl().isEmpty() && (!UserCache.getLoginFlag() || tel.getText().length() > 0));
        return main;
    }

    /** Clicks an entry of the activity and builds the activity it starts. */
    static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // Empties the queue so that the intent read next is the one this click starts.
        drain();
        from.findViewById(id).performClick();
        // Kept in started so that a later receiveResult can name it as the request.
        Intent next = started = nextStarted(from);
        // Fails if the click started a different screen from the one expected.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Shared by all tests and overwritten by each call to open, so it holds only the last followed
     * intent.
     */
    static Intent started;

    /** Forgets the activities started so far (one list for the whole app). */
    static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** Whether a shown TextView in the window reads text. */
    static boolean shows(View v, String text) {
        // A hidden view ends the search for its whole subtree, and the root's own visibility is
        // checked too.
        if (v.getVisibility() != View.VISIBLE) return false;
        // Compares the full text, not a part of it. The first match ends the depth-first search.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** The share item named name. */
    static View tagged(View v, String name) {
        // Matches the name on a ShareItemEntity tag whatever the view's visibility. The search is
        // depth-first and the first match wins; null means no item has that name.
        if (v.getTag() instanceof ShareItemEntity && name.equals(((ShareItemEntity) v.getTag()).getName())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = tagged(((ViewGroup) v).getChildAt(i), name);
                if (t != null) return t;
            }
        return null;
    }

    static void clickButton(String text) {
        // Only the latest alert dialog is searched: the positive button first, then the negative
        // one, each matched on its whole label.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE})
            if (d.getButton(which) != null && text.contentEquals(d.getButton(which).getText())) {
                d.getButton(which).performClick();
                idleUntil(() -> true);
                return;
            }
        // If neither button has that label, the test fails.
        throw new AssertionError("no button " + text);
    }

    @Test
    public void myPageShowsNicknameAndServicePhone() {
        login();
        MainActivity main = myTab();
        // When logged in, the status line shows the nickname; the logout test shows it reads a
        // login prompt otherwise.
        assertEquals("张三", ((TextView) main.findViewById(R.id.fragment_my_info_login_status)).getText().toString());
        assertEquals("400-000-0000", ((TextView) main.findViewById(R.id.fragment_my_info_servicePhone)).getText().toString());
    }

    @Test
    public void editNameAndSexReachTheBackend() {
        login();
        PersonalInfoActivity info = open(myTab(), R.id.fragment_my_info_imageRl, PersonalInfoActivity.class);
        // Waits for the profile screen to show the cached name before editing it.
        idleUntil(() -> "张三".contentEquals(((TextView) info.findViewById(R.id.user_name_text)).getText()));
        idleUntilAnswered(); // the profile refreshes of both screens, which rewrite the cached name
        RealNameActivity name = open(info, R.id.user_name_ll, RealNameActivity.class);
        ((EditText) name.findViewById(R.id.tv_real_name)).setText("李四");
        // Saving finishes the name screen with a result.
        name.findViewById(R.id.btn_realname_save).performClick();
        assertTrue(name.isFinishing());
        // Hands the name screen's result back to the profile screen, with the intent that open
        // stored in started as the request.
        shadowOf(info).receiveResult(started, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        idleUntilAnswered(); // the name's answer caches it, so the next change sends the new name along
        info.findViewById(R.id.user_sex_ll).performClick();
        // Item 1 of the sex list is the one the backend records as "female" and the screen shows
        // as 女.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Polls the backend itself until the change lands, then checks that both fields were
        // saved.
        idleUntil(() -> post("app/member/profile.do", "access_token=" + token()).contains("female"));
        String profile = post("app/member/profile.do", "access_token=" + token());
        assertTrue(profile, profile.contains("\"realName\":\"李四\"") && profile.contains("\"sex\":\"female\""));
        assertEquals("李四", ((TextView) info.findViewById(R.id.user_name_text)).getText().toString());
        assertEquals("女", ((TextView) info.findViewById(R.id.user_sex_text)).getText().toString());
    }

    @Test
    public void followedDoctorsListAndOpen() {
        login();
        // Follows one doctor through the backend first, so the list has exactly one entry.
        post("app/member/favorite/add.do", "access_token=" + token() + "&doctorSn=E1002");
        FocusDoctorActivity focus = open(myTab(), R.id.fragment_my_info_followDoctor, FocusDoctorActivity.class);
        idleUntil(() -> focus.getAdapter().getCount() > 0);
        assertEquals(1, focus.getAdapter().getCount());
        assertTrue(shows(focus, "关注的医生(1)") && shows(focus, "李华"));
        ListView list = focus.getRefreshEndlessListView().getRefreshableView();
        // Header rows come before the data rows, so the first doctor sits at the header count.
        // Clicking it opens the doctor screen with its doctorSn.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, 0);
        Intent next = nextStarted(focus);
        assertEquals(DoctorInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("E1002", next.getStringExtra("doctorSn"));
    }

    @Test
    public void inviteFriendsShowsQrCodeAndSharePanel() {
        login();
        InvitationFriendActivity invite = open(myTab(), R.id.fragment_my_info_invite, InvitationFriendActivity.class);
        assertEquals("张三", ((TextView) invite.findViewById(R.id.user_nickname_text)).getText().toString());
        // The QR code is drawn into a bitmap.
        assertTrue(((ImageView) invite.findViewById(R.id.qrcode_image)).getDrawable() instanceof BitmapDrawable);
        invite.findViewById(R.id.invite_btn).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ShareDialog && shown.isShowing());
        // Share items are found by the names on their tags. The copy item puts the invite URL on
        // the clipboard and shows a toast.
        View copy = tagged(shown.getWindow().getDecorView(), "复制链接");
        copy.performClick();
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:" + backend.port() + "/htm/invite.html", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void servicePhoneDialsTheNumber() {
        login();
        MainActivity main = myTab();
        // Drains the queue first, so the intent checked is the one started by the dialog's call
        // button.
        drain();
        main.findViewById(R.id.fragment_my_info_servicePhoneRl).performClick();
        clickButton("呼叫");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void aboutUsOpensItsPage() {
        // Not logged in here, so myTab waits only for the about URL.
        MainActivity main = myTab();
        IndexBannerActivity about = open(main, R.id.fragment_my_info_about, IndexBannerActivity.class);
        assertTrue(shows(about, "关于我们"));
        WebView web = (WebView) about.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1:" + backend.port() + "/htm/about.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        MainActivity main = myTab();
        SettingActivity setting = open(main, R.id.fragment_my_info_setting, SettingActivity.class);
        // The file sits in a subfolder, so the check shows that nested contents are removed too.
        File junk = new File(setting.getCacheDir(), "img/x.jpg");
        junk.getParentFile().mkdirs();
        assertTrue(junk.createNewFile());
        setting.findViewById(R.id.fragment_delete_cache).performClick();
        clickButton("确定");
        assertFalse(junk.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordThenLogInWithIt() {
        String phone = login();
        SettingActivity setting = open(myTab(), R.id.fragment_my_info_setting, SettingActivity.class);
        AlterPasswordActivity alter = open(setting, R.id.update_password_text, AlterPasswordActivity.class);
        ((EditText) alter.findViewById(R.id.activity_old_password)).setText("abc123");
        ((EditText) alter.findViewById(R.id.activity_new_password)).setText("xyz789");
        ((EditText) alter.findViewById(R.id.activity_old_password2)).setText("xyz789");
        alter.findViewById(R.id.activity_alter_confirm).performClick();
        // The screen finishes only after the change has been accepted.
        idleUntil(alter::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Checks the new password on the backend directly. The password field is MD5Utils.Md5 of
        // the phone followed by the password, for example the number then "xyz789"; a successful
        // login answers with "states":1.
        String login = post("app/login/verif_code.do", "username=" + phone + "&password=" + MD5Utils.Md5(phone + "xyz789"));
        assertTrue(login, login.contains("\"states\":1"));
    }

    @Test
    public void logOutReturnsToMainLoggedOut() {
        login();
        SettingActivity setting = open(myTab(), R.id.fragment_my_info_setting, SettingActivity.class);
        // Drains the queue so that the next started activity is the one from logout.
        drain();
        setting.findViewById(R.id.exit_text).performClick();
        clickButton("确定");
        Intent next = nextStarted(setting);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Logout clears the login flag and restarts main with ACTION_LOGOUT. A main built from
        // that intent shows the logged-out status on the My tab.
        assertEquals(MainActivity.ACTION_LOGOUT, next.getAction());
        assertFalse(UserCache.getLoginFlag());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.bottomNavigationBar.selectTab(3);
        idleUntil(() -> main.findViewById(R.id.fragment_my_info_login_status) != null);
        assertEquals("请登录", ((TextView) main.findViewById(R.id.fragment_my_info_login_status)).getText().toString());
    }
}
