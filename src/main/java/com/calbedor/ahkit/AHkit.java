package com.calbedor.ahkit;

/**
 * Settings the app gives the kit. The request listener, when the app has one, may rewrite the URLs the kit's
 * image loader and web view load (https2HttpUrl: null or "" keeps the URL as it is).
 */
public class AHkit {

    public interface ImageLoaderRequestListener {
        String https2HttpUrl(String url);
    }

    private static ImageLoaderRequestListener sImageLoaderRequestListener;

    public static ImageLoaderRequestListener getImageLoaderRequestListener() {
        return sImageLoaderRequestListener;
    }
}
