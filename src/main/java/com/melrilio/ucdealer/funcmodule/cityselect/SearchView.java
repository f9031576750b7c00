package com.melrilio.ucdealer.funcmodule.cityselect;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.ahkit.utils.KeyBoardUtil;
import com.calbedor.ahkit.view.mutablelist.MutableListView;
import com.melrilio.ucdealer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search of the city selector: a keyword field over the list of its hits (counties, cities
 * and provinces whose name or pinyin starts with the keyword, from CityModel.getSearchKeywords).
 * Hidden until show() is called from the search bar; it then covers the selector's list until a hit
 * is tapped (reported to the OnItemClickListener) or the search is cancelled.
 */
public class SearchView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClicked(SearchBean searchBean);
    }

    private EditText mKeywordEt;
    private TextView mEmptyTv;
    private final List<SearchBean> mResults = new ArrayList<SearchBean>();
    private ResultAdapter mResultAdapter;
    private MutableListView mCoveredView;
    private OnItemClickListener mOnItemClickListener;

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.cityselect_search_view, this, true);
        mKeywordEt = (EditText) findViewById(R.id.cityselect_search_keyword);
        mEmptyTv = (TextView) findViewById(R.id.cityselect_search_empty);
        ListView resultLv = (ListView) findViewById(R.id.cityselect_search_list);
        mResultAdapter = new ResultAdapter();
        resultLv.setAdapter(mResultAdapter);
        resultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchBean searchBean = mResults.get(position);
                hide();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(searchBean);
                }
            }
        });
        findViewById(R.id.cityselect_search_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        mKeywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        setClickable(true);
        setVisibility(GONE);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Opens the search with an empty keyword over the selector's list.
     *
     * @param anchor   the search bar that was tapped
     * @param listView the selector's list, hidden while the search is open
     */
    public void show(View anchor, MutableListView listView) {
        mCoveredView = listView;
        mKeywordEt.setText("");
        setVisibility(VISIBLE);
        if (mCoveredView != null) {
            mCoveredView.setVisibility(INVISIBLE);
        }
        mKeywordEt.requestFocus();
        KeyBoardUtil.openKeybord(mKeywordEt, getContext());
    }

    /**
     * Closes the search and shows the selector's list again.
     */
    public void hide() {
        KeyBoardUtil.closeKeybord(mKeywordEt, getContext());
        setVisibility(GONE);
        if (mCoveredView != null) {
            mCoveredView.setVisibility(VISIBLE);
        }
    }

    /**
     * Lists the hits of the keyword (none for a blank one); the empty text shows when a keyword
     * found nothing.
     */
    void search(String keyword) {
        mResults.clear();
        String trimmed = keyword == null ? "" : keyword.trim();
        if (trimmed.length() > 0) {
            mResults.addAll(CityModel.getSearchKeywords(trimmed));
        }
        mEmptyTv.setVisibility(trimmed.length() > 0 && mResults.isEmpty() ? VISIBLE : GONE);
        mResultAdapter.notifyDataSetChanged();
    }

    /**
     * A hit as listed, from the widest level down: "河北 石家庄 长安区"; a municipality, whose city
     * has the province's name, shows it once ("北京 朝阳区"). Empty levels are left out.
     */
    static String getName(SearchBean searchBean) {
        StringBuilder name = new StringBuilder();
        String pn = searchBean.getPN();
        String cn = searchBean.getCN();
        if (!TextUtils.isEmpty(pn)) {
            name.append(pn);
        }
        if (!TextUtils.isEmpty(cn) && !cn.equals(pn)) {
            appendPart(name, cn);
        }
        if (!TextUtils.isEmpty(searchBean.getCountyName())) {
            appendPart(name, searchBean.getCountyName());
        }
        return name.toString();
    }

    private static void appendPart(StringBuilder name, String part) {
        if (name.length() > 0) {
            name.append(' ');
        }
        name.append(part);
    }

    private class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public Object getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cityselect_row_text, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.cityselect_row_text)).setText(getName(mResults.get(position)));
            return convertView;
        }
    }
}
