package com.melrilio.ucdealer.util;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Checks and formats for text the user types or the server sends.
 */
public class StringCheckUtil {

    /** Mainland mobile number: 11 digits, "1" then 3-9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Punctuation and symbols that names may not hold (ASCII and full-width). */
    private static final Pattern SPECIAL = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘’；：“”。，、？]");

    /** 密码应为6-25个字符 */
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 25;

    public static boolean checkPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** true when the text holds any special character. */
    public static boolean checkSpecialCharacters(String text) {
        return text != null && SPECIAL.matcher(text).find();
    }

    /** A password of 6 to 25 characters, without blanks. */
    public static boolean passwordVerify(String password) {
        if (password == null) {
            return false;
        }
        int length = password.length();
        return length >= PASSWORD_MIN && length <= PASSWORD_MAX && !password.matches(".*\\s.*");
    }

    /** Same rule as StringFormat: null, "", "0", "-1" and "-1000" carry no city or brand. */
    public static boolean isCityOrBrandNeedValue(String value) {
        return StringFormat.isCityOrBrandNeedValue(value);
    }

    public static boolean isCityOrBrandNeedValue(long value) {
        return StringFormat.isCityOrBrandNeedValue(value);
    }

    /** true when the view shows no text besides blanks. */
    public static boolean isNullTextViewTxt(TextView textView) {
        return textView == null || textView.getText() == null
                || textView.getText().toString().trim().length() == 0;
    }

    /** The number with two decimals, e.g. 12.5 -> "12.50". */
    public static String formatFloat2Point(float value) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** A mobile number with its middle four digits hidden, e.g. "138****5678". */
    public static String formatPhone(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** A query parameter of the link, or null when it has none. */
    public static String getUrlParams(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /** An amount without grouping and without trailing zeros, e.g. 100.0 -> "100", 12.5 -> "12.5". */
    public static String moneyFormat(double value) {
        DecimalFormat format = new DecimalFormat("0.##");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** An amount in thousands groups with two decimals, e.g. 12345.6 -> "12,345.60". */
    public static String moneySectionFormat(double value) {
        DecimalFormat format = new DecimalFormat("#,##0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    /** The text as an int, or the default when it is empty or no whole number. */
    public static int stringToInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
