/*
 * Holds a page index and page count next to that page's cars; both ints default to 0 when absent.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the inventory car list.
 */
public class CarListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageindex;
    private int pagecount;
    /**
     * Stays null if the answer has no list, so guard it before iterating.
     */
    private List<CarInfoBean> carlist;

    public int getPageindex() {
        return pageindex;
    }

    public int getPagecount() {
        return pagecount;
    }

    public List<CarInfoBean> getCarlist() {
        return carlist;
    }
}
