/*
 * Debounces taps with one static timestamp shared by all callers; only accepted taps move it, and
 * preTime starting at 0 accepts the first.
 */
package com.melrilio.ucdealer.util;

/**
 * 点击相关工具类
 *
 */
public class ClickUtil {

    private static final long SPACE_TIME = 300L;
    private static long preTime;

    /**
     * 距上次记录的点击不超过SPACE_TIME时视为重复点击
     */
    public static boolean isMultiClick() {
        long t = System.currentTimeMillis();
        boolean isMultiClick = false;
        // Taps at 0, 200 and 350 ms: 200 is rejected, and 350 is accepted since 350 > 300.
        if (preTime > 0 && t - preTime <= SPACE_TIME) {
            isMultiClick = true;
        } else {
            preTime = t;
        }
        return isMultiClick;
    }
}
