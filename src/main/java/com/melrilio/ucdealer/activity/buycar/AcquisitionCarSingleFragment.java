/*
 * Hosts the saved-car list, split into three pages in a ViewPager with matching tabs: one
 * AcquisitionCarListFragment each for contact types 0, 1 and 2. initData fills the shared fmList,
 * hands it to a FragmentPagerAdapter and picks the start page from the intent's "source" extra,
 * which AcquisitionCarFragment sets. Tab taps, page swipes and the start choice all go through
 * setViewPagerTitle, which highlights one tab. The title-bar button opens a bottom dialog whose
 * two choices call devideGroup on whichever page is current, with type 0 or 1.
 */
package com.melrilio.ucdealer.activity.buycar;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AcquisitionCarSingleFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Values of the "source" extra that pick the first page; they must match the strings
     * AcquisitionCarFragment puts in its intents.
     */
    public static final String WAIT_CONTACT = "waitcontact";
    public static final String HAVE_CONTACT = "havecontact";
    public static final String SOURCE_KEY = "source";

    private TextView tv_waitContact;
    private TextView tv_haveContact;
    private TextView tv_ignore;

    private View line_waitContact;
    private View line_haveContact;
    private View line_ignore;

    private ViewPager viewPager;
    /**
     * Shared with the adapter by reference, so the pages added in initData are what the adapter
     * shows once notified.
     */
    private List<Fragment> fmList = new ArrayList<Fragment>();
    private MyFragmentViewPagerAdapter fm_vp_adapter;
    /**
     * Same instances as in fmList, kept so devideGroup can reach each page by index without going
     * through the adapter.
     */
    private AcquisitionCarListFragment fm_waitContact;
    private AcquisitionCarListFragment fm_haveCotact;
    private AcquisitionCarListFragment fm_ignbore;

    /**
     * Created on first open and reused afterwards.
     */
    private Dialog groupDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_collectcarlist, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvTitle.setText("收车单");
        mBtRight2.setVisibility(View.VISIBLE);
        mBtRight2.setText("分组");
        mBtRight2.setOnClickListener(groupOnClickListener);

        viewPager = (ViewPager) mRoot.findViewById(R.id.fm_viewpager);
        // Swipes reach onPageSelected, which keeps the tab highlight in step with the page.
        viewPager.setOnPageChangeListener(this);

        tv_waitContact = (TextView) mRoot.findViewById(R.id.tv_waitcontact);
        // Clicks on the three tabs, and later on the dialog buttons, all go to this fragment's
        // onClick.
        tv_waitContact.setOnClickListener(this);
        tv_haveContact = (TextView) mRoot.findViewById(R.id.tv_havecontact);
        tv_haveContact.setOnClickListener(this);
        tv_ignore = (TextView) mRoot.findViewById(R.id.tv_ignore);
        tv_ignore.setOnClickListener(this);

        line_waitContact = mRoot.findViewById(R.id.line_waitcontact);
        line_haveContact = mRoot.findViewById(R.id.line_havecontact);
        line_ignore = mRoot.findViewById(R.id.line_ignore);

    }

    @Override
    protected void initData() {
        super.initData();
        // On first creation the adapter is set while the list is still empty. The pages are added
        // below and then announced through notifyDataSetChanged.
        fm_vp_adapter = new MyFragmentViewPagerAdapter(getChildFragmentManager(), fmList);
        viewPager.setAdapter(fm_vp_adapter);
        // The list is filled only once per fragment instance; if initData runs again, the same
        // three pages are kept rather than added twice, though a fresh adapter is still built.
        if (fmList.isEmpty()) {
            fm_waitContact = new AcquisitionCarListFragment();
            fm_waitContact.setContactType(0);
            fmList.add(fm_waitContact);
            fm_haveCotact = new AcquisitionCarListFragment();
            fm_haveCotact.setContactType(1);
            fmList.add(fm_haveCotact);
            fm_ignbore = new AcquisitionCarListFragment();
            fm_ignbore.setContactType(2);
            fmList.add(fm_ignbore);
        }
        fm_vp_adapter.notifyDataSetChanged();
        // mContext must be the host activity so its launch intent can be read. Only "waitcontact"
        // and "havecontact" are handled; any other value, or none, leaves page 0 with the layout's
        // default tab colours.
        String from = mContext.getIntent().getStringExtra(SOURCE_KEY);
        if (from != null) {
            if (from.equals(WAIT_CONTACT)) {
                // setCurrentItem on the page already shown fires no onPageSelected, so the
                // highlight is set explicitly.
                viewPager.setCurrentItem(0);
                setViewPagerTitle(0);
            }
            if (from.equals(HAVE_CONTACT)) {
                viewPager.setCurrentItem(1);
                setViewPagerTitle(1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_waitcontact:
                // The highlight is set directly because tapping the current tab changes no page
                // and so triggers no onPageSelected.
                setViewPagerTitle(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_havecontact:
                setViewPagerTitle(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_ignore:
                setViewPagerTitle(2);
                viewPager.setCurrentItem(2);
                break;
            // Dialog buttons close the dialog first, then group the current page's list:
            // "fromaddrsslist" (relabelled as grouping by time) passes type 0 and "handadd"
            // (grouping by series) passes type 1.
            case R.id.fromaddrsslist:
                closeGroupDialog();
                devideGroup(viewPager.getCurrentItem(), 0);
                break;
            case R.id.handadd:
                closeGroupDialog();
                devideGroup(viewPager.getCurrentItem(), 1);
                break;
            case R.id.cancel:
                closeGroupDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the page index to the list fragment created in initData; indexes outside 0 to 2 do
     * nothing.
     */
    private void devideGroup(int currentPage, int type) {
        switch (currentPage) {
            case 0:
                fm_waitContact.devideGroup(type);
                break;
            case 1:
                fm_haveCotact.devideGroup(type);
                break;
            case 2:
                fm_ignbore.devideGroup(type);
                break;
            default:
                break;
        }
    }

    private View.OnClickListener groupOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openGroupDialog();
        }
    };

    /**
     * 打开分组弹窗
     */
    private void openGroupDialog() {
        // Builds the dialog once; its buttons reuse ids from a shared layout and are relabelled
        // here for grouping.
        if (groupDialog == null) {
            View dialoglayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_staffmanger, null);

            Button bt_fromcontact = (Button) dialoglayout.findViewById(R.id.fromaddrsslist);
            bt_fromcontact.setOnClickListener(this);
            bt_fromcontact.setText("按时间分组");
            Button bt_handAdd = (Button) dialoglayout.findViewById(R.id.handadd);
            bt_handAdd.setOnClickListener(this);
            bt_handAdd.setText("按车系分组");
            Button bt_cancel = (Button) dialoglayout.findViewById(R.id.cancel);
            bt_cancel.setOnClickListener(this);

            // Tapping outside dismisses the dialog, the same as the cancel button.
            groupDialog = new Dialog(mContext, R.style.diabottompop);
            groupDialog.setCanceledOnTouchOutside(true);
            groupDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
            groupDialog.setContentView(dialoglayout);
        }
        groupDialog.show();
    }

    /**
     * 关闭分组弹窗
     */
    private void closeGroupDialog() {
        // Does nothing when the dialog was never built or is not showing.
        if (groupDialog != null && groupDialog.isShowing()) {
            groupDialog.dismiss();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setViewPagerTitle(position);
    }

    /**
     * Exactly one tab turns blue with its underline visible; the others turn gray and their
     * underlines become INVISIBLE, which keeps their space so the tab row does not shift.
     * Positions outside 0 to 2 change nothing.
     */
    private void setViewPagerTitle(int position) {
        switch (position) {
            case 0:
                tv_waitContact.setTextColor(getResources().getColor(R.color.kColorBlue));
                line_waitContact.setVisibility(View.VISIBLE);
                tv_haveContact.setTextColor(getResources().getColor(R.color.kColorGray1));
                line_haveContact.setVisibility(View.INVISIBLE);
                tv_ignore.setTextColor(getResources().getColor(R.color.kColorGray1));
                line_ignore.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv_waitContact.setTextColor(getResources().getColor(R.color.kColorGray1));
                line_waitContact.setVisibility(View.INVISIBLE);
                tv_haveContact.setTextColor(getResources().getColor(R.color.kColorBlue));
                line_haveContact.setVisibility(View.VISIBLE);
                tv_ignore.setTextColor(getResources().getColor(R.color.kColorGray1));
                line_ignore.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tv_waitContact.setTextColor(getResources().getColor(R.color.kColorGray1));
                line_waitContact.setVisibility(View.INVISIBLE);
                tv_haveContact.setTextColor(getResources().getColor(R.color.kColorGray1));
                line_haveContact.setVisibility(View.INVISIBLE);
                tv_ignore.setTextColor(getResources().getColor(R.color.kColorBlue));
                line_ignore.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Serves pages straight from the list it is given; getCount follows that list's size, which is
     * 3 after initData.
     */
    class MyFragmentViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> list = new ArrayList<Fragment>();

        public MyFragmentViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            // Replaces the initial empty list with the caller's list, so later additions to fmList
            // are seen here.
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
