/*
 * One page of a list: the page index, the page count and the QXKInfoBean rows; getList returns the
 * held list itself, not a copy.
 */
package com.melrilio.ucdealer.funcmodule.qxk;

import java.io.Serializable;
import java.util.List;

public class QXKListInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageindex;
    private int pagecount;
    private List<QXKInfoBean> list;

    public int getPageindex() {
        return pageindex;
    }

    public int getPagecount() {
        return pagecount;
    }

    public List<QXKInfoBean> getList() {
        return list;
    }
}
