/*
 * Wraps a Result holding two response strings, cookie and location, read as public fields.
 */
package com.melrilio.ucdealer.bean;

/**
 * 淘车的返回实体
 */
public class TaoCheCodeBean extends BaseBean {

    public Result result;

    public class Result {

        public String cookie;
        public String location;


    }
}
