/*
 * Pairs a log type with its text content, the unit WriteTask hands to LogFileHandle.addLog.
 */
package com.calbedor.analytics.bean;

import java.io.Serializable;

public class WriteLogBean implements Serializable {

    public String type;
    public String content;


    public WriteLogBean(String type,String content){
        this.type = type;
        this.content = content;
    }

}
