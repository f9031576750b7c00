package com.melrilio.ucdealer.bean;

import java.io.Serializable;

/**
 * What GeneralWebFragment opens: a title, a url and whether it may be shared.
 */
public class GeneralWebBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String loadUrl;
    private boolean isShare;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }
}
