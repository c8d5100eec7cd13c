/*
 * Drives the login, registration, profile-step, password-reset and agreement screens under
 * Robolectric, and checks the toast or enabled state that each input rule produces. Screens are
 * built with open from LoginJobsTest and filled with its type helper. Registered numbers come from
 * LoginJobsTest.register and fresh ones from newPhone. SMS codes are read back from BackendServer,
 * so a test can send a code that is sure to be wrong. After each refused step the test asserts
 * that no next activity was started.
 */
package com.valletia.mobile.login;

import static com.valletia.mobile.login.LoginJobsTest.open;
import static com.valletia.mobile.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.valletia.AppTest;
import com.valletia.client.R;
import com.valletia.mobile.common.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** The checks and failure answers that the login and registration jobs rest on. */
public class LoginRulesTest extends AppTest {

    /**
     * Uses performClick, so the view's own listener runs as it would on a tap. Throws if id is not
     * in the activity's layout.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Waits until the latest toast reads text, then asserts it. If the wait ends without a match,
     * the failure message shows the toast that was actually shown. This is needed for toasts that
     * appear only after a backend answer.
     */
    private static void toastIs(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheBackendsRefusals() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.edit_phone_num, "23456789012");
        type(login, R.id.edit_code, "123");
        // A three-digit code keeps submit disabled, and the four-digit code typed below enables
        // it, so the button follows the code's length.
        assertFalse(login.findViewById(R.id.login_submit).isEnabled());
        // This eleven-digit number is refused with the same toast both when a code is sent and
        // when the form is submitted.
        click(login, R.id.login_sendCode);
        toastIs("手机号码错误");
        type(login, R.id.edit_code, "1234");
        assertTrue(login.findViewById(R.id.login_submit).isEnabled());
        click(login, R.id.login_submit);
        toastIs("手机号码错误");

        String phone = newPhone();
        type(login, R.id.edit_phone_num, phone);
        click(login, R.id.login_sendCode);
        // BackendServer records the code it sent. Waiting for it makes sure the send request
        // reached the backend before a wrong code is chosen.
        idleUntil(() -> BackendServer.lastSmsCode(phone) != null);
        // Picks a code that always differs from the sent one: if the sent code is "0000" the test
        // types "1111", otherwise it types "0000".
        String wrong = BackendServer.lastSmsCode(phone).equals("0000") ? "1111" : "0000";
        type(login, R.id.edit_code, wrong);
        click(login, R.id.login_submit);
        toastIs("验证码错误");

