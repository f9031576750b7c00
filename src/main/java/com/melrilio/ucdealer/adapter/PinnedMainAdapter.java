/*
 * Builds a sectioned list with a pinned header. Each section contributes one header row, taken
 * from the headers adapter, followed by its child rows, which come from a single child adapter at
 * a running offset. Two structures drive it: sections, filled by addSection, maps titles to child
 * counts for getCount, getItem and getView; and mAll, a public list of title and count pairs,
 * serves the SectionIndexer lookups and the pinned header state. The child adapter must be set
 * through addChildAdatper before rows are drawn, and getSections caches titles until clearSection
 * is called.
 */
package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 带吸顶分组标题的列表Adapter
 *
 */
public class PinnedMainAdapter extends PinnedHeaderAdapter implements SectionIndexer,
        AbsListView.OnScrollListener {
    private ArrayListAdapter          mChildAdapter;
    public ArrayAdapter<String>       headers;
    /**
     * Maps each title to its child count; LinkedHashMap keeps insertion order, which is the
     * display order. A repeated title overwrites its count, but headers still gains another entry.
     */
    public Map<String, Integer>       sections;
    /**
     * Pairs of section title and child count, indexed by section number for the SectionIndexer
     * methods.
     */
    public ArrayList<Pair<String, Integer>>      mAll;

    public static final int           TYPE_SECTION_HEADER = 0;
    public static final int           PINNED_HEADER_GONE        = 0;
    public static final int	          PINNED_HEADER_VISIBLE     = 1;
    public static final int	          PINNED_HEADER_PUSHED_UP   = 2;
    private final Context             mContext;
    private String[]                  mSections;
	private boolean mIsHotBrand;
	/**
	 * When true, list positions are shifted back one more step to skip a header view that sits
	 * above the adapter's rows.
	 */
	private boolean mIsHaveHeader = false;
	
	private OnScrollStateChangedListener onScrollStateChangedListener;


	public PinnedMainAdapter(Context context , boolean isHotBrand) {
        mContext = context;
        mIsHotBrand = isHotBrand;
        initMainAdapter();
    }
	public PinnedMainAdapter(Context context) {
		mContext = context;
		initMainAdapter();
	}
	
	public void setIsHaveHeader(boolean isHaveHeader) {
		mIsHaveHeader = isHaveHeader;
	}
	public void setOnScrollStateChangedListener(
			OnScrollStateChangedListener onScrollStateChangedListener) {
		this.onScrollStateChangedListener = onScrollStateChangedListener;
	}

	public void initMainAdapter(){
    	headers = new ArrayAdapter<String>(mContext, R.layout.home_city_pinnedheader,R.id.list_header_title);
        sections = new LinkedHashMap<String, Integer>();
        mAll = new ArrayList<Pair<String, Integer>>();
    }
	/**
	 * Steps the position back by one, or by two when a list header is present, before looking up
	 * its section. Returns GONE for a negative position, an empty list or an empty section title,
	 * PUSHED_UP on the row just before the next section starts, and VISIBLE otherwise.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		if(mIsHaveHeader){
			--position;
		}
		--position;
		if (position < 0 || getCount() == 0 || getSections()[getSectionForPosition(position)].equals("")) {
			return PINNED_HEADER_GONE;
		}
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		// With mAll counts {2,3}, getPositionForSection(1) is 2, so adjusted position 1 gives
		// PUSHED_UP.
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return PINNED_HEADER_PUSHED_UP;
		} 
		return PINNED_HEADER_VISIBLE;
	}

	public void addChildAdatper(ArrayListAdapter<?> adapter) {
		mChildAdapter = adapter;
	}

	@Override
	public int getPositionForSection(int section){
		if (section < 0) section = 0;
		int n = mAll.size();
        if (section >= n) section = n - 1;
        int c = 0;
        for (int i = 0; i < n; i++) {
            if (section == i) {
                return c;
            } else {
            	int counts = 0;
            	if(i == 0){
            		counts = mAll.get(i).second;
            	}else{
            		counts = mAll.get(i).second + 1;
            	}
				c += counts;
            }
        }
		return 0;
	}

	@Override
	public int getSectionForPosition(int position){
		int c = 0;
		for(int i = 0; i < mAll.size(); i++){
			Pair<String, Integer> set = mAll.get(i);
			int counts;
			if(position < mAll.get(0).second){//在热门品牌所在的section中
				counts = set.second;
			}else{
				counts = set.second + 1;
			}
			if(position >= c && position < (c + counts)){
				return i;
			}
			c += counts;

		}
		
		return 0;
	}

	@Override
	public String[] getSections() {
		// The cached titles are kept until clearSection is called, so clearSection is needed after
		// mAll changes.
		if (mSections != null) {
			return mSections;
		} else {
			int n = mAll.size();
	        mSections = new String[n];
	        for(int i = 0; i < n; i++){
	        	mSections[i] = mAll.get(i).first;
	        }
	        
	        return mSections;
		}
		
	}

	public void clearSection() {
		mSections = null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// Lets a PinnedHeaderListView reposition its pinned header on every scroll; other list
		// types are ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollStateChangedListener != null) {
			onScrollStateChangedListener.onScrollStateChanged(view,scrollState);
		}
	}

	/**
	 * The order of calls sets the display order; the header title and the child count are stored
	 * side by side.
	 */
	public void addSection(String section, int headerPosotion) {
		headers.add(section);
		sections.put(section, headerPosotion);
	}

	@Override
	public Object getItem(int position) {
		// Returns the section title for a header row. A child row maps to the child adapter index
		// childrenBefore + position - 1, where childrenBefore counts children in earlier sections. With {A:2, B:3}, position
		// 3 returns "B" and position 4 returns child 2.
		Iterator<String> iter = sections.keySet().iterator();
		int childrenBefore = 0;
		while(iter.hasNext()) {
			String key = iter.next();
			int value = sections.get(key);
			int size = value + 1;
			if(position == 0)return key;
			if (position < size) {
				return mChildAdapter.getItem(childrenBefore + position - 1);
			}
			position -= size;
			childrenBefore += size - 1;
		}
		return null;
	}
	
	/**
	 * Returns the 0-based index of a row within its section, or -1 for a header row or a position
	 * past the end. With {A:2, B:3}, position 4 gives 0.
	 */
	public int getChildPosition(int position) {
		Iterator<String> iter = sections.keySet().iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			int value = sections.get(key);
			int size = value + 1;
			if(position == 0)return -1;
			if (position < size) {
				return position - 1;
			}
			position -= size;
		}
		return -1;
	}
	
	/**
	 * Returns the position relative to the start of its section, with the header counting as 0.
	 * With {A:2, B:3}, position 4 gives 1; a position past the end gives 0.
	 */
	public int getItemIndex(int position){
		Iterator<String> iter = sections.keySet().iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			int value = sections.get(key);
			int size = value +1;
			if(position==0||position<size){
				return position;
			}
			position-=size;
			
		}
		return 0;
	}

	@Override
	public int getCount() {
		int total = 0;
		for(Integer i : sections.values()) {
			// Each section contributes its children plus one header row.
			total += (i + 1);
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 marks header rows and type 1 child rows, so a recycled convertView only goes back
		// to the same kind of view.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Iterator<String> iter = sections.keySet().iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			int value = sections.get(key);
			int size = value + 1;
			if(position == 0)return TYPE_SECTION_HEADER;
			if (position < size) {
				return 1;
			}
			position -= size;
		}
		return -1;
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows are not clickable; a position past the end has type -1 and so stays enabled.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Iterator<String> iter = sections.keySet().iterator();
		int sectionnum = 0;
		int childrenBefore = 0;
		while(iter.hasNext()) {
			String key = iter.next();
			int value = sections.get(key);
			int size = value + 1;
			// sectionnum indexes headers, which must hold one entry per section in the same order
			// as sections. If headers is shorter, a header row falls through to the child branch.
			if(position == 0 && headers != null && headers.getCount() > sectionnum)
				return headers.getView(sectionnum, convertView, parent);
			if (position < size) {
				View childView = mChildAdapter.getView(childrenBefore + position - 1, convertView, parent);
				View view = childView.findViewById(R.id.public_chose_iv_line);
				// Hides the divider on the last child of each section, where the in-section
				// position equals the child count.
				if(value == position){
					if(view!=null){
						view.setVisibility(View.GONE);
					}
				}else{
					if(view!=null){
						view.setVisibility(View.VISIBLE);
					}
				}
				return childView;
			}
			position -= size;
			sectionnum++;
			childrenBefore += size -1;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// Casts the header to a TextView and looks up its section, one position earlier when a
		// list header is present. The title "热" is replaced by one of two labels chosen by
		// mIsHotBrand; any other title is shown as is.
		TextView lSectionHeader = (TextView)header;
		String value;
		if(mIsHaveHeader){
			value = getSections()[getSectionForPosition(position - 1)];
			if (value.equals("热")) {
				if (mIsHotBrand) {
					lSectionHeader.setText("热门品牌");
				}else{
					lSectionHeader.setText("热门地区");
				}
			}else {
				lSectionHeader.setText(value);
			}
		}else{
			value = getSections()[getSectionForPosition(position)];
			if (value.equals("热")) {
				if (mIsHotBrand) {
					lSectionHeader.setText("热门品牌");
				}else{
					lSectionHeader.setText("热门地区");
				}
			}else {
				lSectionHeader.setText(value);
			}
		}
	}
	public interface OnScrollStateChangedListener{
		void onScrollStateChanged(AbsListView view, int scrollState);
	}
	
}
