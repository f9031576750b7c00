/*
 * Lets the user pin text labels onto a photo and edit them later. A tap on the overlay, while tag
 * mode and adding are both on, records the tap point and starts the label editor for a new label.
 * A click on an existing label starts the editor with that label's text and style. updateTag then
 * consumes the editor's answer: it either restyles mEditingTag or builds a TextView at the
 * recorded point and adds it to the root and to mTags. mPendingX, mPendingY and mEditingTag carry
 * state from the tap to that later call, so updateTag depends on an earlier openEditor having set
 * them.
 */
package com.calbedor.usedcar.photo.tag.label;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.usedcar.photo.R;
import com.calbedor.usedcar.photo.tag.PhotoProcessActivity;
import com.calbedor.usedcar.photo.tag.TagEditActivity;
import com.calbedor.usedcar.photo.tag.sticker.MyImageViewDrawableOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上的文字标签。标签模式下（setTagViewEnable(true)）点图片空白处（setCanAddTag(true) 时）
 * 打开 TagEditActivity 新建标签，点已有标签打开它来修改；结果经 PhotoProcessActivity 回到 updateTag。
 * 标签是 root 里的 TextView，背景是六种标签样式之一。
 */
public class TagEditor {

    /** 新建标签 */
    public static final int MODE_ADD = 0;
    /** 修改已有标签 */
    public static final int MODE_EDIT = 1;

    /** 六种标签样式，对应 TagEditActivity 的六个选项 */
    private static final int[] LABEL_STYLES = {
            R.drawable.tag_label_1, R.drawable.tag_label_2, R.drawable.tag_label_3,
            R.drawable.tag_label_4, R.drawable.tag_label_5, R.drawable.tag_label_6
    };

    /**
     * Parent of every label; each label is placed inside it by its left and top margins.
     */
    private final RelativeLayout mRoot;
    /**
     * Used only for its right and bottom edges, which bound where a new label may be placed.
     */
    private final ImageView mImage;
    /**
     * Every label made by updateTag, kept so setTagViewEnable can switch all of their clickability
     * at once.
     */
    private final List<TextView> mTags = new ArrayList<>();

    /**
     * Gates only the creation of new labels on tap; mTagViewEnable gates both the overlay's touch
     * capture and clicks on existing labels.
     */
    private boolean mCanAddTag;
    private boolean mTagViewEnable;
    /** 新标签放的位置（相对 root） */
    private int mPendingX, mPendingY;
    /** 正在修改的标签 */
    private TextView mEditingTag;

    public TagEditor(RelativeLayout root, ImageView imgShow, MyImageViewDrawableOverlay overlay) {
        mRoot = root;
        mImage = imgShow;
        // Receives events only through the overlay listener below, and only while tag mode is on.
        final GestureDetector detector = new GestureDetector(root.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Even when adding is off, the tap is still consumed (true below), so it never
                // reaches the stickers.
                if (mCanAddTag) {
                    // 覆盖层与图片同位，触点即标签位置
                    mPendingX = (int) e.getX();
                    mPendingY = (int) e.getY();
                    // Cleared so that a result arriving for this new label is never applied to a
                    // label that was opened for editing earlier.
                    mEditingTag = null;
                    openEditor("", 0, MODE_ADD);
                }
                return true;
            }
        });
        // 标签模式下接管覆盖层的触摸，贴纸不响应
        overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the overlay's own onTouchEvent run, so stickers are handled
                // normally outside tag mode.
                if (!mTagViewEnable) {
                    return false;
                }
                detector.onTouchEvent(event);
                // Consuming every event keeps the overlay's sticker handling from seeing the
                // gesture.
                return true;
            }
        });
    }

    public void setCanAddTag(boolean canAddTag) {
        mCanAddTag = canAddTag;
    }

    /**
     * 标签能否点选修改（标签模式）
     */
    public void setTagViewEnable(boolean enable) {
        mTagViewEnable = enable;
        // Only existing labels are changed here; labels created later take the current flag at
        // creation.
        for (TextView tag : mTags) {
            tag.setClickable(enable);
        }
    }

    /**
     * TagEditActivity 的结果：MODE_EDIT 改正在修改的标签，否则在点按处加新标签
     *
     * @param type 标签样式 0..5，超出时用第一种
     */
    public void updateTag(String content, int type, int mode) {
        // Out-of-range styles fall back to the first one, e.g. type 7 or -1 gives style 0.
        int style = type >= 0 && type < LABEL_STYLES.length ? type : 0;
        // A MODE_EDIT result with no label being edited falls through and creates a new label at
        // the last pending point.
        if (mode == MODE_EDIT && mEditingTag != null) {
            applyTag(mEditingTag, content, style);
            // Cleared so that a later result is not applied to this label again.
            mEditingTag = null;
            return;
        }
        final TextView tag = new TextView(mRoot.getContext());
        tag.setGravity(Gravity.CENTER_VERTICAL);
        tag.setTextColor(0xffffffff);
        tag.setSingleLine(true);
        applyTag(tag, content, style);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTagViewEnable) {
                    mEditingTag = tag;
                    // The cast reads back the style index that applyTag stored, which is set on
                    // every label created here.
                    openEditor(tag.getText().toString(), (Integer) tag.getTag(R.id.tag_label_type), MODE_EDIT);
                }
            }
        });
        // Matches the current mode, so labels added while tag mode is off stay inert until it is
        // turned on.
        tag.setClickable(mTagViewEnable);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Clamps the tap into the image's edges, e.g. a tap at x 800 with the image's right edge
        // at 720 gives a margin of 720, and a negative x gives 0.
        params.leftMargin = Math.max(0, Math.min(mPendingX, mImage.getRight()));
        params.topMargin = Math.max(0, Math.min(mPendingY, mImage.getBottom()));
        mRoot.addView(tag, params);
        mTags.add(tag);
    }

    private void applyTag(TextView tag, String content, int style) {
        tag.setText(content);
        tag.setBackgroundResource(LABEL_STYLES[style]);
        // The style index is kept on the view itself so that the edit path can reopen the editor
        // with the same option selected.
        tag.setTag(R.id.tag_label_type, style);
    }

    private void openEditor(String content, int type, int mode) {
        Context context = mRoot.getContext();
        // startActivityForResult needs an Activity; with any other context nothing opens, and the
        // pending point and label stay as they were.
        if (!(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, TagEditActivity.class);
        intent.putExtra(TagEditActivity.KEY_CONTENT, content);
        intent.putExtra(TagEditActivity.KEY_TAG_TYPE, type);
        intent.putExtra(TagEditActivity.KEY_MODE, mode);
        ((Activity) context).startActivityForResult(intent, PhotoProcessActivity.REQUEST_CODE_LABEL_STYLE);
    }
}
