/*
 * Plain JUnit checks of static helpers in StringFormat, HashMapUtils and TimeLinkageUtil, with no
 * Android runtime involved; each test stands alone.
 */
package com.melrilio.ucdealer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Rules of the plain utilities that the filters, lists and car forms rest on. */
public class UtilRulesTest {

    @Test
    public void cityOrBrandValueRejectsTheNoValueSentinels() {
        // All five values must count as having no value, including the null and the empty string.
        for (String none : new String[] {null, "", "0", "-1", "-1000"}) {
            assertFalse(none, StringFormat.isCityOrBrandNeedValue(none));
        }
        assertTrue(StringFormat.isCityOrBrandNeedValue("110100"));
        // This is the long overload, which applies the same -1000 sentinel to ids that are already
        // numeric.
        assertFalse(StringFormat.isCityOrBrandNeedValue(-1000L));
        assertTrue(StringFormat.isCityOrBrandNeedValue(33L));
    }

    @Test
    public void numericAcceptsDigitsOnly() {
        assertTrue(StringFormat.isNumeric("2016"));
        // A dot or a minus sign is not a digit, so decimals and negative numbers are rejected.
        assertFalse(StringFormat.isNumeric("12.5"));
        assertFalse(StringFormat.isNumeric("-3"));
        assertFalse(StringFormat.isNumeric(null));
    }

    @Test
    public void filterCountDropsEmptyAndZeroValues() {
        HashMap<String, String> filters = new HashMap<>();
        filters.put("brandid", "33");
        filters.put("cid", "0");
        filters.put("price", "");
        // getRmsCount removes the entries whose value is empty or 0 from the map it is given, so
        // the size drops from 3 to 1. It then returns the count that remains.
        assertEquals(1, HashMapUtils.getRmsCount(filters));
        assertEquals(1, filters.size());
        assertEquals(0, HashMapUtils.getRmsCount(null));
    }

    @Test
    public void sectionHeaderPositionCountsHeadersItemsAndEmptySections() {
        // LinkedHashMap keeps the order A, B, C that the positions depend on. A section may hold a
        // List or an array, as C holds a String[].
        Map<String, Object> sections = new LinkedHashMap<>();
        sections.put("A", Arrays.asList("Audi", "Alfa"));
        sections.put("B", new ArrayList<String>());
        sections.put("C", new String[] {"Chery"});
        assertEquals(0, HashMapUtils.getMapKeyPosition(sections, 0));
        assertEquals(3, HashMapUtils.getMapKeyPosition(sections, 1));
        // Header A sits at 0, its two items take 1 and 2, and B's header sits at 3. C landing at 5
        // shows that the empty section B still takes two positions, 3 and 4.
        assertEquals(5, HashMapUtils.getMapKeyPosition(sections, 2));
        assertEquals("C", HashMapUtils.getMapString(sections, 2));
        // An index past the last section gives null, not an exception.
        assertNull(HashMapUtils.getMapString(sections, 3));
        assertEquals(Arrays.asList("Audi", "Alfa"), (List<?>) HashMapUtils.getMapObject(sections, 0));
    }

    @Test
    public void inspectionDateFollowsTheCarsAge() {
        // Expectations are built from today's date, so the cases hold whenever they run.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. The expected strings carry no zero padding,
        // so March gives year-3.
        int month = now.get(Calendar.MONTH) + 1;
        // an odd number of years since registration (under six): next year
        assertEquals((year + 1) + "-" + month, TimeLinkageUtil.getValidateTime(year - 3, month));
        // an even number, month not passed yet: this year
        assertEquals(year + "-" + month, TimeLinkageUtil.getValidateTime(year - 4, month));
        // registered this very month: two years on
        assertEquals((year + 2) + "-" + month, TimeLinkageUtil.getValidateTime(year, month));
        // older than six years, month not passed: this year
        assertEquals(year + "-12", TimeLinkageUtil.getValidateTime(year - 9, 12));
        // insurance: registered this month this year counts as due next year
        assertEquals((year + 1) + "-" + month, TimeLinkageUtil.getInsuranceAndTravelTaxTime(year, month));
    }
}
