/*
 * Receives a progress bar's current value together with its maximum.
 */
package com.melrilio.ucdealer.view.numProgress;

public interface OnProgressBarListener {
    void onProgressChange(int current, int max);
}
