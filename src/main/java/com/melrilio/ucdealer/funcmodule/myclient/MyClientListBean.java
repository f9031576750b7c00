/*
 * Holds one page of the client list response: the total client count, the page count and the rows
 * of this page, each row a MyClientBean. The fragment copies the counts into the pull-to-refresh
 * view for paging and hands the rows to the list. A single row is later passed as a Serializable
 * intent extra to the detail page.
 */
package com.melrilio.ucdealer.funcmodule.myclient;

import java.io.Serializable;
import java.util.List;

/***
 * 我的客户列表实体
 */
public class MyClientListBean {

    /**
     * Total number of clients across all pages; the fragment stores it as the row count.
     */
    private int cluecount;
    private List<MyClientBean> cluelist;
    /**
     * Number of pages available at the current page size.
     */
    private int pagecount;

    public int getCluecount() {
        return cluecount;
    }

    public void setCluecount(int cluecount) {
        this.cluecount = cluecount;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public List<MyClientBean> getCluelist() {
        return cluelist;
    }

    public void setCluelist(List<MyClientBean> cluelist) {
        this.cluelist = cluelist;
    }

    /**
     * Serializable so a row can travel in an Intent to the detail fragment, which reads customer,
     * phone and cdrid from it.
     */
    public class MyClientBean implements Serializable{
        private int cdrid;
        /**
         * grade and tracestate are numeric ids that the adapter turns into names through
         * ToolsUtil.
         */
        private int grade;
        private String phone;
        private String createdate;
        private String customer;
        private String tracesalesname;
        private String nexttracetime;
        private int tracecount;
        private int tracestate;

        public int getCdrid() {
            return cdrid;
        }

        public void setCdrid(int cdrid) {
            this.cdrid = cdrid;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getCustomer() {
            return customer;
        }

        public void setCustomer(String customer) {
            this.customer = customer;
        }

        public int getTracestate() {
            return tracestate;
        }

        public void setTracestate(int tracestate) {
            this.tracestate = tracestate;
        }

        public String getTracesalesname() {
            return tracesalesname;
        }

        public void setTracesalesname(String tracesalesname) {
            this.tracesalesname = tracesalesname;
        }

        public String getCreatedate() {
            return createdate;
        }

        public void setCreatedate(String createdate) {
            this.createdate = createdate;
        }

        public int getTracecount() {
            return tracecount;
        }

        public void setTracecount(int tracecount) {
            this.tracecount = tracecount;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getNexttracetime() {
            return nexttracetime;
        }

        public void setNexttracetime(String nexttracetime) {
            this.nexttracetime = nexttracetime;
        }
    }
}
