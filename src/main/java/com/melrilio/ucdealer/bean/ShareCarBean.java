/*
 * Holds one page of shared car listings as nested data. The outer bean carries a Result, and the
 * Result carries paging counters plus a list of CarInfo records. Nothing in these classes fills,
 * validates or converts values. Whatever builds the object writes Result's public fields directly
 * and CarInfo's private fields through its setters, and readers then walk result.carlist. Result
 * and CarInfo are non-static inner classes, so every CarInfo is tied to a Result and every Result
 * to a ShareCarBean, and new instances must be created from an enclosing instance.
 */
package com.melrilio.ucdealer.bean;

import java.util.List;

/**
 * 分享车辆实体
 */
public class ShareCarBean extends BaseBean {

    /**
     * Null until something assigns it, so callers must check it before reading the paging fields
     * or carlist.
     */
    public Result result;

    /**
     * Being non-static, a Result can only be created from an existing bean, for example bean.new
     * Result(), and it keeps a reference to that bean.
     */
    public class Result {
        /**
         * The four paging counters are independent ints with no check linking them. pagecount is
         * not computed from rowcount and pagesize here, and each counter reads 0 until set.
         */
        public int pagesize;
        public int rowcount;
        public int pageindex;
        public int pagecount;
        /**
         * No list is created by default, so this may be null as well as empty, and loops over it
         * need a null guard.
         */
        public List<CarInfo> carlist;

        /**
         * One car record. The setters store their argument unchanged and the getters return it
         * unchanged, so an int flag that was never set reads 0, the same as an explicit 0, and an
         * unset String reads null.
         */
        public class CarInfo {
            private int dealertype;
            private int invoice;
            private int haswarrantydate;
            private int creditid;
            private int countrytype;
            /**
             * Capitalised field name. Its accessors are setBrandid and getBrandid, so
             * JavaBeans-style lookup sees a property named brandid, while anything mapping by
             * field name sees Brandid.
             */
            private int Brandid;
            private int fromtype;
            private int isoutsite;
            private int isbailcar;
            private int isnewcar;
            /**
             * The only long among the ids; the other numeric ids are int, limited to 2147483647.
             */
            private long carid;
            private int isnew;
            /**
             * Mileage, registration date, publish date and price are kept as text, so no number or
             * date parsing happens in this class and any format the source used passes through as
             * is.
             */
            private String mileage;
            private String registrationdate;
            private String image;
            private String carname;
            /**
             * Same capitalisation as Brandid: the accessors setSeriesid and getSeriesid map to
             * this Seriesid field.
             */
            private int Seriesid;
            private int pid;
            private int bailmoney;
            private int cid;
            private String publishdate;
            private String price;
            private int seriesyearid;
            private int flowmode;
            private int haswarranty;
            private int extrepair;
            private int sourceid;
            private int specid;
            private int goodcarofpic;

            public void setDealertype(int dealertype) {
                this.dealertype = dealertype;
            }

            public void setInvoice(int invoice) {
                this.invoice = invoice;
            }

            public void setHaswarrantydate(int haswarrantydate) {
                this.haswarrantydate = haswarrantydate;
            }

            public void setCreditid(int creditid) {
                this.creditid = creditid;
            }

            public void setCountrytype(int countrytype) {
                this.countrytype = countrytype;
            }

            public void setBrandid(int Brandid) {
                this.Brandid = Brandid;
            }

            public void setPublishdate(String publishdate) {
                this.publishdate = publishdate;
            }

            public void setFromtype(int fromtype) {
                this.fromtype = fromtype;
            }

            public void setIsoutsite(int isoutsite) {
                this.isoutsite = isoutsite;
            }

            public void setIsbailcar(int isbailcar) {
                this.isbailcar = isbailcar;
            }

            public void setIsnewcar(int isnewcar) {
                this.isnewcar = isnewcar;
            }

            /**
             * Takes a long like the field, so an int argument widens without loss.
             */
            public void setCarid(long carid) {
                this.carid = carid;
            }

            public void setIsnew(int isnew) {
                this.isnew = isnew;
            }

            public void setFlowmode(int flowmode) {
                this.flowmode = flowmode;
            }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }

            public void setRegistrationdate(String registrationdate) {
                this.registrationdate = registrationdate;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setCarname(String carname) {
                this.carname = carname;
            }

            public void setSeriesid(int Seriesid) {
                this.Seriesid = Seriesid;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public void setBailmoney(int bailmoney) {
                this.bailmoney = bailmoney;
            }

            public void setCid(int cid) {
                this.cid = cid;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setSeriesyearid(int seriesyearid) {
                this.seriesyearid = seriesyearid;
            }

            public void setHaswarranty(int haswarranty) {
                this.haswarranty = haswarranty;
            }

            public void setExtrepair(int extrepair) {
                this.extrepair = extrepair;
            }

            public void setSourceid(int sourceid) {
                this.sourceid = sourceid;
            }

            public void setSpecid(int specid) {
                this.specid = specid;
            }

            public void setGoodcarofpic(int goodcarofpic) {
                this.goodcarofpic = goodcarofpic;
            }

            public int getDealertype() {
                return dealertype;
            }

            public int getInvoice() {
                return invoice;
            }

            public int getHaswarrantydate() {
                return haswarrantydate;
            }

            public int getCreditid() {
                return creditid;
            }

            public int getCountrytype() {
                return countrytype;
            }

            public int getBrandid() {
                return Brandid;
            }

            public String getPublishdate() {
                return publishdate;
            }

            public int getFromtype() {
                return fromtype;
            }

            public int getIsoutsite() {
                return isoutsite;
            }

            public int getIsbailcar() {
                return isbailcar;
            }

            public int getIsnewcar() {
                return isnewcar;
            }

            public long getCarid() {
                return carid;
            }

            public int getIsnew() {
                return isnew;
            }

            public int getFlowmode() {
                return flowmode;
            }

            public String getMileage() {
                return mileage;
            }

            public String getRegistrationdate() {
                return registrationdate;
            }

            public String getImage() {
                return image;
            }

            public String getCarname() {
                return carname;
            }

            public int getSeriesid() {
                return Seriesid;
            }

            public int getPid() {
                return pid;
            }

            public int getBailmoney() {
                return bailmoney;
            }

            public int getCid() {
                return cid;
            }

            public String getPrice() {
                return price;
            }

            public int getSeriesyearid() {
                return seriesyearid;
            }

            public int getHaswarranty() {
                return haswarranty;
            }

            public int getExtrepair() {
                return extrepair;
            }

            public int getSourceid() {
                return sourceid;
            }

            public int getSpecid() {
                return specid;
            }

            public int getGoodcarofpic() {
                return goodcarofpic;
            }
        }
    }
}
