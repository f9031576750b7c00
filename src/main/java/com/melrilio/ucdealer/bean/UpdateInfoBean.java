/*
 * Carries a server version string and a url through plain accessors; no comparison with any
 * installed version happens here.
 */
package com.melrilio.ucdealer.bean;

public class UpdateInfoBean {

    private String server_version;
    private String url;

    public String getServer_version() {
        return server_version;
    }

    public void setServer_version(String server_version) {
        this.server_version = server_version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
