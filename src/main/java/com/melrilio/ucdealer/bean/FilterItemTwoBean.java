package com.melrilio.ucdealer.bean;

import java.util.ArrayList;

/**
 * A group of options inside a criterion (the drawer shows one section per group; the second group
 * of a range criterion holds its custom range). selected is "1" while one of its options is chosen.
 */
public class FilterItemTwoBean implements java.io.Serializable {
    private String selected;
    private ArrayList<FilterItemBean> items;

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public ArrayList<FilterItemBean> getItems() {
        return items;
    }
}
