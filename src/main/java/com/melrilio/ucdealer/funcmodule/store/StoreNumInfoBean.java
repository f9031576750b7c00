/*
 * Holds the counts returned by StoreCenterModel.getNumInfo: available points, local and remote
 * recommendation counts, and unread notices. Each count is an int that defaults to 0. Gson fills
 * the fields by their exact lowercase names, so renaming a field breaks the mapping. The class is
 * Serializable so it can be passed through an Intent or Bundle.
 */
package com.melrilio.ucdealer.funcmodule.store;

import java.io.Serializable;

public class StoreNumInfoBean implements Serializable{

    /**
     * availableintegral : 0
     * localreccount : 0
     * remotereccount : 0
     * unreadnoticecount : 0
     */

    private int availableintegral;//可用积分
    private int localreccount;//本地推荐数量
    private int remotereccount;//异地推荐数量
    private int unreadnoticecount;//未读消息数

    public int getAvailableintegral() {
        return availableintegral;
    }

    public void setAvailableintegral(int availableintegral) {
        this.availableintegral = availableintegral;
    }

    public int getLocalreccount() {
        return localreccount;
    }

    public void setLocalreccount(int localreccount) {
        this.localreccount = localreccount;
    }

    public int getRemotereccount() {
        return remotereccount;
    }

    public void setRemotereccount(int remotereccount) {
        this.remotereccount = remotereccount;
    }

    public int getUnreadnoticecount() {
        return unreadnoticecount;
    }

    public void setUnreadnoticecount(int unreadnoticecount) {
        this.unreadnoticecount = unreadnoticecount;
    }
}
