/*
 * Tests the My tab's rules and failure paths: logged-out gating, personal info edits, followed
 * doctors, password checks, logout without the network and the age ruler. Screens are opened
 * through helpers shared from MyJobsTest and talk to the backend server held in `backend`. Tests
 * that need a reply wait with idleUntil for a toast, a label or a profile field before they
 * assert, because replies arrive asynchronously. profile() reads the member profile straight from
 * the backend, so edits are checked where they land as well as on screen. personalInfo() logs in
 * and waits for the name to load, so each info test starts from a filled-in screen.
 */
package com.valletia.mobile.my;

import static com.valletia.mobile.my.MyJobsTest.clickButton;
import static com.valletia.mobile.my.MyJobsTest.drain;
import static com.valletia.mobile.my.MyJobsTest.myTab;
import static com.valletia.mobile.my.MyJobsTest.open;
import static com.valletia.mobile.my.MyJobsTest.post;
import static com.valletia.mobile.my.MyJobsTest.shows;
import static com.valletia.mobile.my.MyJobsTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.common.utils.MD5Utils;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.shared.ChooseLocationActivity;
import com.valletia.mobile.shared.cache.CityManager;
import com.valletia.mobile.user.UserCache;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** The rules, branches and failures that the My jobs rest on. */
public class MyRulesTest extends AppTest {

