package com.melrilio.ucdealer.funcmodule.notify;

import java.io.Serializable;

/**
 * A system notice (系统通知); State 1 means read.
 */
public class SysNoticeInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String categoryid;
    private String categoryname;
    private String messagetitle;
    private String sysmessages;
    private String sentdate;
    private int State;

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getMessagetitle() {
        return messagetitle;
    }

    public void setMessagetitle(String messagetitle) {
        this.messagetitle = messagetitle;
    }

    public String getSysmessages() {
        return sysmessages;
    }

    public void setSysmessages(String sysmessages) {
        this.sysmessages = sysmessages;
    }

    public String getSentdate() {
        return sentdate;
    }

    public void setSentdate(String sentdate) {
        this.sentdate = sentdate;
    }
}
