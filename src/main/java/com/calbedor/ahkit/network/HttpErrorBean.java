package com.calbedor.ahkit.network;

/**
 * The state of the device that goes with an error report (sent as JSON).
 */
public class HttpErrorBean {
    /** bytes */
    public long freeMemory;
    /** bytes */
    public long totalMemory;
    /** bytes free on the internal data partition */
    public long freeStorageSize;
    public String locationLat;
    public String locationLong;
    public String networkType;
}
