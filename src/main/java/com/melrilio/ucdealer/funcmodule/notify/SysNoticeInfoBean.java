/*
 * Carries one system notice for the notice screens. state holds the raw int that the State enum
 * names, and setState lets a screen mark a notice read in place.
 */
package com.melrilio.ucdealer.funcmodule.notify;

import java.io.Serializable;

/**
 * A system notice (系统通知); state 1 means read, 0 unread.
 */
public class SysNoticeInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String categoryid;
    private String categoryname;
    private String messagetitle;
    private String sysmessages;
    private String sentdate;
    /**
     * A plain int, so compare it with State.Read.getValue() (1) or State.Unread.getValue() (0),
     * not with the enum constants.
     */
    private int state;

    /**
     * Read state of a notice, as the server sends it in "state".
     */
    public enum State {
        Unread(0), Read(1);

        /**
         * The int that the server's "state" field carries for this constant; getValue returns it
         * for comparisons and for setState.
         */
        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * categoryid has only a setter; for display the bean exposes categoryname.
     */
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
