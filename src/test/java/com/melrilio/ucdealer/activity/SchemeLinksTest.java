package com.melrilio.ucdealer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melrilio.ucdealer.funcmodule.inventory.carlist.InventoryCarListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In-app links: what SchemeActivity hands on to the screen a link names. */
@RunWith(RobolectricTestRunner.class)
public class SchemeLinksTest {

    /** The intent SchemeActivity starts for ucdealer://scheme.melrilio.com/PATH. */
    private static Intent next(String path) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("ucdealer://scheme.melrilio.com/" + path));
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
        return shadowOf(scheme).getNextStartedActivity();
    }

    @Test
    public void carListLinksOpenTheListTheyName() {
        assertEquals(InventoryCarListFragment.STATE_YI_SHOU, next("carlistsold").getIntExtra("state", 0));
        assertEquals(InventoryCarListFragment.STATE_XIA_JIA, next("salecarunpass").getIntExtra("state", 0));
    }

    /** The car detail screens read the car id as a long. */
    @Test
    public void carDetailLinkHandsOnTheCarId() {
        Intent detail = next("cardetail?param=" + Uri.encode("{\"carid\":\"1024\"}"));
        assertEquals(1024L, detail.getLongExtra("carid", 0));
    }

    /** A web link hands on its page address as sent: a "+" in its query stays a "+". */
    @Test
    public void webLinkHandsOnTheAddressAsSent() {
        Intent web = next("web?param=" + Uri.encode("{\"url\":\"https://m.example/search.html?q=C+200\"}"));
        assertEquals("https://m.example/search.html?q=C+200", web.getStringExtra("url"));
    }
}
