package com.calbedor.ahkit;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the kit's own screens.
 */
public class BaseActivity extends FragmentActivity {
}
