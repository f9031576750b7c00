/*
 * Lets a dealer choose a brand, series and spec and a set of photos for a car to publish, or for a
 * draft or existing car being edited. It then passes the filled PublishCarBean to a detail screen.
 * commit runs in stages. The first call checks the selection and photos, then asks the server for
 * publishing limits. If the limits allow it, that callback sets hasPublishCar and calls commit
 * again, which starts the upload. A later commit, after the upload succeeds, copies the image list
 * into the bean and opens the detail screen for a result. mSourceState and draftsIndex, read from
 * the launching intent, decide how back navigation, draft saving and the limit dialogs behave.
 */
package com.melrilio.ucdealer.funcmodule.publishcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.common.BrandFragment;
import com.melrilio.ucdealer.adapter.BrandAdapter;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.inventory.InventoryManageModel;
import com.melrilio.ucdealer.funcmodule.inventory.PublicCarParamsBean;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarBean;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarExtensionBean;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarModel;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadPictureFragment;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadResultListener;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.DateUtil;
import com.melrilio.ucdealer.util.SchemeUtil;
import com.melrilio.ucdealer.util.SharedPreferencesManage;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import java.util.List;

public class PublishCarPhotoFragment extends BaseFragment implements PublishCarPhotoView.PublishCarPhotoViewInterface {

    /**
     * Request code for the detail screen; onActivityResult only acts on results carrying this code
     * with RESULT_OK.
     */
    private static final int REQUEST_CODE_PUBLISH_CAR_DETAIL = 306;

    private PublishCarPhotoView mPublishCarPhotoView;

    private BrandFragment mBrandFragment;//品牌系列车型抽屉

    /**
     * Set in initData, either from the intent's "carData" or as a new bean. It is then changed by
     * the drawer's onDone, by commit, by onActivityResult and by saveCarToDrafts, so all of them
     * share this one instance.
     */
    private PublishCarBean mPublishCarBean;//要发车/编辑的车辆(包括草稿)

    /**
     * Key in the config preferences. While it reads true (the default) the photo guide is shown,
     * and initUpload writes false right after reading it, so the guide appears on the first entry
     * only.
     */
    private final String FLAG_CAMERA_FIRST = "FLAG_CAMERA_FIRST";//第一次进入发车拍照动画

    private UploadPictureFragment mUploadPictureFragment;//照片上传片段

    /**
     * Passed to the upload fragment as its picture limit.
     */
    private final int MAX_COUNT = 16;//最大选择图片数量
    /**
     * Used both as the grid's column count and as the divisor of the screen width for each item's
     * width.
     */
    private final int CUM_COUNT = 3;//选择图片每行数量

    public static final String KEY_SOURCE_STATE = "sourceState";// source 的key
    /**
     * Read from the intent in initData, with 0 if absent. 1 disables car selection. Any value
     * above 0 other than 6 counts as editing (see hasEdit), and back then closes directly. 6
     * together with a draftsIndex saves to drafts on back. 4 and 6 show the publish-count dialog
     * before continuing.
     */
    private int mSourceState;//来源

