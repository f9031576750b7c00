/*
 * Holds the H5 address that comes back from the loan apply-status request, read through a plain
 * getter and setter.
 */
package com.melrilio.ucdealer.funcmodule.pnloan;

import com.melrilio.ucdealer.bean.BaseBean;

/**
 * @desc 贷款申请状态实体
 */

public class LoanApplyStatusBean extends BaseBean {

    private String appurl;// 申请跳转H5地址

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

}
