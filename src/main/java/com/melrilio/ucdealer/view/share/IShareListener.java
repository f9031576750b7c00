/*
 * Share callbacks: start, finish with a success flag, and an optional save-to-phone hook.
 */
package com.melrilio.ucdealer.view.share;

import android.graphics.Bitmap;

public abstract class IShareListener {
    public abstract void onStart();

    public abstract void onFinish(boolean isSuccess);

    public void onSaveToPhone(Bitmap saveBitmap){

    }
}
