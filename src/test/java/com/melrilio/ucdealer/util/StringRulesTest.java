/*
 * Checks the string rules of StringCheckUtil, ToolUtil, EmptyUtil and CommonUtil with sample
 * inputs and their expected results, often testing a boundary from both sides.
 */
package com.melrilio.ucdealer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The checks and formats the forms and lists rely on. */
@RunWith(RobolectricTestRunner.class)
public class StringRulesTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOneThenThreeToNine() {
        assertTrue(StringCheckUtil.checkPhoneNumber("13812345678"));
        // A second digit of 2 fails; ten digits, a letter or null fail too.
        assertFalse(StringCheckUtil.checkPhoneNumber("12812345678"));
        assertFalse(StringCheckUtil.checkPhoneNumber("1381234567"));
        assertFalse(StringCheckUtil.checkPhoneNumber("1381234567a"));
        assertFalse(StringCheckUtil.checkPhoneNumber(null));
    }

    @Test
    public void passwordHasSixToTwentyFiveCharactersWithoutBlanks() {
        assertTrue(StringCheckUtil.passwordVerify("abc123"));
        // 25 characters is the longest that passes and 26 fails; 6 is the shortest, and 5 fails.
        assertTrue(StringCheckUtil.passwordVerify("a234567890123456789012345"));
        assertFalse(StringCheckUtil.passwordVerify("abc12"));
        assertFalse(StringCheckUtil.passwordVerify("a2345678901234567890123456"));
        assertFalse(StringCheckUtil.passwordVerify("abc 123"));
        assertFalse(StringCheckUtil.passwordVerify(null));
    }

    @Test
    public void contactNameWithSymbolsIsRefused() {
        // True means a special character was found. Letters, Chinese and a space pass, while ! or
        // a full-width comma are flagged.
        assertFalse(StringCheckUtil.checkSpecialCharacters("张三 Li"));
        assertTrue(StringCheckUtil.checkSpecialCharacters("张三!"));
        assertTrue(StringCheckUtil.checkSpecialCharacters("张三，"));
    }

    @Test
    public void emptyChecksTreatBlanksAsEmpty() {
        // isNull trims first, so blanks count as empty while a padded letter does not.
        assertTrue(ToolUtil.isNull("  "));
        assertTrue(ToolUtil.isNull(null));
        assertFalse(ToolUtil.isNull(" a "));
        assertTrue(EmptyUtil.isEmpty(""));
        // -1000 counts as no value picked, while a real code such as 110100 counts as one.
        assertFalse(StringCheckUtil.isCityOrBrandNeedValue("-1000"));
        assertTrue(StringCheckUtil.isCityOrBrandNeedValue("110100"));
    }

    @Test
    public void numbersParseWithDefaultsAndFormatAsShown() {
        assertEquals(7, StringCheckUtil.stringToInt(" 7 ", -1));
        // Input is trimmed, but a decimal is not an int and falls back to the default.
        assertEquals(-1, StringCheckUtil.stringToInt("7.5", -1));
        assertEquals(3, ToolUtil.getValueOfInt("3", 0));
        assertEquals(0, ToolUtil.getValueOfInt(null, 0));
        assertEquals("12.50", StringCheckUtil.formatFloat2Point(12.5f));
        // moneyFormat drops a .0 and otherwise keeps one decimal; moneySectionFormat groups
        // thousands and shows two decimals.
        assertEquals("100", StringCheckUtil.moneyFormat(100.0));
        assertEquals("12345.6", StringCheckUtil.moneyFormat(12345.6));
        assertEquals("12,345.60", StringCheckUtil.moneySectionFormat(12345.6));
        // The middle four digits are masked.
        assertEquals("138****5678", StringCheckUtil.formatPhone("13812345678"));
    }

    @Test
    public void linkParametersAreReadAndDecoded() {
        assertEquals("12", StringCheckUtil.getUrlParams("https://m.example/earlydrive?ispay=1&pvareaid=12", "pvareaid"));
        // A missing parameter gives null.
        assertNull(StringCheckUtil.getUrlParams("https://m.example/earlydrive?ispay=1", "pvareaid"));
        // Values are percent-decoded as UTF-8, and a key without = maps to an empty string.
        Map<String, String> params = CommonUtil.parseGetParams("id=1&name=%E5%BA%97&flag");
        assertEquals("1", params.get("id"));
        assertEquals("店", params.get("name"));
        assertEquals("", params.get("flag"));
    }

    @Test
    public void imagePathsFormatBackAndShorten() {
        String url = "http://img.example/a/b_1.jpg";
        String name = CommonUtil.httpPathFormat(url);
        assertFalse(name.contains("/"));
        // httpPathFormat leaves no slash in the name, and httpPathFormatReverse restores the URL.
        assertEquals(url, CommonUtil.httpPathFormatReverse(name));
        // httpPathFormatToStort drops scheme and host, and a bare path passes unchanged.
        assertEquals("/a/b_1.jpg", CommonUtil.httpPathFormatToStort(url));
        assertEquals("/a/b.jpg", CommonUtil.httpPathFormatToStort("/a/b.jpg"));
    }

    @Test
    public void collectionStopsOnlyWhenOnlineConfigSaysSo() {
        // Collection stays on for null or "0"; "1" and "TRUE" both turn it off.
        assertTrue(CommonUtil.checkDebugSwitch(null));
        assertTrue(CommonUtil.checkDebugSwitch("0"));
        assertFalse(CommonUtil.checkDebugSwitch("1"));
        assertFalse(CommonUtil.checkDebugSwitch("TRUE"));
    }
}
