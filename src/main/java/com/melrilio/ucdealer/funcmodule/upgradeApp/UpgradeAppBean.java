/*
 * Holds one upgrade answer from the server, parsed from the response body and passed through the
 * agent, manager and dialog. It carries the version, download URL, MD5, build code, text, image,
 * force flag and type. A few getters interpret the raw values: isForce reads the int flag,
 * getVersion adds a "v" prefix, and isEmpty and isLatestVersion derive states from them. String
 * fields start as "" so their getters return empty rather than null unless a setter passes null.
 * versionid has no default.
 */
package com.melrilio.ucdealer.funcmodule.upgradeApp;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 版本升级Bean
 *
 */
public class UpgradeAppBean implements Serializable {
    // 版本号
    private String version = "";
    // 最新渠道号（多渠道打包）
    private String channel = "";
    // 最新版本下载地址
    private String url = "";
    // 最新版本md5
    private String urlmd5 = "";
    // 最新版本号
    private String buildcode = "";
    // 更新说明
    private String updatetext = "";
    // 更新图片
    private String updateimage = "";
    // 是否强制更新(1强制更新，0非强制更新)
    private int isforce;
    // 服务器返回的code
    private int code = -1;

    /**
     * The dialog and manager test only for 1, so any other value is treated as a notice.
     */
    private int updateType;//1升级，2通告

    private String versionid;

    public String getVersionid() {
        return versionid;
    }

    public void setVersionid(String versionid) {
        this.versionid = versionid;
    }

    /**
     * Literal "null" text counts as empty too. When this is true the dialog skips building its
     * content.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(updatetext) || updatetext.equals("null");
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Example: isforce 0 and updateType 2 give true. isforce 1, or updateType 1, gives false.
     */
    public boolean isLatestVersion() {
        return isforce != 1 && updateType == 2;
    }

    /**
     * The prefix is written back into the field, so "2.3" is stored as "v2.3" and later calls
     * don't add a second "v". An empty version stays empty.
     */
    public String getVersion() {
        if (!TextUtils.isEmpty(version) && !version.startsWith("v")) {
            this.version = "v" + version;
        }
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlmd5() {
        return urlmd5;
    }

    public void setUrlmd5(String urlmd5) {
        this.urlmd5 = urlmd5;
    }

    public String getBuildcode() {
        return buildcode;
    }

    public void setBuildcode(String buildcode) {
        this.buildcode = buildcode;
    }

    public String getUpdatetext() {
        return updatetext;
    }

    public void setUpdatetext(String updatetext) {
        this.updatetext = updatetext;
    }

    public String getUpdateimage() {
        return updateimage;
    }

    public void setUpdateimage(String updateimage) {
        this.updateimage = updateimage;
    }

    /**
     * Only the value 1 counts as forced. 0, or any other number, does not.
     */
    public boolean isForce() {
        return isforce == 1;
    }

    public void setIsforce(int isforce) {
        this.isforce = isforce;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    @Override
    public String toString() {
        // code and versionid are left out. version shows the "v" prefix only after getVersion has
        // run once.
        return "UpgradeAppBean{" +
                "version='" + version + '\'' +
                ", channel='" + channel + '\'' +
                ", url='" + url + '\'' +
                ", urlmd5='" + urlmd5 + '\'' +
                ", buildcode='" + buildcode + '\'' +
                ", updatetext='" + updatetext + '\'' +
                ", updateimage='" + updateimage + '\'' +
                ", isforce=" + isforce +
                ", updateType=" + updateType +
                '}';
    }
}
