/*
 * Holds five vehicle counts for the inventory screen, one per listing state. It is filled from the
 * count response and read only through its getters, when InventoryManageView writes the values
 * into its five count labels.
 */
package com.melrilio.ucdealer.funcmodule.inventory;

/**
 * 车源数量实体类
 */
public class InventoryCountBean {

    /**
     * Each count is an int that starts at 0. The view turns it into text by string concatenation,
     * so a count left at 0 shows as "0".
     */
    private int carsaleing;//在售
    private int carsaled;//已售
    private int carchecking;//审核中
    private int carnotpassed;//未过审
    private int carinvalid;//已下架

    public int getCarsaleing() {
        return carsaleing;
    }

    public void setCarsaleing(int carsaleing) {
        this.carsaleing = carsaleing;
    }

    public int getCarsaled() {
        return carsaled;
    }

    public void setCarsaled(int carsaled) {
        this.carsaled = carsaled;
    }

    public int getCarchecking() {
        return carchecking;
    }

    public void setCarchecking(int carchecking) {
        this.carchecking = carchecking;
    }

    public int getCarnotpassed() {
        return carnotpassed;
    }

    public void setCarnotpassed(int carnotpassed) {
        this.carnotpassed = carnotpassed;
    }

    public int getCarinvalid() {
        return carinvalid;
    }

    public void setCarinvalid(int carinvalid) {
        this.carinvalid = carinvalid;
    }
}
