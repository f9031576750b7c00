package com.melrilio.ucdealer.funcmodule.advertising;

import java.io.Serializable;

/**
 * The launch advertisement: image, link and id for the statistics.
 */
public class AdvertisingBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String adid;
    private String img;
    private String url;

    public String getAdid() {
        return adid;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
