/*
 * Contract for handlers of key-down events and back presses, each returning a boolean.
 */
package com.melrilio.ucdealer.activity;

import android.view.KeyEvent;

public interface OnKeyPressListener {
    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onBackPressed();
}
