/*
 * Paged response for sales leads: BaseBean plus a Result with page index, size, page count and row
 * count, and a list of leads that each carry contact data and a list of cars. Only CarBean has
 * logic, which turns its numeric offer type into a display label.
 */
package com.melrilio.ucdealer.bean;

import java.util.List;

public class SaleClueListBean extends BaseBean {
    public Result result;

    /**
     * Result, SaleList and CarBean are non-static inner classes, so each instance is tied to an
     * enclosing instance of the class around it.
     */
    public class Result {
        public int pagecount;
        public int pageindex;
        public int pagesize;
        public int rowcount;
        public List<SaleList> slist;

        public class SaleList {
            /**
             * Defaults to a zero-length string, so mobile is not null unless it is parsed or set
             * that way.
             */
            public String mobile = "";
            public String name;
            public int carcount;
            public String remark;
            public List<CarBean> carlist;

            public class CarBean {
                public int isnewcar;
                public long carid;
                public String carname;
                public String mileage;
                public String price;
                public String registdate;
                public String inserttime;// 线索时间
                public long offerid;
                public String appointmenttime;// 预约时间
                public int OfferType;// 0-询价 5-预约 其他-举报
                public int state;// 是否处理 1待处理2已经预约3已经过期
                public int sourceid;// 购车类型 0框架合谋 1个人 2商家 3其他 4经销商 5拍卖行
                public String leavemessage;// 购车留言
                public String image;// 图
                public String publishdate;

                /**
                 * Maps OfferType to a label: 0 gives 询价, 5 gives 预约, and every other value, e.g. 3
                 * or -1, gives 举报. It returns a String although the field is an int.
                 */
                public String getOfferType() {
                    String offer;
                    if (OfferType == 0) {
                        offer = "询价";
                    } else if (OfferType == 5) {
                        offer = "预约";
                    } else {
                        offer = "举报";
                    }
                    return offer;
                }



            }
        }
    }
}
