/*
 * Robolectric tests that drive the app's start paths against the test backend's seeded records:
 * the launcher's ad and countdown, the intro pager, sign-in with right, wrong and empty input,
 * restart with a stored account, the five main tabs' figures, deep links, and a touch walk of a
 * small phone screen. Each test builds on JobSteps helpers that launch screens, tap, wait and read
 * text, and checks the shared state they leave behind: AppConfigUtil's first-launch flag and
 * UserModel's sign-in state. The walk pairs walkFrom, which taps controls one by one, with
 * controls, which checks that every shown clickable view can be reached.
 */
package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.IntruduceFragment;
import com.melrilio.ucdealer.activity.LaunchActivity;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.funcmodule.inventory.carlist.InventoryCarListFragment;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;
import com.melrilio.ucdealer.util.AppConfigUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The start jobs from the launcher, against the backend stand-in (seed: gangwan / gangwan123, dealer 20001).
 * On the shared steps (JobSteps), as StartApp.
 */
public class StartJobsTest extends JobSteps {

    @Test
    public void startWithoutDealerShowsTheAdThenTheSignIn() throws Exception {
        // The ad must be loaded before its countdown label and picture are read.
        Activity launch = waitForAd(launch());
        // Waiting 1.2 s lets the countdown tick at least once, so the label holds a seconds
        // figure.
        settle(1200);
        TextView skip = launch.findViewById(R.id.skip);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The pattern accepts any remaining time from 1 to 5 seconds, since the exact tick reached
        // depends on timing.
        assertTrue(skip.getText().toString().matches("点击跳过[1-5]s"));
        Bitmap ad = ((BitmapDrawable) ((ImageView) launch.findViewById(R.id.ad)).getDrawable()).getBitmap();
        // Each channel may differ from the seeded colour by less than 8, because RGB 565 keeps
        // five bits of red and blue, which step by 8 between values, and six bits of green.
        int pixel = ad.getPixel(0, 0);                                  // the seeded ad's picture, #2F6FD0 (Glide: RGB 565)
        assertTrue(Math.abs(Color.red(pixel) - 0x2F) < 8 && Math.abs(Color.green(pixel) - 0x6F) < 8 && Math.abs(Color.blue(pixel) - 0xD0) < 8);

        // 6000 ms is more than the five-second countdown, so the launcher moves on by itself with
        // no tap on skip.
        Activity next = follow(launch, 6000);   // the 5 s countdown
        assertTrue(next instanceof LoginBusinessActivity);
        // The sign-in screen is told it was opened from the launcher through the serializable
        // "source" extra.
        assertEquals(LoginBusinessActivity.Source.LAUNCH, next.getIntent().getSerializableExtra("source"));
        // After this path the first-launch flag reads false, so a later start does not show the
        // intro again.
        assertFalse(AppConfigUtil.getFirstLunchState());
    }

    @Test
    public void introPagesLeadOnFromTheLastPage() throws Exception {
        // The intro is opened directly through FragmentRootActivity, which picks its fragment from
        // the "fragment" extra.
        Intent intro = new Intent().putExtra("fragment", FragmentRootActivity.LoadFragment.Intruduce);
        FragmentActivity root = Robolectric.buildActivity(FragmentRootActivity.class, intro).setup().get();
        assertTrue(hosted(root) instanceof IntruduceFragment);
        View start = root.findViewById(R.id.btn_intrduce_start);
        ViewPager pager = root.findViewById(R.id.pager);
        // The start button is INVISIBLE, not GONE, until the last page is reached.
        assertEquals(View.INVISIBLE, start.getVisibility());
        // The last page has index count - 1; with three pages that is item 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());

        start.performClick();
        // Tapping start finishes the intro and starts the sign-in, which is read from
        // Robolectric's record of started intents.
        assertTrue(root.isFinishing());
        assertEquals(LoginBusinessActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppConfigUtil.getFirstLunchState());
    }

    @Test
    public void seededDealerSignsInToFiveTabsWithTheStandInsRecords() throws Exception {
        // signIn with only an account and password returns the main screen it lands on.
        MainTabActivity main = signIn("gangwan", "gangwan123");
        ViewGroup tabs = main.findViewById(R.id.maintab_obar_navigation);
        // The navigation bar holds one child per tab, five in all.
        assertEquals(5, tabs.getChildCount());

        WebView home = find(main.findViewById(R.id.maintab_fragmentLayout), WebView.class);
        // The home tab is a WebView, and its page URL is built from the base address that
        // startBackend() returns.
        assertEquals(startBackend() + "/czy/web/v170/home/index.html", shadowOf(home).getLastLoadedUrl());

        // tab(main, n) switches to the tab with zero-based index n; the figures below are the
        // seeded counts for this dealer.
        tab(main, 1);                                           // acquisition: the dealer's 2 subscriptions
        assertEquals("2", text(main, R.id.subscribecarsource_num));

        tab(main, 2);                                           // inventory: cars by state, cars left to publish
        assertEquals("3", text(main, R.id.inventory_manage_tv_zaishou));
        assertEquals("1", text(main, R.id.inventory_manage_tv_yishou));
        assertEquals("47", text(main, R.id.inventory_manage_PublishCarCount_TV));

        tab(main, 3);                                           // sales leads: the new offers, newest first
        ListView leads = find(main.findViewById(R.id.maintab_fragmentLayout), ListView.class);
        // At least two, because the seeded leads are a floor and other tests may add more.
        assertTrue(leads.getAdapter().getCount() >= 2);
        assertTrue(dump(main).contains("刘先生"));

        tab(main, 4);                                           // store centre: the dealer and its points
        assertEquals("港湾二手车行", text(main, R.id.store_company_name));
        assertEquals("860", text(main, R.id.store_userinfo_jifen_count));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = signInScreen();
        // signIn given a screen returns the activity shown afterwards; on failure that is the same
        // sign-in screen.
        Activity after = signIn(login, "gangwan", "gangwan124");
        // The toast carries the server's error message, not text built by the app.
        assertEquals("用户名或密码错误", toast());
        // Reference equality shows that no new screen was started and that the sign-in screen was
        // not closed.
        assertTrue(after == login && !login.isFinishing());
        assertFalse(UserModel.isLogin());
    }

