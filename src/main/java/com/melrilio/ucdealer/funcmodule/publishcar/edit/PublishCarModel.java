/*
 * Keeps each user's publish-car drafts as one JSON list in a preferences store, keyed by the user
 * id as text, newest first. Saving replaces any entry with the same car id. Reading first moves
 * legacy database drafts into this list, and removal works by position in the list that reading
 * returns.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.edit;

import android.content.Context;
import android.text.TextUtils;

import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.model.CarInfoDao;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.SharedPreferencesManage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PublishCarModel extends BaseModel {

    /**
     * A null bean is ignored.
     */
    public static void saveCarToDrafts(PublishCarBean carBean) {
        if (carBean != null) {
            List<PublishCarBean> list = null;
            try {
                String jsonStr = SharedPreferencesManage.getPublishCarDrafts().getString("" + UserModel.getUserId(), null);
                if (!TextUtils.isEmpty(jsonStr)) {
                    list = (List) JsonParser.fromJson(jsonStr, new TypeToken<List<PublishCarBean>>() {
                    }.getType());
                }
            } catch (Exception e) {
            }
            if (list != null) {
                //搜索数据是否存在，存在删除。
                for (int i = 0; i < list.size(); i++) {
                    PublishCarBean publishCarBean = list.get(i);
                    if (carBean.getCarid() == publishCarBean.getCarid()) {
                        list.remove(i);
                        break;
                    }
                }
            } else {
                list = new ArrayList<>();
            }
            // Inserted at index 0, so the newest draft comes first.
            list.add(0, carBean);
            SharedPreferencesManage.getPublishCarDrafts().saveString("" + UserModel.getUserId(), JsonParser.toJson(list));
        }
    }

    public static List<PublishCarBean> getDraftsCarList(Context context) {
        //版本兼容
        oldToNew(context);
        List<PublishCarBean> list = null;
        try {
            String jsonStr = SharedPreferencesManage.getPublishCarDrafts().getString("" + UserModel.getUserId(), null);
            if (!TextUtils.isEmpty(jsonStr)) {
                list = (List) JsonParser.fromJson(jsonStr, new TypeToken<List<PublishCarBean>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        // Null when nothing is stored or parsing failed, so callers must check.
        return list;
    }

    /**
     * 新老版本兼容：把旧数据库中的草稿（类型 2）迁移到新的草稿存储
     */
    private static void oldToNew(Context context) {
        try {
            ArrayList<CarInfoBean> list = (ArrayList<CarInfoBean>) CarInfoDao.getListCarInfo(context, 2);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Each record is saved before it is deleted; since each goes to the front,
                    // legacy order A, B ends as B, A.
                    saveCarToDrafts(list.get(i).toPublishCarBean());
                    CarInfoDao.delCarInfo(context, list.get(i).getCarId(), 2);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void removeDraftsCar(Context context, int index) {
        List<PublishCarBean> list = getDraftsCarList(context);
        // An empty list or an index past the end leaves the store unchanged.
        if (list != null && list.size() > index) {
            list.remove(index);
            SharedPreferencesManage.getPublishCarDrafts().saveString("" + UserModel.getUserId(), JsonParser.toJson(list));
        }
    }

}
