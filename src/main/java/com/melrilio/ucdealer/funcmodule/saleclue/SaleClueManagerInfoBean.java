/*
 * Holds one page of sale-clue results: a total count, a page count, a clue type, counts for
 * offered clues, answered calls, missed calls and first-dial clues, and the list of
 * SaleClueInfoBean items. Every field is a plain property with a getter and setter and no
 * validation, so ints read 0 and the list reads null until set. Serializing an instance also
 * serializes the list, so its elements must be serializable too.
 */
package com.melrilio.ucdealer.funcmodule.saleclue;

import java.io.Serializable;
import java.util.List;

public class SaleClueManagerInfoBean implements Serializable {

    /**
     * 商机总数
     */
    private int cluecount;
    /**
     * 分页数
     */
    private int pagecount;
    /**
     * 商机类型
     */
    private int cluetype;
    /**
     * 应答商机 询价商机 单位（个）
     */
    private int offercount;
    /**
     * 已接来电 单位（个）
     */
    private int answeredcount;
    /**
     * 未接来电单位（个）
     */
    private int misscount;

    /**
     * 商机列表
     */
    private List<SaleClueInfoBean> newcluelist;
    /**
     * 首拨商机数
     */
    private int firstcount;

    public int getCluecount() {
        return cluecount;
    }

    public void setCluecount(int cluecount) {
        this.cluecount = cluecount;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public int getCluetype() {
        return cluetype;
    }

    public void setCluetype(int cluetype) {
        this.cluetype = cluetype;
    }

    public int getOffercount() {
        return offercount;
    }

    public void setOffercount(int offercount) {
        this.offercount = offercount;
    }

    public int getAnsweredcount() {
        return answeredcount;
    }

    public void setAnsweredcount(int answeredcount) {
        this.answeredcount = answeredcount;
    }

    public int getMisscount() {
        return misscount;
    }

    public void setMisscount(int misscount) {
        this.misscount = misscount;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible to every holder of
     * this bean.
     */
    public List<SaleClueInfoBean> getNewcluelist() {
        return newcluelist;
    }

    public void setNewcluelist(List<SaleClueInfoBean> newcluelist) {
        this.newcluelist = newcluelist;
    }

    public int getFirstcount() {
        return firstcount;
    }

    public void setFirstcount(int firstcount) {
        this.firstcount = firstcount;
    }
}
