/*
 * Shows a store's staff list and lets the user add, edit and delete staff, send an activation text
 * message, and upload a staff member's head photo. The list is fetched by getStaff, which is
 * started from onDownPullRefreshing on creation, on pull-down, on a background tap, and after
 * every return from StaffEditActivity or ActivityAddFriends. Tapping a row stores its index in
 * currentClickPosition, and every later action in the row's dialog reads that index. The photo
 * path runs openPicDialog, then CameraActivity or PhotoSelectActivity, then onActivityResult with
 * code 4 or 3, then a worker thread that calls handleSelectPhoto and setPicToView, and finally
 * modifyHeaderPhoto, which writes the uploaded image's short URL back to the staff record.
 * onerole, shortUrl and dialogUpload carry state between these steps, so they must run in that
 * order.
 */
package com.melrilio.ucdealer.activity.store;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.activity.salecar.PhotoSelectActivity;
import com.melrilio.ucdealer.adapter.StaffListAdapter;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.LocalImageBean;
import com.melrilio.ucdealer.bean.ResultBean;
import com.melrilio.ucdealer.bean.StaffBean;
import com.melrilio.ucdealer.bean.StaffEntity;
import com.melrilio.ucdealer.camera.CameraActivity;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.network.ConnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.UploadFile;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;
import com.melrilio.ucdealer.util.imageUtil.ImageCache;
import com.melrilio.ucdealer.util.imageUtil.RecyclingBitmapDrawable;
import com.melrilio.ucdealer.util.imageUtil.Utils;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements all three pull-to-refresh callbacks and also serves as the click listener for the
 * buttons in the add dialog, the row dialog and the cancel button of the photo dialog.
 */
