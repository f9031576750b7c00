package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.LaunchActivity;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.activity.SchemeActivity;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.db.CollectDb;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.util.SharedPreferencesManage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import backend.DealerBackend;

/**
 * The steps every job test takes from the program's start, against the backend stand-in (seed:
 * gangwan / gangwan123, dealer 20001): launch, skip the ad, sign in, tap a tab, a view or a text,
 * follow the screen a tap starts, read the latest toast and dialog, end the process between tests.
 * Job tests extend this class and so share its sandbox: instrumentedPackages is part of Robolectric's
 * sandbox key, so these runs get a sandbox of their own in which the host fields are set before any
 * app class (ConnConstant, the *Model classes) copies them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "backend")
public abstract class JobSteps {

    private static DealerBackend backend;

    /** The latest start that follow passed by for another app (a call, a map, a page), or null. */
    private static Intent outside;

    @Before
    public void backend() throws Exception {
        startBackend();
    }

    /** Robolectric keeps static fields between tests: clear the app's static caches as a process end does. */
    @After
    public void endProcess() throws Exception {
        setStatic(UCDealerApplication.class, "mContext", null);
        setStatic(SharedPreferencesManage.class, "mConfigSP", null);
        setStatic(UserModel.class, "mUserBean", null);
        setStatic(MainTabActivity.class, "instance", null);
        setStatic(CollectDb.class, "myCollectDb", null);
        setStatic(DeviceIdNew.class, "mDeviceId", 0);
        outside = null;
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

    // ---------------------------------------------------------------- start and sign-in

    /** Starts the launcher as Android does. */
    public static Activity launch() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        allowAskedPermissions(launch);
        return launch;
    }

    /** Runs the launcher until its ad shows (the stand-in's picture loaded). */
    public static Activity waitForAd(Activity launch) throws Exception {
        View skip = launch.findViewById(R.id.skip);
        for (int i = 0; i < 40 && skip.getVisibility() != View.VISIBLE; i++) {
            settle(50);
        }
        return launch;
    }

    /** Taps the ad's skip button. */
    public static Activity skipAd(Activity launch) throws Exception {
        waitForAd(launch).findViewById(R.id.skip).performClick();
        return launch;
    }

    /** The sign-in screen as the launcher opens it. */
    public static Activity signInScreen() {
        Intent intent = new Intent().putExtra("source", LoginBusinessActivity.Source.LAUNCH);
        return Robolectric.buildActivity(LoginBusinessActivity.class, intent).setup().get();
    }

    /** From the launcher or the sign-in screen: types the account and taps "sign in"; the screen it ends on. */
    public static Activity signIn(Activity from, String user, String password) throws Exception {
        Activity login = follow(from, 500);
        assertTrue(login instanceof LoginBusinessActivity);
        ((EditText) login.findViewById(R.id.username_content)).setText(user);
        ((EditText) login.findViewById(R.id.pass_content)).setText(password);
        login.findViewById(R.id.person_login_btn).performClick();
        return follow(login, 1500);
    }

    /** Launch, skip the ad, sign in with this account: the main screen. */
    public static MainTabActivity signIn(String user, String password) throws Exception {
        return (MainTabActivity) signIn(skipAd(launch()), user, password);
    }

    /** Taps the main screen's tab (0 home, 1 acquisition, 2 inventory, 3 leads, 4 store) and settles it. */
    public static MainTabActivity tab(MainTabActivity main, int index) throws Exception {
        reachable(((ViewGroup) main.findViewById(R.id.maintab_obar_navigation)).getChildAt(index)).performClick();
        settle(1500);
        return main;
    }

    // ---------------------------------------------------------------- taps

    /** Taps the shown view with this id (on the screen, or on the dialog over it); the screen it ends on (the one the tap starts, if any). */
    public static Activity tap(Activity activity, int id) throws Exception {
        View view = shown(activity.getWindow().getDecorView(), id);
        if (view == null && dialog() != null && dialog().isShowing()) {
            view = shown(dialog().getWindow().getDecorView(), id);
        }
        assertNotNull("no view shown with id " + activity.getResources().getResourceEntryName(id), view);
        reachable(view).performClick();
        return follow(activity, 1000);
    }

    /** Taps this view (one of several with its id, such as a list row's own button); the screen it ends on. */
    public static Activity tap(Activity activity, View view) throws Exception {
        reachable(view).performClick();
        return follow(activity, 1000);
    }

    /** Taps the shown view whose text is this (or, with no such view, its clickable parent); the screen it ends on. */
    public static Activity tapText(Activity activity, String text) throws Exception {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null && dialog() != null && dialog().isShowing()) {
            view = withText(dialog().getWindow().getDecorView(), text);
        }
        assertNotNull("no view shown with text " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        reachable(view).performClick();
        return follow(activity, 1000);
    }

    /** Taps the list's row at this position as a finger does (the row shown on the screen; a row the list does not enable takes no click); the screen it ends on. */
    public static Activity tapRow(Activity activity, AdapterView<?> list, int position) throws Exception {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not on the screen", row);
        reachable(row);
        if (!(list.getAdapter() instanceof ListAdapter) || ((ListAdapter) list.getAdapter()).isEnabled(position)) {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        return follow(activity, 1000);
    }

    /** The view, when a finger can reach it (scrolling its scroll views to it): shown, wide and high, and on the screen. */
    public static View reachable(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        String name = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(name + " is off the screen", view.getGlobalVisibleRect(new Rect()));
        return view;
    }

    /** The activity that SchemeActivity starts for ucdealer://scheme.melrilio.com/PATH, started; null when none. */
    public static Activity link(String path) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts (a permission request) are not this link's
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("ucdealer://scheme.melrilio.com/" + path));
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
        assertTrue(scheme.isFinishing());
        Intent next = shadowOf(scheme).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the main looper with the clock in step with real time (the app's requests and timers run on threads). */
    public static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the screen as the display would: settles it and draws a frame each 50 ms (a drawer or a pager slides on its frames). */
    public static void frames(Activity activity, long millis) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 50) {
            settle(50);
            decor.draw(new Canvas(bitmap));
            if (dialog() != null && dialog().isShowing()) {
                dialog().getWindow().getDecorView().draw(new Canvas(bitmap));
            }
        }
    }

    /** Settles the screen; while it starts another activity of the app, starts that one the same way. */
    public static Activity follow(Activity activity, long maxMillis) throws Exception {
        for (long t = 0; t < maxMillis; t += 250) {
            settle(250);
            allowAskedPermissions(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            outside = next != null && next.getComponent() == null ? next : outside;
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("Started: " + type.getName());
                activity = Robolectric.buildActivity(type, next).setup().get();
                t = 0;
            }
        }
        return activity;
    }

    /** What the latest tap started in another app (a call, a map, a page), or null. */
    public static Intent outside() {
        return outside;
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

    /** The device's album: these pictures (one folder, "相机") in the media store the pickers query. */
    public static void album(final String... names) throws Exception {
        final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        for (String name : names) {
            Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(40, 110, 200));
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new QueryProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "bucket_id", "bucket_display_name", "_id"});
                for (int i = 0; i < names.length; i++) {
                    cursor.addRow(new Object[]{new File(dir, names[i]).getPath(), "1", "相机", i + 1});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }
        });
    }

    /** A device's content provider that answers queries alone (the album, the call log, the address book); writes change nothing. */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- what shows

    /** The text of the latest toast (the app's toasts show it in toast_tv_content). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.toast_tv_content)).getText().toString();
    }

    /** The latest dialog shown, or null. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The fragment a FragmentRootActivity (or any fragment activity) hosts first. */
    public static Fragment hosted(FragmentActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first shown view of this type in the tree. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
