/*
 * Inflates the customer edit screen, looks up its widgets and turns user actions into calls on a
 * CustomerEditViewInterface, while offering setters that fill the screen back in. Taps on the
 * call, save, rank, recontact and intended-car views go through onClick. Taps on status rows go
 * through mOnItemClickListener to selectStatue. The right-hand drawer is locked closed against
 * swipes and is filled with a fragment through setmDrawerContent, using a DrawerLayoutManager
 * created in initView.
 */
package com.melrilio.ucdealer.funcmodule.saleclue.customeredit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.util.DrawerLayoutManager;
import com.melrilio.ucdealer.view.NoScrollListView;

import java.util.List;

public class CustomerEditView extends BaseView {
    /**
     * 标题
     */
    private TextView mTvTitle;
    /**
     * 主要内容滚动
     */
    private ScrollView mScrollView;
    /**
     * 客户状态更新列表
     */
    private NoScrollListView mListView;
    /**
     * 意向车型
     */
    private TextView mTvCarIntent;
    private ImageView mImgCarIntentArrow;
    private ListView mListViewCarIntent;
    /**
     * 拨打图标
     */
    private TextView mTvCallCustomer;
    /**
     * 保存按钮
     */
    private TextView mTvSaveInfo;

    private View mLayoutCarIntent;
    private View mLayoutRank;
    /**
     * 客户评级
     */
    private TextView mTvRank;
    private View mLayoutRecontact;
    /**
     * 下次联系时间
     */
    private TextView mTvRecontact;
    /**
     * 客户状态更新适配器
     */
    private CustomerStatusAdapter mCustomerStatusAdapter;

    private DrawerLayout mDrawerLayout;
    private FrameLayout mLayoutRight;
    private DrawerLayoutManager mDrawerManager;

    private CustomerEditViewInterface mCustomerEditViewInterface;

    /**
     * mContext must be assigned before inflating and before initView, because both read resources
     * through it. The interface may be null, and then every user action is ignored.
     */
    public CustomerEditView(Context context, CustomerEditViewInterface customerEditViewInterface) {
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_customerinfo_edit, null);
        mCustomerEditViewInterface = customerEditViewInterface;
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    /**
     * Called once from the constructor. The status adapter and drawer manager are created here, so
     * setCustomerStatusData and the drawer methods rely on it having finished.
     */
    @Override
    protected void initView() {
        mTitleBar = (TitleBar) findView(R.id.titlebar);
        mTvTitle = mTitleBar.getTvTitle();
        mScrollView = (ScrollView) findView(R.id.customerinfo_content_scroll);
        mDrawerLayout = (DrawerLayout) findView(R.id.drawerLayout_root);
        mLayoutRight = (FrameLayout) findView(R.id.frameLayout_right);
        mTvCarIntent = (TextView) findView(R.id.customerinfo_tv_intent);
        mImgCarIntentArrow = (ImageView) findView(R.id.arrow_intent);
        mListViewCarIntent = (ListView) findView(R.id.customerinfo_list_intent);
        mTvCallCustomer = (TextView) findView(R.id.customerinfo_bt_call);
        mTvSaveInfo = (TextView) findView(R.id.customerinfo_bt_save);
        mListView = (NoScrollListView) findView(R.id.customerinfo_edit_listView);

        mLayoutCarIntent = findView(R.id.customerinfo_layout_intent);
        mLayoutRank = findView(R.id.customerinfo_layout_rank);
        mTvRank = (TextView) findView(R.id.customerinfo_tv_rank);
        mLayoutRecontact = findView(R.id.customerinfo_layout_recontact);
        mTvRecontact = (TextView) findView(R.id.customerinfo_tv_recontact);

        // mOnItemClickListener is a field initializer, which Java runs before the constructor
        // body, so it is already non-null here.
        mListView.setOnItemClickListener(mOnItemClickListener);

        mTvTitle.setText(R.string.saleclue_custom_title);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gj_dianhua);
        ImageSpan span = new ImageSpan(mContext, bitmap);
        // The text starts with two spaces. The span covers index 0 to 1, so the first space is
        // drawn as the phone icon and the second stays as a gap before the label.
        SpannableString string = new SpannableString("  " + mContext.getResources().getString(R.string.saleclue_custom_call));
        string.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvCallCustomer.setText(string);

