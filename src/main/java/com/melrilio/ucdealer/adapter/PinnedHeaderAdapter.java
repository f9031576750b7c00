package com.melrilio.ucdealer.adapter;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Adapter of a PinnedHeaderListView: besides its rows it tells the list, for the first visible
 * position, whether the floating header is gone, visible or being pushed up by the next section,
 * and writes that section's title into the header view.
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter {

    /**
     * One of the PINNED_HEADER_GONE / VISIBLE / PUSHED_UP values of the subclass (0, 1, 2).
     */
    public abstract int getPinnedHeaderState(int position);

    /**
     * Binds the header of the section that holds position; alpha is the header's opacity 0..255
     * while it is pushed up.
     */
    public abstract void configurePinnedHeader(View header, int position, int alpha);
}
