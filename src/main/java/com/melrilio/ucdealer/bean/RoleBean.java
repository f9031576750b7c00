/*
 * Serializable record of one role's module entry: module name and remark, dealer info, and the
 * fmid and roleid values, all held as strings behind plain getters and setters.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;

public class RoleBean implements Serializable {

    /**
     * Pinned serial version; changing it breaks reading of previously serialized instances.
     */
    private static final long serialVersionUID = 1L;
    private String modelremark;
    private String modulename;
    private String dealerInfo;
    private String fmid;
    private String roleid;

    public String getModelremark() {
        return modelremark;
    }

    public void setModelremark(String modelremark) {
        this.modelremark = modelremark;
    }

    public String getModulename() {
        return modulename;
    }

    public void setModulename(String modulename) {
        this.modulename = modulename;
    }

    public String getDealerInfo() {
        return dealerInfo;
    }

    public void setDealerInfo(String dealerInfo) {
        this.dealerInfo = dealerInfo;
    }

    public String getFmid() {
        return fmid;
    }

    public void setFmid(String fmid) {
        this.fmid = fmid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

}
