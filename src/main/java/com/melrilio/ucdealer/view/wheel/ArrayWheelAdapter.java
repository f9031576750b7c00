package com.melrilio.ucdealer.view.wheel;

import java.util.List;

/**
 * Items of a WheelView from a list. The wheel shows each item's toString(); subclasses may give
 * another label by overriding getItem.
 */
public class ArrayWheelAdapter<T> {

    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * The label of the item at index, or null when index is out of range.
     */
    public String getItem(int index) {
        if (items != null && index >= 0 && index < items.size()) {
            T item = items.get(index);
            return item == null ? null : item.toString();
        }
        return null;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }
}
