/*
 * Receives the dragged holder and the holder it moved over.
 */
package com.melrilio.ucdealer.view.recyclerview;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchCallback {
    void onDrag(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);
}
