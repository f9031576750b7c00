/*
 * Receives the alert object when the alert reports its dismissal.
 */
package com.melrilio.ucdealer.view.alertview;

public interface OnDismissListener {

    void onDismiss(Object alert);

}
