/*
 * Carries the single status value read from GetOrderStatus replies.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

/**
 * 付款结果
 */
public class WalletPayResult {

    public int status;  //财务系统查询订单结果状态

}