        // Locking the right drawer closed stops the user from swiping it open, so the drawer is
        // left to the manager created next.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mDrawerManager = new DrawerLayoutManager(mContext, mDrawerLayout, mLayoutRight, Gravity.RIGHT);
        mDrawerLayout.setDrawerListener(mDrawerManager.mDrawerListener);

        mCustomerStatusAdapter = new CustomerStatusAdapter(mContext);
        mListView.setAdapter(mCustomerStatusAdapter);

        setListener();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every tap, including taps on views not handled below. Each
        // case then forwards to the interface only when one was supplied.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.customerinfo_bt_call:
                if (null != mCustomerEditViewInterface) {
                    mCustomerEditViewInterface.callCustomer();
                }
                break;
            case R.id.customerinfo_bt_save:
                if (null != mCustomerEditViewInterface) {
                    mCustomerEditViewInterface.saveCustomerInfo();
                }
                break;
            case R.id.customerinfo_layout_rank:
                // 客户评级
                if (null != mCustomerEditViewInterface) {
                    mCustomerEditViewInterface.selectRank();
                }
                break;
            case R.id.customerinfo_layout_recontact:
                // 下次联系日期
                if (null != mCustomerEditViewInterface) {
                    mCustomerEditViewInterface.selectRecontact();
                }
                break;
            case R.id.customerinfo_layout_intent:
                if (null != mCustomerEditViewInterface) {
                    mCustomerEditViewInterface.addIntntCar();
                }
                break;
        }
    }

    /**
     * Covers the five views handled in onClick. The status list is left out because its rows use
     * mOnItemClickListener instead.
     */
    private void setListener() {
        setOnClickListener(mLayoutCarIntent, mLayoutRecontact, mLayoutRank, mTvCallCustomer, mTvSaveInfo);
    }

    /**
     * Three cases, shown with maxSize 3. A carsSize of 0 or below clears the text and shows the
     * arrow. A carsSize of 1 or 2 shows the add-car text with the arrow hidden. A carsSize of 3 or
     * more shows a single space with the arrow hidden.
     */
    public void setCarIntentText(int carsSize, int maxSize) {
        if (carsSize > 0 && carsSize < maxSize) {
            mTvCarIntent.setText(R.string.saleclue_custom_car_add);
            mImgCarIntentArrow.setVisibility(View.INVISIBLE);
        } else if (carsSize <= 0) {
            mTvCarIntent.setText(null);
            mImgCarIntentArrow.setVisibility(View.VISIBLE);
        } else {
            mTvCarIntent.setText(" ");
            mImgCarIntentArrow.setVisibility(View.INVISIBLE);
        }
    }

    public void setCarIntentAdapter(BaseAdapter adapter) {
        mListViewCarIntent.setAdapter(adapter);
    }

    public void setRank(String rank) {
        if (null != mTvRank) {
            mTvRank.setText(rank);
        }
    }

    public void setRecontactTime(String recontact) {
        if (null != mTvRecontact) {
            mTvRecontact.setText(recontact);
        }
    }

    public void scrollToBottom() {
        // FOCUS_DOWN scrolls to the very bottom of the content, not just one page.
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * The fragment is placed into frameLayout_right before changeMutableMenuVisible runs. Both
     * steps go through the manager built in initView.
     */
    public void setmDrawerContent(BaseFragment baseFragment) {
        mDrawerManager.setLayoutRightContent(baseFragment, R.id.frameLayout_right);
        mDrawerManager.changeMutableMenuVisible();
    }

    /**
     * Rows tapped later are resolved with mCustomerStatusAdapter.getItem, so the position passed
     * to selectStatue indexes this list.
     */
    public void setCustomerStatusData(List<CustomerStatusBean> datas) {
        mCustomerStatusAdapter.setDatas(datas);
    }

    public void closeDrawerLayout() {
        mDrawerManager.closedMutableMenu();
    }

    public boolean isDrawerOpen() {
        return mDrawerManager.isDrawerOpen();
    }

    /**
     * Package-private, so only classes in this package can implement it. Each method matches one
     * user action, and selectStatue also receives the tapped row's index.
     */
    interface CustomerEditViewInterface {
        void callCustomer();

        void saveCustomerInfo();

        void selectRank();

        void selectRecontact();

        void addIntntCar();

        void selectStatue(CustomerStatusBean item, int position);
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null != mCustomerEditViewInterface) {
                // position is the tapped row in mListView and is looked up in the same adapter
                // that drew it.
                mCustomerEditViewInterface.selectStatue(mCustomerStatusAdapter.getItem(position), position);
            }
        }
    };

}