    /**
     * -1 means the car did not come from the drafts list. Any other value is the draft's position,
     * removed once the car is published.
     */
    private int draftsIndex = -1;// 草稿箱中车辆的index

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The view receives this fragment as its interface, so its buttons call selectCar and
        // commit here.
        mPublishCarPhotoView = new PublishCarPhotoView(mContext, this);
        return mPublishCarPhotoView.getRootView();

    }

    @Override
    protected void initView() {
        super.initView();

        // initData calls setImagePaths on the upload fragment created in initUpload, so initUpload
        // has to run before initData.
        initUpload();

    }

    @Override
    protected void initData() {
        super.initData();

        UserModel.requestSalesInfo(mContext);

        mSourceState = getActivity().getIntent().getIntExtra(KEY_SOURCE_STATE, 0);

        if (mSourceState == 1) {
            mPublishCarPhotoView.setSelectCarViewEnabled(false);
        }

        // Present when an existing car or a draft is opened. Its name is shown, and its images are
        // handed to the upload fragment.
        PublishCarBean publishCarBean = (PublishCarBean) getActivity().getIntent().getSerializableExtra("carData");

        draftsIndex = getActivity().getIntent().getIntExtra("draftsIndex", -1);

        if (publishCarBean != null) {
            mPublishCarBean = publishCarBean;
            mPublishCarPhotoView.setCarName(mPublishCarBean.getSeriesname() + " " + mPublishCarBean.getProductname());
            mUploadPictureFragment.setImagePaths(publishCarBean.getImgurls());
        } else {
            mPublishCarBean = new PublishCarBean();
            // A new car gets the current time in milliseconds as its carid.
            mPublishCarBean.setCarid(System.currentTimeMillis());
        }

        // Overwritten on every entry, so a value stored in a draft or passed-in car is replaced by
        // the current recharge authorization.
        mPublishCarBean.setIsbuy(UserModel.hasRechargeAuth());
    }

    @Override
    public void selectCar() {

        openBrand();
    }

    @Override
    public void commit() {

        // First stage: validation and the limits request. Return here and wait for the callback,
        // which re-enters commit with hasPublishCar set.
        if (!hasPublishCar) {
            if (mPublishCarBean.getBrandid() <= 0) {
                showToast("请选择要发布的车系");
                return;
            }

            if (mUploadPictureFragment.getImgPathDatas() == null || mUploadPictureFragment.getImgPathDatas().size() <= 0) {
                showToast("请选择要上传的照片");
                return;
            }

            // The progress dialog is dismissed in both onSuccess and onFailure of the request.
            showProgressDialog("发车权限校验...");
            getDealerPublicCarParams();
            return;
        }

        // Nothing uploads until this point because initUpload turns off automatic upload. The success
        // branch runs on a later commit, after the upload listener reports success.
        switch (mUploadPictureFragment.getUploadState()) {
            case UploadPictureFragment.UPLOAD_STATE_NOT://未开始上传

                startUpload();
                break;
            case UploadPictureFragment.UPLOAD_STATE_FAIL://上传失败

                // 统计重新上传
                AnalyticAgent.cPublicarImguploadretry(mContext);

                startUpload();
                break;
            case UploadPictureFragment.UPLOAD_STATE_SUCCESS://上传成功

                AnalyticAgent.cPublicarImguploadsuccess(mContext);

                // The brand is checked again here, because this stage is reached only after
                // hasPublishCar is true.
                if (mPublishCarBean == null || mPublishCarBean.getBrandid() <= 0) {
                    showToast("请选择要发布的车系");
                    return;
                }

                mUploadPictureFragment.unregisterEventBus();


//            获取图片信息完成,拼接数据给信息添加界面

                if (mPublishCarBean.getImgurls() != null && !mPublishCarBean.getImgurls().equals(mUploadPictureFragment.getImgPathStrs())) {
                    mPublishCarBean.setIstochecking(1);
                }

                // If no year came from the drawer or the passed-in car, the year is looked up in
                // the local spec database by productid. Empty values and the literal string "null"
                // are skipped. Integer.parseInt throws NumberFormatException on any other
                // non-numeric text.
                if (mPublishCarBean.getCarYear() < 1) {

                    //年款id
                    BrandSeriesSpecDb mDB = BrandSeriesSpecDb.getInstance(getActivity());

                    if (mDB != null) {
                        MSpecBean mSpecBean = mDB.getSpecEntity(mPublishCarBean.getProductid());
                        if (mSpecBean != null && !TextUtils.isEmpty(mSpecBean.getYear()) && !"null".equals(mSpecBean.getYear())) {
                            mPublishCarBean.setCarYear(Integer.parseInt(mSpecBean.getYear()));
                        }
                    }
                }

                mPublishCarBean.setImgurls(mUploadPictureFragment.getImgPathStrs());

                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SALE_CAR_DETAIL);
                intent.putExtra("carData", mPublishCarBean);
                intent.putExtra(KEY_SOURCE_STATE, mSourceState);
                // The detail screen's result comes back in onActivityResult with
                // REQUEST_CODE_PUBLISH_CAR_DETAIL.
                startActivityForResult(intent, REQUEST_CODE_PUBLISH_CAR_DETAIL);
                break;
            default:
                break;
        }
    }

    /**
     * openBrand  打开品牌片段
     */
    private void openBrand() {
        // The drawer is only opened while this fragment is visible.
        if (!isVisible()) return;

        // The BrandFragment is built once and reused. Its callback writes into mPublishCarBean, so
        // later selections overwrite the earlier ones field by field.
        if (mBrandFragment == null) {
            mBrandFragment = new BrandFragment();
            mBrandFragment.setSource(BrandFragment.SourceEnum.FILTER);
            mBrandFragment.setIsChoseMore(false);
            mBrandFragment.setLevel(2);
            mBrandFragment.setOnCallBack(new BrandAdapter.OnBrandCallBackListener() {

                @Override
                public void onBack() {

                    mPublishCarPhotoView.closeDrawerLayout();
                }

                @Override
                public void onDone(MBrandsBean brand,
                                   MSeriesBean series,
                                   List<MSpecBean> specs) {

                    mPublishCarPhotoView.closeDrawerLayout();
                    //选择车型完成
                    if (brand != null) {// 品牌
                        mPublishCarBean.setBrandid(brand.getBrandId());
                        mPublishCarBean.setBrandname(brand.getBrandName());
                    }

                    if (series != null) {// 车系
                        mPublishCarBean.setSeriesid(series.getSeriesId());
                        mPublishCarBean.setSeriesname(series.getSeriesName());
                    }

                    // Only the first spec is used, in line with setIsChoseMore(false). Brand,
                    // series and spec are each applied only when the callback supplies them, so a
                    // null argument keeps the previous value.
                    if (specs != null && specs.size() > 0) {// 车型
                        MSpecBean specBean = specs.get(0);
                        mPublishCarBean.setProductid(specBean.getSpecId());
                        mPublishCarBean.setProductname(specBean.getSpecName());
                        mPublishCarBean.setCarYear(specBean.getYearId());
                    }

                    // City, province, free-trial and kind are copied from the logged-in user on
                    // every selection; without a user bean these fields keep their old values.
                    UserBean userBean = UserModel.getUserBean();

                    if (userBean != null) {
                        mPublishCarBean.setCityid(userBean.getCid());
                        mPublishCarBean.setProvinceid(userBean.getPid());
                        mPublishCarBean.setIsfreetrial(userBean.getIsfreetrial());
                        mPublishCarBean.setKindid(userBean.getKindid());
                    }

                    // 显示选择的车系车型
                    mPublishCarPhotoView.setCarName(mPublishCarBean.getSeriesname() + " " + mPublishCarBean.getProductname());

                }

            });

        }

        if (mContext != null) {
            mPublishCarPhotoView.setmDrawerContent(mBrandFragment);
        }

        // Resets the brand list's expanded child views each time the drawer is opened.
        if (mBrandFragment.getBrandAdapter() != null && mBrandFragment.getBrandAdapter().getMutableListView() != null) {
            mBrandFragment.getBrandAdapter().getMutableListView().removeAllChildViewStayRoot();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PUBLISH_CAR_DETAIL) {
            // 返回车辆id时关闭当前界面
            long carid = data.getLongExtra("carId", 0l);
            // A positive carId means the detail screen published the car. The draft, if any, is
            // removed, and the result is passed up to the activity. Otherwise the detail screen's
            // extension data is kept on the bean for the next commit.
            if (carid > 0) {
                // 删除草稿
                if (draftsIndex > -1) {
                    PublishCarModel.removeDraftsCar(mContext, draftsIndex);
                }
                getActivity().setResult(Activity.RESULT_OK, data);
                finishActivity();
            } else {
                // 将车辆扩展信息保存
                List<PublishCarExtensionBean> publishCarExtensionBeen = (List<PublishCarExtensionBean>) data.getSerializableExtra("extensionData");
                if (publishCarExtensionBeen != null) {
                    mPublishCarBean.setExtension(publishCarExtensionBeen);
                }
            }

            // 关闭当前页面
            boolean closeState = data.getBooleanExtra("closeState", false);
            if (closeState) {
                finishActivity();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onBackPressed, but false is returned in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Checks run in priority order: close the open drawer, block back while an upload is running,
     * close directly when editing, save silently for source 6 drafts, offer to save a selected
     * car, and otherwise close.
     */
    @Override
    public boolean onBackPressed() {

        if (mPublishCarPhotoView.isDrawerOpen()) {
            mPublishCarPhotoView.closeDrawerLayout();
            return true;
        }

        if (mUploadPictureFragment.getUploadState() == UploadPictureFragment.UPLOAD_STATE_UNDERWAY) {// 正在上传
            showToast("图片上传中！");
            return true;
        }

        // Same condition as hasEdit().
        if (mSourceState > 0 && mSourceState != 6) {
            finishActivity();
            return true;
        }

        // Source 6 with a draft position saves straight to drafts without asking.
        if (mSourceState == 6 && draftsIndex != -1) {

            saveCarToDrafts();
            return true;
        }

        // The save prompt appears only once a brand has been chosen; without one the screen just
        // closes.
        if (mPublishCarBean != null && mPublishCarBean.getBrandid() > 0) {

            AlertDialog builder = new AlertDialog.Builder(mContext).setMessage("是否保存到草稿箱？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finishActivity();
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    saveCarToDrafts();
                }
            }).create();
            builder.show();
            return false;
        }

        finishActivity();
        return false;
    }


    public void initUpload() {

        mUploadPictureFragment = new UploadPictureFragment(new GridLayoutManager(mContext, CUM_COUNT));

        // Example: a 1080-pixel-wide screen gives 1080 / 3 = 360 for the width and 360 * 3 / 4 =
        // 270 for the height, a 4:3 item.
        int width = CommonUtil.getScreenWidth(mContext) / CUM_COUNT;

        int height = width * 3 / 4;

        mUploadPictureFragment.setItemWandH(width, height);

        mUploadPictureFragment.setmMaxCount(MAX_COUNT);

        mUploadPictureFragment.setIsSupportGrag(true);

        mUploadPictureFragment.setIsSupportEdit(true);

        mUploadPictureFragment.setIsSupportCover(true);

        // Automatic upload is turned off, so nothing uploads until commit calls startUpload.
        mUploadPictureFragment.setIsInitiativeUpload(false);

        mUploadPictureFragment.setIsPhotographGuide(true);

        mUploadPictureFragment.setIsShowGuide(SharedPreferencesManage.getConfigSP().getBoolean(FLAG_CAMERA_FIRST, true));

        mUploadPictureFragment.setImageUploadListener(new UploadResultListener() {
            @Override
            public void result(boolean isUpload) {
                if (isUpload) {
                    // 统计上传成功
                    AnalyticAgent.cPublicarImgupload(mContext, 1, mUploadPictureFragment.getImgPathSize());
                } else {
                    // 统计上传失败
                    AnalyticAgent.cPublicarImgupload(mContext, 0, mUploadPictureFragment.getImgPathSize());
                }
            }

            @Override
            public void uploadState(int state) {
                // Each upload state is forwarded to the view so it can update the commit area.
                mPublishCarPhotoView.setmCommitLayout(state);
            }
        });

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The upload fragment is placed inside the view's upload container, which is why
        // mPublishCarPhotoView must exist first.
        transaction.add(mPublishCarPhotoView.getUploadLayout().getId(), mUploadPictureFragment);
        transaction.commit();

        SharedPreferencesManage.getConfigSP().saveBoolean(FLAG_CAMERA_FIRST, false);


    }


    /**
     * True for any source above 0 except 6. It hides the draft-saving options in the limit
     * dialogs.
     */
    private boolean hasEdit() {
        return (mSourceState > 0 && mSourceState != 6);
    }


    /**
     * 保存信息到草稿箱
     */
    private void saveCarToDrafts() {

        // The current image list and the month-and-day date from DateUtil are stored with the bean
        // before it goes to the drafts store, and the screen then closes.
        mPublishCarBean.setImgurls(mUploadPictureFragment.getImgPathStrs());

        mPublishCarBean.setSaveDate(DateUtil.getMontehAndDay());

        PublishCarModel.saveCarToDrafts(mPublishCarBean);

        finishActivity();
    }

    private void startUpload() {
        // Upload starts only when at least one image is selected; otherwise a toast asks for
        // photos.
        if (mUploadPictureFragment.getImgPathDatas() != null && mUploadPictureFragment.getImgPathDatas().size() > 0) {
            mUploadPictureFragment.startUpload();
        } else {
            showToast("请选择要上传的照片");
        }
    }

    /**
     * Set to true only in the limits callback, and nothing shown here resets it. Once true, later
     * commits skip the limits check and go straight to the upload stages.
     */
    private boolean hasPublishCar = false;

    /**
     * 进入发车页面, 获取发车权限信息
     */
    public void getDealerPublicCarParams() {

        InventoryManageModel.getDealerPublicCarParams(mContext, new BaseModel.OnModelRequestCallback<PublicCarParamsBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<PublicCarParamsBean> responseBean) {

                dismissProgressDialog();

                // A null response or a failed result closes the progress dialog and shows a message;
                // hasPublishCar stays false and the next commit asks again.
                if (responseBean == null || !responseBean.isSuccess() || responseBean.result == null) {
                    showToast("发车权限校验失败，请重试");
                }
                if (responseBean != null) {

                    final PublicCarParamsBean paramsBean = responseBean.result;

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);

                    // Not cancelable, so the user must press one of the buttons.
                    dialogBuilder.setCancelable(false);

                    if (responseBean.isSuccess() && paramsBean != null) {
                        // 累计在售车源数量已达限制
                        if (paramsBean.getOnsellcar() >= paramsBean.getMaxonsellcar()) {
                            String msg = "您好，您的累计在售车源数量已达限额" + responseBean.result.getMaxonsellcar() + "辆，暂时无法发车。将已发布的在售车源设置为已售，可释放发车数量哦~";
                            dialogBuilder.setMessage(msg);

                            dialogBuilder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finishActivity();
                                }
                            });

                            // The draft button is offered only for new cars and drafts, not when
                            // editing (hasEdit).
                            if (!hasEdit()) {
                                dialogBuilder.setPositiveButton("保存为草稿", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        saveCarToDrafts();
                                    }
                                });
                            }
                            dialogBuilder.create().show();


                        } else if (paramsBean.getPubliccarvm() > paramsBean.getCanfrebalance()) {//金豆是否够
                            //当前余额 < 应付金豆
                            // 判断是否有充值权限
                            if (UserModel.hasRechargeAuth() == 1) {// 有充值权限
                                String msg = "您好，您当前剩余金豆" + paramsBean.getCanfrebalance() + "个，应付金豆" + paramsBean.getPubliccarvm() + "个，请先充值。";

                                dialogBuilder.setMessage(msg);

                                dialogBuilder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finishActivity();
                                    }
                                });

                                String positive;
                                if (hasEdit()) {
                                    positive = "去充值";
                                } else {
                                    positive = "保存并充值";
                                }

                                // Opens the wallet page. A new car is also saved to drafts, which
                                // closes the screen. An edited car simply closes.
                                dialogBuilder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SchemeUtil.startPath(mContext, "/mywallet", null);

                                        if (!hasEdit()) {
                                            saveCarToDrafts();
                                        } else {
                                            finishActivity();
                                        }
                                    }
                                });
                                dialogBuilder.create().show();
                            } else {// 没有充值权限
                                String msg = "您好，您当前剩余金豆" + paramsBean.getCanfrebalance() + "个，应付金豆" + paramsBean.getPubliccarvm() + "个，请联系管理员充值。";
                                dialogBuilder.setMessage(msg);

                                dialogBuilder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finishActivity();
                                    }
                                });

                                if (!hasEdit()) {
                                    dialogBuilder.setPositiveButton("保存为草稿", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            saveCarToDrafts();
                                        }
                                    });
                                }
                                dialogBuilder.create().show();
                            }
                        } else {// 累计在售和金豆 都满足

                            // 来源为4或6时先展示发车数量信息, 其余直接继续发布
                            if (mSourceState == 4 || mSourceState == 6) {
                                String msg = "30天日均在售车源数量：" + paramsBean.getAvgcars() + "\n可发车源数量：" + paramsBean.getCanpubliccount() + "\n应付金豆数量：" + paramsBean.getPubliccarvm();
                                dialogBuilder.setMessage(msg).setNegativeButton("继续发布", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The flag must be set before commit is re-entered, or
                                        // commit would request the limits again instead of
                                        // uploading.
                                        hasPublishCar = true;
                                        commit();
                                    }
                                }).create().show();
                            } else {
                                hasPublishCar = true;
                                commit();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                // On a network failure hasPublishCar stays false, so the next commit repeats the
                // check.
                dismissProgressDialog();
                showToast("发车权限校验失败，请重试");
            }
        });
    }
}
