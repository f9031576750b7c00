/*
 * Pager adapter for the full-screen image gallery. Each page is a frame holding a zoomable image
 * view and a centered progress spinner. The image loads asynchronously from the page's URL, and
 * the spinner is hidden on success or failure. When a page becomes primary, its image view is
 * recorded as the pager's current view and the pager's tag is set to that page's URL. The gallery
 * view reads both when saving an image, and the click listener attached here toggles its title
 * bar.
 */
package com.melrilio.ucdealer.funcmodule.cardetail.carimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.view.CustomToast;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.TouchView.TouchImageView;

public class CarImageAdapter extends BasePagerAdapter {
    private View.OnClickListener mClickListener;

    public CarImageAdapter(Context context, List<String> resources) {
        super(context, resources);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Only frames whose child 0 is the image view are handled, which relies on the child order
        // set in instantiateItem.
        if (object instanceof FrameLayout) {
            View view = ((FrameLayout) object).getChildAt(0);
            if (view instanceof TouchImageView) {
                ((GalleryViewPager) container).mCurrentView = (TouchImageView) view;
                // The tag holds the untrimmed URL string. The save action takes the file name
                // after its last slash.
                container.setTag(mResources.get(position));
                // The listener is attached to each page as it becomes primary, so a listener set
                // later applies from the next page change.
                if (mClickListener != null) {
                    ((GalleryViewPager) container).mCurrentView.setOnClickListener(mClickListener);
                }
            }
        }
    }


    public void setOnClickListener(View.OnClickListener onClick) {
        mClickListener = onClick;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        FrameLayout layout = new FrameLayout(mContext);
        final TouchImageView touchImageView = new TouchImageView(mContext);
        final ProgressBar progressBar = new ProgressBar(mContext);
        // Entries split from a comma list can carry spaces, so the URL is trimmed. The black
        // drawable is shown until loading finishes.
        ImageLoader.display(mContext, mResources.get(position).trim(), R.drawable.black, touchImageView, new ImageLoader.ImageLoadingListener<Bitmap>() {
            @Override
            public void onLoadingComplete(Bitmap resource) {
                progressBar.setVisibility(View.GONE);
                touchImageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadingFailed() {
                progressBar.setVisibility(View.GONE);
                String error;
                // The failure toast tells a missing network connection apart from other download
                // errors.
                if (ConnUtil.isNetworkAvailable(mContext)) {
                    error = mContext.getString(R.string.image_down_error);
                } else {
                    error = mContext.getString(R.string.image_down_error_conn);
                }
                CustomToast.showToast(mContext, error, R.drawable.icon_dialog_fail);
            }
        });
        touchImageView.setZoomToOriginalSize(true);
        touchImageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The image is added first so it stays child 0, which setPrimaryItem relies on. The
        // spinner added afterwards draws on top of it.
        layout.addView(touchImageView);

        FrameLayout.LayoutParams mparams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mparams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(mparams);
        layout.addView(progressBar);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Each frame is inserted at index 0 of the pager and returned as the page's key object,
        // which setPrimaryItem later receives.
        collection.addView(layout, 0);
        return layout;
    }
}
