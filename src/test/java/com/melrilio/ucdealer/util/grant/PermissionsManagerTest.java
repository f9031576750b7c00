/*
 * Robolectric test of PermissionsCheckerUtil's static request-and-notify flow. A request stores a
 * callback, the results are passed in later through notifyPermissionsChange, and the callback must
 * fire at most once per request. Through recorder, each answer becomes a string in the shared
 * answers list, which is checked in order.
 */
package com.melrilio.ucdealer.util.grant;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A permission request answers once: granted when all are granted, denied at the first refusal. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsManagerTest {

    /**
     * Collects answers across both requests in the order they arrived, so index 1 belongs to the
     * second request.
     */
    private final List<String> answers = new ArrayList<>();

    private PermissionsCheckerUtil.PermissionsCheckerUtilInterface recorder() {
        return new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied(String permission) {
                answers.add("denied " + permission);
            }
        };
    }

    @Test
    public void requestIsAnsweredOnceFromTheForwardedResults() {
        // setup drives the activity through create, start and resume before it is used for
        // requests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;

        PermissionsCheckerUtil.requestBatchPermission(activity, both, recorder());
        // A result that covers only one of the two requested permissions must produce no answer
        // yet.
        PermissionsCheckerUtil.notifyPermissionsChange(new String[]{Manifest.permission.CAMERA}, new int[]{granted});
        assertEquals(0, answers.size());
        PermissionsCheckerUtil.notifyPermissionsChange(both, new int[]{granted, granted});
        assertEquals("granted", answers.get(0));

        // After the CAMERA denial, the later grant adds nothing, so the list stops at two entries.
        PermissionsCheckerUtil.requestCameraPermission(activity, recorder());
        PermissionsCheckerUtil.notifyPermissionsChange(new String[]{Manifest.permission.CAMERA}, new int[]{denied});
        PermissionsCheckerUtil.notifyPermissionsChange(new String[]{Manifest.permission.CAMERA}, new int[]{granted});
        assertEquals(2, answers.size());
        assertEquals("denied " + Manifest.permission.CAMERA, answers.get(1));
    }
}
