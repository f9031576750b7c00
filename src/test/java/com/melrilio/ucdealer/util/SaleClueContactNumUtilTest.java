package com.melrilio.ucdealer.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local count of calls to a sales lead, kept per dealer and lead in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class SaleClueContactNumUtilTest {

    @Test
    public void callsAreCountedPerDealerAndLead() {
        SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
        assertEquals(0, SaleClueContactNumUtil.getContactNum(sp, 7, "13800000000"));

        SaleClueContactNumUtil.saveContactNum(sp, 7, "13800000000", 501, 1, "2026-12-01 10:00");
        SaleClueContactNumUtil.saveContactNum(sp, 7, "13800000000", 501, 1, "2026-12-02 11:00");
        SaleClueContactNumUtil.saveContactNum(sp, 7, "13900000000", 502, 0, "2026-12-02 12:00");
        SaleClueContactNumUtil.saveContactNum(sp, 8, "13800000000", 503, 0, "2026-12-03 09:00");

        assertEquals(2, SaleClueContactNumUtil.getContactNum(sp, 7, "13800000000"));
        assertEquals(1, SaleClueContactNumUtil.getContactNum(sp, 7, "13900000000"));
        assertEquals(1, SaleClueContactNumUtil.getContactNum(sp, 8, "13800000000"));
        assertEquals(0, SaleClueContactNumUtil.getContactNum(sp, 9, "13800000000"));
    }
}
