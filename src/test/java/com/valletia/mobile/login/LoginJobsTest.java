/*
 * Robolectric tests for the login and registration flows: code login of a new number, password
 * login, setting a password after registration, the profile steps, the forgotten-password reset,
 * the agreement page and the guest path. Each screen is built from the intent its predecessor
 * started, captured with nextStarted, so it receives the extras a real caller gives. Outcomes are
 * checked through UserCache and preferences, or by asking the stub backend directly over HTTP with
 * ask, which hashes passwords the same way as the app.
 */
package com.valletia.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.common.utils.MD5Utils;
import com.valletia.common.utils.PreferenceUtil;
import com.valletia.mobile.common.Config;
import com.valletia.mobile.main.MainActivity;
import com.valletia.mobile.shared.ChooseLocationActivity;
import com.valletia.mobile.user.UserCache;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** J07–J13: the login and registration screens, each started as its caller starts it. */
public class LoginJobsTest extends AppTest {

    /**
     * setup() drives the activity through create, start and resume, so the returned instance has
     * its views ready for clicks.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks the backend over HTTP as the app does (form POST), returning its JSON answer. */
    public static JsonObject ask(String path, String... kv) throws Exception {
        // kv alternates key and value, so an odd count throws on kv[i + 1]. For example, ("a",
        // "1", "b", "x y") gives the body a=1&b=x+y, because URLEncoder turns the space into a
        // plus sign.
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Config.HOST + path).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        // The body is written and the stream closed before the response is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole response as one token; an empty
            // response would throw NoSuchElementException.
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** A new number logged in by SMS code on the login screen: the screen it leads to (registration). */
    static Intent codeLogin(String phone) {
        // ISFIRST is set as on a first launch.
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra(LoginActivity.ISFIRST, true));
        type(login, R.id.edit_phone_num, phone);
        login.findViewById(R.id.login_sendCode).performClick();
        // The code is sent asynchronously; the stub backend records the last code per phone, which
        // the test types back in as a user would.
        idleUntil(() -> BackendServer.lastSmsCode(phone) != null);
        type(login, R.id.edit_code, BackendServer.lastSmsCode(phone));
        login.findViewById(R.id.login_submit).performClick();
        // Returns the intent of the next screen without starting it, so callers can check it or
        // open it themselves.
        return nextStarted(login);
    }

    /** A new number registered through the screens up to its name (the login flag is set there); password "abc123". */
    public static String register() {
        // Delegates entirely to login() and passes its string on as the phone number the tests
        // use.
        return login();
    }

    @Test
    public void j07_newNumberLogsInByCodeAndIsSentToRegistration() {
        String phone = newPhone();
        Intent next = codeLogin(phone);
        assertEquals(RegisterSetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, UserCache.getPhone());
        // The code login already stores an access token and the phone number.
        assertFalse(UserCache.getUser().getAccessToken().isEmpty());
        // The login flag stays false until registration reaches the name step.
        assertFalse(UserCache.getLoginFlag());
    }

    @Test
    public void j08_passwordLoginOpensMain() {
        String phone = register();
        // Cleared so the login screen acts as for a logged-out user.
        UserCache.setLoginFlag(false);
        LoginActivity login = open(LoginActivity.class, new Intent());
        // Switches the screen from code entry to password entry.
        login.findViewById(R.id.login_password).performClick();
        type(login, R.id.edit_phone_num, phone);
        type(login, R.id.edit_password, "abc123");
        login.findViewById(R.id.login_submit).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(UserCache.getLoginFlag());
        // The nickname comes back from the backend with the login answer.
        assertEquals("张三", UserCache.getUser().getNickname());
    }

    @Test
    public void j09_passwordSetAfterRegistrationThenName() throws Exception {
        String phone = newPhone();
        RegisterSetPasswordActivity pwd = open(RegisterSetPasswordActivity.class, codeLogin(phone));
        // The code login of a new number registers it, and the password screen reports that on
        // opening.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.register_password, "pass99");
        type(pwd, R.id.again_register_password, "pass99");
        type(pwd, R.id.invite_code, "INV1");
        pwd.findViewById(R.id.register_password_submit).performClick();
        assertEquals(LoginSaveNickNameActivity.class.getName(), nextStarted(pwd).getComponent().getClassName());
        // the password is the backend's now: a password login with it passes
        JsonObject answer = ask("app/login/verif_code.do", "username", phone, "password", MD5Utils.Md5(phone + "pass99"));
        // The backend expects MD5 of the phone number followed by the password; states 1 means the
        // login was accepted.
        assertEquals(1, answer.get("states").getAsInt());
    }

    @Test
    public void j10_profileCompletedNameSexAgeCity() throws Exception {
        register();
        // register leaves the sex screen as the next started activity, which is read directly
        // here.
        LoginSaveSexActivity sex = open(LoginSaveSexActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((RadioButton) sex.findViewById(R.id.sex_radioWoman)).setChecked(true);
        sex.findViewById(R.id.next_btn).performClick();
        LoginSaveAgeActivity age = open(LoginSaveAgeActivity.class, declared(nextStarted(sex)));
        // The age screen is passed without changes, so its default is what the backend stores (25
        // below).
        age.findViewById(R.id.next_btn).performClick();
        LoginSaveAddressActivity address = open(LoginSaveAddressActivity.class, declared(nextStarted(age)));
        address.findViewById(R.id.select_city_btn).performClick();
        Intent pick = declared(nextStarted(address));
        ChooseLocationActivity chooser = open(ChooseLocationActivity.class, pick);
        ListView list = listIn(chooser.getWindow().getDecorView());
        // Province, city and district are chosen in turn; each click reloads the list, so every
        // step waits for the next name to appear.
        for (String name : new String[]{"广东省", "深圳市", "南山区"}) {
            idleUntil(() -> indexOf(list, name) >= 0);
            int i = indexOf(list, name);
            // The position doubles as child index and id, which holds only if every row up to it
            // is laid out; indexOf forces that layout.
            list.performItemClick(list.getChildAt(i), i, i);
        }
        // Robolectric does not route a result between separately built activities, so the
        // chooser's result is delivered to the address screen by hand.
        shadowOf(address).receiveResult(pick, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        address.findViewById(R.id.finish_btn).performClick();
        Intent main = declared(nextStarted(address));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The action tells the main screen it was opened at the end of the profile steps.
        assertEquals(MainActivity.ACTION_PERFECT_DATA, main.getAction());
        JsonObject profile = ask("app/member/profile.do", "access_token", UserCache.getUser().getAccessToken())
                .getAsJsonObject("appMemberProfile");
        assertEquals("张三", profile.get("realName").getAsString());
        assertEquals("female", profile.get("sex").getAsString());
        assertEquals("25", profile.get("age").getAsString());
        // The stored area id is the id of the district chosen above.
        assertEquals("440305", profile.get("areaThreeLevelId").getAsString());
    }

    /** The intent, after checking that the manifest declares the screen it starts, as a device needs. */
    private static Intent declared(Intent intent) {
        // resolveActivity returns null for a screen the manifest does not declare, and the failure
        // message names the class.
        assertNotNull(intent.getComponent().getClassName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    /**
     * Depth-first search for the first ListView under v; returns null when there is none.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int indexOf(ListView list, String name) {
        // A fixed 480 by 2000 layout makes the list create child views, so getChildAt(i) in the
        // caller finds the row for position i.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by prefix of the item's toString, so the name must start the item's text;
            // returns -1 when no item matches yet.
            if (list.getAdapter().getItem(i).toString().startsWith(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void j11_forgottenPasswordIsReset() throws Exception {
        String phone = register();
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_password).performClick();
        login.findViewById(R.id.forget_pws).performClick();
        FindPasswordActivity find = open(FindPasswordActivity.class, nextStarted(login));
        type(find, R.id.proving_phone, phone);
        // The code from the earlier login is kept so the test can wait until the reset sends a
        // different one.
        String loginCode = BackendServer.lastSmsCode(phone);
        find.findViewById(R.id.proving_sendCode).performClick();
        idleUntil(() -> !loginCode.equals(BackendServer.lastSmsCode(phone)));
        type(find, R.id.find_proving_code, BackendServer.lastSmsCode(phone));
        find.findViewById(R.id.proving_submit).performClick();
        SetPasswordActivity set = open(SetPasswordActivity.class, nextStarted(find));
        type(set, R.id.set_password, "newpw1");
        type(set, R.id.again_set_password, "newpw1");
        set.findViewById(R.id.set_password_submit).performClick();
        // A successful reset returns to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(set).getComponent().getClassName());
        // The backend now accepts the new password, hashed as MD5 of the phone number followed by
        // the password.
        assertEquals(1, ask("app/login/verif_code.do", "username", phone, "password", MD5Utils.Md5(phone + "newpw1"))
                .get("states").getAsInt());
    }

    @Test
    public void j12_agreementOpensFromTheLoginTextAndShowsThePage() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_protocol).performClick();
        AgreementActivity agreement = open(AgreementActivity.class, nextStarted(login));
        WebView web = (WebView) agreement.findViewById(R.id.agreement_web_view);
        // The page loads from the backend host's agreement path.
        assertEquals(Config.HOST + "htm/page_user-agreement.html", shadowOf(web).getLastLoadedUrl());
        // The agreement screen hides its add_pic control.
        assertEquals(View.GONE, agreement.findViewById(R.id.add_pic).getVisibility());
    }

    @Test
    public void j13_guestSkipsLoginAndLaterLaunchesGoStraightToMain() {
        UserCache.setLoginFlag(false);
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra(LoginActivity.ISFIRST, true));
        // The first-launch extra shows the guest entry block.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_first).getVisibility());
        login.findViewById(R.id.rl_experience).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Skipping as a guest stores false under firstExperience, which later launches read so
        // that they go straight to the main screen.
        assertEquals(false, PreferenceUtil.getData(login, "firstExperience", true));
    }
}
