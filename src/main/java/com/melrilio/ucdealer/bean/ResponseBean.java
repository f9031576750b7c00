/*
 * Generic response envelope holding a return code, a message and a typed result, with two checks
 * that compare the code against shared ConnConstant status values.
 */
package com.melrilio.ucdealer.bean;

import com.melrilio.ucdealer.network.ConnConstant;

import java.io.Serializable;

public class ResponseBean<T> implements Serializable {
    public int returncode;
    public String message;
    public T result;

    public boolean isSuccess() {
        return returncode == ConnConstant.SERVER_OK_PUB_STATUS;
    }

    public boolean isLoginOverdue() {
        return returncode == ConnConstant.AUTH_INVALID_PUB_STATUS;
    }
}
