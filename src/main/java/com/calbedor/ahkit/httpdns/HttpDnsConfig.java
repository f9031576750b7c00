package com.calbedor.ahkit.httpdns;

/**
 * The kit's HTTP DNS switch. The app turns it off at launch; the kit resolves host names through
 * the system, so nothing here asks an outside resolver.
 */
public class HttpDnsConfig {

    public static boolean enableDnsPod = false;
}
