/*
 * Builds a shareable poster by downloading a background image, stamping a generated QR code onto
 * it off the main thread, showing the result and handing it to a share dialog. onCreate reads the
 * background URL, the QR text and the car bean from the launching Intent, and starts handleImage
 * only when the background URL is non-empty. The composed bitmap is kept in mShowBitmap, so share
 * works only after the pipeline has delivered it, and onDestroy recycles it. The view reaches
 * share and onBackClick through the ExclusiveQRInterface this activity passes it.
 */
package com.melrilio.ucdealer.funcmodule.qxk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.calbedor.ahkit.bean.ShareData;
import com.bumptech.glide.Glide;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.BitmapUtil;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.util.QRUtils;
import com.melrilio.ucdealer.util.SecurityUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.share.IShareListener;
import com.melrilio.ucdealer.view.share.ShareDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ExclusiveQRActivity extends BaseActivity implements ExclusiveQRView.ExclusiveQRInterface {
    /**
     * The background is fetched at 750x1334 pixels and the QR code is drawn at 190x190; the
     * rectangles below use the background's pixel space.
     */
    private static final int BG_WIDTH = 750;
    private static final int BG_HEIGHT = 1334;
    private static final int QR_SIZE = 190;
    /**
     * Where the QR lands on the background: 470 - 280 = 190 wide and 1190 - 1000 = 190 high, so
     * the code is drawn at its own size without scaling, and 280 + 190 + 280 = 750 centres it
     * horizontally.
     */
    private static RectF QR_RECTF_BG = new RectF(280f, 1000f, 470f, 1190f);
    /**
     * Source rectangle covering the whole QR bitmap; it matches the destination only while the
     * decoded QR file is exactly QR_SIZE pixels square.
     */
    private static Rect QR_RECTF = new Rect(0, 0, QR_SIZE, QR_SIZE);

    /**
     * Intent extra keys: CP_URL carries the background image URL, QR_URL the text encoded into the
     * QR code, and QR_BEAN the serialized car bean whose car id goes to analytics.
     */
    public final static String CP_URL = "cpUrl";
    public final static String QR_URL = "qrUrl";
    public final static String QR_BEAN = "bean";
    private ExclusiveQRView mView;
    private String mBgUrl;
    private String mQRUrl;
    private QXKInfoBean mQXKInfoBean;
    /**
     * The composed poster; it stays null until the pipeline succeeds, and share shows a failure
     * toast while it is null.
     */
    private Bitmap mShowBitmap;
    /**
     * Subscription to the image pipeline, disposed in onDestroy.
     */
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = new ExclusiveQRView(this, this);
        mView.initView();
        setContentView(mView.getRootView());
        mBgUrl = getIntent().getStringExtra(CP_URL);
        mQRUrl = getIntent().getStringExtra(QR_URL);
        mQXKInfoBean = (QXKInfoBean) getIntent().getSerializableExtra(QR_BEAN);
        // Without a background URL no pipeline runs, no progress dialog appears and the image view
        // stays empty.
        if (!TextUtils.isEmpty(mBgUrl)) {
            handleImage();
        }
    }

    /**
     * Runs a one-item pipeline: load the background, compose the QR onto it on the io scheduler,
     * then deliver on the main thread. The progress dialog opens on subscribe and is closed by
     * both the completion and the error handler, so each path dismisses it.
     */
    private void handleImage() {
        mDisposable = Observable.fromArray(mBgUrl)
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String bgUrl) throws Exception {
                        // Glide's get() blocks until the download finishes, which is why the chain
                        // is subscribed on Schedulers.io(); fitCenter keeps the image's aspect
                        // ratio within 750x1334.
                        return Glide.with(mContext)
                                .load(bgUrl)
                                .asBitmap()
                                .fitCenter()
                                .into(BG_WIDTH, BG_HEIGHT)
                                .get();
                    }
                })
                .map(new Function<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap apply(Bitmap bitmapBg) throws Exception {
                        // The QR image is cached as a file named by the MD5 of its text in the
                        // user's directory, so the same URL reuses the earlier file instead of
                        // generating it again.
                        String fileName = SecurityUtil.encodeMD5(mQRUrl) + ".jpg";
                        File file = new File(UserModel.getUserFile(mContext), fileName);
                        if (!file.exists()) {
                            QRUtils.createQRImage(mQRUrl, QR_SIZE, QR_SIZE, null,
                                    file.getAbsolutePath());
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Turns off density scaling so the decoded bitmap keeps the pixel size
                        // written to the file and lines up with QR_RECTF.
                        options.inScaled = false;
                        Bitmap qrBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
                                options);
                        // A Canvas can only draw into a mutable bitmap, so the QR is painted onto
                        // a mutable ARGB_8888 copy of the background.
                        Bitmap target = bitmapBg.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(target);
                        // Maps the full 190x190 QR source onto the 190x190 area whose top-left
                        // corner is (280, 1000).
                        canvas.drawBitmap(qrBitmap, QR_RECTF, QR_RECTF_BG, new Paint());
                        canvas.save(Canvas.ALL_SAVE_FLAG);
                        canvas.restore();
                        return target;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // Runs on the main thread because of observeOn, so the image view can be
                        // updated directly.
                        mShowBitmap = bitmap;
                        mView.setImageView(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path skips the completion action, so the dialog is dismissed
                        // here as well; the poster stays null.
                        dismissProgressDialog();
                        LogUtil.e(ExclusiveQRActivity.class, throwable.toString());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissProgressDialog();
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Called when the subscription starts, before the download begins.
                        showProgressDialog(getString(R.string.product_qr_ing));
                    }
                });
    }

    /**
     * 分享
     */
    @Override
    public void share() {
        // Ignores rapid repeated taps, and records the share tap with the car id before checking
        // whether a poster exists.
        if (!CommonUtil.isFastDoubleClick()) {
            AnalyticAgent.cQXKShare(mContext, mQXKInfoBean.getCarid());
            if (mShowBitmap == null) {
                showToast("无宣传图片，分享失败");
            } else {
                // Offers two chat destinations plus saving to the phone, and shares the poster as
                // an image.
                ShareData bean = new ShareData(null);
                bean.addFlatfrom("weichatfriend", "weichattimeline", "saveToPhone");
                bean.setShareType(ShareData.ShareMessageType.IMAGE);
                bean.setShareImage(mShowBitmap);
                ShareDialog shareDialog = new ShareDialog(mContext, bean);
                shareDialog.setShareListener(new IShareListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish(boolean isSuccess) {

                    }

                    @Override
                    public void onSaveToPhone(Bitmap bitmap) {
                        // Saving is skipped silently when the external cache directory is
                        // unavailable; otherwise the poster goes into a savePics folder on
                        // external storage, named by the current time in milliseconds.
                        if (getExternalCacheDir() != null) {
                            String name = System.currentTimeMillis() + ".jpg";
                            String savePics = Environment.getExternalStorageDirectory().getAbsolutePath() + "/savePics";
                            BitmapUtil.saveBitmapToGalley(getApplicationContext(), bitmap, savePics, name, false);
                            showToast("保存成功，" + savePics + File.separator + name);
                        }
                    }
                });

                shareDialog.setShareDialogListener(new ShareDialog.ShareDialogListener() {
                    @Override
                    public void onClickItem(String flatfrom) {
                        AnalyticAgent.cQXKShareFlatfrom(mContext, mQXKInfoBean.getCarid(), flatfrom);
                        // For the two chat destinations a prepared text is copied to the clipboard
                        // so it can be pasted next to the image; saving to the phone copies
                        // nothing.
                        if ("weichatfriend".equals(flatfrom) || "weichattimeline".equals(flatfrom)) {
                            CommonUtil.copyToClipboard(mContext, getString(R.string.paste_share));
                        }
                    }
                });
                shareDialog.show();
            }
        }
    }

    /**
     * 点击事件 返回
     */
    @Override
    public void onBackClick() {
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        // Disposing first keeps a pipeline that is still running from delivering into the
        // destroyed activity.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
        // Recycling releases the poster's pixel memory once the screen is gone.
        if (mShowBitmap != null) {
            mShowBitmap.recycle();
        }
    }
}
