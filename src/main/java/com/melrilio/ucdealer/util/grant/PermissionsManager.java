/*
 * Keeps one shared instance that checks runtime permissions and asks for the missing ones, holding
 * each waiting PermissionsResultAction in a pending list. A request first filters out the
 * permissions already granted. If none are left, the action is answered at once and no dialog
 * opens; otherwise the action registers the missing names and joins the list before the system is
 * asked. The screens must pass results back through notifyPermissionsChange, which offers them to
 * every pending action and drops each action once it has answered. Every public method locks the
 * instance.
 */
package com.melrilio.ucdealer.util.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runtime permissions: checks, and requests whose results (forwarded by the screens through
 * notifyPermissionsChange) go to the PermissionsResultAction that asked.
 */
public class PermissionsManager {

    /**
     * Every request uses this one code, so results are matched to actions by permission name, not
     * by code.
     */
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager sInstance;

    /**
     * An action stays here until its onResult returns true.
     */
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<>();

    public static synchronized PermissionsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsManager();
        }
        return sInstance;
    }

    public synchronized boolean hasPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public synchronized boolean hasAllPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        // An empty array passes this loop and yields true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Asks for every permission the manifest declares that is not granted yet. */
    public synchronized void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        String[] permissions;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares none; the empty array then
            // leads missing to call onGranted at once.
            permissions = info.requestedPermissions != null ? info.requestedPermissions : new String[0];
        } catch (PackageManager.NameNotFoundException e) {
            permissions = new String[0];
        }
        requestPermissionsIfNecessaryForResult(activity, permissions, action);
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        // When nothing is missing, missing has already called action.onGranted here, before this
        // method returns.
        String[] missing = missing(activity, permissions, action);
        if (missing.length > 0) {
            ActivityCompat.requestPermissions(activity, missing, REQUEST_CODE);
        }
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Fragment fragment, String[] permissions,
                                                                    PermissionsResultAction action) {
        // Without an attached activity the action is neither answered nor registered.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        String[] missing = missing(fragment.getActivity(), permissions, action);
        if (missing.length > 0) {
            fragment.requestPermissions(missing, REQUEST_CODE);
        }
    }

    /**
     * Registers the action for the permissions not granted yet and returns them; answers the action
     * at once when all are granted.
     */
    private String[] missing(Context context, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                missing.add(permission);
            }
        }
        String[] result = missing.toArray(new String[0]);
        if (action != null) {
            if (result.length == 0) {
                action.onGranted();
            } else {
                action.registerPermissions(result);
                mPendingActions.add(action);
            }
        }
        return result;
    }

    /** Hands the results of a permission request to the actions waiting for them. */
    public synchronized void notifyPermissionsChange(@NonNull String[] permissions, @NonNull int[] results) {
        // When the arrays differ in length, only the paired entries are read.
        int size = Math.min(permissions.length, results.length);
        Iterator<PermissionsResultAction> iterator = mPendingActions.iterator();
        while (iterator.hasNext()) {
            PermissionsResultAction action = iterator.next();
            // Results are offered in order until the action answers. For example, with CAMERA and
            // STORAGE registered and results CAMERA granted, STORAGE denied: CAMERA returns false
            // because one name is left, then STORAGE calls onDenied and returns true.
            for (int i = 0; i < size; i++) {
                if (action.onResult(permissions[i], results[i])) {
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iterator.remove();
                    break;
                }
            }
        }
    }
}
