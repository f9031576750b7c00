/*
 * Carries one car being published: name, counts, state, source mode, photos and brand, series and
 * spec choices. Serializing an instance needs every non-null referenced object, such as the photo
 * list items, to be serializable too.
 */
package com.melrilio.ucdealer.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PublishCarBean implements Serializable {
    public String carname;// 车型名称
    public int count;// 发布车辆数量
    public int imgcount;// 车辆照片数量
    public int state;// 车辆状态
    public int mode;// 来源模式
    public Source mSource;
    public ArrayList<LocalImageBean> mPhotos;
    public MBrandsBean mBrandsBean;
    public MSeriesBean mSeriesBean;
    public MSpecBean mSpecBean;
    public boolean isAddCarType;// 是否添加车型
    public String gearbox;// 变速箱类型
    public String displacement;// 最小排量

    public enum Source { // 车源来源
        CAR_SALE
    }
}
