/*
 * Wraps the staff list answer. returncode stays 0 and result stays null when the answer lacks
 * them, so check result before iterating.
 */
package com.melrilio.ucdealer.bean;

import java.util.List;

/**
 * The staff list answer: {"returncode":0,"message":"","result":[staff ...]}.
 */
public class StaffEntity {

    private int returncode;
    private String message;
    private List<StaffBean> result;

    public int getReturncode() {
        return returncode;
    }

    public String getMessage() {
        return message;
    }

    public List<StaffBean> getResult() {
        return result;
    }
}
