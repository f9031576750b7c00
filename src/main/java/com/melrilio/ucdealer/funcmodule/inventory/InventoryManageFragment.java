/*
 * Drives the inventory-management screen. It builds an InventoryManageView, passes itself in as
 * that view's listener, and on each resume or un-hide refreshes the screen from three sources. Two
 * asynchronous requests through InventoryManageModel fill the listing-state counts and the
 * publishing limits, while the draft count is read synchronously from PublishCarModel's local
 * drafts. The user's roles decide whether the publish button is shown. Each click callback from
 * the view opens FragmentRootActivity with a LoadFragment value, and the list entries also add a
 * "state" extra.
 */
package com.melrilio.ucdealer.funcmodule.inventory;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.inventory.carlist.InventoryCarListFragment;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarBean;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import java.util.List;

public class InventoryManageFragment extends BaseFragment implements InventoryManageView.InventoryManageViewInterface {

    /**
     * Created in onCreateView. initCarCount and the request callbacks all write through it, so
     * they rely on onCreateView having run first.
     */
    private InventoryManageView mInventoryManageView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInventoryManageView = new InventoryManageView(mContext, this);
        return mInventoryManageView.getRootView();
    }

    /**
     * Refreshes when the fragment is shown again after being hidden, because onResume does not
     * fire when fragments are switched with show and hide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initCarCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initCarCount();
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleBar.setBackVisibility(View.GONE);
    }

    /****************************************************************************************
     * 方法 描 述：获取车源数量
     ***************************************************************************************/
    private void initCarCount() {

        // The button is hidden first and shown again only when a matching role is found, so its
        // visibility is recomputed on every refresh. For example, a user whose roles no longer
        // match loses the button on the next resume.
        mInventoryManageView.hidePublishCarBtn();
        UserBean userBean = UserModel.getUserBean();
        if(userBean!=null && !TextUtils.isEmpty(userBean.getRoleids())){
            // Role ids come as a comma-separated string. Each entry is compared exactly, with no
            // trimming, against UserBean.ROLE_TYPE_MANAGER and ROLE_TYPE_INFOER, and the first
            // match is enough, hence the break.
            String []roles = userBean.getRoleids().split(",");
            if(roles!=null && roles.length>0){
                for(int i=0;i<roles.length;i++){
                    if(roles[i].equals(UserBean.ROLE_TYPE_MANAGER) || roles[i].equals(UserBean.ROLE_TYPE_INFOER)){
                        mInventoryManageView.showPublishCarBtn();
                        break;
                    }
                }
            }
        }

        if (mInventoryManageView != null) {
            // This request is asynchronous. Counts are written only when the response reports
            // success, and a failure leaves the previous numbers on screen. A successful response
            // with a null result still reaches the view, which then shows 0 for every state.
            InventoryManageModel.getInventoryCount(mContext, new BaseModel.OnModelRequestCallback<InventoryCountBean>() {
                @Override
                public void onSuccess(HttpRequest request, ResponseBean<InventoryCountBean> responseBean) {
                    if (responseBean != null && responseBean.isSuccess()) {
                        mInventoryManageView.setSellCarContent(responseBean.result);
                    }
                }

                @Override
                public void onFailure(HttpRequest request, HttpRequest.HttpError error) {

                }
            });
            // Drafts are held locally and counted at once, so this label updates before either
            // network request returns. A null list counts as 0.
            List<PublishCarBean> publishCarBeanList = PublishCarModel.getDraftsCarList(mContext);
            mInventoryManageView.setDoingTextView(publishCarBeanList == null ? 0 : publishCarBeanList.size());
            getDealerPublicCarParams();
        }
    }

    /**
     * Opens the binding-sync page with the same slide-in transition as sendCar, but records no
     * analytics event.
     */
    @Override
    public void sendCarAide() {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.BINDING_SYNC);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
    }

    @Override
    public void sendCar() {
        // Records the publish-car click before opening the publish page.
        AnalyticAgent.cPublishCar(mContext);
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.PUBLISH_CAR);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
    }

    @Override
    public void inTheSale() {
        goToCarList(InventoryCarListFragment.STATE_ZAI_SHOU);
    }

    @Override
    public void auditDidNotPass() {
        goToCarList(InventoryCarListFragment.STATE_WEI_TONG_GUO);
    }

    @Override
    public void shelves() {
        goToCarList(InventoryCarListFragment.STATE_XIA_JIA);
    }

    @Override
    public void theAuditOf() {
        goToCarList(InventoryCarListFragment.STATE_SHEN_HE_ZHONG);
    }

    @Override
    public void sold() {
        goToCarList(InventoryCarListFragment.STATE_YI_SHOU);
    }

    @Override
    public void draftBox() {
        goToCarList(InventoryCarListFragment.STATE_CAO_GAO);
    }

    /**
     * Shared by the six list callbacks; the int sent as "state" is one of
     * InventoryCarListFragment's STATE constants. Unlike the two send methods, it uses the
     * fragment's own startActivity and sets no custom transition.
     */
    private void goToCarList(int type) {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.INVENTORY_CARLIST);
        intent.putExtra("state", type);
        startActivity(intent);
    }

    /****************************************************************************************
     * 方 法 描 述：获取经销商发车状态信息
     ***************************************************************************************/
    public void getDealerPublicCarParams() {
        // Only a successful, non-null result is passed on, because setPublishCarState ignores
        // null. On failure the publish button keeps whatever enabled state it already had.
        InventoryManageModel.getDealerPublicCarParams(mContext, new BaseModel.OnModelRequestCallback<PublicCarParamsBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<PublicCarParamsBean> responseBean) {
                if (responseBean != null && responseBean.isSuccess() && responseBean.result != null) {
                    mInventoryManageView.setPublishCarState(responseBean.result);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {

            }
        });
    }
}
