/*
 * Hosts a FilterSelectorAdapter in a MutableListView and turns row clicks into filter or sort
 * updates. The adapter can be supplied before or after the view exists, and whichever step runs
 * second attaches it. Clicks are handled by the adapter's type: types 0 and 2 update the bean and
 * report it through the adapter's callbacks listener, type 1 only refreshes the list, and one
 * section of type 0 updates the adapter's wheel state instead. Each reported change is also logged
 * through AnalyticAgent.
 */
package com.melrilio.ucdealer.activity.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calbedor.ahkit.view.mutablelist.MutableListView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.adapter.FilterSelectorAdapter;
import com.melrilio.ucdealer.bean.FilterItemOneBean;
import com.melrilio.ucdealer.bean.FilterOrderBean;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.util.statistics.UMeng;

/**
 * 筛选和排序Fragment
 */
public class FilterMenuFragment extends Fragment {
    /**
     * Kept until onCreateView when set early; setMutableListAdapter attaches it directly once the
     * list exists.
     */
    FilterSelectorAdapter mMutableListAdapter;
    MutableListView mMutablelistView;
    private Source mSource;

    public enum Source {
        HOME, FILTER, SEARCH
    }

    public void setSource(Source sourcee) {
        mSource = sourcee;
    }

    public void setMutableListAdapter(FilterSelectorAdapter mutableListAdapter) {
        mMutableListAdapter = mutableListAdapter;
        if (mMutablelistView != null && mMutableListAdapter != null) {
            mMutablelistView.setMutableListAdapter(mMutableListAdapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMutablelistView = new MutableListView(getActivity());
        mMutablelistView.setBackgroundColor(getActivity().getResources().getColor(R.color.aBackground));
        mMutablelistView.setOnMutableItemClickListener(onMutableItemClickListener);
        // Attaches here only if setMutableListAdapter ran before the list was created; the null
        // check leaves an adapter already on the list in place.
        if (mMutableListAdapter != null && mMutablelistView.getMutableListAdapter() == null) {
            mMutablelistView.setMutableListAdapter(mMutableListAdapter);
        }
        return mMutablelistView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Logs the opened filter page by its top title to UMeng and AnalyticAgent, tagged with the
        // source from setSource.
        if (mMutableListAdapter != null) {
            UMeng.onEventFilterChild(getActivity(), mMutableListAdapter.getTopTitle());
            AnalyticAgent.onEventFilterChild(getActivity(), getClass().getSimpleName(), mMutableListAdapter.getTopTitle(), mMutableListAdapter.getData(), mSource);
        }
    }

    private MutableListView.OnMutableItemClickListener onMutableItemClickListener = new MutableListView.OnMutableItemClickListener() {
        @Override
        public void onItemClick(MutableListView mutableListView, AdapterView<?> adapterView, View view, int level, int section, int row, long id) {

            // Reads the adapter from the list rather than the field, so clicks act on whatever
            // adapter the list currently shows.
            if (mMutablelistView.getMutableListAdapter() instanceof FilterSelectorAdapter) {
                FilterSelectorAdapter adapter = (FilterSelectorAdapter) mMutablelistView.getMutableListAdapter();
                switch (adapter.getType()) {
                    case 0:
                        // On type 0, section 1 only updates the wheel, and only when the bean
                        // holds more than one item; with a single item the click does nothing.
                        // Other sections update the bean and finish, but only when a callbacks
                        // listener is set.
                        if (section == 1) {
                            if (((FilterItemOneBean) adapter.getData()).getItems().size() > 1) {
                                adapter.setWheelBean(section, row);
                            }
                        } else {
                            if (adapter.getCallbacksListener() != null) {
                                ((FilterItemOneBean) adapter.getData()).updateItemData(section, row);
                                adapter.getCallbacksListener().finish(adapter.getData());
                                AnalyticAgent.onEventFilterChildClick(getActivity(), adapter.getData());
                            }
                        }
                        break;
                    case 1:
                        ((FilterItemOneBean) adapter.getData()).updateItemData(section, row);
                        adapter.getMutableListView().getChildViewAt(0).getListAdapter().notifyDataSetChanged();
                        break;
                    case 2:
                        if (adapter.getCallbacksListener() != null) {
                            ((FilterOrderBean) adapter.getData()).updateItemData(row);
                            adapter.getCallbacksListener().finish(adapter.getData());
                            AnalyticAgent.onEventFilterChildClick(getActivity(), adapter.getData());
                        }
                        break;
                }
            }
        }

        @Override
        public boolean onItemLongClick(MutableListView mutableListView, AdapterView<?> adapterView, View view, int level, int section, int position, long id) {
            return false;
        }

        @Override
        public void onSectionClick(MutableListView mutableListView, AdapterView<?> adapterView, View view, int level, int section, long id) {

        }
    };
}
