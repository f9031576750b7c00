package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.StartApp;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.IntruduceFragment;
import com.melrilio.ucdealer.activity.LaunchActivity;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.activity.SchemeActivity;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.funcmodule.inventory.carlist.InventoryCarListFragment;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.SharedPreferencesManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The start jobs from the launcher, against the backend stand-in (seed: gangwan / gangwan123, dealer 20001).
 * Same sandbox configuration as StartApp (its own sandbox: the host fields are set before any app class loads).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "backend")
public class StartJobsTest {

    @Before
    public void backend() throws Exception {
        StartApp.startBackend();
    }

    /** Robolectric keeps static fields between tests: clear the app's static caches as a process end does. */
    @After
    public void endProcess() throws Exception {
        setStatic(UCDealerApplication.class, "mContext", null);
        setStatic(SharedPreferencesManage.class, "mConfigSP", null);
        setStatic(UserModel.class, "mUserBean", null);
        setStatic(MainTabActivity.class, "instance", null);
    }

    @Test
    public void startWithoutDealerShowsTheAdThenTheSignIn() throws Exception {
        Activity launch = waitForAd(launch());
        StartApp.settle(1200);
        TextView skip = launch.findViewById(R.id.skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(skip.getText().toString().matches("点击跳过[1-5]s"));
        Bitmap ad = ((BitmapDrawable) ((ImageView) launch.findViewById(R.id.ad)).getDrawable()).getBitmap();
        int pixel = ad.getPixel(0, 0);                                  // the seeded ad's picture, #2F6FD0 (Glide: RGB 565)
        assertTrue(Math.abs(Color.red(pixel) - 0x2F) < 8 && Math.abs(Color.green(pixel) - 0x6F) < 8 && Math.abs(Color.blue(pixel) - 0xD0) < 8);

        Activity next = StartApp.follow(launch, 6000);   // the 5 s countdown
        assertTrue(next instanceof LoginBusinessActivity);
        assertEquals(LoginBusinessActivity.Source.LAUNCH, next.getIntent().getSerializableExtra("source"));
        assertFalse(AppConfigUtil.getFirstLunchState());
    }

    @Test
    public void introPagesLeadOnFromTheLastPage() throws Exception {
        Intent intro = new Intent().putExtra("fragment", FragmentRootActivity.LoadFragment.Intruduce);
        FragmentActivity root = Robolectric.buildActivity(FragmentRootActivity.class, intro).setup().get();
        assertTrue(hosted(root) instanceof IntruduceFragment);
        View start = root.findViewById(R.id.btn_intrduce_start);
        ViewPager pager = root.findViewById(R.id.pager);
        assertEquals(View.INVISIBLE, start.getVisibility());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        assertTrue(root.isFinishing());
        assertEquals(LoginBusinessActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppConfigUtil.getFirstLunchState());
    }

    @Test
    public void seededDealerSignsInToFiveTabsWithTheStandInsRecords() throws Exception {
        MainTabActivity main = (MainTabActivity) signIn(skipAd(launch()), "gangwan", "gangwan123");
        ViewGroup tabs = main.findViewById(R.id.maintab_obar_navigation);
        assertEquals(5, tabs.getChildCount());

        WebView home = find(main.findViewById(R.id.maintab_fragmentLayout), WebView.class);
        assertEquals(StartApp.startBackend() + "/czy/web/v170/home/index.html", shadowOf(home).getLastLoadedUrl());

        tabs.getChildAt(1).performClick();                      // acquisition: the dealer's 2 subscriptions
        StartApp.settle(1500);
        assertEquals("2", text(main, R.id.subscribecarsource_num));

        tabs.getChildAt(2).performClick();                      // inventory: cars by state, cars left to publish
        StartApp.settle(1500);
        assertEquals("3", text(main, R.id.inventory_manage_tv_zaishou));
        assertEquals("1", text(main, R.id.inventory_manage_tv_yishou));
        assertEquals("47", text(main, R.id.inventory_manage_PublishCarCount_TV));

        tabs.getChildAt(3).performClick();                      // sales leads: the new offers, newest first
        StartApp.settle(1500);
        ListView leads = find(main.findViewById(R.id.maintab_fragmentLayout), ListView.class);
        assertTrue(leads.getAdapter().getCount() >= 2);
        assertTrue(StartApp.dump(main).contains("刘先生"));

        tabs.getChildAt(4).performClick();                      // store centre: the dealer and its points
        StartApp.settle(1500);
        assertEquals("港湾二手车行", text(main, R.id.store_company_name));
        assertEquals("860", text(main, R.id.store_userinfo_jifen_count));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = signInScreen();
        Activity after = signIn(login, "gangwan", "gangwan124");
        assertEquals("用户名或密码错误", toast());
        assertTrue(after == login && !login.isFinishing());
        assertFalse(UserModel.isLogin());
    }

    @Test
    public void emptyFieldShowsTheAppsPrompt() throws Exception {
        Activity login = signInScreen();
        Activity after = signIn(login, "gangwan", "");
        assertEquals("请输入用户名或密码", toast());
        assertTrue(after == login && !login.isFinishing());
    }

    @Test
    public void restartWithTheStoredDealerSkipsTheSignIn() throws Exception {
        signIn(skipAd(launch()), "gangwan", "gangwan123");
        endProcess();

        Activity next = StartApp.follow(skipAd(launch()), 1500);
        assertTrue(next instanceof MainTabActivity);
        assertEquals("港湾二手车行", UserModel.getUserBean().getUserName());
    }

    @Test
    public void linksOpenTheScreensTheyName() throws Exception {
        Activity onSale = link("carlistonsale");
        assertTrue(onSale instanceof FragmentRootActivity);
        assertTrue(hosted((FragmentActivity) onSale) instanceof InventoryCarListFragment);
        assertEquals(1, onSale.getIntent().getIntExtra("state", 0));

        assertTrue(link("launch") instanceof LaunchActivity);     // no main screen running: the launcher
        assertNull(link("nosuchpage"));
    }

    // ---------------------------------------------------------------- steps

    private static Activity launch() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StartApp.allowAskedPermissions(launch);
        return launch;
    }

