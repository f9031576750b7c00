/*
 * Base for view helpers that subclasses fill in through getRootView and initView. It has a shared
 * click listener whose onClick returns early for a click within 600 ms of the last accepted one.
 */
package com.melrilio.ucdealer.funcmodule;

import android.content.Context;
import android.view.View;

import com.calbedor.ahkit.view.TitleBar;

public abstract class BaseView implements View.OnClickListener {
    protected Context mContext;
    protected View rootView;
    protected TitleBar mTitleBar;
    
    @SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
        return (T) getRootView().findViewById(id);
    }
    
    protected abstract View getRootView();
    
    protected abstract void initView();
    
    protected void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }
    
    private long mClicktime;
    
    @Override
    public void onClick(View v) {
        // mClicktime only moves on accepted clicks: accepted at 1000 ms, ignored at 1500, accepted
        // at 1700.
        if (System.currentTimeMillis() - mClicktime < 600) {
            return;
        }
        mClicktime = System.currentTimeMillis();
    }
    
}
