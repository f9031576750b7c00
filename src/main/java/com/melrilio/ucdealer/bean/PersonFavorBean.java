/*
 * Extends BaseBean with a result that is a single boolean.
 */
package com.melrilio.ucdealer.bean;

public class PersonFavorBean extends BaseBean {
    public boolean result;
}
