/*
 * Provides a screen where a dealer adds a sales representative or, when started with type 2, edits
 * one, entering a name, a phone, a QQ number and a head photo. The photo path runs from a choice
 * dialog to the camera or gallery, then to a square crop, then to a background upload whose reply
 * goes through upLoadhand to handleMessage. A successful upload leaves the server's image record
 * in upHead. Pressing the title bar's right button validates the fields, copies them into the
 * name/phone/qq fields and calls register. register sends upHead's image only if the upload
 * finished before the press, and otherwise sends an empty string.
 */
package com.melrilio.ucdealer.activity.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.ResultBean;
import com.melrilio.ucdealer.bean.SalesPersonBean;
import com.melrilio.ucdealer.bean.UpHead;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.ConnHTTPRequest;
import com.melrilio.ucdealer.network.ConnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.UploadFile;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SaleRepresentAddActivity extends BaseActivity implements Handler.Callback {
    private Activity mContext;

    private EditText saleclue_name;

    private TextView salename_title;

    private EditText contact;

    private EditText tvQQ;

    private TextView contact_title;

    private String useKey;
    private long userid;

    private String name;
    private String phone;
    private String qq;

    private View menuView;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * chain the capture, pick and crop steps.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 11;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 12;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 13;// 结果

    public CustomProgressDialog progressDialog;
    /**
     * Result code set before finishing after a successful save, so the starting activity can tell
     * that the list changed.
     */
    public final static int RESULT_CODE_MODIFY_SALES = 1010;
    SalesPersonBean mPerson;
    /**
     * Read from the "mode" extra with a default of 0. Only the upload is shown, and it passes a
     * fixed 1 rather than this value.
     */
    public int mode;
    ImageView person_iv_head;
    private TextView person_tv_1;
    LinearLayout person_ll_modify_head;

    /**
     * From the "type" extra, with a default of -1. Value 2 selects edit mode: it loads mPerson,
     * and register then sends that person's sales id instead of -1.
     */
    int type;
    /**
     * Built when the activity is constructed, so it is bound to the main looper and its messages
     * run handleMessage on the UI thread, even those sent from onPostExecute.
     */
    final Handler upLoadhand = new Handler(this);
    String[] arrayString = new String[]{"拍照", "相册"};
    String title = "上传照片";
    /**
     * Endpoint used by the head image upload in setPicToView, built on the app server address.
     */
    String uploadUrl = APIHelper.SERVER_ADDRESS_APP + "/czg/v1/DealerSeller/UploadSellerImg.ashx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated by hand and kept in menuView before setContentView, so initView's
        // findViewById calls can resolve against it.
        menuView = View.inflate(this, R.layout.activity_sale_represent_add, null);
        setContentView(menuView);
        mContext = this;
        // initView must run before initData, because initData writes into the EditTexts and
        // ImageView that initView looks up.
        initView();
        initData();
        // The watchers are added after initData, so prefilled edit-mode text does not fire them.
        saleclue_name.addTextChangedListener(nameWatcherListener);
        contact.addTextChangedListener(phoneWatcherListener);
        changeInputType(contact);
    }

    private void initView() {
        initTitleBar();
        mTitleBar.setTitleText("添加销售代表");
        // This listener is registered before the fields below are assigned. It only runs on a
        // later click, when they are set.
        mTitleBar.setRight1("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshPreferData must come first, because the length checks below read name and
                // phone, which it refreshes.
                refreshPreferData();
                changeColor(saleclue_name, salename_title);
                changeColor(contact, contact_title);
                // checkUnFinsh returns 0 to 2. For example, an empty name with a filled phone
                // gives 1, and the toast shows the prefix string, then 1, then the suffix string.
                if (checkUnFinsh() > 0) {
                    CustomToast.showToastFail(mContext, getString(R.string.merchantregit_pre) + checkUnFinsh() + getString(R.string.merchantregit_post));
                } else if (name.trim().length() < 2) {
                    CustomToast.showToastFail(mContext, "输入错误，请填写2-4个汉字");
                } else if (phone.length() < 11) {
                    CustomToast.showToastFail(mContext, "输入错误，请正确填写手机号");
                } else {
                    if (ConnUtil.isNetworkAvailable(mContext)) {
                        register();
                    } else {
                        CustomToast.showToastFail(mContext, mContext.getString(R.string.merchantregit_error_tips));
                    }
                }
            }
        });

        saleclue_name = (EditText) findViewById(R.id.saleclue_name);
        salename_title = (TextView) findViewById(R.id.salename_title);
        contact = (EditText) findViewById(R.id.contact);
        tvQQ = (EditText) findViewById(R.id.qq);
        contact_title = (TextView) findViewById(R.id.contact_title);

        person_tv_1 = (TextView) findViewById(R.id.person_tv_1);
        person_iv_head = (ImageView) findViewById(R.id.person_iv_head);
        person_ll_modify_head = (LinearLayout) findViewById(R.id.person_ll_modify_head);
        person_ll_modify_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext).setTitle(title).setItems(arrayString, onDialogClick);
                dialog.show();
            }
        });
    }

    @Override
    protected void initData() {
        // mode and type come from the launching intent. mPerson stays null unless type is 2, so
        // the prefill below only happens in edit mode.
        mode=getIntent().getIntExtra("mode",0);
        type = getIntent().getIntExtra("type", -1);
        if (type==2){
            mPerson = (SalesPersonBean) getIntent().getSerializableExtra("person");
        }
        if (mPerson != null) {
            saleclue_name.setText(mPerson.getSalesName());
            contact.setText(mPerson.getSalesPhone());
            // ImageLoader shows the sales_icon_user drawable as the placeholder for the existing
            // head image URL.
            ImageLoader.display(mContext, mPerson.getSalesImageUrl(), R.drawable.sales_icon_user, person_iv_head);
        }
    }

    /**
     * Copies the current inputs into the fields that register reads. Each is trimmed, so leading
     * or trailing spaces are never sent. It also loads the user key and id from UserModel.
     */
    public void refreshPreferData() {
        useKey = UserModel.getUserKey();
        userid = UserModel.getUserId();
        name = saleclue_name.getText().toString().trim();
        phone = contact.getText().toString().trim();
        qq = tvQQ.getText().toString().trim();
    }

    /**
     * Counts the required fields that are empty after trimming: name and phone. QQ is optional and
     * is not counted.
     */
    private int checkUnFinsh() {
        int count = 0;
        if (TextUtils.isEmpty(saleclue_name.getText().toString().trim())) {
            count++;
        }
        if (TextUtils.isEmpty(contact.getText().toString().trim())) {
            count++;
        }
        return count;
    }

    /**
     * Turns a field's label red when its trimmed text is empty, and back to the normal info color
     * otherwise. It runs only on submit.
     */
    private void changeColor(TextView edview, TextView tvView) {
        if (TextUtils.isEmpty(edview.getText().toString().trim())) {
            tvView.setTextColor(getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tvView.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    /**
     * These watchers only clear the red label once the text becomes non-blank. They never turn it
     * red again when the text is deleted. Only changeColor does that, on submit.
     */
    TextWatcher nameWatcherListener = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                salename_title.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
            }
        }
    };

    TextWatcher phoneWatcherListener = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                contact_title.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
            }
        }
    };

    /**
     * Dismisses the given progress dialog if there is one, then closes the shared ConnHTTPRequest
     * connection.
     */
    private void closeCurConn(CustomProgressDialog dialogs) {
        if (dialogs != null) {
            dialogs.dismiss();
        }
        ConnHTTPRequest.closeConn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                if (resultCode == RESULT_OK)
                    startPhotoZoom(Uri.fromFile(tempFile), 150);
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null)
                    startPhotoZoom(data.getData(), 150);
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    setPicToView(data);
                    // The upload has only started here. handleMessage replaces this label when it
                    // succeeds or fails.
                    person_tv_1.setText("正在上传中...");
                }
                break;
        }
    }

    /**
     * The name comes from getPhotoFileName once, when the activity is constructed. Every capture
     * and every cropped result reuses and overwrites this one file.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());

    DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, int which) {
            switch (which) {
                // The camera opens only after PermissionsCheckerUtil reports the permission
                // granted. On denial nothing happens.
                case 0:// 拍照
                    PermissionsCheckerUtil.requestCameraPermission(SaleRepresentAddActivity.this, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
                        @Override
                        public void onGranted() {
                            startCamearPicCut(dialog);
                        }

                        @Override
                        public void onDenied(String permission) {

                        }
                    });
                    break;
                case 1:// 从相册中选取
                    startImageCaptrue(dialog);
                    break;
            }
        }

        private void startCamearPicCut(DialogInterface dialog) {
            dialog.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Extra hints for the camera app. Only EXTRA_OUTPUT is a standard MediaStore extra,
            // and it redirects the full-size photo into tempFile.
            intent.putExtra("camerasensortype", 2);
            intent.putExtra("autofocus", true); // 自动对焦
            intent.putExtra("fullScreen", false); // 不全屏
            intent.putExtra("showActionIcons", false);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile));
            startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
        }

        private void startImageCaptrue(DialogInterface dialog) {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Asks for any image type from the external media store. The chosen item's URI comes
            // back in the result intent's data.
            intent.setDataAndType(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }
    };

    private void changeInputType(EditText et) {
        String model = PhoneInfoUtil.getPhoneModel();
        // Only for one specific device model string reported by PhoneInfoUtil, the field switches
        // to plain text input. The model check is case-insensitive and skips a null model.
        if (model != null && model.equalsIgnoreCase("GT-S5830i")) {
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Set only by a successful upload. register reads its image path, so it keeps the last
     * uploaded head for the rest of this activity's life.
     */
    UpHead upHead = null;

    @Override
    public boolean handleMessage(Message msg) {
        // A non-null obj is the cropped bitmap from a successful upload. Every failure path sends
        // null.
        if (msg.obj != null) {
            BitmapDrawable resBitmap = new BitmapDrawable((Bitmap) msg.obj);
            person_iv_head.setImageDrawable(resBitmap);
            Toast.makeText(this, "获得图片并且头像上传成功", Toast.LENGTH_SHORT)
                    .show();
            person_tv_1.setText("上传成功");
        } else {
            Toast.makeText(this, "获得图片，但是头像上传失败，请注意配置uploadUrl上传地址",
                    Toast.LENGTH_SHORT).show();
            person_tv_1.setText("上传失败");
        }
        // Returning false lets the Handler's own handleMessage run as well. For this plain Handler
        // that does nothing.
        return false;
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quotes keep IMG literal, so the name is IMG_ followed by the date as yyyyMMdd, an
        // underscore and the time as HHmmss, then .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int size) {
        // The crop intent's output size is set by size, and 1:1 aspect extras force a square. With
        // return-data the cropped bitmap comes back in the result's extras rather than in a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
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
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // The crop result carries the bitmap in the "data" extra, because startPhotoZoom asks for
        // return-data. A failed write shows the failure label and skips the upload.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            final Bitmap photo = extras.getParcelable("data");
            if (photo == null) {
                // A null bitmap is reported through the handler like an upload failure, so the
                // "uploading" label set in onActivityResult is replaced.
                upLoadhand.obtainMessage(0, null).sendToTarget();
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 gives the largest JPEG. Compressing to memory first lets the whole byte
            // array go to the file in one write.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            FileOutputStream fos = null;
            boolean saved = false;
            try {
                fos = new FileOutputStream(tempFile.getPath());
                fos.write(baos.toByteArray());
                // Closing inside the try means saved is true only after a clean close. The finally
                // block closes again only when something failed before that.
                fos.close();
                saved = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (!saved && fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!saved) {
                upLoadhand.obtainMessage(0, null).sendToTarget();
                return;
            }

            /** 异步上传 */
            new AsyncTask<Void, Void, Map>() {

                @Override
                protected void onPreExecute() {
                    // Runs on the UI thread before the upload, refreshing the user key and fields
                    // while the views can be read.
                    refreshPreferData();
                }

                @Override
                protected Map<String, Object> doInBackground(Void... voids) {
                    Map<String, Object> map = null;
                    UploadFile uploadFile = new UploadFile(uploadUrl);
                    try {
                        // tempFile now holds the cropped JPEG written above. It is sent as the
                        // "imagefile" part, with the parameters built by
                        // ConnPackParam.sellerUpHeadMap.
                        map = uploadFile.defaultUploadMethod(tempFile, "imagefile", uploadUrl, ConnPackParam.sellerUpHeadMap(mContext, 1));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return map;
                }

                @Override
                protected void onPostExecute(Map map) {
                    // A null map, from an IOException, shows the failure label.
                    if (map != null) {
                        ResultBean resultBeanStatus = (ResultBean) map.get("result");
                        // Return code 0 means success. The head image view then shows the local
                        // cropped bitmap, not a download from the server.
                        if (resultBeanStatus != null && resultBeanStatus.getReturncode() == 0) {
                            upLoadhand.obtainMessage(0, photo).sendToTarget();

                            upHead = (UpHead) map.get("model");
                        } else {
                            upLoadhand.obtainMessage(0, null).sendToTarget();
                            if (resultBeanStatus != null) {
                                // For a failed result, the server message is shown if the network
                                // is up. Otherwise the generic connection error string is shown
                                // instead.
                                if (ConnUtil.isNetworkAvailable(mContext)) {
                                    CustomToast.showToastFail(mContext, resultBeanStatus.getMessage());
                                } else {
                                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                                }
                            }
                        }
                    } else {
                        upLoadhand.obtainMessage(0, null).sendToTarget();
                    }
                }
            }.execute();
        }
    }

    /**
     * 保存销售代表信息
     */
    private void register() {
        // The progress dialog is dismissed in both callbacks, so a finished request always removes
        // it.
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog1(SaleRepresentAddActivity.this, "正在操作...");
        // The image argument is upHead's path when an upload succeeded and an empty string
        // otherwise. The sales id is mPerson's in edit mode and -1 when adding.
        final HttpRequest request = com.melrilio.ucdealer.network.APIHelper.getInstance().saleModify(
                mContext,type,name,phone,1,upHead!=null?upHead.getImg():"",qq,"-1000",type==2?mPerson.getSalesId():-1L);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String s) {
                dialog.dismiss();
                // BaseModel.isLoginOverdue gets the raw reply before it is parsed, and the parse
                // and result handling then run regardless.
                BaseModel.isLoginOverdue(mContext, s);
                BaseBean baseBean = JsonParser.fromJson(s, BaseBean.class);
                if (baseBean != null) {
                    // Only return code 0 sets the result and finishes. Any other code shows the
                    // server's message and leaves the form open for another try.
                    if (baseBean.returncode == 0) {
                        setResult(RESULT_CODE_MODIFY_SALES);
                        finishActivity();
                    } else {
                        CustomToast.showToastFail(mContext, baseBean.message);
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError httpError) {
                dialog.dismiss();
            }
        });
        request.start();
    }
}
