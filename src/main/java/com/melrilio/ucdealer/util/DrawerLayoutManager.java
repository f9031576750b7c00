/*
 * Controls one side drawer of a DrawerLayout: opening and closing its panel, switching its lock
 * mode and swapping fragments into it. changeMutableMenuVisible toggles the drawer after a 300 ms
 * delay through the Handler, which either opens and unlocks it or locks and closes it.
 * mDrawerListener relocks it after each close, but only once the caller passes it to
 * setDrawerListener. The fragment methods need mContext to be a FragmentActivity.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayoutManager {

    private DrawerLayout mDrawerLayout;
    private FrameLayout mLayoutRight;
    private int mGravity;
    private Context mContext;

    private String mLayoutRightFragmentName;

    public DrawerLayoutManager(Context context, DrawerLayout drawerLayout, FrameLayout layoutRight, int gravity) {
        this.mDrawerLayout = drawerLayout;
        this.mLayoutRight = layoutRight;
        this.mGravity = gravity;
        this.mContext = context;
    }

    /**
     * Relocks the drawer after any close, including a user swipe or hideMutableMenu.
     */
    public DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        @Override
        public void onDrawerClosed(View drawerView) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mGravity);
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    public void setDrawerListener(DrawerLayout.DrawerListener drawerListener) {
        this.mDrawerLayout.setDrawerListener(drawerListener);
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null ? mDrawerLayout.isDrawerOpen(mLayoutRight) : false;
    }


    /**
     * Returns true only if the drawer was open when called.
     */
    public boolean closedMutableMenu() {
        boolean open = false;
        if (mDrawerLayout.isDrawerOpen(mLayoutRight)) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mGravity);
            mDrawerLayout.closeDrawer(mLayoutRight);
            open = true;
        }
        return open;
    }

    /**
     * 隐藏右侧菜单
     */
    public boolean hideMutableMenu() {
        boolean open = false;
        if (mDrawerLayout.isDrawerOpen(mLayoutRight)) {
            mDrawerLayout.closeDrawer(mLayoutRight);
            open = true;
        }
        return open;
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs this manager,
     * which must therefore have a Looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Opening unlocks so the user can swipe the drawer shut; closing locks first so it
            // cannot be swiped back open.
            if (!mDrawerLayout.isDrawerOpen(mLayoutRight)) {
                mDrawerLayout.openDrawer(mGravity);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mGravity);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mGravity);
                mDrawerLayout.closeDrawer(mLayoutRight);
            }
        }
    };

    public void setLayoutRightContent(Fragment fragment, int layoutid) {
        // Skips the transaction when a fragment of the same class was set last, so repeated calls
        // add no duplicate back-stack entries.
        if (mLayoutRightFragmentName == null || !mLayoutRightFragmentName.equals(fragment.getClass().getName())) {
            mLayoutRightFragmentName = fragment.getClass().getName();
            FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
            ft.replace(layoutid, fragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            // Allows committing after the activity saved its state, at the cost of the change
            // possibly being lost on restore.
            ft.commitAllowingStateLoss();
        }


    }


    /**
     * Same transaction as setLayoutRightContent, but without the same-class check and without
     * updating mLayoutRightFragmentName.
     */
    public void addDrawerFragment(Fragment fragment, int layoutId) {
        FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
        ft.replace(layoutId, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }


    public void changeMutableMenuVisible() {
        handler.sendEmptyMessageDelayed(0, 300);
    }
}
