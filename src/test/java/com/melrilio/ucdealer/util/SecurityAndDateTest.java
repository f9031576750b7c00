/*
 * Checks SecurityUtil's MD5 and triple-DES encoding and the date helpers: parsing, formatting,
 * month-and-day for drafts, and the tax-year choices built from today.
 */
package com.melrilio.ucdealer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** Password encoding and request signs, and the dates the lists show. */
@RunWith(RobolectricTestRunner.class)
public class SecurityAndDateTest {

    @Test
    public void md5IsLowerCaseHexOfUtf8() {
        // Known MD5 test vectors, written as 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtil.encodeMD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", SecurityUtil.encodeMD5(""));
        // Non-ASCII text still yields 32 hex digits.
        assertEquals(32, SecurityUtil.encodeMD5("二手车").length());
        assertNull(SecurityUtil.encodeMD5(null));
    }

    @Test
    public void tripleDesIsStableBase64BlocksPerInput() {
        String md5 = SecurityUtil.encodeMD5("secret1");
        String once = SecurityUtil.encode3Des(md5);
        // Same input, same output: nothing in the encoding varies between calls.
        assertEquals(once, SecurityUtil.encode3Des(md5));
        assertNotEquals(once, SecurityUtil.encode3Des(SecurityUtil.encodeMD5("secret2")));
        // 32 hex characters plus PKCS5 padding make five 8-byte blocks.
        assertEquals(40, Base64.decode(once, Base64.NO_WRAP).length);
        // CommonUtil's own encode3Des gives the same text for the same input.
        assertEquals(once, CommonUtil.encode3Des(md5));
        assertNull(SecurityUtil.encode3Des(null));
    }

    @Test
    public void dateTextParsesAndFormats() {
        Date date = DateFormatUtils.getDateyyyyMMddHHmmss("2016-05-10 09:05:00");
        assertEquals("2016-05-10", DateFormatUtils.formatDateyyyyMMdd(date));
        assertEquals("2016-05-10 09:05", DateFormatUtils.formatDateyyyyMMddHHmm(date));
        // The helpers that take text parse the full date-time and keep only the month or the time.
        assertEquals("2016-05", DateFormatUtils.actDataFormatMonth("2016-05-10 09:05:00"));
        assertEquals("09:05", DateFormatUtils.formatDateHHmm("2016-05-10 09:05:00"));
        // Text in another pattern gives an empty string instead of an error.
        assertEquals("", DateFormatUtils.actDataFormat("10/05/2016"));
        assertNull(DateFormatUtils.getDateyyyyMMdd(""));
    }

    @Test
    public void draftSaveDateIsTodaysMonthAndDay() {
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence the +1, and %02d pads, so May 9 reads 05-09.
        String expected = String.format("%02d-%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        assertEquals(expected, DateUtil.getMontehAndDay());
        String[] tax = CommonUtil.getVericalTaxTimeArray();
        // Entry 1 of the tax-time array is this year and entry 2 is next year.
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), tax[1]);
        assertEquals(String.valueOf(now.get(Calendar.YEAR) + 1), tax[2]);
    }
}
