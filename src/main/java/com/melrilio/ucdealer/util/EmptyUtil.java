package com.melrilio.ucdealer.util;

/**
 * Empty checks of DateFormatUtils.
 */
public class EmptyUtil {

    /** true for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
