/*
 * Holds a dealer's gold-bean account figures and derives the usable balance from them.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

/**
 * 金豆账户信息
 */

public class GoldBeansInfoBean {

    private int dealerid;
    private double amount;
    private double usedamount;
    private double freezeamount;
    private int status;
    private String lastupdate;
    private String createdate;

    public int getDealerid() {
        return dealerid;
    }

    public void setDealerid(int dealerid) {
        this.dealerid = dealerid;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getUsedamount() {
        return usedamount;
    }

    /**
     * The int argument is widened into the double field, so this setter cannot store a fractional
     * amount.
     */
    public void setUsedamount(int usedamount) {
        this.usedamount = usedamount;
    }

    public double getFreezeamount() {
        return freezeamount;
    }

    /**
     * Like setUsedamount, this takes an int that is widened to the double field.
     */
    public void setFreezeamount(int freezeamount) {
        this.freezeamount = freezeamount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    /**
     * 获取可用余额
     */
    public double getUsableCount() {
        // Total minus used minus frozen; for example 500 − 120 − 80 gives 300.
        return amount - usedamount - freezeamount;
    }
}
