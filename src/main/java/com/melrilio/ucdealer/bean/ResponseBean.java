package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class ResponseBean<T> implements Serializable {
    public int returncode;
    public String message;
    public T result;

    public boolean isSuccess() {
        return returncode == 0;
    }

    /**
     * True for exactly one code. Every other non-zero code is just a failure.
     */
    public boolean isLoginOverdue() {
        return returncode == 2049005;
    }
}
