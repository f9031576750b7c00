/*
 * Describes one tool entry shown by StoreToolsAdapter: display name, new-feature marker, badge
 * count, drawable resource id and a Flag identifying the tool. The adapter reads these values on
 * each bind, and getItemByFlag finds entries by comparing flag. The no-arg constructor leaves name
 * and flag null and the other fields false or 0.
 */
package com.melrilio.ucdealer.funcmodule.store;

public class StoreToolsBean {

    private String name;
    private boolean isNewFeature;
    private int messageCount;
    private int imageId;
    private Flag flag;

    public StoreToolsBean() {
    }

    /**
     * imageId must be a drawable resource id, because onBindViewHolder passes it to
     * setImageResource.
     */
    public StoreToolsBean(String name, boolean isNewFeature, int messageCount, int imageId, Flag flag) {
        this.name = name;
        this.isNewFeature = isNewFeature;
        this.messageCount = messageCount;
        this.imageId = imageId;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isNewFeature() {
        return isNewFeature;
    }

    public void setNewFeature(boolean newFeature) {
        isNewFeature = newFeature;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public Flag getFlag() {
        return flag;
    }

    public void setFlag(Flag flag) {
        this.flag = flag;
    }

    /**
     * Identifies a tool independently of its list position. getItemByFlag compares these constants
     * with ==, so each tool needs its own constant.
     */
    public static enum Flag {
        //分享车款
        Store_Share,
        //车款保养
        Store_Maintain,
        //车款评估
        Store_Assessment,
        //限购
        Store_Limit,
        //优采估价
        Store_YCGJ,
        //app分享赚
        Store_AppShare,
        //大数据
        Store_Data,
        //行业分析宝
        Store_hyfxb,
        //消息中心
        Store_Message,
        //帮助
        Store_Help,
        //意见反馈
        Store_Feedback,
        //试用权限
        Store_Manager,
        //钱包
        Store_Wallet,
        //领取会员
        Store_Member,
        //设置
        Store_Setting,
        //金融贷款
        Store_PNLoan,
        //期现卡
        Store_qxk,
        //推广码
        Store_PromoCode;


        /**
         * Enum constructors are always private. This one takes no arguments and does nothing.
         */
        private Flag() {
        }
    }
}
