package com.melrilio.ucdealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrilio.ucdealer.activity.LaunchActivity;
import com.melrilio.ucdealer.funcmodule.APIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.DealerBackend;

/**
 * The start command (README): the backend stand-in on 127.0.0.1, the app's host fields pointed at it,
 * the launcher activity started as Android starts it, each started screen followed until none starts
 * another; prints what the last screen shows and writes target/screen.png. Not a test (no *Test name):
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * The helpers below also drive the jobs' tests (jobs/StartJobsTest), which share this configuration:
 * instrumentedPackages is part of Robolectric's sandbox key, so these runs get a sandbox of their own in
 * which the host fields are set before any app class (ConnConstant, the *Model classes) copies them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "backend")
public class StartApp {

    private static DealerBackend backend;

    @Test
    public void start() throws Exception {
        startBackend();
        Activity screen = follow(Robolectric.buildActivity(LaunchActivity.class).setup().get(), 8000);
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.print(dump(screen));
        screenshot(screen, new File("target/screen.png"));
        System.out.println("Screenshot: target/screen.png");
    }

    /** Starts the stand-in once per sandbox and points the six host fields at it (before any screen starts). */
    public static String startBackend() throws Exception {
        if (backend == null) {
            backend = new DealerBackend();
            String url = backend.start();
            APIHelper.SERVER_ADDRESS_APP = url;
            APIHelper.SERVER_ADDRESS_APPS = url;
            APIHelper.SERVER_APP_CHE168 = url;
            APIHelper.SERVER_M_APP_CHE168 = url;
            APIHelper.HOST_DEALERCLOUD_API = url;
            APIHelper.SERVER_M_CHE168 = url;
        }
        return backend.baseUrl();
    }

    /** Runs the main looper with the clock in step with real time (the app's requests and timers run on threads). */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles the screen; while it starts another activity of the app, starts that one the same way. */
    public static Activity follow(Activity activity, long maxMillis) throws Exception {
        for (long t = 0; t < maxMillis; t += 250) {
            settle(250);
            allowAskedPermissions(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("Started: " + type.getName());
                activity = Robolectric.buildActivity(type, next).setup().get();
                t = 0;
            }
        }
        return activity;
    }

    /** Answers the screen's permission request as a user who taps "allow". */
    public static void allowAskedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && activity.checkSelfPermission(asked.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
    }

    /** Each visible view with an id or a text: "id  Class  text". */
    public static String dump(Activity activity) {
        StringBuilder out = new StringBuilder();
        dump(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void dump(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = "";
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            text = tv.getText().length() > 0 || !(view instanceof EditText) ? tv.getText().toString()
                    : "(hint) " + tv.getHint();
        }
        if (id.length() > 0 || text.trim().length() > 0) {
            out.append(id).append("  ").append(view.getClass().getSimpleName()).append("  ")
                    .append(text.replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static void screenshot(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
