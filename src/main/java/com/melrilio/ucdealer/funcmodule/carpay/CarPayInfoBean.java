/*
 * Holds car wallet account figures in yuan: total assets, wallet balance, income and cash
 * available to withdraw. Each figure is read and written through a plain getter and setter pair.
 */
package com.melrilio.ucdealer.funcmodule.carpay;

/**
 * The amounts are doubles, so arithmetic on them can carry binary rounding error, such as 0.1 +
 * 0.2 giving 0.30000000000000004.
 */
public class CarPayInfoBean {

    /** 总资产(元) */
    private double total_asset;
    /** 钱夹余额/钱夹金额（元） */
    private double qj_balance;
    /** 收益 （元） */
    private double income;
    /** 提现金额/提现余额(元) */
    private double cash_balance;

    public double getTotal_asset() {
        return total_asset;
    }

    public void setTotal_asset(double total_asset) {
        this.total_asset = total_asset;
    }

    public double getQj_balance() {
        return qj_balance;
    }

    public void setQj_balance(double qj_balance) {
        this.qj_balance = qj_balance;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public double getCash_balance() {
        return cash_balance;
    }

    public void setCash_balance(double cash_balance) {
        this.cash_balance = cash_balance;
    }

}
