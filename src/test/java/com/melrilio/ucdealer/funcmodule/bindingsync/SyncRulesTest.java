/*
 * Drives two screens hosted in FragmentRootActivity. The first is the bound-account list: its
 * adapter is fed site data parsed from JSON, and each row's state text and clickability are read
 * back. The second is the SMS code screen shown while a car is synced, which returns the typed
 * code together with the site id. Each screen is opened through open, which picks the fragment by
 * the "fragment" extra and drains the main looper before views are read.
 */
package com.melrilio.ucdealer.funcmodule.bindingsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.funcmodule.carsync.CarSyncBean;
import com.melrilio.ucdealer.funcmodule.carsync.CarSyncSMSFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The bound-account list read from the server's answer, and the SMS code a site asks for while a car is synced. */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {

    /**
     * Three sites: one with an account name and a code check, one with an empty account name, and
     * one with a name but no needCheckCode key.
     */
    private static final String SITES = "[{\"carSiteId\":7,\"nameCn\":\"58同城\",\"nameEn\":\"58\",\"name\":\"dealer58\",\"needCheckCode\":1},"
            + "{\"carSiteId\":6,\"nameCn\":\"淘车网\",\"nameEn\":\"taoche\",\"name\":\"\",\"needCheckCode\":0},"
            + "{\"carSiteId\":5,\"nameCn\":\"百姓网\",\"nameEn\":\"baixing\",\"name\":\"bx\"}]";

    @Test
    public void sitesShowBoundUnboundOrUnderMaintenanceAndOnlyAccountsOfOpenSitesCountAsClickable() {
        FragmentRootActivity activity = open(FragmentRootActivity.LoadFragment.BINDING_SYNC, new Intent());
        // The fragment comes from the activity's private mFragment field, because the test needs
        // its getBindCount.
        BindingSyncFragment fragment = (BindingSyncFragment) field(activity, "mFragment");
        ListView list = (ListView) activity.findViewById(R.id.sync_binding_list_ListView);
        BindingSyncFragment.BindingSyncListAdapter adapter = (BindingSyncFragment.BindingSyncListAdapter) list.getAdapter();

        List<BindingSyncModel.BindingSyncBean> sites = new Gson().fromJson(SITES,
                new TypeToken<ArrayList<BindingSyncModel.BindingSyncBean>>() {
                }.getType());
        // Data is set straight on the adapter, with no server request.
        adapter.setData(sites);

        assertEquals(1, sites.get(0).getNeedCheckCode());
        // A named account shows as bound and an empty name as unbound. The third site shows as
        // under maintenance and is the only disabled row.
        assertEquals("已绑定", state(adapter, list, 0));
        assertEquals("未绑定", state(adapter, list, 1));
        assertEquals("网站维护中", state(adapter, list, 2));
        assertTrue(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        assertFalse(adapter.isEnabled(2));
        // a non-empty account name counts, also on a site under maintenance
        assertEquals(2, fragment.getBindCount());
    }

    @Test
    public void smsCodeIsRequiredAndGoesBackWithTheSite() {
        CarSyncBean site = new CarSyncBean();
        // The site id set here must come back in the result under KEY_WEBSIT.
        site.setWebsit(7);
        Intent extras = new Intent();
        extras.putExtra(CarSyncSMSFragment.SYNC_BEAN, site);
        extras.putExtra(CarSyncSMSFragment.KEY_PHONE, "138****0000");
        FragmentRootActivity activity = open(FragmentRootActivity.LoadFragment.CAR_SYNC_SMS, extras);
        assertEquals("已向您的138****0000的手机号发送了验证码",
                ((TextView) activity.findViewById(R.id.car_sync_sms_message)).getText().toString());

        // With the code field empty, submit leaves the activity open.
        activity.findViewById(R.id.car_sync_sms_submit).performClick();
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.car_sync_sms_code_EditText)).setText("1234");
        // With a code entered, submit finishes with RESULT_OK and returns the code and the site
        // id.
        activity.findViewById(R.id.car_sync_sms_submit).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("1234", shadow.getResultIntent().getStringExtra(CarSyncSMSFragment.KEY_CODE));
        assertEquals(7, shadow.getResultIntent().getIntExtra(CarSyncSMSFragment.KEY_WEBSIT, 0));
    }

    /**
     * The caller's extras are copied first and the fragment choice second, so the choice wins if
     * both carry that key.
     */
    private static FragmentRootActivity open(FragmentRootActivity.LoadFragment which, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentRootActivity.class);
        intent.putExtras(extras);
        intent.putExtra("fragment", which);
        FragmentRootActivity activity = Robolectric.buildActivity(FragmentRootActivity.class, intent).setup().get();
        // Runs the work posted to the main looper, so views are filled before the assertions read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds a fresh row view, with nothing recycled, and reads its state label.
     */
    private static String state(BindingSyncFragment.BindingSyncListAdapter adapter, ListView list, int position) {
        return ((TextView) adapter.getView(position, null, list).findViewById(R.id.sync_binding_list_item_state))
                .getText().toString();
    }

    /**
     * Looks the field up on FragmentRootActivity itself, not on the owner's runtime class, and
     * turns a reflection failure into a test failure.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = FragmentRootActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
