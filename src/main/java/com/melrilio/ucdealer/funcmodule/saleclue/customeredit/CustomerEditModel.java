/*
 * Builds and sends the request that saves a sales-clue follow-up record, and supplies the fixed
 * list of customer status choices for the edit screen. saveCustomerInfo gets the logged-in staff
 * member from UserModel and puts it, with the caller's values, into a parameter map. It then
 * passes that map through APIHelper.toSigndMap and hands it to the inherited request method along
 * with the caller's callback. CarInfo pairs a brand with a series for the intended-car list.
 */
package com.melrilio.ucdealer.funcmodule.saleclue.customeredit;

import android.content.Context;

import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.StaffLoginBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CustomerEditModel extends BaseModel {
    private static final String CUSTOMERINFO_SAVE_URL = APIHelper.SERVER_ADDRESS_APP + "/czg/v146/clue/SaveTraceRecord.ashx";

    /**
     * Holds one intended car. IntentCarAdapter reads getSerie().getSeriesName() for each row, so
     * serie must be set before an instance is listed.
     */
    public static class CarInfo {

        MBrandsBean brand;
        MSeriesBean serie;

        public CarInfo() {
        }

        public CarInfo(MBrandsBean brand, MSeriesBean serie) {
            this.brand = brand;
            this.serie = serie;
        }

        public MBrandsBean getBrand() {
            return brand;
        }

        public void setBrand(MBrandsBean brand) {
            this.brand = brand;
        }

        public MSeriesBean getSerie() {
            return serie;
        }

        public void setSerie(MSeriesBean serie) {
            this.serie = serie;
        }
    }

    /**
     * 保存客户信息
     */
    public static void saveCustomerInfo(final Context context, int statue, int cdrid, String bid, String sid, String nextdate, int nexttimetype, int grade, OnModelRequestCallback callback) {
        StaffLoginBean staffBean = UserModel.getStaffLoginBean();
        // -1 marks that no staff member is available. It becomes an empty linkmanid below, and
        // linkmanname stays empty in that case.
        long linkmanid = -1;
        String linkmanname = "";
        if (null != staffBean) {
            linkmanid = staffBean.getMemberId();
            linkmanname = staffBean.getMemberName();
        }
        // TreeMap keeps keys in natural String order, so the parameters reach APIHelper.toSigndMap
        // sorted by name whatever order they are put in.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("cdrid", String.valueOf(cdrid));
        map.put("linkmanid", linkmanid != -1 ? String.valueOf(linkmanid) : "");
        map.put("linkmanname", linkmanname);
        map.put("statue", String.valueOf(statue));
        map.put("bid", bid);
        map.put("sid", sid);
        map.put("nextdate", nextdate);
        map.put("nexttimetype", String.valueOf(nexttimetype));
        map.put("grade", String.valueOf(grade));

        request(context, 1, CUSTOMERINFO_SAVE_URL,
                APIHelper.toSigndMap(context, map), new TypeToken<ResponseBean>() {
                }, callback);
    }

    /**
     * 获取客户状态数据
     */
    public static List<CustomerStatusBean> getCustomerStatusDatas() {
        // 默认数据
        List<CustomerStatusBean> datas = new ArrayList<>();
        // A new list is built on every call, so callers may change it. It has five entries, each
        // given false and the numbers 5, 10, 15, 20 and 25 in that order.
        datas.add(new CustomerStatusBean("意向了解", "客户询问车辆信息，可以进一步跟进", false, 5));
        datas.add(new CustomerStatusBean("到店", "已约客户到店看车", false, 10));
        datas.add(new CustomerStatusBean("成交", "已与客户达成购车意向", false, 15));
        datas.add(new CustomerStatusBean("无效", "无效客户，不需要后续跟进", false, 20));
        datas.add(new CustomerStatusBean("战败", "客户无购车意向", false, 25));

        return datas;
    }



}
