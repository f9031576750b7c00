/*
 * Checks SaleClueContactNumUtil's call counter in a preference file of its own. Counts are kept
 * for each pair of customer id and phone number. A stored value that cannot be read counts as zero
 * and is not overwritten.
 */
package com.melrilio.ucdealer.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calls to a lead are counted per customer and per lead, in the "contactnum" preference. */
@RunWith(RobolectricTestRunner.class)
public class SaleClueContactNumUtilTest {

    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        mPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("contact_test", Context.MODE_PRIVATE);
    }

    @Test
    public void eachCallIsCountedForItsOwnCustomerAndLead() {
        // Nothing is stored yet, so the first read is zero.
        assertEquals(0, SaleClueContactNumUtil.getContactNum(mPrefs, 7, "13800000001"));

        SaleClueContactNumUtil.saveContactNum(mPrefs, 7, "13800000001", 501, 1, "2017-03-01 10:00");
        // The same customer and phone are saved twice, so this pair reaches two.
        SaleClueContactNumUtil.saveContactNum(mPrefs, 7, "13800000001", 501, 1, "2017-03-02 11:00");
        SaleClueContactNumUtil.saveContactNum(mPrefs, 7, "13800000002", 502, 1, "2017-03-02 12:00");
        SaleClueContactNumUtil.saveContactNum(mPrefs, 8, "13800000001", 503, 1, "2017-03-03 09:00");

        assertEquals(2, SaleClueContactNumUtil.getContactNum(mPrefs, 7, "13800000001"));
        assertEquals(1, SaleClueContactNumUtil.getContactNum(mPrefs, 7, "13800000002"));
        // The same phone is counted separately for customers 7 and 8, and customer 9, never saved,
        // stays at zero.
        assertEquals(1, SaleClueContactNumUtil.getContactNum(mPrefs, 8, "13800000001"));
        assertEquals(0, SaleClueContactNumUtil.getContactNum(mPrefs, 9, "13800000001"));
    }

    @Test
    public void brokenStoredValueCountsZeroAndIsLeftAlone() {
        // Writes unreadable text straight under the counter's "contactnum" key.
        mPrefs.edit().putString("contactnum", "{broken").commit();

        assertEquals(0, SaleClueContactNumUtil.getContactNum(mPrefs, 7, "13800000001"));
        SaleClueContactNumUtil.saveContactNum(mPrefs, 7, "13800000001", 501, 1, "2017-03-01 10:00");
        // The save after a broken value leaves that text as it was.
        assertEquals("{broken", mPrefs.getString("contactnum", ""));
    }
}
