/*
 * The constructor builds the whole view tree at once from the given strings: a dimmed full-screen
 * frame holding a container pinned to the bottom, which in turn holds the rounded sheet and the
 * cancel button. show attaches that frame to the activity's content view and plays the in
 * animation. dismiss plays the out animation and detaches the frame once the animation's duration
 * has passed. isShowing and isDismissing make a second show, a second dismiss, or a tap made while
 * closing do nothing. The context must be an Activity, because initViews casts it to one.
 */
package com.melrilio.ucdealer.view.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An action sheet laid over the activity's content: an optional title and message, one button an
 * entry (the destructive entries first, in red, then the others), and a cancel button apart below.
 * A tap on an entry reports its index among destructive + others to the OnItemClickListener; the
 * cancel button reports CANCELPOSITION (-1); either closes the sheet, as does a tap outside it
 * (which reports nothing). The OnDismissListener hears when the sheet has closed.
 */
public class AlertView {

    public enum Style {
        ActionSheet
    }

    /**
     * Entry indices start at 0, so this value never clashes with an entry.
     */
    public static final int CANCELPOSITION = -1;

    private static final int DESTRUCTIVE_COLOR = 0xFFFF3B30;
    private static final int OTHER_COLOR = 0xFF007AFF;
    private static final int TITLE_COLOR = 0xFF8F8F8F;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    private static final int OUTSIDE_COLOR = 0x60000000;

    private final Context context;
    private final String title;
    private final String msg;
    private final String cancel;
    /**
     * Null arrays are kept as empty lists. The size of the destructive list marks where the red
     * entries end in the combined index.
     */
    private final List<String> destructive = new ArrayList<String>();
    private final List<String> others = new ArrayList<String>();
    private final Style style;
    private final OnItemClickListener onItemClickListener;
    /**
     * The only listener that can be set after construction; it is read when the sheet is removed.
     */
    private OnDismissListener onDismissListener;

    private ViewGroup decorView;
    private FrameLayout rootView;
    private LinearLayout contentContainer;
    /**
     * isShowing is true from show until the frame is detached; isDismissing is true only while the
     * out animation plays.
     */
    private boolean isShowing;
    private boolean isDismissing;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        if (destructive != null) {
            this.destructive.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            this.others.addAll(Arrays.asList(others));
        }
        this.context = context;
        this.style = style;
        this.onItemClickListener = onItemClickListener;
        initViews();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private GradientDrawable roundBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        return background;
    }

    private void initViews() {
        // The frame is added to the activity's content view, so it lies over the activity's own
        // layout.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(OUTSIDE_COLOR);
        // A tap on the dimmed area closes the sheet without calling the item listener.
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        // The clickable container takes taps that land on it but miss a button, so they don't
        // reach the frame and close the sheet.
        contentContainer.setClickable(true);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, getGravity());
        // 10dp margins at the sides and bottom; there is none at the top, since the container sits
        // at the bottom.
        containerParams.setMargins(dp(10), 0, dp(10), dp(10));
        rootView.addView(contentContainer, containerParams);

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundDrawable(roundBackground());
        contentContainer.addView(sheet);

        // Decides whether the first entry gets a separator above it.
        boolean hasHeader = false;
        if (title != null) {
            TextView tvTitle = newText(title, TITLE_COLOR, 15);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            sheet.addView(tvTitle);
            hasHeader = true;
        }
        if (msg != null) {
            sheet.addView(newText(msg, TITLE_COLOR, 13));
            hasHeader = true;
        }
        List<String> entries = new ArrayList<String>(destructive);
        entries.addAll(others);
        for (int i = 0; i < entries.size(); i++) {
            // Example: title "A", destructive ["Delete"], others ["Share","Copy"] gives title,
            // line, Delete (red, 0), line, Share (blue, 1), line, Copy (blue, 2). Without a title
            // or message, Delete has no line above it.
            if (hasHeader || i > 0) {
                sheet.addView(newLine());
            }
            TextView item = newText(entries.get(i), i < destructive.size() ? DESTRUCTIVE_COLOR : OTHER_COLOR, 18);
            item.setOnClickListener(new OnTextClickListener(i));
            sheet.addView(item);
        }

        // With a null cancel string there is no cancel button, and the sheet closes only through
        // an entry or a tap outside it.
        if (cancel != null) {
            TextView tvCancel = newText(cancel, OTHER_COLOR, 18);
            tvCancel.setTypeface(Typeface.DEFAULT_BOLD);
            tvCancel.setBackgroundDrawable(roundBackground());
            tvCancel.setOnClickListener(new OnTextClickListener(CANCELPOSITION));
            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cancelParams.topMargin = dp(8);
            contentContainer.addView(tvCancel, cancelParams);
        }
    }

    /**
     * The one placement; it sets the container's gravity and picks both animations from
     * AlertAnimateUtil.
     */
    private int getGravity() {
        return Gravity.BOTTOM;
    }

    private TextView newText(String text, int color, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        // The 14dp vertical padding gives each row its height as a touch target.
        textView.setPadding(dp(10), dp(14), dp(10), dp(14));
        return textView;
    }

    private View newLine() {
        View line = new View(context);
        line.setBackgroundColor(LINE_COLOR);
        // Separators are 1 pixel high and span the sheet's width.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private class OnTextClickListener implements View.OnClickListener {
        private final int position;

        OnTextClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if (isDismissing) {
                // the sheet is closing on an earlier choice
                return;
            }
            if (onItemClickListener != null) {
                // The listener hears the choice before the sheet starts to close.
                onItemClickListener.onItemClick(AlertView.this, position);
            }
            dismiss();
        }
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        // Adding rootView again while it is attached would fail, since a view can have only one
        // parent.
        if (isShowing) {
            return;
        }
        isShowing = true;
        decorView.addView(rootView);
        int animation = AlertAnimateUtil.getAnimationResource(getGravity(), true);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(context, animation));
    }

    /**
     * Plays the out animation, then takes the sheet away and tells the OnDismissListener.
     */
    public void dismiss() {
        // A dismiss before show, or during closing, does nothing.
        if (!isShowing || isDismissing) {
            return;
        }
        isDismissing = true;
        Animation out = AnimationUtils.loadAnimation(context, AlertAnimateUtil.getAnimationResource(getGravity(), false));
        // fillAfter holds the container at the animation's end position until it is removed, so it
        // does not jump back first.
        out.setFillAfter(true);
        // the sheet goes when the out animation has run its time
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissImmediately();
            }
        }, out.getDuration());
        // The delayed post and the animation start together, so removal happens about when the
        // animation ends; the post runs on the UI thread through decorView's handler.
        contentContainer.startAnimation(out);
    }

    private void dismissImmediately() {
        // Both flags reset after removal, so the same AlertView can be shown again; the dismiss
        // listener is told last.
        decorView.removeView(rootView);
        isShowing = false;
        isDismissing = false;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }
}
