/*
 * Builds and drives the photo step of the publish-car flow: the constructor inflates the layout,
 * then initView finds the child views, locks the right-hand car-selection drawer and hands it to a
 * DrawerLayoutManager. Clicks on the select-car control and the commit button are forwarded to the
 * PublishCarPhotoViewInterface supplied by the host. The host steers the screen only through the
 * public setters: car name, drawer content, upload state of the commit button and the enabled
 * flags. initView runs last in the constructor because every lookup needs rootView to be inflated
 * already.
 */
package com.melrilio.ucdealer.funcmodule.publishcar;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadPictureFragment;
import com.melrilio.ucdealer.util.DrawerLayoutManager;

public class PublishCarPhotoView extends BaseView {

    private DrawerLayout mDrawerLayout;
    /**
     * Created in initView; closeDrawerLayout, isDrawerOpen and setmDrawerContent all delegate to
     * it.
     */
    private DrawerLayoutManager mDrawerManager;
    private FrameLayout mLayoutRight;
    private View mSelectCarView;
    private View mCommitLayout;
    private ProgressBar mCommitPro;
    private TextView mCommitText;
    private FrameLayout mUploadLayout;
    private TextView mCarNameTv;

    /**
     * May be null, since onClick checks it before each call; with null, both buttons do nothing.
     */
    private PublishCarPhotoViewInterface mPublishCarPhotoViewInterface;

    /**
     * 相册查看View接口
     */
    public interface PublishCarPhotoViewInterface {
        /**
         * 选择车款按钮点击
         */
        void selectCar();

        /**
         * 确定按钮点击
         */
        void commit();
    }

    public PublishCarPhotoView(Context context, PublishCarPhotoViewInterface publishCarPhotoViewInterface) {
        mContext = context;
        // Inflated without a parent, so the root view is not attached to anything here.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_publishcar_photo, null);
        mPublishCarPhotoViewInterface = publishCarPhotoViewInterface;
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {
        mDrawerLayout = (DrawerLayout) findView(R.id.drawerLayout_root);
        mLayoutRight = (FrameLayout) findView(R.id.frameLayout_right);
        mSelectCarView = findView(R.id.publish_car_select);
        mCommitLayout = findView(R.id.publish_car_commit_layout);
        mCommitPro = (ProgressBar) findView(R.id.publish_car_commit_pro);
        mCommitText = (TextView) findView(R.id.publish_car_commit_text);
        mCarNameTv = (TextView) findView(R.id.publish_car_name);
        mUploadLayout = (FrameLayout) findView(R.id.publish_car_upload_frame);

        // Locked closed on the right, so a swipe cannot open the drawer; it is shown only through
        // the manager.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mDrawerManager = new DrawerLayoutManager(mContext, mDrawerLayout, mLayoutRight, Gravity.RIGHT);
        // Registers the manager's own listener so the manager receives the drawer's open and close
        // events.
        mDrawerLayout.setDrawerListener(mDrawerManager.mDrawerListener);

        // The button starts in the not-started upload state, waiting for commit.
        setmCommitLayout(UploadPictureFragment.UPLOAD_STATE_NOT);
        initTitle();
        initListener();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; any id other than the two below then passes
        // through unchanged.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.publish_car_select:
                if (mPublishCarPhotoViewInterface != null) {
                    mPublishCarPhotoViewInterface.selectCar();
                }
                break;
            case R.id.publish_car_commit_layout:
                if (mPublishCarPhotoViewInterface != null) {
                    mPublishCarPhotoViewInterface.commit();
                }
                break;
        }
    }


    private void initTitle() {
        mTitleBar = (TitleBar) findView(R.id.titlebar);
        mTitleBar.getTvTitle().setText(R.string.publishcar_title);
    }

    private void initListener() {
        // This view is the listener for both controls, and onClick tells them apart by view id.
        setOnClickListener(mSelectCarView, mCommitLayout);
    }

    public void setCarName(String carName) {
        mCarNameTv.setText(carName);
    }

    /**
     * 关闭车款选择界面
     */
    public void closeDrawerLayout() {
        mDrawerManager.closedMutableMenu();
    }

    /**
     * 车款选择界面是否打开
     */
    public boolean isDrawerOpen() {
        return mDrawerManager.isDrawerOpen();
    }

    /**
     * 设置车款选择界面
     */
    public void setmDrawerContent(BaseFragment baseFragment) {
        // The fragment goes into the same right-hand frame the manager was built with, and only
        // after that is the drawer's visibility changed.
        mDrawerManager.setLayoutRightContent(baseFragment, R.id.frameLayout_right);
        mDrawerManager.changeMutableMenuVisible();
    }

    public void setSelectCarViewEnabled(boolean enabled) {
        mSelectCarView.setEnabled(enabled);
    }

    /**
     * Exposes the empty frame so the host can place the upload UI inside it.
     */
    public View getUploadLayout() {
        return mUploadLayout;
    }

    /**
     * 上传状态：304 待提交，305 上传中，306 上传失败，307 上传成功
     */
    public void setmCommitLayout(int statue) {
        // Each known state sets background, label and spinner together; the spinner is visible
        // only while uploading. For example UPLOAD_STATE_FAIL gives a red rectangle, the fail
        // label and a hidden spinner. An unknown value reaches default and leaves the button as it
        // was.
        switch (statue) {
            case UploadPictureFragment.UPLOAD_STATE_NOT:
                mCommitLayout.setBackgroundResource(R.drawable.public_blue_selector);
                mCommitText.setText(R.string.publishcar_photo_commit);
                mCommitPro.setVisibility(View.GONE);
                break;
            case UploadPictureFragment.UPLOAD_STATE_UNDERWAY:
                mCommitLayout.setBackgroundResource(R.drawable.public_rectangle_blue);
                mCommitText.setText(R.string.publishcar_photo_uploading);
                mCommitPro.setVisibility(View.VISIBLE);
                break;
            case UploadPictureFragment.UPLOAD_STATE_FAIL:
                mCommitLayout.setBackgroundResource(R.drawable.public_rectangle_red);
                mCommitText.setText(R.string.publishcar_photo_upload_fail);
                mCommitPro.setVisibility(View.GONE);
                break;
            case UploadPictureFragment.UPLOAD_STATE_SUCCESS:
                // Success uses the same blue selector as the not-started state and differs from it
                // only in the label.
                mCommitLayout.setBackgroundResource(R.drawable.public_blue_selector);
                mCommitText.setText(R.string.publishcar_photo_upload_suc);
                mCommitPro.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setCommitBtnEnable(boolean isClickable) {
        // Changes only the enabled flag; background and label stay as setmCommitLayout left them,
        // and a disabled button delivers no click, so commit() is not called.
        mCommitLayout.setEnabled(isClickable);
    }
}
