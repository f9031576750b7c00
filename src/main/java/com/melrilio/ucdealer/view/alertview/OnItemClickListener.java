/*
 * Reports a click on an alert item, passing the alert and item position.
 */
package com.melrilio.ucdealer.view.alertview;

public interface OnItemClickListener {

    void onItemClick(Object alert,int position);

}
