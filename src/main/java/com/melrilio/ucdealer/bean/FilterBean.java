package com.melrilio.ucdealer.bean;

import java.util.ArrayList;

/**
 * One group of the filter config (filter.json "filter": [{"items": [...]}, ...]): the criteria
 * that the filter page lists in one section.
 */
public class FilterBean implements java.io.Serializable {
    private ArrayList<FilterItemOneBean> items;

    public ArrayList<FilterItemOneBean> getItems() {
        return items;
    }
}
