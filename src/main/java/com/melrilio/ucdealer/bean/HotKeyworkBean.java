/*
 * Plain mutable record for one hot search keyword: its text, a type tag, an id, a result count and
 * a price range kept as strings. It is not Serializable, unlike several sibling beans, so it
 * cannot go where java.io serialization is required.
 */
package com.melrilio.ucdealer.bean;

public class HotKeyworkBean {
    private String keyword;
    private String typetag;
    private int id;
    private int numfound;
    /**
     * Prices are held as text, so numeric comparison needs parsing by the caller; both are null
     * until set.
     */
    private String minprice;
    private String maxprice;


    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTypetag() {
        return typetag;
    }

    public void setTypetag(String typetag) {
        this.typetag = typetag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumfound() {
        return numfound;
    }

    public void setNumfound(int numfound) {
        this.numfound = numfound;
    }

    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }

    public String getMaxprice() {
        return maxprice;
    }

    public void setMaxprice(String maxprice) {
        this.maxprice = maxprice;
    }
}
