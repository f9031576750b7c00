/*
 * Response shape for sharing a dealer shop: BaseBean plus a Result with the dealer's logo, ids,
 * user name and state codes, several car counters, an adviser contact and a list of salespeople.
 * Result, AdviserEntity and SalespersonlistEntity are non-static inner classes with private fields
 * and plain setters and getters, so each nested instance belongs to an enclosing instance. No
 * method computes anything; values are only stored and read back.
 */
package com.melrilio.ucdealer.bean;

import java.util.List;

/**
 * 微信分享实体
 */
public class ShopShareBean extends BaseBean {

    /**
     * Null until assigned; every nested value is reached through it.
     */
    public Result result;

    public class Result {
        private String logo;
        /**
         * Car counters carinvalid, carsaleing, carsaled, carchecking and carnotpassed are ints
         * that start at 0, so an absent value reads the same as a count of zero.
         */
        private int carinvalid;
        private int dealerid;
        private int carsaleing;
        private int carsaled;
        private int userid;
        /**
         * getAdviser returns null until this is set, so reading the adviser's fields needs a check
         * first.
         */
        private AdviserEntity adviser;
        private int carchecking;
        private String username;
        private int isbailcar;
        /**
         * userstate, isbailcar and bdpmstatue are plain int codes; this class gives no meaning to
         * their values and starts them at 0.
         */
        private int userstate;
        private int carnotpassed;
        private int bdpmstatue;
        /**
         * Null until set, not an empty list.
         */
        private List<SalespersonlistEntity> salespersonlist;
        private int type;// 0 圈子 1 二手车城

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setCarinvalid(int carinvalid) {
            this.carinvalid = carinvalid;
        }

        public void setDealerid(int dealerid) {
            this.dealerid = dealerid;
        }

        public void setCarsaleing(int carsaleing) {
            this.carsaleing = carsaleing;
        }

        public void setCarsaled(int carsaled) {
            this.carsaled = carsaled;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public void setAdviser(AdviserEntity adviser) {
            this.adviser = adviser;
        }

        /**
         * Stores the given list reference itself, not a copy, and getSalespersonlist returns that
         * same reference, so changes made through it alter this Result.
         */
        public void setSalespersonlist(List<SalespersonlistEntity> salespersonlist) {
            this.salespersonlist = salespersonlist;
        }

        /**
         * Any int is accepted; the field comment lists only 0 and 1.
         */
        public void setType(int type) {
            this.type = type;
        }

        public void setCarchecking(int carchecking) {
            this.carchecking = carchecking;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setIsbailcar(int isbailcar) {
            this.isbailcar = isbailcar;
        }

        public void setUserstate(int userstate) {
            this.userstate = userstate;
        }

        public void setCarnotpassed(int carnotpassed) {
            this.carnotpassed = carnotpassed;
        }

        public void setBdpmstatue(int bdpmstatue) {
            this.bdpmstatue = bdpmstatue;
        }

        public String getLogo() {
            return logo;
        }

        public int getCarinvalid() {
            return carinvalid;
        }

        public int getDealerid() {
            return dealerid;
        }

        public int getCarsaleing() {
            return carsaleing;
        }

        public int getCarsaled() {
            return carsaled;
        }

        public int getUserid() {
            return userid;
        }

        public AdviserEntity getAdviser() {
            return adviser;
        }

        public List<SalespersonlistEntity> getSalespersonlist() {
            return salespersonlist;
        }

        public int getType() {
            return type;
        }

        public int getCarchecking() {
            return carchecking;
        }

        public String getUsername() {
            return username;
        }

        public int getIsbailcar() {
            return isbailcar;
        }

        public int getUserstate() {
            return userstate;
        }

        public int getCarnotpassed() {
            return carnotpassed;
        }

        public int getBdpmstatue() {
            return bdpmstatue;
        }

        /**
         * Adviser contact with position, sex as an int, email, tel, name, QQ and mobile; nothing
         * here maps sex to a label.
         */
        public class AdviserEntity {
            private String position;
            private int sex;
            private String email;
            private String tel;
            private String name;
            private String qq;
            private String mobile;

            public void setPosition(String position) {
                this.position = position;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setQq(String qq) {
                this.qq = qq;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getPosition() {
                return position;
            }

            public int getSex() {
                return sex;
            }

            public String getEmail() {
                return email;
            }

            public String getTel() {
                return tel;
            }

            public String getName() {
                return name;
            }

            public String getQq() {
                return qq;
            }

            public String getMobile() {
                return mobile;
            }
        }

        /**
         * One salesperson entry; unlike SalesPersonBean it holds salesid as an int and has no
         * description, WeChat or IM fields.
         */
        public class SalespersonlistEntity {
            private int salesid;
            private String salesimgurl;
            private String salesname;
            private String salesqq;
            private String salesphone;
            /**
             * Stored as an int with no unit conversion in this class.
             */
            private int saleslinktime;

            public void setSaleslinktime(int saleslinktime) {
                this.saleslinktime = saleslinktime;
            }

            public void setSalesid(int salesid) {
                this.salesid = salesid;
            }

            public void setSalesimgurl(String salesimgurl) {
                this.salesimgurl = salesimgurl;
            }

            public void setSalesname(String salesname) {
                this.salesname = salesname;
            }

            public void setSalesqq(String salesqq) {
                this.salesqq = salesqq;
            }

            public void setSalesphone(String salesphone) {
                this.salesphone = salesphone;
            }

            public int getSaleslinktime() {
                return saleslinktime;
            }

            public int getSalesid() {
                return salesid;
            }

            public String getSalesimgurl() {
                return salesimgurl;
            }

            public String getSalesname() {
                return salesname;
            }

            public String getSalesqq() {
                return salesqq;
            }

            public String getSalesphone() {
                return salesphone;
            }
        }
    }
}
