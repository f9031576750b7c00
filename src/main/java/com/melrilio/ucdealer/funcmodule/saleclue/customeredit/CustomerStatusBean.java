package com.melrilio.ucdealer.funcmodule.saleclue.customeredit;

/**
 * A follow-up status (跟进状态) of a customer: its name, what it means, whether it is picked and
 * the value sent for it.
 */
public class CustomerStatusBean {

    private String name;
    private String describe;
    private boolean selected;
    private int value;

    public CustomerStatusBean(String name, String describe, boolean selected, int value) {
        this.name = name;
        this.describe = describe;
        this.selected = selected;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getValue() {
        return value;
    }
}
