/*
 * Builds and owns the inventory-management layout. It inflates the view tree, sets up the title
 * bar, and turns clicks on six listing-state rows, the publish button and a title-bar action into
 * calls on the InventoryManageViewInterface its owner supplies. The owner pushes data back in
 * through the setters: listing-state counts, the local draft count, publish-button visibility, and
 * the publishing limits. Those limits decide whether the publish button is enabled and which hint
 * is shown. The button's visibility and enabled state are set separately, so a visible button can
 * still be disabled.
 */
package com.melrilio.ucdealer.funcmodule.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;

/**
 * 库存管理视图
 */
public class InventoryManageView extends BaseView {

    private Button mPublishCarBt;
    /**
     * Count labels for the five listing states plus drafts, written by setSellCarContent and
     * setDoingTextView.
     */
    private TextView mZaiShoutv, mWeiTongGuoTv, mXiaJiaTv, mShenHeTv, mYiShouTv, mCaoGaoTv;
    /**
     * Labels for the publishing panel: the disable hint, the 30-day figure, the publishable count
     * and the per-car bean cost, all written by setPublishCarState.
     */
    private TextView mJinYongTv, mRiJunTv, mKeFaTv, mYingFuTv;

    private InventoryManageViewInterface mInventoryManageViewInterface;

    /**
     * The layout is inflated with no parent before the listener is checked, so a null listener
     * still costs an inflate before the NullPointerException. initView runs last because the click
     * handlers it installs call the listener.
     */
    public InventoryManageView(Context context, InventoryManageViewInterface inventoryManageViewInterface) {
        rootView = LayoutInflater.from(context).inflate(R.layout.inventory_manage, null);
        if (inventoryManageViewInterface == null) {
            throw new NullPointerException("库存管理view监听事件不可为null");
        }
        mInventoryManageViewInterface = inventoryManageViewInterface;
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {
        mTitleBar = (TitleBar) findView(R.id.titlebar);
        mTitleBar.setBackVisibility(View.GONE);
        mTitleBar.setTitleText("库存管理");
        mTitleBar.setRight2Visibility(View.VISIBLE);
        // The title bar's second right-hand action calls sendCarAide. It is the only click not
        // routed through onClick.
        mTitleBar.setRight2("发车助手", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInventoryManageViewInterface.sendCarAide();
            }
        });

        // This view is itself the click listener for the six rows and the publish button, and
        // onClick below tells them apart by view id.
        findView(R.id.inventory_manage_ly_zaishou).setOnClickListener(this);
        findView(R.id.inventory_manage_ly_weitongguo).setOnClickListener(this);
        findView(R.id.inventory_manage_ly_xiajia).setOnClickListener(this);
        findView(R.id.inventory_manage_ly_shenhe).setOnClickListener(this);
        findView(R.id.inventory_manage_ly_yishou).setOnClickListener(this);
        findView(R.id.inventory_manage_ly_caogao).setOnClickListener(this);
        mZaiShoutv = (TextView) findView(R.id.inventory_manage_tv_zaishou);
        mWeiTongGuoTv = (TextView) findView(R.id.inventory_manage_tv_weitongguo);
        mXiaJiaTv = (TextView) findView(R.id.inventory_manage_tv_xiajia);
        mShenHeTv = (TextView) findView(R.id.inventory_manage_tv_shenhe);
        mYiShouTv = (TextView) findView(R.id.inventory_manage_tv_yishou);
        mCaoGaoTv = (TextView) findView(R.id.inventory_manage_tv_caogao);


        mJinYongTv = (TextView) findView(R.id.inventory_manage_DisableHint_TV);
        mRiJunTv = (TextView) findView(R.id.inventory_manage_30DayCount_TV);
        mKeFaTv = (TextView) findView(R.id.inventory_manage_PublishCarCount_TV);
        mYingFuTv = (TextView) findView(R.id.inventory_manage_GoldBenasCount_TV);

