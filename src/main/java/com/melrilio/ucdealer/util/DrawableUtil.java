/*
 * Renders an unread-count badge as a bitmap drawable: a red filled circle for a single digit or a
 * red rounded rectangle for larger counts, with the number drawn in white on top. Sizes come from
 * dimension resources scaled by screen density, and one Paint is reused for the shape and then the
 * text.
 */
package com.melrilio.ucdealer.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.UCDealerApplication;

public class DrawableUtil {

    /**
     * Returns null for zero or negative counts, so callers must handle a missing badge.
     */
    public static Drawable createCountDrawable(int count) {
        if (count <= 0) {
            return null;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        float density = UCDealerApplication.getContext()
                .getResources()
                .getDisplayMetrics()
                .density;

        String phoneModel = PhoneInfoUtil.getPhoneModel();
        // One phone model reported by PhoneInfoUtil is forced to density 1.0.
        if ("Moto X Pro".equals(phoneModel)) {
            density = 1.0f;
        }

        int font_small = UCDealerApplication.getContext().getResources().getDimensionPixelSize(R.dimen.a_font_small);
        int count_strock_r = UCDealerApplication.getContext().getResources().getDimensionPixelSize(R.dimen.home_count_strock_r);

        // Density is cut to an int before multiplying, so 2.75 scales by 2 and 1.5 by 1.
        int textSize = font_small * (int) density;
        int countStrockR = count_strock_r * (int) density;

        // Circle diameter is the text size plus 30%, rounded up: 24 px text gives 32.
        int diameter = (int) Math.ceil(textSize * 1.3f);
        int strockWidth = UCDealerApplication.getContext().getResources().getDimensionPixelSize(R.dimen.home_count_strock_width);

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(UCDealerApplication.getContext().getResources().getColor(R.color.red));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strockWidth);
        mPaint.setTextSize(textSize);

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int textHeight = (int) Math.abs(fm.descent + fm.ascent);
        int textWidth = (int) Math.ceil(mPaint.measureText(count + ""));

        Bitmap mBitmap;
        Canvas mCanvas;
        int textX = 0, textY = 0;
        textX = (diameter + strockWidth - textWidth) / 2;
        // Baseline that centres the text vertically; ascent is negative, so the absolute value of
        // descent plus ascent approximates the glyph height.
        textY = ((diameter - textHeight) / 2 + textHeight + strockWidth);
        int bitMapPaddingTop = 4 * (int) density;

        if (count < 10) {
            // 绘制圆形
            mBitmap = Bitmap.createBitmap(diameter + strockWidth * 2, diameter + strockWidth * 2 + bitMapPaddingTop, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);

            mCanvas.drawCircle((diameter + strockWidth) / 2, (diameter + strockWidth) / 2 + bitMapPaddingTop, diameter / 2, mPaint);
        } else {

            // Width grows with the measured digits; above 99 the width still comes from the full
            // number, not from the drawn 99+.
            int bitMapWidth = diameter / 3 + textWidth + strockWidth;
            int bitMapHeight = (diameter + strockWidth) + bitMapPaddingTop;
            mBitmap = Bitmap.createBitmap(bitMapWidth, bitMapHeight, Bitmap.Config.ARGB_8888);

            mCanvas = new Canvas(mBitmap);
            RectF rectF = new RectF(strockWidth / 2, strockWidth / 2 + bitMapPaddingTop, bitMapWidth - strockWidth / 2, (bitMapHeight - strockWidth / 2));

            mCanvas.drawRoundRect(rectF, countStrockR, countStrockR, mPaint);
            // Recentres the text horizontally inside the wider rounded rectangle.
            textX = (bitMapWidth - textWidth) / 2;
        }

        // 绘制白色的数字提示
        mPaint.setColor(UCDealerApplication.getContext().getResources().getColor(R.color.white));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(strockWidth * 2);

        if (count > 99) {
            mCanvas.drawText("99+", textX, (textY + bitMapPaddingTop), mPaint);
        } else {
            mCanvas.drawText(count + "", textX, (textY + bitMapPaddingTop), mPaint);
        }
        return new BitmapDrawable(mBitmap);
    }
}
