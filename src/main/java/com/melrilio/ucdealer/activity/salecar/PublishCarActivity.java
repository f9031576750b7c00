/*
 * Drives the car publishing screen through two fragments that share the fm_layout container. The
 * first, tagged "surephoto", uploads photos; the second, tagged "cardetail", fills in the details;
 * addFragment hides one and shows or adds the other. Settings for the new car come from a
 * PublishCarBean in the intent and are handed to both fragments in initValue. The right-hand
 * drawer holds the city, configuration and sales person pickers, each sending its choice back to
 * the detail fragment. initFlag, set from outside, decides whether back saves the car locally
 * through the upload fragment or asks the detail fragment to confirm leaving.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.common.SelectCityFragment;
import com.melrilio.ucdealer.bean.CarConfigurationsBean;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.LocalImageBean;
import com.melrilio.ucdealer.bean.MoreMenuItemBean;
import com.melrilio.ucdealer.bean.PublishCarBean;
import com.melrilio.ucdealer.bean.SelectCityBean;
import com.melrilio.ucdealer.util.DrawerLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PublishCarActivity extends BaseActivity {

    /*
   传递的车辆信息跟要展示图片字符串
    */
    public static final String DATA_PUBLISH_CAR = "data_publish_car";
    /**
     * Hosts whichever picker fragment the drawer is currently showing.
     */
    private FrameLayout mLayoutRight; //右侧弹出菜单容器

    private ProgressBar mProgressBar; //进度条

    private TextView mTVPercent; //完整度TEXTVIEW

    /**
     * Running completion total. setPb adds to it, and the bar and percentage text show this sum.
     */
    private int mPercent = 0;

    private ArrayList<LocalImageBean> photos = null;

    /**
     * Created only for state 0, as a new car with a negative temporary id. In every other state it
     * stays null here.
     */
    private CarInfoBean mCarInfoBean;

    private List<CarInfoBean> mListCarInfoBean;

    /**
     * mPubState holds the bean's state and type holds its mode. Both stay 0 when no bean arrives.
     */
    private int mPubState, type;

    private FillDetailFragment mFillDetailFragment;

    private FragmentManager fm_manger;

    private FragmentTransaction fm_transaction;

    private UploadPhotoFragment mUploadPhotoFragment;

    private SelectFragment mSaleSelectFragment;

    private SelectCityFragment mCityFragment;

    private DrawerLayoutManager mDrawerManager;

    private DrawerLayout mDrawerLayout;

    /**
     * Set by the drawer listener and read by onKeyDown, so back closes an open drawer before doing
     * anything else.
     */
    private boolean mDrawerOpened = false;

    /**
     * False means the photo step is active and back saves locally. True routes back to the detail
     * fragment's returnTip.
     */
    private boolean initFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_car);
        initView();
        initValue();
    }

    private void initView() {
        initTitleBar();
        mTitleBar.setTitleText("发车");
        mTitleBar.setLeft1("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same branching as the hardware back key, apart from the drawer
                // check.
                if (!initFlag) {
                    mUploadPhotoFragment.saveCarInfoToLocal();
                } else {
                    mFillDetailFragment.returnTip();
                }
            }
        });
        mTitleBar.setRight1("规则",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FragmentRootActivity.class);
                        intent.putExtra("source", CommonWebFragment.Source.PHOTO_RULES);
                        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CAR_SALE_COMMON_WEB);
                        mContext.startActivity(intent);
                        overridePendingTransition(R.anim.activity_enter_right_left,
                                R.anim.activity_nomove);
                    }
                });

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mTVPercent = (TextView) findViewById(R.id.tv_completepersent);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.root_layout);
        mLayoutRight = (FrameLayout) findViewById(R.id.framelayout_right_menu);
        //右侧弹出管理器
        mDrawerManager = new DrawerLayoutManager(mContext, mDrawerLayout, mLayoutRight, Gravity.RIGHT);
    }

    private void initValue() {
        PublishCarBean mPubCarBean = null;
        Intent intent = getIntent();
        if (intent != null) {
            // With no intent or no bean, mPubState stays 0 and mCarInfoBean stays null, so the
            // state-0 branch below still runs with null photos and a null car.
            mPubCarBean = (PublishCarBean) intent.getSerializableExtra(DATA_PUBLISH_CAR);
            if (mPubCarBean != null) {
                photos = mPubCarBean.mPhotos;
                type = mPubCarBean.mode;
                mPubState = mPubCarBean.state;
                if (mPubState == 0) {
                    mCarInfoBean = new CarInfoBean();
                    // Negating the current time in milliseconds gives a negative id, for example
                    // 1700000000000 becomes -1700000000000.
                    mCarInfoBean.setCarId(-System.currentTimeMillis());
                }
            }

        }

        fm_manger = getSupportFragmentManager();
        mUploadPhotoFragment = new UploadPhotoFragment();
        mUploadPhotoFragment.setPublishCarBean(mPubCarBean);
        if (mPubState == 0) {
            // Only state 0 passes the photos, the new car and all intent extras to the upload
            // fragment. Other states rely on the PublishCarBean set just above.
            mUploadPhotoFragment.setPhotosDatat(photos, mPubState, mCarInfoBean, getIntent().getExtras());
        }
        fm_transaction = fm_manger.beginTransaction();
        // Replace puts the photo step in the container under the "surephoto" tag that addFragment
        // looks up later.
        fm_transaction.replace(R.id.fm_layout, mUploadPhotoFragment, "surephoto");
        fm_transaction.commit();

        // The detail fragment is set up now but joins the container only when addFragment(1) runs.
        mFillDetailFragment = new FillDetailFragment();
        mFillDetailFragment.setPublishCarBean(mPubCarBean);
        mFillDetailFragment.setData(type, mCarInfoBean, mListCarInfoBean);
    }

    /**
     * Type 0 switches to the photo step and type 1 to the detail step. Any other value does
     * nothing.
     */
    public void addFragment(int type) {
        switch (type) {
            case 0:
                fm_transaction = fm_manger.beginTransaction();
                // The visible detail fragment is hidden in its own committed transaction, before
                // the photo fragment is added or shown in a second one.
                if (fm_manger.findFragmentByTag("cardetail") != null
                        && !fm_manger.findFragmentByTag("cardetail").isHidden()) {
                    fm_transaction.hide(fm_manger.findFragmentByTag("cardetail"));
                    fm_transaction.commit();
                }
                fm_transaction = fm_manger.beginTransaction();
                if (fm_manger.findFragmentByTag("surephoto") == null) {
                    // Custom animations apply only to operations added after this call, so it must
                    // come before add or show.
                    fm_transaction.setCustomAnimations(R.anim.push_up_in,
                            R.anim.push_down_out, R.anim.push_down_in
                            , R.anim.push_up_out);
                    fm_transaction.add(R.id.fm_layout, mUploadPhotoFragment,
                            "surephoto");
                    fm_transaction.commit();

                } else {
                    fm_transaction.setCustomAnimations(R.anim.push_up_in,
                            R.anim.push_down_out, R.anim.push_down_in
                            , R.anim.push_up_out);
                    fm_transaction.show(fm_manger.findFragmentByTag("surephoto"));
                    fm_transaction.commit();
                }
                break;
            case 1:
                fm_transaction = fm_manger.beginTransaction();
                if (fm_manger.findFragmentByTag("surephoto") != null
                        && !fm_manger.findFragmentByTag("surephoto").isHidden()) {
                    fm_transaction.hide(fm_manger.findFragmentByTag("surephoto"));
                    fm_transaction.commit();
                }
                fm_transaction = fm_manger.beginTransaction();
                // Mirrors case 0 with the enter and exit animations reversed. The detail fragment
                // is added once, then only shown again on later calls.
                if (fm_manger.findFragmentByTag("cardetail") == null) {
                    fm_transaction.setCustomAnimations(R.anim.push_down_in,
                            R.anim.push_up_out, R.anim.push_up_in
                            , R.anim.push_down_out);
                    fm_transaction.add(R.id.fm_layout, mFillDetailFragment,
                            "cardetail");
                    fm_transaction.commit();
                } else {
                    fm_transaction.setCustomAnimations(R.anim.push_down_in,
                            R.anim.push_up_out, R.anim.push_up_in
                            , R.anim.push_down_out);
                    fm_transaction.show(fm_manger.findFragmentByTag("cardetail"));
                    fm_transaction.commit();
                }
                break;
        }
    }

    public void setInitFlag(boolean initFlag) {
        this.initFlag = initFlag;
    }

    /**
     * Splits a comma-separated list of image paths into LocalImageBean entries. For example,
     * "a.jpg,b.jpg" gives two beans. A null or empty string gives an empty list.
     */
    private List<LocalImageBean> imgUrlsToListLocalImg(String imgs) {

        List<LocalImageBean> mlistImg = new ArrayList<LocalImageBean>();
        if (imgs != null && !"".equals(imgs)) {
            String[] arrUrl = imgs.split(",");
            for (int i = 0; i < arrUrl.length; i++) {
                LocalImageBean mImg = new LocalImageBean();
                mImg.setImgPath(arrUrl[i]);
                // Every image is given state 1 except in publish state 6, where the state is left
                // at its default.
                if (mPubState != 6) {
                    mImg.setState(1);
                }
                mlistImg.add(mImg);
            }
        }
        return mlistImg;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is handled here, closing the drawer if open and otherwise
        // applying the initFlag rule. The method returns false for every key, reporting the event
        // as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mDrawerOpened) {
                mDrawerManager.closedMutableMenu();
            } else {
                if (!initFlag) {
                    mUploadPhotoFragment.saveCarInfoToLocal();
                } else {
                    mFillDetailFragment.returnTip();
                }
            }
        }
        return false;
    }

    /**
     * Adds percent to the running total rather than setting it. For example, a total of 20 plus
     * setPb(15) shows 35 on the bar and "35%" in the text, and the total becomes 35.
     */
    public void setPb(int percent) {
        if (mProgressBar == null) {
            mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        }
        mProgressBar.setProgress(mPercent + percent);
        mTVPercent.setText(mPercent + percent + "%");
        mPercent += percent;
    }

    /**
     * 关闭软键盘
     */
    public void closeImm() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Expects some view to hold focus, because the window token is taken from
        // getCurrentFocus().
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 城市选择
     */
    public void showCity() {
        // The city picker is built once and reused, so its listener and its hidden "unlimited"
        // option are set only on the first call.
        if (mCityFragment == null) {
            mCityFragment = new SelectCityFragment();
            //设置不显示不限
            mCityFragment.setShowUnlimited(false);
            mCityFragment.setSoure(SelectCityFragment.Source.FITER);
            //选择回调事件
            mCityFragment.setSelectCityCallbacksListener(new SelectCityFragment.SelectCityCallbacksListener() {

                @Override
                public void onBack() {

                }

                @Override
                public void finish(SelectCityBean city) {
                    // A chosen city closes the drawer first and then goes to the detail fragment.
                    mDrawerManager.closedMutableMenu();
                    mFillDetailFragment.setSelectedCity(city);
                }
            });
        }
        //设置内容
        mDrawerManager.setLayoutRightContent(mCityFragment, R.id.framelayout_right_menu);
        //打开侧拉菜单
        mDrawerManager.changeMutableMenuVisible();
        // The drawer listener is installed again after each opening, keeping mDrawerOpened in step
        // with the drawer.
        setDrawerListener();
    }

    /**
     * 显示配置
     */
    public void showConfiguration() {
        // A new configuration picker is built on every call, seeded with the detail fragment's
        // current configurations so earlier choices carry over.
        CarConfigurationFragment f = new CarConfigurationFragment();
        f.setConfigurations(mFillDetailFragment.mConfigurations);
        f.setOnConfigurationConfirmedListener(new CarConfigurationFragment.OnConfigurationConfirmedListener() {
            @Override
            public void onSelected(List<CarConfigurationsBean.Configuration> conf) {
                mDrawerManager.closedMutableMenu();
                // The confirmed list replaces the detail fragment's configuration through
                // setConfig.
                mFillDetailFragment.setConfig(conf);
            }
        });
        mDrawerManager.setLayoutRightContent(f, R.id.framelayout_right_menu);
        //打开侧拉菜单
        mDrawerManager.changeMutableMenuVisible();
        setDrawerListener();
    }

    /**
     * 销售人员
     */
    public void showSelectSales() {
        // The sales picker is built once and reused. Only the clicked position, not the item, goes
        // to the detail fragment.
        if (mSaleSelectFragment == null) {
            mSaleSelectFragment = new SelectFragment();
            mSaleSelectFragment.setSource(SelectFragment.Source.SALES);
            mSaleSelectFragment.setOnItemClickedListener(new SelectFragment.OnItemClickedListener() {
                @Override
                public void onItemClicked(int position, MoreMenuItemBean item) {
                    mDrawerManager.closedMutableMenu();
                    mFillDetailFragment.setSalePerson(position);
                }

                @Override
                public void onFinished() {
                    mDrawerManager.closedMutableMenu();
                }
            });
        }
        if (mDrawerManager != null) {
            //设置内容
            mDrawerManager.addDrawerFragment(mSaleSelectFragment, R.id.framelayout_right_menu);
            //打开侧拉菜单
            mDrawerManager.changeMutableMenuVisible();
            setDrawerListener();
        }
    }

    /**
     * 侧拉菜单监听
     */
    private void setDrawerListener() {
        mDrawerManager.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawerOpened = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing locks the drawer shut, so it opens again only through one of the show
                // methods, not by a swipe.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mDrawerOpened = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

}