        mPublishCarBt = (Button) findView(R.id.inventory_manage_bt_fache);
        mPublishCarBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each listed id maps to exactly one interface callback, and any other id is ignored.
        switch (view.getId()) {
            case R.id.inventory_manage_ly_zaishou:
                mInventoryManageViewInterface.inTheSale();
                break;
            case R.id.inventory_manage_ly_weitongguo:
                mInventoryManageViewInterface.auditDidNotPass();
                break;
            case R.id.inventory_manage_ly_xiajia:
                mInventoryManageViewInterface.shelves();
                break;
            case R.id.inventory_manage_ly_shenhe:
                mInventoryManageViewInterface.theAuditOf();
                break;
            case R.id.inventory_manage_ly_yishou:
                mInventoryManageViewInterface.sold();
                break;
            case R.id.inventory_manage_ly_caogao:
                mInventoryManageViewInterface.draftBox();
                break;
            case R.id.inventory_manage_bt_fache:
                mInventoryManageViewInterface.sendCar();
                break;
        }
    }

    /**
     * Changes only visibility; whether the button can be pressed is set by setPublishCarState.
     */
    public void showPublishCarBtn(){
        mPublishCarBt.setVisibility(View.VISIBLE);
    }

    public void hidePublishCarBtn(){
        mPublishCarBt.setVisibility(View.GONE);
    }

    /****************************************************************************************
     * 方 法 描 述：设置车源数量
     ***************************************************************************************/
    public void setSellCarContent(InventoryCountBean inventoryCountBean) {
        // A null bean shows 0 in all five labels rather than leaving the old numbers. The draft
        // label is not touched here.
        if (inventoryCountBean != null) {
            mZaiShoutv.setText("" + inventoryCountBean.getCarsaleing());
            mYiShouTv.setText("" + inventoryCountBean.getCarsaled());
            mWeiTongGuoTv.setText("" + inventoryCountBean.getCarnotpassed());
            mShenHeTv.setText("" + inventoryCountBean.getCarchecking());
            mXiaJiaTv.setText("" + inventoryCountBean.getCarinvalid());
        } else {
            mZaiShoutv.setText("0");
            mYiShouTv.setText("0");
            mWeiTongGuoTv.setText("0");
            mShenHeTv.setText("0");
            mXiaJiaTv.setText("0");
        }
    }

    /****************************************************************************************
     * 方 法 描 述：设置发车状态金豆余额
     ***************************************************************************************/
    public void setPublishCarState(PublicCarParamsBean publicCarParamsBean) {
        // The on-sale limit is checked before the bean balance, so a dealer at the limit sees only
        // the limit message, even when also short of beans. For example, onsellcar 50 with
        // maxonsellcar 50 disables the button with the limit hint. onsellcar 10, maxonsellcar 50,
        // canfrebalance 3.5 and publiccarvm 5 disables it with the recharge hint. A balance of 5
        // or more enables the button and hides the hint. A null bean changes nothing.
        if (publicCarParamsBean != null) {
            mRiJunTv.setText("" + publicCarParamsBean.getAvgcars());
            mKeFaTv.setText("" + publicCarParamsBean.getCanpubliccount());
            mYingFuTv.setText("" + publicCarParamsBean.getPubliccarvm());
            // A bean whose onsellcar and maxonsellcar are both 0 passes this check, so publishing
            // is disabled.
            if (publicCarParamsBean.getOnsellcar() >= publicCarParamsBean.getMaxonsellcar()) {
                mJinYongTv.setVisibility(View.VISIBLE);
                mJinYongTv.setText("您的累计在售车源数量已达限额" + publicCarParamsBean.getMaxonsellcar() + "辆，暂时无法发车。");
                mPublishCarBt.setEnabled(false);
            } else if (publicCarParamsBean.getCanfrebalance() < publicCarParamsBean.getPubliccarvm()) {
                mJinYongTv.setVisibility(View.VISIBLE);
                mJinYongTv.setText("您当前剩余可用金豆" + publicCarParamsBean.getCanfrebalance() + "个，请先充值再发车。");
                mPublishCarBt.setEnabled(false);
            } else {
                mJinYongTv.setVisibility(View.GONE);
                mPublishCarBt.setEnabled(true);
            }
        }
    }

    /****************************************************************************************
     * 方 法 描 述：设置未完成车源数量
     ***************************************************************************************/
    public void setDoingTextView(int count) {
        mCaoGaoTv.setText("" + count);
    }

    /**
     * Implemented by InventoryManageFragment. It is package-private, so only classes in this
     * package can supply a listener.
     */
    interface InventoryManageViewInterface {
        void sendCarAide();

        void sendCar();

        void inTheSale();

        void auditDidNotPass();

        void shelves();

        void theAuditOf();

        void sold();

        void draftBox();
    }
}
