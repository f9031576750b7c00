/*
 * Loads an image into an ImageView through Glide. Each display overload gets a RequestManager from
 * a Context or Fragment, and model turns the caller's string into an Integer resource id, a File
 * or a URL string. load passes that model to the matching Glide load overload. The plain overloads
 * hand the drawable to the view. The listener overloads go through intoListener, which loads a
 * Bitmap and passes it to the listener.
 */
package com.calbedor.ahkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;

/**
 * Shows an image into an ImageView through Glide. The source is a URL, a file ("file://..." or an
 * absolute path) or a drawable resource (an id, also written as a string of digits). The
 * placeholder (0 for none) shows while loading and when the load fails.
 */
public class ImageLoader {

    public interface ImageLoadingListener<T> {
        void onLoadingComplete(T resource);

        void onLoadingFailed();
    }

    public static void display(Context context, String url, ImageView imageView) {
        display(context, url, 0, imageView);
    }

    public static void display(Context context, String url, int placeholder, ImageView imageView) {
        // A null or empty url comes back from model unchanged and reaches Glide's String load as
        // it is.
        DrawableTypeRequest<?> request = load(Glide.with(context), model(url));
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        request.into(imageView);
    }

    public static void display(Context context, String url, ImageView imageView,
                               ImageLoadingListener<Bitmap> listener) {
        display(context, url, 0, imageView, listener);
    }

    /**
     * The bitmap goes to the listener, which puts it where it wants; the view only shows the
     * placeholder meanwhile and gives the size to load at.
     */
    public static void display(Context context, String url, int placeholder, ImageView imageView,
                               ImageLoadingListener<Bitmap> listener) {
        intoListener(Glide.with(context), model(url), placeholder, imageView, listener);
    }

    public static void display(Fragment fragment, String url, ImageView imageView,
                               ImageLoadingListener<Bitmap> listener) {
        intoListener(Glide.with(fragment), model(url), 0, imageView, listener);
    }

    public static void display(Fragment fragment, int resId, ImageView imageView,
                               ImageLoadingListener<Bitmap> listener) {
        intoListener(Glide.with(fragment), resId, 0, imageView, listener);
    }

    private static void intoListener(RequestManager manager, Object model, int placeholder, ImageView imageView,
                                     final ImageLoadingListener<Bitmap> listener) {
        // asBitmap makes Glide hand the target a Bitmap, the type BitmapImageViewTarget and the
        // listener expect.
        com.bumptech.glide.BitmapTypeRequest<?> request = load(manager, model).asBitmap();
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        request.into(new BitmapImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (listener != null) {
                    listener.onLoadingComplete(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // super keeps the target's own failure handling on the view before the listener
                // hears of it.
                super.onLoadFailed(e, errorDrawable);
                if (listener != null) {
                    listener.onLoadingFailed();
                }
            }
        });
    }

    /**
     * model only returns an Integer, a File or a String (or the null or empty string it was
     * given), so the last branch casts that String.
     */
    private static DrawableTypeRequest<?> load(RequestManager manager, Object model) {
        if (model instanceof Integer) {
            return manager.load((Integer) model);
        }
        if (model instanceof File) {
            return manager.load((File) model);
        }
        return manager.load((String) model);
    }

    /** What Glide loads for the string a caller gives. */
    private static Object model(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        // Up to ten digits always fit in a long, so parsing cannot overflow. "2130837504" is at
        // most Integer.MAX_VALUE (2147483647) and becomes an int id. "9999999999" is larger and
        // falls through to be treated as a URL.
        if (url.matches("\\d{1,10}")) {
            long id = Long.parseLong(url);
            if (id <= Integer.MAX_VALUE) {
                return (int) id;
            }
        }
        if (url.startsWith("file://")) {
            return new File(url.substring("file://".length()));
        }
        if (url.startsWith("/")) {
            return new File(url);
        }
        // Only trimmed strings that are neither ids nor local paths reach the rewriter.
        AHkit.ImageLoaderRequestListener rewriter = AHkit.getImageLoaderRequestListener();
        if (rewriter != null) {
            String rewritten = rewriter.https2HttpUrl(url);
            // A null or empty rewrite keeps the original url.
            if (!TextUtils.isEmpty(rewritten)) {
                return rewritten;
            }
        }
        return url;
    }
}