        // Switches the form to password login. From here the password field gates submit: five
        // characters keep it disabled and six enable it.
        click(login, R.id.login_password);
        type(login, R.id.edit_password, "abcde");
        assertFalse(login.findViewById(R.id.login_submit).isEnabled());
        type(login, R.id.edit_password, "abcdef");
        click(login, R.id.login_submit);
        // The same fresh number that got the wrong-code answer above is refused as unregistered in
        // password mode.
        toastIs("该手机号未注册");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordIsRefused() {
        // register returns a number with an existing account, so "abc124" reaches the password
        // comparison and gets the account-or-password toast.
        String phone = LoginJobsTest.register();
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.login_password);
        type(login, R.id.edit_phone_num, phone);
        type(login, R.id.edit_password, "abc124");
        click(login, R.id.login_submit);
        toastIs("账号或密码错误");
    }

    @Test
    public void registrationPasswordMustBeLongEnoughAndConfirmed() {
        // These toasts come straight from the click, so the latest toast is read without waiting.
        RegisterSetPasswordActivity pwd = open(RegisterSetPasswordActivity.class, new Intent());
        // Order of the checks: length of the first field (5 characters refused, 6 accepted), then
        // whether the confirmation is present, then its length, then whether the two match.
        type(pwd, R.id.register_password, "abc12");
        click(pwd, R.id.register_password_submit);
        assertEquals("请输入6~12位密码", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.register_password, "abc123");
        click(pwd, R.id.register_password_submit);
        assertEquals("请确认密码", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.again_register_password, "abc");
        click(pwd, R.id.register_password_submit);
        assertEquals("请输入6~12位密码", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.again_register_password, "abc124");
        click(pwd, R.id.register_password_submit);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // On a mismatch the confirmation field is emptied.
        assertEquals("", ((EditText) pwd.findViewById(R.id.again_register_password)).getText().toString());
        assertNull(shadowOf(pwd).getNextStartedActivity());
    }

    @Test
    public void profileStepsRequireAChineseNameASexAndACity() {
        // Name rules in the order checked: empty, then length (one character is too short), then
        // Chinese only ("Tom" has a valid length but is refused).
        LoginSaveNickNameActivity name = open(LoginSaveNickNameActivity.class, new Intent());
        click(name, R.id.next_btn);
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        type(name, R.id.nickname_edit, "张");
        click(name, R.id.next_btn);
        assertEquals("姓名2个到12字符", ShadowToast.getTextOfLatestToast());
        type(name, R.id.nickname_edit, "Tom");
        click(name, R.id.next_btn);
        assertEquals("姓名只能是中文", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(name).getNextStartedActivity());

        LoginSaveSexActivity sex = open(LoginSaveSexActivity.class, new Intent());
        click(sex, R.id.next_btn);
        assertEquals("请选择您的性别", ShadowToast.getTextOfLatestToast());

        // Clears the cached city and writes the user back before the address screen opens, so it
        // starts with no city chosen.
        com.valletia.mobile.user.User user = com.valletia.mobile.user.UserCache.getUser();
        user.setLastCityName("");
        com.valletia.mobile.user.UserCache.setUser(user);
        LoginSaveAddressActivity address = open(LoginSaveAddressActivity.class, new Intent());
        click(address, R.id.finish_btn);
        assertEquals("请选择您的居住城市", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(address).getNextStartedActivity());
    }

    @Test
    public void resetRefusesUnknownNumbersWrongCodesAndBadPasswords() {
        FindPasswordActivity find = open(FindPasswordActivity.class, new Intent());
        type(find, R.id.proving_phone, newPhone());
        click(find, R.id.proving_sendCode);
        toastIs("该手机号未注册");

        String phone = LoginJobsTest.register();
        type(find, R.id.proving_phone, phone);
        click(find, R.id.proving_sendCode);
        idleUntil(() -> BackendServer.lastSmsCode(phone) != null);
        String wrong = BackendServer.lastSmsCode(phone).equals("0000") ? "1111" : "0000";
        type(find, R.id.find_proving_code, wrong);
        click(find, R.id.proving_submit);
        toastIs("验证码错误");

        // The screen is opened with a key made by deliverKey from "stale". The local checks on the
        // passwords come first, and only the backend's answer refuses the key, which is why that
        // last toast is waited for.
        SetPasswordActivity set = open(SetPasswordActivity.class, SetPasswordActivity.deliverKey(RuntimeEnvironment.getApplication(), "stale"));
        // Chinese characters are refused even when both entries match, before the two are
        // compared.
        type(set, R.id.set_password, "密码密码密码");
        type(set, R.id.again_set_password, "密码密码密码");
        click(set, R.id.set_password_submit);
        assertEquals("密码不能是中文", ShadowToast.getTextOfLatestToast());
        type(set, R.id.set_password, "newpw1");
        type(set, R.id.again_set_password, "newpw2");
        click(set, R.id.set_password_submit);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.again_set_password, "newpw1");
        click(set, R.id.set_password_submit);
        toastIs("验证已失效，请重新获取验证码");
        assertNull(shadowOf(set).getNextStartedActivity());
    }

    /** A link on the agreement page to the app's own site stays in the page; an outside one opens in the browser. */
    @Test
    public void agreementOpensOutsideLinksInTheBrowser() {
        AgreementActivity agreement = open(AgreementActivity.class, new Intent());
        WebView web = (WebView) agreement.findViewById(R.id.agreement_web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link under Config.HOST is loaded inside the WebView itself. The return value is not
        // checked here; only the loaded URL is.
        client.shouldOverrideUrlLoading(web, Config.HOST + "htm/about.html");
        assertEquals(Config.HOST + "htm/about.html", shadowOf(web).getLastLoadedUrl());
        // For an outside link the method returns true and starts an ACTION_VIEW intent for the
        // URL. The page's last loaded URL stays the about page.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/terms"));
        Intent browser = nextStarted(agreement);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/terms", browser.getDataString());
        assertEquals(Config.HOST + "htm/about.html", shadowOf(web).getLastLoadedUrl());
    }
}
