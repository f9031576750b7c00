// Stand-in for TouchGallery's URL image page (ru.truba.touchgallery.TouchView.UrlTouchImageView):
// a zoomable image (mImageView) with a progress spinner (mProgressBar) while setUrl loads the image
// (a URL or a file path) with Glide.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class UrlTouchImageView extends RelativeLayout {

    protected TouchImageView mImageView;
    protected ProgressBar mProgressBar;
    protected Context mContext;

    public UrlTouchImageView(Context context) {
        super(context);
        init(context);
    }

    public UrlTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mImageView = new TouchImageView(context);
        mImageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mImageView.setVisibility(View.GONE);
        addView(mImageView);

        mProgressBar = new ProgressBar(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(params);
        addView(mProgressBar);
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    /** Loads the image; the spinner shows until it is in or has failed. */
    public void setUrl(String imageUrl) {
        mProgressBar.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                mImageView.setImageBitmap(resource);
                mImageView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // On a failed load this stub only hides the spinner and leaves the image view
                // gone, so the page stays blank, while TouchGallery's own view shows its
                // placeholder image instead.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }
}
