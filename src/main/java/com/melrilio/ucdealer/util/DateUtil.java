package com.melrilio.ucdealer.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the publish flow.
 */
public class DateUtil {

    /** Today's month and day, "MM-dd": the date a draft car was saved on ("05-10保存"). */
    public static String getMontehAndDay() {
        return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(new Date());
    }
}
