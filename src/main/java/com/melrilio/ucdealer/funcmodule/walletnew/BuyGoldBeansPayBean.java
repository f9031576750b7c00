/*
 * Carries one gold-bean order's bought and gifted amounts, the price and the account balance.
 * BuyGoldBeansWebFragment fills it and passes it as a Serializable Intent extra to
 * OrderConfirmActivity.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

import java.io.Serializable;

/**
 * 购买金豆订单信息
 */
public class BuyGoldBeansPayBean implements Serializable {

    private double buyCount;
    private double complimentaryCount;//赠送数量
    private double payment;//支付金额
    /**
     * OrderConfirmActivity compares this balance with payment to choose between paying from the
     * balance and recharging first.
     */
    private double mRemain;//余额

    public double getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(double buyCount) {
        this.buyCount = buyCount;
    }

    public double getComplimentaryCount() {
        return complimentaryCount;
    }

    public void setComplimentaryCount(double complimentaryCount) {
        this.complimentaryCount = complimentaryCount;
    }

    /**
     * Derived rather than stored; for example 100 bought plus 10 gifted gives 110.
     */
    public double getTotalCount() {
        return buyCount + complimentaryCount;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public double getRemain() {
        return mRemain;
    }

    public void setRemain(double mRemain) {
        this.mRemain = mRemain;
    }

}
