/*
 * start() runs the NATIVE graphics pass only on x86_64 or amd64. It runs the text-only pass when
 * that pass was skipped or failed, and only the last pass decides the assertion. Both nested
 * classes call walk, which waits up to eight seconds on each screen for the next started activity.
 * It stops the BackendServer only if it started one.
 */
package com.valletia.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.backend.BackendServer;

/**
 * Starts the app in its host here, Robolectric, as a person would: `mvn -q test -Dtest=StartApp`.
 * It starts the stand-in backend unless Config.HOST answers already, launches the manifest's
 * MAIN/LAUNCHER activity, follows the screens it opens, and prints each one's class and texts; where
 * native graphics load (x86_64) it also saves target/screens/N-Name.png.
 */
public class StartApp {

    @Test
    public void start() {
        String arch = System.getProperty("os.arch", "");
        Result result = null;
        // Any other os.arch value goes straight to TextsOnly.
        if (arch.equals("amd64") || arch.equals("x86_64")) {
            result = JUnitCore.runClasses(WithPictures.class);
        }
        // A skipped or failed picture pass, for example from native graphics that fail to load,
        // only prints its messages and never fails start() by itself.
        if (result == null || !result.wasSuccessful()) {
            if (result != null) {
                for (Failure f : result.getFailures()) {
                    System.out.println("pictures unavailable: " + f.getMessage());
                }
            }
            result = JUnitCore.runClasses(TextsOnly.class);
        }
        // Traces are printed only for failures of the final pass.
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        assertTrue(result.wasSuccessful());
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class WithPictures {
        @Test
        public void run() throws Exception {
            walk(true);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class TextsOnly {
        @Test
        public void run() throws Exception {
            walk(false);
        }
    }

    static void walk(boolean pictures) throws Exception {
        String host = System.getProperty("valletia.host", System.getenv("VALLETIA_HOST"));
        if (host == null || host.isEmpty()) {
            host = "http://127.0.0.1:8900/";
        }
        BackendServer server = null;
        if (!answers(host)) {
            server = BackendServer.start(new URL(host).getPort());
            System.out.println("stand-in backend started at " + host);
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (int screen = 1; intent != null && screen <= 4; screen++) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = null;
            // Each pass idles the main looper so posted work runs, sleeps 20 ms so work on other
            // threads can progress, then checks for a start. getNextStartedActivity removes the
            // intent it returns.
            long deadline = System.currentTimeMillis() + 8000;
            while (next == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
            }
            View root = activity.getWindow().getDecorView();
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("== screen " + screen + ": " + type.getName());
            System.out.println("   texts: " + texts.toString().trim());
            if (pictures) {
                savePicture(root, screen + "-" + type.getSimpleName());
            }
            // An intent without a component cannot be resolved to a class by name, so it ends the
            // walk.
            intent = next == null || next.getComponent() == null ? null : next;
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Any HTTP response code counts as an answer, 404 and 500 included; only a failed connection,
     * or a connect slower than 500 ms, reads as no server.
     */
    static boolean answers(String host) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(host).openConnection();
            c.setConnectTimeout(500);
            c.getResponseCode();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static void collectTexts(View view, StringBuilder out) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each non-empty TextView, including subclasses such as Button, adds one " [text]" entry,
        // in layout pre-order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    static void savePicture(View root, String name) throws Exception {
        // The root may be unsized under Robolectric, so a zero width or height is replaced by 480
        // by 800.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }
}
