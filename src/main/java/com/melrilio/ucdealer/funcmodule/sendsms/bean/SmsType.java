/*
 * Assigns each SMS verification purpose the integer code that is sent as the smstype request
 * parameter.
 */
package com.melrilio.ucdealer.funcmodule.sendsms.bean;

public enum SmsType {

    CUSTOMER_LOANS_ORDER(16),
    GOLDEN_PAY(126),
    GOLDEN_RECHARGE(125);

    private int value;

    SmsType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