    /**
     * Replaces the whole text of the field with the given id; the cast throws ClassCastException
     * if that id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String profile() {
        // Returns the raw profile response for the current token; tests search it with contains
        // for JSON fragments such as an empty headPortrait or an area id.
        return post("app/member/profile.do", "access_token=" + token());
    }

    private static PersonalInfoActivity personalInfo() {
        // The login has to come first; otherwise the info entry on the My tab is gated like the
        // other entries.
        login();
        PersonalInfoActivity info = open(myTab(), R.id.fragment_my_info_imageRl, PersonalInfoActivity.class);
        // The text is read again on each poll; the name appearing means the profile request has
        // come back and filled the screen.
        idleUntil(() -> "张三".contentEquals(((TextView) info.findViewById(R.id.user_name_text)).getText()));
        return info;
    }

    // ---- J58 / J64–J66: logged out

    @Test
    public void loggedOutMyPageAsksToLogInAndGatesItsEntries() {
        MainActivity main = myTab();
        // With no login flag, the status label shows the login prompt instead of a user name.
        assertEquals("请登录", ((TextView) main.findViewById(R.id.fragment_my_info_login_status)).getText().toString());
        drain();
        // Followed doctors needs a login, so the tap starts LoginActivity instead of the doctor
        // list.
        main.findViewById(R.id.fragment_my_info_followDoctor).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void loggedOutSettingsHideExitAndPasswordChange() {
        // No login happens here, so the settings screen opens in its logged-out state.
        SettingActivity setting = open(myTab(), R.id.fragment_my_info_setting, SettingActivity.class);
        assertEquals(View.GONE, setting.findViewById(R.id.exit_text).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.update_password_text).getVisibility());
    }

    // ---- J59: personal info

    @Test
    public void nameTakesOnlyTwoToTenChineseCharacters() {
        // Built on its own with no login; the name rules are checked on the device before any
        // request.
        RealNameActivity name = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        EditText edit = (EditText) name.findViewById(R.id.tv_real_name);
        // The input filter drops the Latin letter as it is typed and leaves only the single
        // Chinese character, with a toast asking for Chinese.
        edit.setText("李a");
        assertEquals("李", edit.getText().toString());
        assertEquals("请输入中文", ShadowToast.getTextOfLatestToast());
        // One character is below the two-character minimum, so saving is refused and the screen
        // stays open.
        name.findViewById(R.id.btn_realname_save).performClick();
        assertEquals("请输入2~10位中文姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAsHeadPortrait() throws Exception {
        PersonalInfoActivity info = personalInfo();
        drain();
        info.findViewById(R.id.user_head_image_layout).performClick();
        // Item 0 of the photo dialog is the album choice; the next assertion checks that it starts
        // an ACTION_GET_CONTENT picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = nextStarted(info);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A file in the cache directory is what the picker hands back; its file URI becomes the
        // result data.
        File img = new File(info.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Delivering the result for the same request intent lets the activity match its request
        // code and start the upload.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        // The profile starts with an empty headPortrait; it changes only once the upload has
        // finished and the profile has been updated.
        idleUntil(() -> !profile().contains("\"headPortrait\":\"\""));
        assertFalse(profile().contains("\"headPortrait\":\"\""));
        // The cached user must carry the new portrait too, not only the backend.
        assertFalse(UserCache.getUser().getHeadPortrait().isEmpty());
    }

    @Test
    public void avatarThatCannotBeReadIsReportedAsUploadFailure() {
        PersonalInfoActivity info = personalInfo();
        drain();
        info.findViewById(R.id.user_head_image_layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = nextStarted(info);
        // The URI names a file that was never written, so reading it fails and the upload error is
        // shown instead of a request.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(info.getCacheDir(), "gone.jpg"))));
        idleUntil(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上传图片失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ageAndThreeLevelCityReachTheBackend() {
        PersonalInfoActivity info = personalInfo();
        info.findViewById(R.id.user_age_ll).performClick();
        // Taps the select button of the age dialog; the assertions below expect this to set the
        // age to 30.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        CityManager.clear(); // as when the list that login asked for has not come: the picker loads it
        ChooseLocationActivity choose = open(info, R.id.user_city_ll, ChooseLocationActivity.class);
        // The intent captured by open is kept so the picker's result can be delivered to the info
        // screen for that same request.
        Intent request = MyJobsTest.started;
        // The picker's list has no id that is used here, so it is found as the first ListView in
        // its window.
        ListView provinces = find(choose.getWindow().getDecorView());
        idleUntil(() -> index(provinces, "广东省") >= 0);
        assertEquals("全国", provinces.getAdapter().getItem(0)); // the first load lists it as a cached one does
        // Each tap replaces the list with the next level, so the list is looked up again and the
        // test waits until the place is listed before tapping it.
        for (String place : new String[]{"广东省", "深圳市", "南山区"}) {
            ListView list = find(choose.getWindow().getDecorView());
            ListView l = list;
            idleUntil(() -> index(l, place) >= 0);
            int i = index(list, place);
            list.performItemClick(null, i, i);
        }
        assertTrue(choose.isFinishing());
        // Hands the picker's own result code and intent back to the info screen, as the framework
        // would when the picker finishes.
        shadowOf(info).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // The district id from the third tap reaches the profile only after the update request
        // completes.
        idleUntil(() -> profile().contains("440305"));
        String p = profile();
        assertTrue(p, p.contains("\"age\":\"30\"") && p.contains("\"areaThreeLevelId\":\"440305\""));
        assertEquals("30岁", ((TextView) info.findViewById(R.id.user_age_text)).getText().toString());
        assertEquals("广东省深圳市南山区", ((TextView) info.findViewById(R.id.user_city_text)).getText().toString());
    }

    /**
     * Depth-first search that returns the first ListView met, checking the view itself before its
     * children; returns null if the tree holds none.
     */
    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    /**
     * Matches by prefix on each item's String.valueOf, so an item whose text begins with the name
     * matches; returns the first matching position or -1.
     */
    private static int index(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(name)) return i;
        return -1;
    }

    @Test
    public void updateRejectedByTheBackendSaysSo() {
        PersonalInfoActivity info = personalInfo();
        // The same phone logs in again directly with the backend, with the password hashed by
        // MD5Utils from the phone followed by abc123.
        String phone = UserCache.getPhone();
        // the same number logs in elsewhere: this device's token is no longer valid
        post("app/login/verif_code.do", "username=" + phone + "&password=" + MD5Utils.Md5(phone + "abc123"));
        info.findViewById(R.id.user_sex_ll).performClick();
        // Choosing the first sex option sends an update with the old token, which the backend
        // rejects.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleUntil(() -> "更新信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("更新信息失败", ShadowToast.getTextOfLatestToast());
    }

    // ---- J60: followed doctors

    @Test
    public void noFollowedDoctorSaysSo() {
        login();
        // The logged-in test user follows no doctors, so the list stays empty.
        FocusDoctorActivity focus = open(myTab(), R.id.fragment_my_info_followDoctor, FocusDoctorActivity.class);
        idleUntil(() -> shows(focus, "没有关注的专家"));
        assertTrue(shows(focus, "没有关注的专家"));
        // The title count reads 0 when the list is empty.
        assertTrue(shows(focus, "关注的医生(0)"));
    }

    // ---- J65: change password

    @Test
    public void passwordFieldsAreCheckedBeforeSending() {
        AlterPasswordActivity alter = Robolectric.buildActivity(AlterPasswordActivity.class).setup().get();
        // Each row holds old password, new password, confirmation and the expected toast. The
        // checks run in this order on the device, so each row fails only at its own check: for
        // example abc12 has 5 characters, below the minimum of 6, and abc1234567890 has 13, above
        // the maximum of 12.
        String[][] cases = {
                {"", "abc123", "abc123", "请输入原密码"},
                {"abc123", "", "abc123", "请输入6~12位新密码"},
                {"abc123", "abc123", "", "请确认密码"},
                {"abc12", "abc123", "abc123", "请输入6~12位密码"},
                {"abc123", "abc1234567890", "abc1234567890", "请输入6~12位密码"},
                {"abc123", "xyz789", "xyz788", "两次输入密码不一致"}};
        for (String[] c : cases) {
            // The same screen is reused, so every case sets all three fields to wipe the previous
            // case's input.
            type(alter, R.id.activity_old_password, c[0]);
            type(alter, R.id.activity_new_password, c[1]);
            type(alter, R.id.activity_old_password2, c[2]);
            alter.findViewById(R.id.activity_alter_confirm).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // Every case fails a local check, so the screen never finishes.
        assertFalse(alter.isFinishing());
    }

    @Test
    public void wrongOldPasswordShowsTheBackendsMessage() {
        login();
        SettingActivity setting = open(myTab(), R.id.fragment_my_info_setting, SettingActivity.class);
        AlterPasswordActivity alter = open(setting, R.id.update_password_text, AlterPasswordActivity.class);
        // All three fields pass the local checks, so the request is sent and the error comes from
        // the backend.
        type(alter, R.id.activity_old_password, "wrong1");
        type(alter, R.id.activity_new_password, "xyz789");
        type(alter, R.id.activity_old_password2, "xyz789");
        alter.findViewById(R.id.activity_alter_confirm).performClick();
        idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // A rejected change leaves the screen open for another try.
        assertFalse(alter.isFinishing());
    }

    /** Without the network, logging out still ends on the logged-out main screen, not under the loading dialog. */
    @Test
    public void logOutWithoutTheNetworkStillReturnsToMain() {
        login();
        SettingActivity setting = open(myTab(), R.id.fragment_my_info_setting, SettingActivity.class);
        drain();
        // The port is kept so the server can be restarted where the later tests expect it.
        int port = backend.port();
        backend.stop();
        try {
            setting.findViewById(R.id.exit_text).performClick();
            // Confirms the logout dialog; with the server down the logout request fails.
            clickButton("确定");
            // Even after that failure the logout action is started and the login flag is cleared.
            assertEquals(MainActivity.ACTION_LOGOUT, nextStarted(setting).getAction());
            assertFalse(UserCache.getLoginFlag());
        } finally {
            // Runs even when an assertion fails, so the server is back up for the following tests.
            backend = BackendServer.start(port);
        }
    }

    /** The age settings screen hands back the age that the ruler was moved to. */
    @Test
    public void ageSettingReturnsTheChosenAge() {
        SettingUserAgeActivity age = Robolectric.buildActivity(SettingUserAgeActivity.class).setup().get();
        View ruler = age.findViewById(R.id.ruler_weight);
        // Five steps of 10 dp converted to pixels; at density 1.0 this is 50 px.
        float fiveSteps = 5 * 10 * ruler.getResources().getDisplayMetrics().density;
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; the drag
        // runs from x = 200 to 200 - fiveSteps at y = 10.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        // Moving left by five steps puts the ruler on the age the test then expects, 30.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200 - fiveSteps, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200 - fiveSteps, 10, 0));
        // The next button finishes with RESULT_OK and puts the age as a string under RESULT_AGE.
        age.findViewById(R.id.next_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(age).getResultCode());
        assertEquals("30", shadowOf(age).getResultIntent().getStringExtra(SettingUserAgeActivity.RESULT_AGE));
    }
}
