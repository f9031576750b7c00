package com.melrilio.ucdealer.bean;

import java.util.ArrayList;

/**
 * The sort order of the filter config ("order"): one key, one list of order options, of which one
 * is chosen at a time.
 */
public class FilterOrderBean implements java.io.Serializable {
    private String title;
    private String key;
    private String selected;
    private ArrayList<FilterItemBean> items;

    /**
     * Chooses the option at row alone. The order counts as chosen ("1") when that option has a
     * value to send.
     */
    public void updateItemData(int row) {
        for (FilterItemBean item : items) {
            item.setSelected("0");
        }
        FilterItemBean chosen = items.get(row);
        chosen.setSelected("1");
        selected = FilterItemOneBean.hasValue(chosen) ? "1" : "0";
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getSelected() {
        return selected;
    }

    public ArrayList<FilterItemBean> getItems() {
        return items;
    }
}
