// Stand-in for Umeng feedback's user profile (com.umeng.fb.model.UserInfo): contact, age group and gender.
package com.umeng.fb.model;

import java.util.Map;

/**
 * Plain holder of a contact map, an age group and a gender.
 */
public class UserInfo {

    private Map<String, String> contact;
    private int ageGroup;
    private String gender;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }

    public int getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(int ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
