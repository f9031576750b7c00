package com.calbedor.analytics.bean;

import java.io.Serializable;

/**
 * One upload job: a log type and either a sealed log file (path) or, for real-time posting, one
 * record (content).
 */
public class PostLogBean implements Serializable {

    public String type;
    public String path;
    public String content;

    public PostLogBean(String type, String path, String content) {
        this.type = type;
        this.path = path;
        this.content = content;
    }
}
