/*
 * Holds one report row of a paged report list. The flag fields are plain ints, and only the read
 * flag also has a boolean view.
 */
package com.melrilio.ucdealer.funcmodule.hyfxb;

import java.io.Serializable;

/**
 * An industry report (行业风向标) of the list.
 */
public class IndusryReportBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String reportno;
    private String title;
    private String coverimg;
    private String createtime;
    /** comma separated */
    private String tags;
    private int isnew;
    private int ishot;
    private int isfree;
    private int isread;

    /**
     * True only when isread is exactly 1; 0 or any other value counts as unread.
     */
    public boolean isread() {
        return isread == 1;
    }

    public String getReportno() {
        return reportno;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getTags() {
        return tags;
    }

    public int getIsnew() {
        return isnew;
    }

    public int getIshot() {
        return ishot;
    }

    public int getIsfree() {
        return isfree;
    }

    /**
     * Lets the list mark a report as read locally: setIsread(1) makes isread() return true.
     */
    public void setIsread(int isread) {
        this.isread = isread;
    }
}
