/*
 * Serializable holder for one car-sync row; each getter and setter reads or writes its field
 * directly, with no checks or derived values, so callers fill it field by field.
 */
package com.melrilio.ucdealer.funcmodule.carsync;

import java.io.Serializable;

/**
 * One row of the car-sync screen: site, its icon, state and message.
 */
public class CarSyncBean implements Serializable {

    /**
     * A fixed id keeps Java serialization from rejecting stored rows when the class changes in
     * ways a computed id would reflect.
     */
    private static final long serialVersionUID = 1L;

    private int websit;
    private String title;
    private int iconId;
    /**
     * state and stateStr are set separately; neither setter updates the other.
     */
    private int state;
    private String stateStr;
    private String message;

    public int getWebsit() {
        return websit;
    }

    public void setWebsit(int websit) {
        this.websit = websit;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