public class StaffManagementActivity extends BaseActivity implements BasePullToRefreshView.OnDownPullListener,
        BasePullToRefreshView.OnUpPullListener, BasePullToRefreshView.OnClickBackgroundListener{
    private BasePullToRefreshView mPullRefreshView;
    private StaffListAdapter mAdapter;
    private Dialog addDialog;
    private Dialog editDialog;
    /**
     * The index is kept after the dialog closes, because the upload flow later reads it again in
     * modifyHeaderPhoto to find which staff member gets the new photo.
     */
    private int currentClickPosition;//列表item点击，对应的dialog
    /**
     * Set either by the adapter's own delete callback or by the delete button in the row dialog,
     * and read by deleteStaff.
     */
    private int deletePosition;//删除对应的item
    private Dialog uploadPicDialog;
    /**
     * Computed from the tapped member's role ids in the pushphoto branch of onClick and sent with
     * the upload through ConnPackParam.sellerUpHeadMap. The value 0 blocks the upload.
     */
    private int onerole = 0;
    /**
     * Request codes for the system camera, the system gallery, the crop screen and the staff edit
     * screens. The in-app camera and photo picker use the literal codes 4 and 3 instead.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 111;
    private static final int PHOTO_REQUEST_GALLERY = 112;
    private static final int PHOTO_REQUEST_CUT = 113;
    private static final int REQUEST_STAFF_MODIFY = 114;
    /**
     * Built once when the activity object is created, so its timestamped name is fixed for the
     * activity's lifetime. It sits in the root of external storage and is the output target for
     * the system camera intent.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    /**
     * Short form of the uploaded image URL. setPicToView sets it and modifyHeaderPhoto reads it.
     */
    private String shortUrl;
    /**
     * True only until the first refresh, which shows the full-screen loading view instead of the
     * swipe spinner.
     */
    private boolean mFirstLoad = true;
    public CustomProgressDialog dialogUpload;
    /**
     * Upload endpoint built from the app server address. It is passed both to the UploadFile
     * constructor and to its upload call.
     */
    private String uploadUrl = APIHelper.SERVER_ADDRESS_APP + "/czg/v1/DealerSeller/UploadSellerImg.ashx";
    /**
     * Decode options, created lazily and then reused for every photo that processOriginalPhoto
     * decodes.
     */
    private BitmapFactory.Options opts = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView finds mPullRefreshView before setListeners registers callbacks
        // on it, and initData creates mAdapter before the first refresh's response tries to fill
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_management);
        initView();
        setListeners();
        initData();
        onDownPullRefreshing();
    }

    private void initView() {
        initTitleBar();
        mTitleBar.setTitleText("员工管理");
        mTitleBar.setRight1("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelctDialog();
            }
        });
        mPullRefreshView = (BasePullToRefreshView) findViewById(R.id.pull_refresh_view);
    }

    public void setListeners() {
        // Each callback ends in the same full reload.
        mPullRefreshView.setOnDownPullListener(this);
        mPullRefreshView.setOnUpPullListener(this);
        mPullRefreshView.setOnClickBackgroundListener(this);
        mPullRefreshView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before the dialog opens because the dialog's buttons go
                // through onClick, which has no position of its own.
                currentClickPosition = position;
                openItemclickDialog(position);
            }
        });
    }

    @Override
    protected void initData() {
        // Deletes can start from inside the adapter's rows; the callback just records the position
        // and reuses deleteStaff.
        mAdapter = new StaffListAdapter(mContext);
        mAdapter.setOnDeleteStaffListener(new StaffListAdapter.OnDeleteStaffListener() {
            @Override
            public void onDelete(int position) {
                deletePosition = position;
                deleteStaff();
            }
        });
        mPullRefreshView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // The add dialog and the photo dialog inflate the same layout, so R.id.cancel closes both.
        // The photo dialog sets its own listeners on its other two buttons, so the fromaddrsslist
        // and handadd cases here fire only from the add dialog.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fromaddrsslist:
                cancelAddDialog();
                Intent intent = new Intent(this, ActivityAddFriends.class);
                startActivityForResult(intent, REQUEST_STAFF_MODIFY);
                overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                break;
            case R.id.handadd:
                cancelAddDialog();
                // The "from" extra tells StaffEditActivity whether it is creating a member ("add")
                // or editing the StaffBean passed as "staff" ("edit"). Both screens report back
                // under REQUEST_STAFF_MODIFY, which reloads the list whatever the result code.
                Intent intent2 = new Intent(mContext, StaffEditActivity.class);
                intent2.putExtra("from", "add");
                startActivityForResult(intent2, REQUEST_STAFF_MODIFY);
                overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                break;
            case R.id.edit:
                cancelEditDialog();
                StaffBean bean = mAdapter.getItem(currentClickPosition);
                Intent intent1 = new Intent(this, StaffEditActivity.class);
                intent1.putExtra("staff", bean);
                intent1.putExtra("from", "edit");
                startActivityForResult(intent1, REQUEST_STAFF_MODIFY);
                overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                break;
            case R.id.pushphoto:
                StaffBean bean1 = mAdapter.getItem(currentClickPosition);
                // Each role of 5, 10 or 15 ends its pass with onerole = 1. Role 5 falls through
                // and assigns 0, then 2, and role 15 assigns 2, but those values are overwritten
                // once the switch is left. Any other role hits continue and changes nothing. For
                // example, roles [5] give 1 and roles [20] leave onerole at the value it held
                // before this click.
                List<Integer> roles = bean1.getRoleids();
                for (Integer in : roles) {
                    switch (in) {
                        case 5:
                            onerole = 0;
                        case 15:
                            onerole = 2;
                            break;
                        case 10:
                            break;
                        default:
                            continue;
                    }
                    onerole = 1;
                }
                // With onerole still 0, the photo dialog does not open and the row dialog stays
                // visible.
                if (onerole == 0) {
                    CustomToast.showToastFail(mContext, "信息员不能上传头像");
                    break;
                }
                openPicDialog(currentClickPosition);
                cancelEditDialog();
                break;
            case R.id.delete:
                cancelEditDialog();
                deletePosition = currentClickPosition;
                deleteStaff();
                break;
            case R.id.getmessage:
                cancelEditDialog();
                getActiveCode(currentClickPosition);
                break;
            case R.id.cancel:
                cancelAddDialog();
                cancelUploadPicDialog();
                break;
            case R.id.cancel_edit:
                cancelEditDialog();
                break;
        }

    }

    private void deleteStaff() {
        // The progress dialog is dismissed only in the request callbacks. On success a returncode
        // of 0 reloads the list, so the deleted row disappears only after the server reply, not
        // locally.
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(mContext, "申请提交中...");
        StaffBean bean = mAdapter.getItem(deletePosition);
        if (null == bean) {
            return;
        }
        String memberId = String.valueOf(bean.getMemberid());
        HttpRequest request = com.melrilio.ucdealer.network.APIHelper.getInstance().deleteStaff(mContext, memberId);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                // Each response is first passed to BaseModel.isLoginOverdue and then parsed as a
                // BaseBean. A null parse result is shown as the generic connection error, and a
                // non-zero returncode shows the server's message.
                BaseModel.isLoginOverdue(mContext, response);
                BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
                if (null != bean) {
                    if (bean.returncode == 0) {
                        onDownPullRefreshing();
                    } else {
                        CustomToast.showToastFail(mContext, bean.message);
                    }
                } else {
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                dialog.dismiss();
            }
        });
        request.start();
    }

    /**
     * Asks the server to send the selected member an SMS with an activation code. The row dialog
     * shows this option only for members whose isactivation flag is not 1.
     */
    private void getActiveCode(int currentClickPosition) {
        // The parameter shadows the field of the same name. Callers pass the field's value.
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(mContext, "申请提交中...");
        StaffBean bean = mAdapter.getItem(currentClickPosition);
        if (null == bean) {
            return;
        }
        String memberId = String.valueOf(bean.getMemberid());
        HttpRequest request = com.melrilio.ucdealer.network.APIHelper.getInstance().getActiveCode(mContext, memberId);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                BaseModel.isLoginOverdue(mContext, response);
                BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
                if (null != bean) {
                    if (bean.returncode == 0) {
                        CustomToast.showToastSuccess(mContext, "短信已发送，请注意查收");
                    } else {
                        CustomToast.showToastFail(mContext, bean.message);
                    }
                } else {
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                dialog.dismiss();
            }
        });
        request.start();
    }

    /**
     * The three cancel helpers are safe to call whether or not their dialog was ever created or is
     * still showing, which onClick relies on when one button closes several dialogs.
     */
    private void cancelAddDialog() {
        if (addDialog != null) {
            if (addDialog.isShowing()) {
                addDialog.dismiss();
            }
        }
    }

    private void cancelUploadPicDialog() {
        if (null != uploadPicDialog) {
            if (uploadPicDialog.isShowing()) {
                uploadPicDialog.dismiss();
            }
        }
    }

    private void cancelEditDialog() {
        if (editDialog != null) {
            if (editDialog.isShowing()) {
                editDialog.dismiss();
            }
        }
    }

    /**
     * Bottom-anchored sheet with "from contacts", "add by hand" and cancel. A new Dialog is
     * created on every open and replaces the previous reference in addDialog.
     */
    private void openSelctDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_add_staffmanger, null);
        Button bt_fromcontact = (Button) dialogView.findViewById(R.id.fromaddrsslist);
        bt_fromcontact.setOnClickListener(this);
        Button bt_handAdd = (Button) dialogView.findViewById(R.id.handadd);
        bt_handAdd.setOnClickListener(this);
        Button bt_cancel = (Button) dialogView.findViewById(R.id.cancel);
        bt_cancel.setOnClickListener(this);
        addDialog = new Dialog(this, R.style.diabottompop);
        addDialog.setCanceledOnTouchOutside(true);
        addDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        addDialog.setContentView(dialogView);
        addDialog.show();
    }

    /**
     * Builds the row action sheet. The SMS option is hidden for activated members, and the photo
     * option is hidden unless the member has role 10 or 15. If the adapter returns null for the
     * position, no dialog is shown.
     */
    private void openItemclickDialog(int position) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_itemclick_staffmanger, null);
        Button bt_edit = (Button) dialogView.findViewById(R.id.edit);
        bt_edit.setOnClickListener(this);
        Button bt_pushphoto = (Button) dialogView.findViewById(R.id.pushphoto);
        bt_pushphoto.setOnClickListener(this);
        ImageView iv_pushline = (ImageView) dialogView.findViewById(R.id.pushphotonline);
        Button bt_delete = (Button) dialogView.findViewById(R.id.delete);
        bt_delete.setOnClickListener(this);
        Button bt_getmessage = (Button) dialogView.findViewById(R.id.getmessage);
        bt_getmessage.setOnClickListener(this);
        ImageView iv_line = (ImageView) dialogView.findViewById(R.id.getmessageline);
        StaffBean bean = mAdapter.getItem(position);
        // Starts true and becomes false when role 10 or 15 is found, so that, for example, roles
        // [5] hide the photo option while roles [5, 15] show it.
        boolean flag = true;
        if (bean != null) {
            if (bean.getIsactivation() == 1) {
                iv_line.setVisibility(View.GONE);
                bt_getmessage.setVisibility(View.GONE);
            }
            // 只有角色 10 或 15 显示上传头像
            for (int i = 0; i < bean.getRoleids().size(); i++) {
                if (bean.getRoleids().get(i) == 10 || bean.getRoleids().get(i) == 15) {
                    flag = false;
                }
            }
            if (flag) {
                bt_pushphoto.setVisibility(View.GONE);
                iv_pushline.setVisibility(View.GONE);
            }

            Button bt_cancel_edit = (Button) dialogView.findViewById(R.id.cancel_edit);
            bt_cancel_edit.setOnClickListener(this);
            editDialog = new Dialog(this, R.style.diabottompop);
            editDialog.setCanceledOnTouchOutside(true);
            editDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
            editDialog.setContentView(dialogView);
            editDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so every known request code runs its branch even when the
        // user backed out. Only some branches guard against null data.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
                // The system camera writes to tempFile via EXTRA_OUTPUT, so the result intent is
                // not needed here. The photo is sent to a 150×150 crop.
                startPhotoZoom(Uri.fromFile(tempFile), 150);
                break;
            case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
                // 做非空判断，当我们觉得不满意想重新剪裁的时候便不会报异常，下同
                if (data != null) {
                    startPhotoZoom(data.getData(), 150);
                }
                break;

            case PHOTO_REQUEST_CUT:// 返回的result
                if (data != null) {
                    dialogUpload = CustomProgressDialog.showDialog1(mContext, "正在上传中...");
                }
                break;
            // Reloads after any return from the add or edit screens.
            case REQUEST_STAFF_MODIFY:
                onDownPullRefreshing();
                break;
            // Code 3 comes from PhotoSelectActivity and code 4 from CameraActivity. Both return a
            // serializable list of LocalImageBean under "model".
            case 3:
            case 4:
                if (data != null) {
                    @SuppressWarnings("unchecked")
                    final List<LocalImageBean> photos = (List<LocalImageBean>) data.getSerializableExtra("model");
                    dialogUpload = CustomProgressDialog.showDialog1(mContext, "正在上传中...");
                    // Registers a close callback on the progress dialog that sets it
                    // non-cancelable.
                    dialogUpload.hasClose(true, new CustomProgressDialog.DialogListener() {
                        @Override
                        public void closeRequest() {
                            dialogUpload.setCancelable(false);
                        }
                    });
                    if (null != photos) {
                        // Decoding, resizing and saving the image are done off the main thread.
                        // Only the first photo's processed path is uploaded, matching the
                        // "imgcount" of 1 given to the pickers.
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                handleSelectPhoto(photos);
                                if (photos.size() > 0) {
                                    setPicToView(photos.get(0).getImgPath());
                                }
                            }
                        });
                        t.start();
                    }
                }
                break;
        }
    }

    /**
     * 加工图片
     */
    private void handleSelectPhoto(List<LocalImageBean> photos) {
        // Opens a shared image cache keyed "sale_car_update" with 10% of app memory. Only entries
        // with no imgPath yet are processed, and they get the new file path as both imgPath and
        // nativeImgUrl plus state 1. The cache is cleared once every photo is done.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mContext, "sale_car_update");
        cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of app memory
        ImageCache mImageCache = ImageCache.getInstance(getSupportFragmentManager(), cacheParams);
        for (int i = 0; i < photos.size(); i++) {
            if (TextUtils.isEmpty(photos.get(i).getImgPath())) {
                String handleUrl = processOriginalPhoto(photos.get(i).getOriginalUrl(), mImageCache);
                photos.get(i).setImgPath(handleUrl);
                photos.get(i).setNativeImgUrl(handleUrl);
                photos.get(i).setState(1);
            }
        }
        mImageCache.clearCache();
    }

    /**
     * Decodes the file at half width and height, which is a quarter of the pixels (a 4000×3000
     * image decodes as 2000×1500). It then passes the bitmap through CommonUtil.ImgeTo43 and
     * CommonUtil.resizeImage(800, 600) and saves the result under the cache image directory.
     * Returns null if the file cannot be decoded or resizing yields null.
     */
    private String processOriginalPhoto(String originalUrl, ImageCache imageCache) {
        String handleUrl = null;
        // inJustDecodeBounds is false, so decodeFile returns real pixels rather than only the
        // size.
        if (null == opts) {
            opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            opts.inJustDecodeBounds = false;
        }
        Bitmap bmp = BitmapFactory.decodeFile(originalUrl, opts);
        BitmapDrawable drawable;
        if (Utils.hasHoneycomb()) {
            // Running on Honeycomb or newer, so wrap in a standard BitmapDrawable
            drawable = new BitmapDrawable(getResources(), bmp);
        } else {
            // Running on Gingerbread or older, so wrap in a RecyclingBitmapDrawable
            // which will recycle automagically
            drawable = new RecyclingBitmapDrawable(getResources(), bmp);
        }
        // Add final bitmap to caches
        imageCache.addBitmapToCache(System.currentTimeMillis() + "", drawable);
        if (null != bmp) {
            bmp = CommonUtil.ImgeTo43(bmp);
            if (Utils.hasHoneycomb()) {
                // Running on Honeycomb or newer, so wrap in a standard BitmapDrawable
                drawable = new BitmapDrawable(getResources(), bmp);
            } else {
                // Running on Gingerbread or older, so wrap in a RecyclingBitmapDrawable
                // which will recycle automagically
                drawable = new RecyclingBitmapDrawable(getResources(), bmp);
            }
            // Add final bitmap to caches
            imageCache.addBitmapToCache(System.currentTimeMillis() + "", drawable);
            bmp = CommonUtil.resizeImage(bmp, 800, 600);
            if (Utils.hasHoneycomb()) {
                // Running on Honeycomb or newer, so wrap in a standard BitmapDrawable
                drawable = new BitmapDrawable(getResources(), bmp);
            } else {
                // Running on Gingerbread or older, so wrap in a RecyclingBitmapDrawable
                // which will recycle automagically
                drawable = new RecyclingBitmapDrawable(getResources(), bmp);
            }
            // Add final bitmap to caches
            imageCache.addBitmapToCache(System.currentTimeMillis() + "", drawable);
            if (null != bmp) {
                // A fresh local file name is built for each photo inside
                // UsedCarConstants.CACHE_IAMGE_DIR. The path is returned only after the bitmap has
                // been written.
                handleUrl = UsedCarConstants.CACHE_IAMGE_DIR + "/" +
                        CommonUtil.getLocalPicturePath();
                CommonUtil.saveBitmapToSdCard(bmp, handleUrl);
                if (bmp != null) {
                    // The bitmap is recycled only after saveBitmapToSdCard has used it, because
                    // recycling first would leave nothing to write.
                    bmp.recycle();
                    System.gc();
                }
            }
        }
        return handleUrl;
    }

    private void openPicDialog(int position) {
        // Reuses the add dialog's layout and relabels its two buttons as "take photo" and "choose
        // from album". Its cancel button still routes to onClick's R.id.cancel case.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_add_staffmanger, null);
        Button bt_fromcontact = (Button) dialogView.findViewById(R.id.fromaddrsslist);
        bt_fromcontact.setText("拍照");
        bt_fromcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPicDialog.dismiss();
                // The camera opens only after the camera permission is granted and external
                // storage is mounted. The cache directory is created first so the processed image
                // can later be saved into it.
                PermissionsCheckerUtil.requestCameraPermission(mContext, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
                    @Override
                    public void onGranted() {
                        File tempDir = new File(UsedCarConstants.CACHE_IAMGE_DIR);
                        if (!tempDir.exists()) {
                            tempDir.mkdirs();
                        }
                        // 判断存储卡是否可以用
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent mIntent = new Intent(mContext, CameraActivity.class);
                            // The "count" and "imgcount" extras are passed to CameraActivity and
                            // PhotoSelectActivity as 0 and 1.
                            mIntent.putExtra("count", 0);
                            mIntent.putExtra("imgcount", 1);
                            startActivityForResult(mIntent, 4);
                            overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);
                        } else {
                            CustomToast.showToastFail(mContext, "没有SD卡");
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        showToast(mContext.getString(R.string.permission_refuse));
                    }
                });

            }
        });
        Button bt_handAdd = (Button) dialogView.findViewById(R.id.handadd);
        bt_handAdd.setText("从相册选择");
        bt_handAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPicDialog.dismiss();
                // Same steps as the camera branch, but it needs read permission on external
                // storage and opens the in-app photo picker under request code 3.
                PermissionsCheckerUtil.requestReadExtenalStoragePermission(mContext, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
                    @Override
                    public void onGranted() {
                        File tempDir = new File(UsedCarConstants.CACHE_IAMGE_DIR);
                        if (!tempDir.exists()) {
                            tempDir.mkdirs();
                        }
                        // 判断存储卡是否可以用
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent mIntent = new Intent(mContext, PhotoSelectActivity.class);
                            mIntent.putExtra("count", 0);
                            mIntent.putExtra("imgcount", 1);
                            startActivityForResult(mIntent, 3);
                            overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);
                        } else {
                            CustomToast.showToastFail(mContext, "没有SD卡");
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        showToast(mContext
                                .getString(R.string.permission_refuse));
                    }
                });
            }
        });
        Button bt_cancel = (Button) dialogView.findViewById(R.id.cancel);
        bt_cancel.setOnClickListener(this);
        uploadPicDialog = new Dialog(this, R.style.diabottompop);
        uploadPicDialog.setCanceledOnTouchOutside(true);
        uploadPicDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        uploadPicDialog.setContentView(dialogView);
        uploadPicDialog.show();
    }

    private void startCamearPicCut(DialogInterface dialog) {
        // Dismisses the given dialog and launches the system camera with hints for the front
        // sensor and autofocus. The photo goes to tempFile and returns under
        // PHOTO_REQUEST_TAKEPHOTO.
        dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2); // 调用前置摄像头
        intent.putExtra("autofocus", true); // 自动对焦
        intent.putExtra("fullScreen", false); // 全屏
        intent.putExtra("showActionIcons", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

    private void startImageCaptrue(DialogInterface dialog) {
        // Dismisses the given dialog and opens the system picker for any image in external media.
        // The picked URI comes back in data under PHOTO_REQUEST_GALLERY.
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, so names take the form IMG_ followed by an eight-digit
        // date, an underscore, a six-digit time and ".jpg". Two calls in the same second produce
        // the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";

    }

    /**
     * 裁剪拍照
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int size) {
        // Asks a crop activity for a square (aspect 1:1) crop of size × size pixels; with 150 that
        // is 150×150. "return-data" asks for the bitmap in the result extras rather than a file,
        // and the result arrives under PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 上传图片并更新头像
     *
     * @param imagePath
     */
    private void setPicToView(String imagePath) {
        // An empty or null path skips the upload entirely, and in that case dialogUpload is not
        // dismissed here.
        if (!TextUtils.isEmpty(imagePath)) {
            final File imageFile = new File(imagePath);
            if (null != imageFile) {
                new AsyncTask<Void, Void, Map<String, Object>>() {

                    @Override
                    protected Map<String, Object> doInBackground(Void... params) {
                        Map<String, Object> map = null;
                        // Sends the file as the "imgfile" form field together with the parameters
                        // built from onerole. An IOException leaves the map null, which
                        // onPostExecute treats as a failure.
                        UploadFile uploadFile = new UploadFile(uploadUrl);
                        try {
                            map = uploadFile.defaultUploadMethod(imageFile, "imgfile",
                                    uploadUrl, ConnPackParam.sellerUpHeadMap(mContext, onerole));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return map;
                    }

                    @Override
                    protected void onPostExecute(Map<String, Object> result) {
                        if (null != result) {
                            // The upload reports its status under the "result" key. On returncode
                            // 0 the full image URL is shortened into shortUrl, and
                            // modifyHeaderPhoto takes over dismissing the progress dialog.
                            ResultBean resultBeanStatus = (ResultBean) result.get("result");
                            if (null != resultBeanStatus && resultBeanStatus.getReturncode() == 0) {// 上传成功
                                shortUrl = CommonUtil.httpPathFormatToStort(resultBeanStatus.getFullImg());
                                modifyHeaderPhoto();
                            } else if (null != resultBeanStatus) {
                                dialogUpload.dismiss();
                                CustomToast.showToastFail(mContext, resultBeanStatus.getMessage());
                            }
                        } else {
                            dialogUpload.dismiss();
                        }
                    }
                }.execute();
            }
        }
    }

    private void modifyHeaderPhoto() {
        // Builds a comma list of the member's roles in the fixed order 5, 10, 15, whatever their
        // order in roleids. For example, [15, 5] gives "5,15" and [10] gives "10". Each repeated
        // id appends again, so [10, 10] gives "10,10".
        String jobs = "";
        StaffBean bean = mAdapter.getItem(currentClickPosition);
        // Does nothing unless the upload produced a short URL and the row at currentClickPosition
        // still exists. In that case dialogUpload stays open.
        if (null != bean && !TextUtils.isEmpty(shortUrl)) {
            for (int i = 0; i < 3; i++) {
                List<Integer> list = bean.getRoleids();
                if (list != null && list.size() > 0) {
                    for (int j = 0; j < bean.getRoleids().size(); j++) {
                        switch (i) {
                            case 0:
                                if (bean.getRoleids().get(j) == 5) {
                                    jobs = "5";
                                }
                                break;
                            case 1:
                                if (bean.getRoleids().get(j) == 10) {
                                    if (jobs.length() > 0) {
                                        jobs += ",10";
                                    } else {
                                        jobs = "10";
                                    }
                                }
                                break;
                            case 2:
                                if (bean.getRoleids().get(j) == 15) {
                                    if (jobs.length() > 0) {
                                        jobs += ",15";
                                    } else {
                                        jobs = "15";
                                    }
                                }
                                break;
                        }
                    }
                }
            }
            // Updates the adapter's own StaffBean before the request, so the item holds the new
            // URL even if the server call fails.
            bean.setPhotoshorturl(shortUrl);
            HttpRequest request = com.melrilio.ucdealer.network.APIHelper.getInstance().modifyStaff(mContext, bean, jobs, null);
            request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
                @Override
                public void onSuccess(String response) {
                    dialogUpload.dismiss();
                    BaseModel.isLoginOverdue(mContext, response);
                    BaseBean bean = JsonParser.fromJson(response, BaseBean.class);
                    if (null != bean) {
                        if (bean.returncode == 0) {
                            CustomToast.showToastSuccess(mContext, "上传成功");
                            onDownPullRefreshing();
                        } else {
                            CustomToast.showToastFail(mContext, bean.message);
                        }
                    } else {
                        CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                    }
                }

                @Override
                public void onError(HttpRequest.HttpError error) {
                    dialogUpload.dismiss();
                }
            });
            request.start();
        }
    }

    @Override
    public void onClickBackgroundRefreshing() {
        onDownPullRefreshing();
    }

    @Override
    public void onDownPullRefreshing() {
        // On the first load only, the swipe layout is hidden and the full-area loading view runs.
        // Later reloads keep the list visible under the spinner.
        mPullRefreshView.getSwipeRefreshLayout().setRefreshing(true);
        if (mFirstLoad) {
            mPullRefreshView.getSwipeRefreshLayout().setVisibility(View.GONE);
            mPullRefreshView.getBagView().ongoing();
        }
        mFirstLoad = false;
        getStaff();
    }

    private void getStaff() {
        HttpRequest request = com.melrilio.ucdealer.network.APIHelper.getInstance().getStaffList(mContext);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                BaseModel.isLoginOverdue(mContext, response);
                StaffEntity entity = JsonParser.fromJson(response, StaffEntity.class);
                if (null != entity) {
                    // A zero returncode with a null result leaves the adapter unchanged and shows
                    // the message toast. loadComplete(true) runs for every response that arrives,
                    // and only a transport error reports false.
                    if (entity.getReturncode() == 0 && entity.getResult() != null) {
                        mAdapter.setDataList(entity.getResult());
                    } else {
                        CustomToast.showToastFail(mContext, entity.getMessage());
                    }
                } else {
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                }
                mPullRefreshView.loadComplete(true);
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                mPullRefreshView.loadComplete(false);
            }
        });
        request.start();
    }

    /**
     * Pulling up does nothing. getStaff takes no page argument and replaces the adapter's data on
     * each load.
     */
    @Override
    public void onUpPullRefreshing() {

    }
}
