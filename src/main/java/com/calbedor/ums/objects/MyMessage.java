package com.calbedor.ums.objects;

/**
 * The answer to one post: flag tells whether the server took the record, msg what it said (or why
 * the post failed).
 */
public class MyMessage {

    private boolean flag;
    private String msg = "";

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