    @Test
    public void emptyFieldShowsTheAppsPrompt() throws Exception {
        Activity login = signInScreen();
        // An empty password is rejected by the app's own check before any request is sent, so the
        // prompt is the app's text.
        Activity after = signIn(login, "gangwan", "");
        assertEquals("请输入用户名或密码", toast());
        assertTrue(after == login && !login.isFinishing());
    }

    @Test
    public void restartWithTheStoredDealerSkipsTheSignIn() throws Exception {
        // A successful sign-in stores the account; endProcess then ends the app as a process kill
        // would.
        signIn(skipAd(launch()), "gangwan", "gangwan123");
        endProcess();

        // On the next launch the stored account sends the launcher straight to the main screen
        // within 1.5 s, with no sign-in.
        Activity next = follow(skipAd(launch()), 1500);
        assertTrue(next instanceof MainTabActivity);
        // The user bean is read back from storage, so the stored dealer's name is available after
        // the restart.
        assertEquals("港湾二手车行", UserModel.getUserBean().getUserName());
    }

    @Test
    public void linksOpenTheScreensTheyName() throws Exception {
        // link opens the app by a deep-link name and returns the screen it opened.
        Activity onSale = link("carlistonsale");
        assertTrue(onSale instanceof FragmentRootActivity);
        assertTrue(hosted((FragmentActivity) onSale) instanceof InventoryCarListFragment);
        // The on-sale list is chosen by the int extra "state" with value 1; the default of 0 would
        // show that the extra was missing.
        assertEquals(1, onSale.getIntent().getIntExtra("state", 0));
        settle(1000);                                             // signed out: the list's refusal opens the sign-in

        assertTrue(link("launch") instanceof LaunchActivity);     // no main screen running: the launcher
        // An unknown link name opens no screen, so link returns null.
        assertNull(link("nosuchpage"));
    }

    /**
     * A phone of 360 by 740 dp, walked by touch from the start: the ad, the sign-in and what its links open, the five
     * tabs and each screen or dialog that a control of a tab opens. Every control on the way is shown, has a size and
     * is on the screen (scrolled to, as a finger would), else the walk fails on it.
     */
    @Test
    @Config(qualifiers = "w360dp-h740dp-xhdpi")
    public void onAPhoneOf360By740EveryControlWithinThreeTouchesIsOnTheScreen() throws Exception {
        // The walk starts on the launcher, checks its controls once the ad is loaded, then moves
        // on by tapping skip.
        Activity launch = waitForAd(launch());
        controls(launch.getWindow().getDecorView());
        Activity login = tap(launch, R.id.skip);
        controls(login.getWindow().getDecorView());
        // Each control on the sign-in screen is tapped, and the screen or dialog it opens is
        // checked too.
        walkFrom(login, login.getWindow().getDecorView());

        MainTabActivity main = (MainTabActivity) signIn(login, "gangwan", "gangwan123");
        // Five tabs, indices 0 to 4; tab returns the main screen, whose whole window is checked
        // before the tab's own area is walked.
        for (int i = 0; i < 5; i++) {
            controls(tab(main, i).getWindow().getDecorView());
            walkFrom(main, main.findViewById(R.id.maintab_fragmentLayout));
        }
    }

    /** Taps each control in the area in turn and checks the controls of the screen or dialog that the tap opens. */
    private static void walkFrom(Activity from, View area) throws Exception {
        // The clickable views are collected again on every round, because a tap can change the
        // view tree; the loop ends once index i passes the current count.
        for (int i = 0; ; i++) {
            List<View> taps = new ArrayList<>();
            clickables(area, taps);
            if (i >= taps.size()) {
                return;
            }
            // The dialog shown before the tap is kept, so a dialog opened by this tap can be told
            // apart from an old one.
            Dialog before = dialog();
            Activity next = tap(from, taps.get(i));
            // A new screen is checked and then finished, so the next tap starts again from the
            // same screen.
            if (next != from) {
                controls(next.getWindow().getDecorView());
                next.finish();
            }
            // Only a new dialog that is still showing is checked; it is dismissed so it does not
            // cover the next control.
            if (dialog() != null && dialog() != before && dialog().isShowing()) {
                controls(dialog().getWindow().getDecorView());
                dialog().dismiss();
            }
        }
    }

    /** Each shown control that a finger can reach (a list's rows and a pager's other pages aside). */
    private static void controls(View view) {
        // reachable fails the test if a shown clickable view has no size or is off the screen.
        if (view.isClickable() && view.isShown()) {
            reachable(view);
        }
        // An AdapterView's children are its rows, which are skipped; any other ViewGroup is
        // searched down its children.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Only the pager's current page is searched: its left edge equals the pager's
                // scroll offset, so with 720 px pages and item 1 current, the child whose left is
                // 720 is searched.
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    controls(child);
                }
            }
        }
    }

    /**
     * Collects the shown clickable views in tree order, parent before children, skipping
     * AdapterView rows; unlike controls it applies no ViewPager page filter.
     */
    private static void clickables(View view, List<View> out) {
        if (view.isShown() && view.isClickable()) {
            out.add(view);
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickables(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
