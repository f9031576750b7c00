package com.calbedor.ahkit.httpdns;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * HTTP DNS (DNSPod): while enableDnsPod is on, the kit's plain-http requests ask DNSPod's HTTP
 * resolver for the host's address instead of the system resolver, and connect to that address
 * with the original Host header. Https requests and IP hosts always use the system as they are.
 */
public class HttpDnsConfig {

    public static boolean enableDnsPod = true;

    private static final String DNSPOD_URL = "http://119.29.29.29/d?dn=";
    private static final long TTL_MS = 10 * 60 * 1000;
    private static final Pattern IPV4 = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");
    private static final Map<String, String[]> CACHE = new HashMap<String, String[]>();

    /**
     * The address DNSPod gives for host, or null (switched off, host is an address already, or
     * the lookup failed), in which case the caller resolves as usual. Answers are kept 10 minutes.
     */
    public static String lookup(String host) {
        if (!enableDnsPod || host == null || host.length() == 0 || IPV4.matcher(host).matches()
                || host.indexOf(':') >= 0 || "localhost".equalsIgnoreCase(host)) {
            return null;
        }
        synchronized (CACHE) {
            String[] cached = CACHE.get(host);
            if (cached != null && Long.parseLong(cached[1]) > System.currentTimeMillis()) {
                return cached[0];
            }
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(DNSPOD_URL + URLEncoder.encode(host, "UTF-8")).openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line = reader.readLine();
            reader.close();
            if (line == null) {
                return null;
            }
            // the answer is "ip1;ip2;...", empty when the name is unknown
            String ip = line.split(";")[0].trim();
            if (!IPV4.matcher(ip).matches()) {
                return null;
            }
            synchronized (CACHE) {
                CACHE.put(host, new String[]{ip, String.valueOf(System.currentTimeMillis() + TTL_MS)});
            }
            return ip;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
