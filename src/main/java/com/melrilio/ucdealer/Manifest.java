/*
 * Holds the app's custom permission name strings as constants for use in code.
 */
package com.melrilio.ucdealer;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.melrilio.ucdealer.permission.MIPUSH_RECEIVE";
        public static final String ucdealer = "getui.permission.GetuiService.com.che168.ucdealer";
    }
}
