/*
 * Carries a share result: the returncode and message inherited from BaseBean plus a nested Result
 * holding a share URL and a numeric share id, each reached through getters and setters.
 */
package com.melrilio.ucdealer.bean;

public class AddShareBean extends BaseBean {
    private Result result;

    /**
     * Result is a non-static inner class, so building one directly needs an enclosing AddShareBean
     * instance.
     */
    public class Result {
        private String shareurl;
        private int shareid;

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public void setShareid(int shareid) {
            this.shareid = shareid;
        }

        public String getShareurl() {
            return shareurl;
        }

        public int getShareid() {
            return shareid;
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public int getReturncode() {
        return returncode;
    }
}
