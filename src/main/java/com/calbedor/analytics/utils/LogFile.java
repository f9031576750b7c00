package com.calbedor.analytics.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one log file (or of one record posted at once), each the UTF-8 bytes of one
 * JSON log bean.
 */
public class LogFile {

    private List<byte[]> mLogs = new ArrayList<byte[]>();

    public List<byte[]> getLogs() {
        return mLogs;
    }

    public void setLogs(List<byte[]> logs) {
        mLogs = logs;
    }
}