    /** Runs the launcher until its ad shows (the stand-in's picture loaded). */
    private static Activity waitForAd(Activity launch) throws Exception {
        View skip = launch.findViewById(R.id.skip);
        for (int i = 0; i < 40 && skip.getVisibility() != View.VISIBLE; i++) {
            StartApp.settle(50);
        }
        return launch;
    }

    /** Taps the ad's skip button (the countdown itself is the first test's). */
    private static Activity skipAd(Activity launch) throws Exception {
        waitForAd(launch).findViewById(R.id.skip).performClick();
        return launch;
    }

    private static Activity signInScreen() {
        Intent intent = new Intent().putExtra("source", LoginBusinessActivity.Source.LAUNCH);
        return Robolectric.buildActivity(LoginBusinessActivity.class, intent).setup().get();
    }

    /** From the launcher or the sign-in screen: types the account and taps "sign in"; the screen it ends on. */
    private static Activity signIn(Activity from, String user, String password) throws Exception {
        Activity login = StartApp.follow(from, 500);
        assertTrue(login instanceof LoginBusinessActivity);
        ((EditText) login.findViewById(R.id.username_content)).setText(user);
        ((EditText) login.findViewById(R.id.pass_content)).setText(password);
        login.findViewById(R.id.person_login_btn).performClick();
        return StartApp.follow(login, 1500);
    }

    /** The activity that SchemeActivity starts for ucdealer://scheme.melrilio.com/PATH, started; null when none. */
    private static Activity link(String path) throws Exception {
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

    private static Fragment hosted(FragmentActivity activity) {
        return activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.toast_tv_content)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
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

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
