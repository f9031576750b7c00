/*
 * Flattens a list of sections into one adapter in which each section takes one header row followed
 * by its items, so a section with n items takes n+1 positions. Subclasses supply the section
 * count, per-section item counts, items, ids and views. The final BaseAdapter methods turn a flat
 * position into a section and an index within it, then delegate to those. Counts and position maps
 * are cached lazily in SparseArrays and fields, and both notify methods clear them, so subclasses
 * must call one after their data changes.
 */
package com.calbedor.ahkit.view.sectionlist;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionListAdapter extends BaseAdapter

{

    /**
     * Header types are reported after all item types (see getItemViewType), so both defaults can
     * be 0 without colliding.
     */
    private static int HEADER_VIEW_TYPE = 0;

    private static int ITEM_VIEW_TYPE = 0;

    /**
     * Maps every flat position, headers and items alike, to its section index; filled in one pass
     * by getSectionForPosition.
     */
    private SparseArray<Integer> mSectionCache = new SparseArray<Integer>();

    /**
     * Holds item positions only, mapped to their index within the section; header positions have
     * no entry, so lookups for them fall back to 0.
     */
    private SparseArray<Integer> mSectionPositionCache = new SparseArray<Integer>();

    /**
     * Per-section item counts from getCount(int), so the subclass is asked once per section until
     * the next notify.
     */
    private SparseArray<Integer> mSectionCountCache = new SparseArray<Integer>();

    /**
     * -1 means not yet computed; the next call that needs the value recomputes and stores it.
     */
    private int mCount = -1;

    private int mSectionCount = -1;


    @Override
    public final void notifyDataSetChanged() {

        // Every cache is dropped before the views are notified, so their next getCount and
        // position lookups use fresh counts.
        mSectionCache.clear();

        mSectionPositionCache.clear();

        mSectionCountCache.clear();

        mCount = -1;

        mSectionCount = -1;

        super.notifyDataSetChanged();

    }


    @Override
    public final void notifyDataSetInvalidated() {

        // Same reset as notifyDataSetChanged; both methods are final, so neither path can leave
        // stale caches behind.
        mSectionCache.clear();

        mSectionPositionCache.clear();

        mSectionCountCache.clear();

        mCount = -1;

        mSectionCount = -1;

        super.notifyDataSetInvalidated();

    }

    @Override
    public final int getCount() {

        if (mCount >= 0) {

            return mCount;

        }

        // Each section adds its items plus one header row, e.g. counts 2 and 3 give (2+1)+(3+1)=7;
        // zero sections give 0.
        int count = 0;

        for (int i = 0; i < internalGetSectionCount(); i++) {
            int j = internalGetCountForSection(i);
            count += (j + 1);
        }
        mCount = count;
        return count;

    }

    /**
     * A section list item is missing since we only know the type of the item at
     * render time, this will get the item on the fly based on it's resolved
     * section and position within the section
     */

    @Override
    public final Object getItem(int position) {
        // Header positions have no entry in the position cache, so they resolve to subPosition 0
        // of their section.
        int section = getSectionForPosition(position);
        int subPosition = getPositionInSectionForPosition(position);
        return getItem(section, subPosition);
    }


    @Override
    public final long getItemId(int position) {
        int section = getSectionForPosition(position);
        int subPosition = getPositionInSectionForPosition(position);
        return getItemId(section, subPosition);
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Headers receive only the section index; item rows also receive their index within the
        // section, e.g. with counts 2 and 3, position 5 is section 1, item 1.
        return isSection(position) ? getSectionView(getSectionForPosition(position), convertView, parent) :
                getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);

    }


    @Override
    public final int getItemViewType(int position) {

        // Header types are offset by the item type count so the two ranges never overlap; with the
        // defaults, items report 0 and headers 1, within the 2 types getViewTypeCount returns.
        return isSection(position) ? getItemViewTypeCount() + getSectionViewType(
                getSectionForPosition(position)) : getItemViewType(getSectionForPosition(position)
                , getPositionInSectionForPosition(position));

    }


    @Override
    public final int getViewTypeCount() {
        return getItemViewTypeCount() + getSectionViewTypeCount();

    }


    /**
     * Overrides must return values in 0..getItemViewTypeCount()-1, and getSectionViewType values
     * in 0..getSectionViewTypeCount()-1, for the combined type to stay below getViewTypeCount.
     */
    public int getItemViewType(int section, int position) {

        return ITEM_VIEW_TYPE;

    }


    public int getItemViewTypeCount() {
        return 1;
    }

    public int getSectionViewType(int section) {
        return HEADER_VIEW_TYPE;
    }

    public int getSectionViewTypeCount() {
        return 1;
    }

    /**
     * return the number of sections
     */

    public abstract int getSectionCount();

    public abstract long getItemId(int position, int subPosition);

    /**
     * return the count for section when section == position
     *
     * @param section
     * @return
     */

    public abstract int getCount(int section);

    /**
     * return subSection items when mSection == position and in = subPosition
     *
     * @param position
     * @param subPosition
     * @param convertView
     * @param parent
     * @return
     */

    public abstract View getItemView(int position, int subPosition, View convertView, ViewGroup parent);


    public abstract View getSectionView(int position, View convertView, ViewGroup parent);

    public abstract Object getItem(int position, int subPosition);


    public final int getSectionForPosition(int position) {

        // Built only when empty, so the whole map is computed on the first lookup after a reset.
        if (mSectionCache.size() == 0) {

            int cumulativeCount = 0;

            for (int i = 0; i < internalGetSectionCount(); i++) {
                int count = internalGetCountForSection(i);
                // sectionEnd is one past the section's last item: for counts 2 and 3, positions
                // 0..2 map to section 0 and 3..6 to section 1.
                int sectionEnd = cumulativeCount + count + 1;
                // Associate the header and every item of this section with the section
                for (; cumulativeCount < sectionEnd; cumulativeCount++) {
                    mSectionCache.put(cumulativeCount, i);
                }
            }
        }
        Integer result = mSectionCache.get(position);
        // Positions outside the list are not in the map and resolve to section 0.
        return result != null ? result : 0;
    }


    public final int getPositionForSection(int section) {

        if (mSectionCache.size() == 0) {

            // Called only to fill the section cache; the position argument does not matter.
            getSectionForPosition(0);

        }

        // The cache is keyed by position in ascending order,
        // so the first position that matches this section is its header

        int index = -1;
        for (int i = 0; i < mSectionCache.size() && index < 0; i++) {
            if (mSectionCache.valueAt(i) == section) {
                index = i;
            }
        }

        // For counts 2 and 3, section 1 returns its header position 3; an unknown section returns
        // -1.
        return index >= 0 ? mSectionCache.keyAt(index) : -1;
    }


    public final int getPositionInSectionForPosition(int position) {

        if (mSectionPositionCache.size() == 0) {
            int cumulativeCount = 0;
            int relativePosition = 0;

            for (int i = 0; i < internalGetSectionCount(); i++) {
                relativePosition = 0;
                int count = internalGetCountForSection(i);

                // Steps past the header row before numbering the items.
                cumulativeCount++;
                // For counts 2 and 3 this stores 1->0, 2->1, then 4->0, 5->1, 6->2;
                // relativePosition ends equal to count, so adding it moves past the section.
                for (int j = cumulativeCount; j < cumulativeCount + count; j++) {
                    mSectionPositionCache.put(j, relativePosition++);

                }

                cumulativeCount += relativePosition;
            }

        }
        Integer result = mSectionPositionCache.get(position);

        // Headers and out-of-range positions both get 0, so callers must use isSection to tell a
        // header from a first item.
        return result != null ? result : 0;

    }

    /**
     * Checks to see if a section header is shown at the given position
     */

    public final boolean isSection(int position) {
        boolean isSection = false;

        int cumulativeCount = 0;

        // Walks header positions using only the cached counts, stopping at a match or once the
        // position has been passed; for counts 2 and 3 the headers are 0 and 3, so 4 returns
        // false.
        for (int i = 0; i < internalGetSectionCount(); i++) {
            // each section starts with its header
            if (position == cumulativeCount) {
                isSection = true;
                break;
            } else if (position < cumulativeCount) {
                break;
            }

            cumulativeCount += internalGetCountForSection(i);

            cumulativeCount++;
        }
        return isSection;
    }


    private final int internalGetCountForSection(int section) {
        int count;
        // A SparseArray miss returns null, which separates an uncached section from a cached count
        // of 0.
        Integer cachedValue = mSectionCountCache.get(section);
        if (cachedValue != null) {
            count = cachedValue;
        } else {
            count = getCount(section);

            mSectionCountCache.put(section, count);

        }

        return count;
    }

    /**
     * Call getSectionCount single time, rather then multiple times.
     */

    private final int internalGetSectionCount() {

        // Reset to -1 by either notify method.
        return mSectionCount < 0 ? (mSectionCount = getSectionCount()) : mSectionCount;
    }
}
