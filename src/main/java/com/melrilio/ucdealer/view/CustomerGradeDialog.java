/*
 * A bottom-anchored, full-width dialog that lists the grade ids from ToolsUtil.getRankIds by their
 * display names; tapping a row reports its id to an ItemClickListener and closes the dialog. The
 * constructor loads the ids and sizes the window before onCreate builds the list. The inner
 * adapter reads the same datas list that the window height was computed from.
 */
package com.melrilio.ucdealer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.saleclue.util.ToolsUtil;
import com.melrilio.ucdealer.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerGradeDialog extends AlertDialog implements AdapterView.OnItemClickListener {

    private Context mContext;

    private ListView listView;
    private CustomerAdapter mRustomerAdapter;

    /**
     * initData replaces this list, so the empty initial list is never shown.
     */
    private List<Integer> datas = new ArrayList<>();

    private ItemClickListener mItemClickListener;

    public CustomerGradeDialog(Context context, int theme, ItemClickListener itemClickListener) {
        super(context, theme);
        init(context, itemClickListener);
    }

    public CustomerGradeDialog(Context context, ItemClickListener itemClickListener) {
        super(context);
        init(context, itemClickListener);
    }

    private void init(Context context, ItemClickListener itemClickListener) {
        // The ids are loaded first because the window height below depends on how many there are.
        initData(context);
        mContext = context;
        mItemClickListener = itemClickListener;
        //配置弹窗显示位置
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //根据item的个数自适应高度
        lp.height = CommonUtil.dip2px(mContext, datas.size() * 45);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    private void initData(Context context) {
        datas = ToolsUtil.getRankIds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_customer_rank);

        listView = (ListView) findViewById(R.id.listview);
        mRustomerAdapter = new CustomerAdapter();
        listView.setAdapter(mRustomerAdapter);
        // The dialog handles row clicks itself through onItemClick.
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener, a tap does nothing and the dialog stays open.
        if (mItemClickListener != null) {
            // getItem returns the boxed Integer from datas, which is unboxed for itemclick.
            mItemClickListener.itemclick((Integer) mRustomerAdapter.getItem(position));
            dismiss();
        }
    }

    class CustomerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row view is reused when one is passed in; a new one is inflated only
            // otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_customer_rank_item, null);
            }

            ((TextView) convertView.findViewById(R.id.rank_tv)).setText(ToolsUtil.getGradeNameDesById(mContext, datas.get(position)));

            return convertView;
        }

    }


    /**
     * Receives the grade id of the tapped row.
     */
    public interface ItemClickListener {
        void itemclick(int rankId);
    }

}
