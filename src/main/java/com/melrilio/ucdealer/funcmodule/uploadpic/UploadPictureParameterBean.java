/*
 * Carries what an upload request needs: the target URL, form parameters kept in key order by a
 * TreeMap, and the form field name for the file. The adapter passes it to each tile's upload.
 */
package com.melrilio.ucdealer.funcmodule.uploadpic;

import java.util.TreeMap;

/**
 * 图片上传需要的参数
 */
public class UploadPictureParameterBean {
    private String uploadPictureUrl;
    private TreeMap<String,String> parameter;
    private String fileKey;

    public String getUploadPictureUrl() {
        return uploadPictureUrl;
    }

    public void setUploadPictureUrl(String uploadPictureUrl) {
        this.uploadPictureUrl = uploadPictureUrl;
    }

    public TreeMap<String, String> getParameter() {
        return parameter;
    }

    public void setParameter(TreeMap<String, String> parameter) {
        this.parameter = parameter;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }
}
