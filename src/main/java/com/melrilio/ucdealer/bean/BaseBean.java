/*
 * Base response fields returncode and message; isLoginOverdue is true only when returncode equals
 * ConnConstant.AUTH_INVALID_PUB_STATUS.
 */
package com.melrilio.ucdealer.bean;

import com.melrilio.ucdealer.network.ConnConstant;

import java.io.Serializable;

public class BaseBean implements Serializable {
	public int returncode;
	public String message;

	public boolean isLoginOverdue() {
		return returncode == ConnConstant.AUTH_INVALID_PUB_STATUS;
	}
}
