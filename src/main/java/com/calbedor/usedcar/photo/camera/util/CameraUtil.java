/*
 * Builds two full-screen dialogs for the photo-taking flow and supplies a comparator for camera
 * preview sizes. The guide dialog steps through the image resources from
 * CameraModel.getGuideData() one tap at a time. The tips dialog lays out
 * CameraModel.getPhotographSampleData() in a three-column grid, and when an item is tapped it
 * closes itself and passes the item's tag to the caller. Both dialogs are built from mContext, so
 * that context must be able to host a dialog window.
 */
package com.calbedor.usedcar.photo.camera.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calbedor.usedcar.photo.R;
import com.calbedor.usedcar.photo.camera.CameraBAdapter;
import com.calbedor.usedcar.photo.camera.CameraModel;

import java.util.Comparator;

public class CameraUtil {

    public Context mContext;

    public CameraUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 显示拍照教程
     *
     * @param dismissListener
     */
    public void showGuide(DialogInterface.OnDismissListener dismissListener) {
        final Dialog tipsDialog = new Dialog(mContext, R.style.camera_dialog_bottom_style);
        tipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = tipsDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tipsDialog.setCancelable(true);
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.setContentView(R.layout.photo_guide);
        final ImageView imageView = (ImageView) tipsDialog.findViewById(R.id.guide_img);
        imageView.setBackgroundResource(CameraModel.getGuideData()[0]);
        // The ImageView's tag holds the index of the guide image on screen. It starts at 0, so
        // getGuideData() needs at least one entry.
        imageView.setTag(0);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward only while a later image exists. With three guide images the tags
                // go 0, 1, 2; the tap on index 2 fails the check and dismisses the dialog, and a
                // tag that is not an Integer also dismisses it.
                if (v.getTag() instanceof Integer && (Integer) v.getTag() < CameraModel.getGuideData().length - 1) {
                    int currentIndex = 1 + (((Integer) v.getTag()).intValue());
                    imageView.setBackgroundResource(CameraModel.getGuideData()[currentIndex]);
                    imageView.setTag(currentIndex);
                } else {
                    tipsDialog.dismiss();
                }
            }
        });
        // The caller's listener runs on any dismissal, whether from the last tap or from the back
        // key. The dialog is cancelable but ignores touches outside it.
        tipsDialog.setOnDismissListener(dismissListener);
        tipsDialog.show();
    }

    /**
     * 显示拍摄要求
     */
    public void showTip(final CameraBAdapter.CameraBInterface cameraBInterface) {
        final Dialog tipsDialog = new Dialog(mContext, R.style.camera_dialog_bottom_style);
        tipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = tipsDialog.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tipsDialog.setCancelable(true);
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.setContentView(R.layout.ab_activity_camera_tip);

        tipsDialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                }
            }
        });

        // Cell size allows three columns with four 10dp gaps across the screen width, and the
        // height is 3/4 of the width. At density 2 and 1080 px wide, padding is 20, width is
        // (1080-80)/3 = 333, and height is 333*3/4 = 249 after integer truncation.
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        final int ps_padding = (int) (10 * displayMetrics.density);
        final int ps_adapter_w = (displayMetrics.widthPixels - ps_padding * 4) / 3;
        final int ps_adapter_h = ps_adapter_w * 3 / 4;

        RecyclerView tipRecycler = (RecyclerView) tipsDialog.findViewById(R.id.camera_tip_recycler);

        tipRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Every cell gets the same left, right and top offset and none at the bottom, so the space
        // between rows comes only from the top offset.
        tipRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = ps_padding;
                outRect.left = ps_padding;
                outRect.top = ps_padding;
                outRect.bottom = 0;
            }
        });

        final CameraBAdapter cameraBAdapter = new CameraBAdapter(mContext, CameraModel.getPhotographSampleData(), ps_adapter_w, ps_adapter_h);
        // Closes the dialog before passing the tag on, so the caller acts after the tips are gone.
        // The cameraBInterface argument is called without a check and must not be null.
        cameraBAdapter.setCameraBInterface(new CameraBAdapter.CameraBInterface() {
            @Override
            public void onClick(int tag) {
                if (tipsDialog != null) {
                    tipsDialog.dismiss();
                }
                cameraBInterface.onClick(tag);
            }
        });
        tipRecycler.setAdapter(cameraBAdapter);
        tipsDialog.show();
    }

    /**
     * 摄像头像素大小，比较规则
     */
    public Comparator cameraSizeComparator = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            int lhsPixels = lhs.height * lhs.width;
            int rhsPixels = rhs.height * rhs.width;
            if (rhsPixels < lhsPixels) {
                return -1;
            }
            if (rhsPixels > lhsPixels) {
                return 1;
            }
            return 0;
        }
    };

}
