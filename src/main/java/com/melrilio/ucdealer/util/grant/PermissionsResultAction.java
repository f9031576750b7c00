package com.melrilio.ucdealer.util.grant;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The answer to one permission request: onGranted once every asked permission is granted, or
 * onDenied with the first permission the user refused. Only one of the two is called, once.
 */
public abstract class PermissionsResultAction {

    private final Set<String> mPermissions = new HashSet<>();
    private boolean mDone;

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * Takes one permission's result; true when this action has now answered (and can be dropped).
     */
    synchronized boolean onResult(String permission, int result) {
        if (mDone) {
            return true;
        }
        if (!mPermissions.remove(permission)) {
            return false;
        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            mDone = true;
            onDenied(permission);
            return true;
        }
        if (mPermissions.isEmpty()) {
            mDone = true;
            onGranted();
            return true;
        }
        return false;
    }
}
