package com.calbedor.ahkit.bean.event;

/**
 * Base of the events posted on EventBus; success tells whether what it reports went through.
 */
public class BaseEvent {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
