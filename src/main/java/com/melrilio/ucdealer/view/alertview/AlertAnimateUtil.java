/*
 * Maps a dialog gravity to its enter or exit animation resource: centre gravity gets fade
 * animations, bottom gravity gets slide animations.
 */
package com.melrilio.ucdealer.view.alertview;

import android.view.Gravity;

import com.melrilio.ucdealer.R;

public class AlertAnimateUtil {

    private static final int INVALID=-1;


    static int getAnimationResource(int gravity, boolean isInAnimation){
        int resId=INVALID;
        // Only exact values match, so a combined gravity such as BOTTOM|CENTER_HORIZONTAL returns
        // INVALID.
        switch (gravity){
            case Gravity.CENTER:
                resId=isInAnimation? R.anim.fade_in_center:R.anim.fade_out_center;
                break;
            case Gravity.BOTTOM:
                resId=isInAnimation? R.anim.slide_in_bottom:R.anim.slide_out_bottom;
                break;
        }

        return resId;
    }

}
