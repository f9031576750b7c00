/*
 * Holds the cash wallet figures parsed from the GetDealerWallet response. WalletModel requests it
 * as ResponseBean<WalletInfoBean>. Of its fields, WalletActivity only reads balance and
 * freezeamount.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

public class WalletInfoBean {

    /**
     * All amounts are doubles, so values are binary floating point; rounding for display is left
     * to StringCheckUtil's formatting.
     */
    private double amount;          //钱包余额
    private double usedamount;      //已消费金额
    private double freezeamount;      //冻结金额
    private double cluefreezeamount;   //线索冻结金额
    private double clueusedamount;     //线索已使用金额
    private double balance; //账户总余额,余额加冻结金额

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getUsedamount() {
        return usedamount;
    }

    public void setUsedamount(double usedamount) {
        this.usedamount = usedamount;
    }

    public double getFreezeamount() {
        return freezeamount;
    }

    public void setFreezeamount(double freezeamount) {
        this.freezeamount = freezeamount;
    }

    public double getCluefreezeamount() {
        return cluefreezeamount;
    }

    public void setCluefreezeamount(double cluefreezeamount) {
        this.cluefreezeamount = cluefreezeamount;
    }

    public double getClueusedamount() {
        return clueusedamount;
    }

    public void setClueusedamount(double clueusedamount) {
        this.clueusedamount = clueusedamount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
