package com.valletia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.valletia.client.R;
import com.valletia.common.http.VolleyClient;
import com.valletia.mobile.index.helper.VideoHintHelper;
import com.valletia.mobile.login.LoginActivity;
import com.valletia.mobile.login.LoginSaveNickNameActivity;
import com.valletia.mobile.login.RegisterSetPasswordActivity;
import com.valletia.mobile.my.bean.AboutCache;
import com.valletia.mobile.shared.cache.CityManager;
import com.valletia.mobile.shared.cache.ExpertCityManager;
import com.valletia.mobile.shared.cache.ExpertDepartmentManager;
import com.valletia.mobile.shared.cache.PrivateDoctorDepartmentManager;
import com.valletia.mobile.user.User;
import com.valletia.mobile.user.UserCache;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/**
 * Base of the app's tests: the stand-in backend runs in this JVM on a free port, and Config.HOST points at
 * it before the app first reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer backend;
    private static final AtomicInteger PHONES = new AtomicInteger();

    @BeforeClass
    public static void startBackend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("valletia.host", "http://127.0.0.1:" + backend.port() + "/");
        }
    }

    /**
     * The app keeps its user, about, city and department caches, the located city, the last city and the video
     * reminder in static fields, which would outlive the test's app data: each test starts as a fresh app process does.
     */
    @Before
    public void forgetCaches() throws Exception {
        UserCache.deleteUser();
        AboutCache.deleteAbout();
        CityManager.clear();
        ExpertCityManager.clear();
        ExpertDepartmentManager.clear();
        PrivateDoctorDepartmentManager.clear();
        Field located = CityManager.class.getDeclaredField("locationCity");
        located.setAccessible(true);
        located.set(null, null);
        Field lastCity = User.class.getDeclaredField("lastCityId");
        lastCity.setAccessible(true);
        lastCity.set(null, "");
        Field videoHint = VideoHintHelper.class.getDeclaredField("instance");
        videoHint.setAccessible(true);
        videoHint.set(null, null);
    }

    /** Runs the main looper until done holds (background answers are delivered there), for at most 10 s. */
    protected static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until every request of the app is answered (its queue holds none), for at most 10 s. */
    protected static void idleUntilAnswered() {
        idleUntil(() -> {
            int[] open = {0};
            try {
                Field queue = VolleyClient.class.getDeclaredField("queue");
                queue.setAccessible(true);
                ((RequestQueue) queue.get(null)).cancelAll(request -> ++open[0] < 0); // counts, cancels none
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return open[0] == 0;
        });
    }

    /** A phone number that no other test has used in this run. */
    protected static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    /**
     * Logs a new number in as a person does: the SMS code from the backend's log typed into the login screen,
     * then the new number's password ("abc123") and name (张三); the login flag is set at the name, and the
     * screen it opens next (the sex) is taken off the started list.
     */
    protected static String login() {
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone_num, phone);
        login.findViewById(R.id.login_sendCode).performClick();
        idleUntil(() -> BackendServer.lastSmsCode(phone) != null);
        type(login, R.id.edit_code, BackendServer.lastSmsCode(phone));
        login.findViewById(R.id.login_submit).performClick();
        Activity pwd = Robolectric.buildActivity(RegisterSetPasswordActivity.class, nextStarted(login)).setup().get();
        type(pwd, R.id.register_password, "abc123");
        type(pwd, R.id.again_register_password, "abc123");
        pwd.findViewById(R.id.register_password_submit).performClick();
        Activity name = Robolectric.buildActivity(LoginSaveNickNameActivity.class, nextStarted(pwd)).setup().get();
        type(name, R.id.nickname_edit, "张三");
        name.findViewById(R.id.next_btn).performClick();
        nextStarted(name);
        return phone;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next activity that this one started, after idling until there is one. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
