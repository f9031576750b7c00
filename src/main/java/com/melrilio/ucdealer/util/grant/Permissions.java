/*
 * Names three outcomes of a permission lookup: granted, denied, not found.
 */
package com.melrilio.ucdealer.util.grant;

enum Permissions {

    /**
     * 同意使用手机权限
     */
    GRANTED,

    /**
     * 禁止使用手机权限
     */
    DENIED,

    /**
     * 手机没有权限对象
     */
    NOT_FOUND
}
