/*
 * Holds the dealer's publishing limits and bean balance from the publish-params request.
 * InventoryManageView shows three of the fields and compares the others to decide whether
 * publishing is allowed.
 */
package com.melrilio.ucdealer.funcmodule.inventory;

/******************************************************************************
 * 类描述：经销商金豆、以及在售车辆、发车量等信息
 ******************************************************************************/
public class PublicCarParamsBean {

    /**
     * Compared with onsellcar: once onsellcar reaches or passes this value, publishing is blocked.
     */
    private int maxonsellcar;//最多在售车辆数
    private int onsellcar;//已在售车辆数
    private int canpubliccount;//可用发车数
    private int avgcars;//日均在售
    /**
     * Compared with canfrebalance, which is a double. So a fractional balance such as 4.5 against
     * a cost of 5 still blocks publishing.
     */
    private int publiccarvm;//车的金豆数
    private double canfrebalance;//可用金豆余额

    public int getMaxonsellcar() {
        return maxonsellcar;
    }

    public void setMaxonsellcar(int maxonsellcar) {
        this.maxonsellcar = maxonsellcar;
    }

    public int getOnsellcar() {
        return onsellcar;
    }

    public void setOnsellcar(int onsellcar) {
        this.onsellcar = onsellcar;
    }

    public int getCanpubliccount() {
        return canpubliccount;
    }

    public void setCanpubliccount(int canpubliccount) {
        this.canpubliccount = canpubliccount;
    }

    public int getAvgcars() {
        return avgcars;
    }

    public void setAvgcars(int avgcars) {
        this.avgcars = avgcars;
    }

    public int getPubliccarvm() {
        return publiccarvm;
    }

    public void setPubliccarvm(int publiccarvm) {
        this.publiccarvm = publiccarvm;
    }

    public double getCanfrebalance() {
        return canfrebalance;
    }

    public void setCanfrebalance(double canfrebalance) {
        this.canfrebalance = canfrebalance;
    }
}
