package com.melrilio.ucdealer.bean;

import java.util.ArrayList;

/**
 * One criterion of the filter config (price, mileage, brand, location ...). type tells how it is
 * chosen and read back (FilterPackBean): "0" opens its own screen (brand, city), "1" single
 * choice, "2" multiple choice, "3" a direct on/off filter with its own value, "4" multiple choice
 * where each option has its own key, "5" single choice where each option has its own key.
 * selected is "1" while something other than "不限" is chosen.
 */
public class FilterItemOneBean implements java.io.Serializable {
    private String title;
    private String key;
    private String type;
    private String value;
    private String selected;
    private ArrayList<FilterItemTwoBean> items;

    /**
     * The option at (section, row) was tapped. Single choice (every type but "2" and "4") chooses
     * it alone. Multiple choice toggles it, and an option without a value ("不限") clears the
     * others and is cleared by them. Groups and the criterion are then marked "1" when they hold
     * a chosen option with a value, else "0".
     */
    public void updateItemData(int section, int row) {
        FilterItemBean chosen = items.get(section).getItems().get(row);
        boolean multiple = "2".equals(type) || "4".equals(type);
        if (multiple && hasValue(chosen)) {
            chosen.setSelected("1".equals(chosen.getSelected()) ? "0" : "1");
            for (FilterItemTwoBean group : items) {
                for (FilterItemBean item : group.getItems()) {
                    if (!hasValue(item)) {
                        item.setSelected("0");
                    }
                }
            }
        } else {
            for (FilterItemTwoBean group : items) {
                for (FilterItemBean item : group.getItems()) {
                    item.setSelected("0");
                }
            }
            chosen.setSelected("1");
        }

        boolean any = false;
        for (FilterItemTwoBean group : items) {
            boolean groupChosen = false;
            for (FilterItemBean item : group.getItems()) {
                if ("1".equals(item.getSelected()) && hasValue(item)) {
                    groupChosen = true;
                }
            }
            group.setSelected(groupChosen ? "1" : "0");
            any |= groupChosen;
        }
        selected = any ? "1" : "0";
    }

    static boolean hasValue(FilterItemBean item) {
        return item.getValue() != null && item.getValue().length() > 0;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public ArrayList<FilterItemTwoBean> getItems() {
        return items;
    }
}
