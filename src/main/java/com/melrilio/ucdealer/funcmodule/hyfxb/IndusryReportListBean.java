/*
 * One page of the industry report list: its page index, the page count and the IndusryReportBean
 * rows; getList hands back the held list itself.
 */
package com.melrilio.ucdealer.funcmodule.hyfxb;

import java.io.Serializable;
import java.util.List;

public class IndusryReportListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int pageindex;
    private int pagecount;
    private List<IndusryReportBean> list;

    public int getPageindex() {
        return pageindex;
    }

    public int getPagecount() {
        return pagecount;
    }

    public List<IndusryReportBean> getList() {
        return list;
    }
}
