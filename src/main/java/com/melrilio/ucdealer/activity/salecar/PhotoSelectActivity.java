/*
 * Lets the user pick images from the device's gallery or take new ones, and returns them to the
 * caller as a "model" list extra with RESULT_OK. On create, a worker thread queries MediaStore,
 * groups image rows by bucket into ImageInfoBean albums, then posts to the UI thread to fill page
 * 0's album list, whose first row opens the camera. Tapping an album stores its position and moves
 * the ViewPager to page 1. That page's listener loads the album's photos on another thread and
 * builds the selection grid 700 ms later. The threads and UI share mImageInfoBeans, photos and
 * curPhotoListItem.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.common.GeneralWebFragment;
import com.melrilio.ucdealer.adapter.PhotoGridViewAdapter;
import com.melrilio.ucdealer.adapter.PhotoListAdapter;
import com.melrilio.ucdealer.adapter.PhotoViewPagerAdapter;
import com.melrilio.ucdealer.bean.ImageInfoBean;
import com.melrilio.ucdealer.bean.LocalImageBean;
import com.melrilio.ucdealer.camera.CameraActivity;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.melrilio.ucdealer.view.PhotoViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhotoSelectActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_IMAGE_COUNT = "imgcount";
    /**
     * Static, so it is shared by every instance; each onCreate overwrites it from the
     * KEY_IMAGE_COUNT extra, and runnablePage2 compares it against 3.
     */
    private static int IMGCOUNT;

    private LayoutInflater mInflater;
    private View mP1View;
    private View mP2View;

    private CustomProgressDialog mP1LoadingDialog;
    private CustomProgressDialog mP2LoadingDialog;

    private TextView mP2TvCancel;
    private TextView mP2TvDone;

    private LinearLayout mP2LlayoutCancel;
    private LinearLayout mP2LlayoutDone;

    private PhotoViewPager mViewPager;
    private List<View> mViewList;
    private PhotoViewPagerAdapter mViewPagerAdapter;
    private ListView mP1Lv;
    private GridView mP2Gv;
    private TitleBar mTitleBar;

    /**
     * Albums shown on page 0; after updateP1UI, index 0 is the camera entry, so list positions and
     * indices into this list match.
     */
    private LinkedList<ImageInfoBean> mImageInfoBeans = null;
    private PhotoGridViewAdapter gridViewAdapter;
    /**
     * Held as a field so the catch block in initPhotoListData can close a cursor opened before the
     * failure.
     */
    private Cursor cursor = null;

    private final String PHOTO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private final Class<?> TAG = PhotoSelectActivity.class;
    /**
     * Passed to getAlbumsInfo as its type; the value 1 selects the MediaStore column names.
     */
    private final int flag = 1;

    private PhotoGridViewAdapter.PhotoStyle mPhotoStyle;

    /**
     * Created in onCreate on the main thread, so anything posted to it from the worker threads
     * runs on the UI thread.
     */
    private Handler handler = null;
    private ImageInfoBean album = null;
    /**
     * Photos of the album currently open on page 1, or the list returned by the camera; cleared
     * when the activity returns its result.
     */
    private List<LocalImageBean> photos = null;

    /**
     * Stays at -1 until an album row is tapped; updateP2UI ignores -1, so photos keeps its old
     * value.
     */
    private int curPhotoListItem = -1;

    /**
     * 已使用的图片个数 默认是0
     **/
    private int countCheckUse = 0;
    /**
     * Decides how the camera result is handled.
     */
    private int imgCount = 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every later read goes through getIntent().getExtras(), so the launching intent must
        // carry extras or onCreate throws a NullPointerException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_select);

        /** 初始化控件 */
        mContext = PhotoSelectActivity.this;
        mInflater = LayoutInflater.from(this);
        mP1View = mInflater.inflate(R.layout.photo_select_p1, null);
        mP2View = mInflater.inflate(R.layout.photo_select_p2, null);
        mImageInfoBeans = new LinkedList<ImageInfoBean>();
        // The loading dialog stays up until runnablePage1 dismisses it, once the album list is
        // filled.
        mP1LoadingDialog = CustomProgressDialog.showDialog1(mContext, getResources().getString(R.string.loads));
        mP1LoadingDialog.hasClose(false, null);
        handler = new Handler();

        /** 从其他Activity获取传过来的值 */
        Intent intent = getIntent();
        // A missing int extra reads as 0 through Bundle.getInt.
        IMGCOUNT = intent.getExtras().getInt(KEY_IMAGE_COUNT);
        mPhotoStyle = (PhotoGridViewAdapter.PhotoStyle) intent.getExtras().getSerializable("photostyle");

        /** 已经使用的图片数量 计算公式 最大数量 - 还允许选择的数量 */
        countCheckUse = IMGCOUNT - intent.getExtras().getInt("count");
        /** 开启子线程 加载必须的数据 */
        new Thread() {
            @Override
            public void run() {
                try {
                    // Any exception here ends the thread before runnablePage1 is posted, so the
                    // list is never built and the loading dialog stays open. initPhotoListData
                    // catches query failures itself and returns normally, so in that case the list
                    // still shows the camera row.
                    initPhotoListData(PHOTO_PATH);
                    Message msg = new Message();
                    msg.arg1 = 1;
                    handler.dispatchMessage(msg);
                } catch (Exception err) {
                    err.printStackTrace();
                    LogUtil.i(TAG, "get Thumbnails has err!");
                    return;
                }
                // Runs only after the worker finishes. Because it is posted to the main looper, it
                // executes after onCreate returns, so mViewPager already exists when the album
                // click listener uses it.
                handler.post(runnablePage1);
            }
        }.start();
        // The widgets and pager are set up while the worker thread is still loading; nothing here
        // reads mImageInfoBeans.
        initP1Widgets();
        initP2Widgets();
        initViewPager();
    }

    /** 初始化二级界面软控件 */
    private void initP2Widgets() {
        /** 头部 **/
        mTitleBar = (TitleBar) mP2View.findViewById(R.id.titlebar);
        // Both pages inflate their own TitleBar into mTitleBar, so after onCreate the field points
        // at page 0's bar, which initP1Widgets sets last.
        mTitleBar.setBackVisibility(View.GONE);
        mTitleBar.setLeft1("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        mTitleBar.setTitleText(getResources().getString(R.string.photoselect_myphoto));
        mTitleBar.setRight1("规则", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("source", GeneralWebFragment.Source.PHOTO_RULES);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
            }
        });

        mP2TvCancel = (TextView) mP2View.findViewById(R.id.photo_tv_p2_bottom_cancel);
        mP2TvDone = (TextView) mP2View.findViewById(R.id.photo_tv_p2_bottom_done);
        mP2TvCancel.setOnClickListener(this);
        mP2TvDone.setOnClickListener(this);

        mP2LlayoutCancel = (LinearLayout) mP2View.findViewById(R.id.photo_llayout_p2_bottom_cancel);
        mP2LlayoutDone = (LinearLayout) mP2View.findViewById(R.id.photo_llayout_p2_bottom_done);
        mP2LlayoutCancel.setOnClickListener(this);
        mP2LlayoutDone.setOnClickListener(this);

        // Done stays disabled until the grid's click listener sees a non-empty selection.
        mP2TvDone.setEnabled(false);
    }

    /** 更新一级界面UI */
    private void updateP1UI() {
        // Runs on the UI thread through runnablePage1, after the worker has filled
        // mImageInfoBeans.
        mP1Lv = (ListView) mP1View.findViewById(R.id.photo_lv_p1);
        if (null == mImageInfoBeans) {
            mImageInfoBeans = new LinkedList<ImageInfoBean>();
        }
        ImageInfoBean imageInfoBean = new ImageInfoBean();
        imageInfoBean.setDisplayName("照相机");
        // The camera entry is inserted at index 0, which shifts every album down by one so that
        // list positions line up with list indices.
        mImageInfoBeans.add(0, imageInfoBean);
        mP1Lv.setAdapter(new PhotoListAdapter(this, mImageInfoBeans));
        mP1Lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Row 0 is the camera entry. Any other row stores its index and switches to page
                // 1, which triggers onPageSelected(1) to load that album.
                if (0 == position) {
                    startCamera();
                } else {
                    curPhotoListItem = position;
                    mViewPager.setCurrentItem(1);
                }
            }
        });
    }

    private void startCamera() {
        PermissionsCheckerUtil.requestCameraPermission(mContext, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onGranted() {
                // Creates the image cache directory before the camera starts. mkdirs failures are
                // not checked.
                File tempDir = new File(UsedCarConstants.CACHE_IAMGE_DIR);
                if (!tempDir.exists()) {
                    tempDir.mkdirs();
                }
                // The camera is started only when external storage is mounted; otherwise the user
                // sees a toast and stays on the picker.
                if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    Intent mIntent = new Intent(mContext, CameraActivity.class);
                    // The camera starts with 0 photos taken and countCheckUse, the photos still
                    // allowed, as its limit. Request code 4 is matched in onActivityResult.
                    mIntent.putExtra("count", 0);
                    mIntent.putExtra("imgcount", countCheckUse);
                    startActivityForResult(mIntent, 4);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 comes only from startCamera.
        if (requestCode == 4) {
            // imgCount is 15, so the camera's list is passed straight back as this activity's
            // result. A null data, which the camera returns when nothing comes back, leaves the
            // picker open.
            if (imgCount == 15) {
                if (data != null) {
                    photos = (ArrayList<LocalImageBean>) data.getSerializableExtra("model");
                    // Reuses the launching intent, so its original extras go back along with
                    // "model".
                    Intent intent = getIntent();
                    if (intent == null) {
                        intent = new Intent();
                    }
                    intent.putExtra("model", (ArrayList<LocalImageBean>) photos);
                    setResult(RESULT_OK, intent);
                    // Drops references before finishing, because the result has already been
                    // placed in the intent.
                    photos = null;
                    mViewList = null;
                    mImageInfoBeans = null;
                    finishActivity();
                }
            } else {
                if (data != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            photos = (ArrayList<LocalImageBean>) data.getSerializableExtra("model");
                        }
                    }.start();

                }
            }
        }
    }

    /**
     * Posted to the main handler once loading ends; it builds the list and then dismisses the
     * first loading dialog.
     */
    Runnable runnablePage1 = new Runnable() {

        @Override
        public void run() {
            updateP1UI();
            if (mP1LoadingDialog != null) {
                mP1LoadingDialog.dismiss();
            }
        }
    };

    private void updateP2UI(int position) {
        // A position of -1 or one beyond the list leaves album and photos unchanged. Example: with
        // the camera entry plus 3 albums, position 2 gives the second album.
        if (mImageInfoBeans.size() > position && position != -1) {

            album = mImageInfoBeans.get(position);
            album.getDisplayName();
            album.getPath();
            // Called from a worker thread in onPageSelected; runnablePage2 reads photos on the UI
            // thread 700 ms later.
            photos = album.getPhotos();
        }
    }

    Runnable runnablePage2 = new Runnable() {
        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            mP2Gv = (GridView) mP2View.findViewById(R.id.photo_gv_p2);
            // An explicit photostyle extra takes priority. Without one, an IMGCOUNT of 3 picks
            // CHECKREPORT; any other count picks DEFAULT.
            if (mPhotoStyle != null && mPhotoStyle == PhotoGridViewAdapter.PhotoStyle.CARBAIL) {
                gridViewAdapter = new PhotoGridViewAdapter(mContext, countCheckUse, PhotoGridViewAdapter.PhotoStyle.CARBAIL);
            } else if (mPhotoStyle != null && mPhotoStyle == PhotoGridViewAdapter.PhotoStyle.REGISTERCARD) {
                gridViewAdapter = new PhotoGridViewAdapter(mContext, countCheckUse, PhotoGridViewAdapter.PhotoStyle.REGISTERCARD);
            } else if (mPhotoStyle != null && mPhotoStyle == PhotoGridViewAdapter.PhotoStyle.DRIVELICENSE) {
                gridViewAdapter = new PhotoGridViewAdapter(mContext, countCheckUse, PhotoGridViewAdapter.PhotoStyle.DRIVELICENSE);
            } else if (IMGCOUNT == 3) {
                gridViewAdapter = new PhotoGridViewAdapter(mContext, countCheckUse, PhotoGridViewAdapter.PhotoStyle.CHECKREPORT);
            } else {
                gridViewAdapter = new PhotoGridViewAdapter(mContext, countCheckUse, PhotoGridViewAdapter.PhotoStyle.DEFAULT);
            }
            mP2Gv.setAdapter(gridViewAdapter);
            // Fills the adapter with the open album's photos, which may be the list from an
            // earlier album if updateP2UI's guard skipped the update.
            gridViewAdapter.setDataList(photos);
            mP2Gv.setWillNotCacheDrawing(true);
            mP2Gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Toggles the tapped item in the adapter, then enables Done only if the
                    // adapter now reports at least one selected photo.
                    gridViewAdapter.changeState(position);
                    List<LocalImageBean> list = gridViewAdapter.getCurrentPhotos();
                    if (null != list && !list.isEmpty()) {
                        mP2TvDone.setEnabled(true);
                    } else {
                        mP2TvDone.setEnabled(false);
                    }
                }
            });
            // Dismisses the dialog that onPageSelected(1) showed.
            if (mP2LoadingDialog != null) {
                mP2LoadingDialog.dismiss();
            }
        }
    };

    private void initViewPager() {
        mViewPager = (PhotoViewPager) findViewById(R.id.photo_vp);
        mViewList = new ArrayList<View>();
        // Page 0 is the album list and page 1 is the grid. The setCurrentItem(0) and
        // setCurrentItem(1) calls elsewhere depend on this order.
        mViewList.add(mP1View);
        mViewList.add(mP2View);
        mViewPagerAdapter = new PhotoViewPagerAdapter(mViewList);

        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    break;
                case 1:
                    // Each time page 1 is selected, the album is reloaded and a fresh grid adapter
                    // is built, so earlier selections in the adapter are replaced.
                    mP2LoadingDialog = CustomProgressDialog.showDialog1(mContext, getResources().getString(R.string.loads));
                    mP2LoadingDialog.hasClose(false, null);
                    new Thread() {
                        @Override
                        public void run() {
                            updateP2UI(curPhotoListItem);
                            // Posted to the main handler with a 700 ms delay, so the grid is built
                            // on the UI thread after the loading dialog has appeared.
                            handler.postDelayed(runnablePage2, 700);
                        }
                    }.start();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so it is not left attached to a destroyed activity.
        if (mP1LoadingDialog != null) {
            mP1LoadingDialog.dismiss();
        }
        if (mP2LoadingDialog != null) {
            mP2LoadingDialog.dismiss();
        }
    }

    /** 初始化一级界面软控件 */
    private void initP1Widgets() {
        /** 头部 **/
        mTitleBar = (TitleBar) mP1View.findViewById(R.id.titlebar);
        mTitleBar.setBackVisibility(View.GONE);
        mTitleBar.setLeft1("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        mTitleBar.setTitleText(getResources().getString(R.string.photoselect_myphoto));
        mTitleBar.setRight1("规则", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("source", GeneralWebFragment.Source.PHOTO_RULES);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole picker instead of moving from page 1 to page 0.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishActivity();
        }
        // Returning true consumes every key, not only Back.
        return true;
    }

    /** 加载图片列表信息 */
    public void initPhotoListData(String path) {

        // 显示刚刚拍摄的图片
        sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", null));

        try {
            // Queries every column of the external image table; getAlbumsInfo then reads _id,
            // _data and bucket_display_name by name.
            cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                    null);
            // A null cursor or a failed query shows a toast and returns normally, so the caller
            // still posts runnablePage1 and the list shows only the camera row.
            if (cursor == null) {
                CustomToast.showToast(mContext, getResources().getString(R.string.photoselect_hasnosd));
                return;
            }
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            CustomToast.showToast(mContext, getResources().getString(R.string.photoselect_hasnosd));
            return;
        }
        HashMap<String, LinkedList<String>> albums = getAlbumsInfo(flag, cursor);

        cursor.close();

        // 压缩图片
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // opts is computed here but is not passed to any decode call in this method.
        opts.inSampleSize = CommonUtil.computeSampleSize(opts, -1,
                CommonUtil.getScreenWidth(mContext) * CommonUtil.getScreenHeight(mContext));
        opts.inJustDecodeBounds = false;
        Iterator<?> it = albums.entrySet().iterator();

        while (it.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, LinkedList<String>> e = (Map.Entry<String, LinkedList<String>>) it.next();
            LinkedList<String> album = e.getValue();
            if (null != album && album.size() > 0) {
                ImageInfoBean info = new ImageInfoBean();

                info.displayName = e.getKey();
                info.picturecount = String.valueOf(album.size());
                // Each entry has the form "id&path"; the album's id is taken from its first image.
                // Example: "42&/sdcard/DCIM/Camera/a.jpg" gives id 42.
                info.id = Integer.parseInt(album.get(0).split("&")[0]);
                // The limit of 2 keeps any '&' inside the path. Cutting at the last '/' turns the
                // example path into "/sdcard/DCIM/Camera".
                String albumpath = album.get(0).split("&", 2)[1];
                albumpath = albumpath.substring(0, albumpath.lastIndexOf("/"));
                info.path = albumpath;
                List<LocalImageBean> list = new ArrayList<LocalImageBean>();
                LocalImageBean photo;
                // Builds one LocalImageBean per entry in query order, each with its MediaStore id
                // and full file path.
                for (String str : album) {
                    photo = new LocalImageBean();
                    photo.setOriginal_id(str.split("&")[0]);
                    photo.setOriginalUrl(str.split("&", 2)[1]);
                    list.add(photo);
                }
                info.photos = list;

                // Albums are appended in HashMap iteration order, so their order on page 0 is not
                // fixed.
                mImageInfoBeans.add(info);
            }
        }

        cursor.close();
    }

    /** 将文件化为键值一一对应且同一键下相同文件夹的所有图片 */
    public HashMap<String, LinkedList<String>> getAlbumsInfo(int type, Cursor cursor) {
        // Groups the cursor's rows by album name; each value lists "id&path" strings in cursor
        // order. A row with a null bucket name goes under the null key.
        HashMap<String, LinkedList<String>> albumsInfos = new HashMap<String, LinkedList<String>>();
        String _path = "_data";
        String _album = "bucket_display_name";
        // flag is 1 in this class, so the MediaStore column names _data and bucket_display_name
        // are used. A type of 0 switches to the alternate names.
        if (type == 0) {
            _path = "path";
            _album = "albums";
        }
        // An empty cursor gives an empty map, and the page 0 list then shows only the camera row.
        if (cursor.moveToFirst()) {
            do {
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));

                String path = cursor.getString(cursor.getColumnIndex(_path));

                // 获取文件夹名称
                String album = cursor.getString(cursor.getColumnIndex(_album));

                // Removing the list and putting it back stores the same list under the same key;
                // each row is appended once.
                if (albumsInfos.containsKey(album)) {
                    LinkedList<String> albums = albumsInfos.remove(album);
                    albums.add(_id + "&" + path);
                    albumsInfos.put(album, albums);
                } else {
                    LinkedList<String> albums = new LinkedList<String>();
                    albums.add(_id + "&" + path);
                    albumsInfos.put(album, albums);
                }

            } while (cursor.moveToNext());
        }
        return albumsInfos;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_llayout_p2_bottom_cancel:
            case R.id.photo_tv_p2_bottom_cancel:
                // Cancel on page 1 returns to the album list and clears the selected flag on every
                // photo of the open album.
                mViewPager.setCurrentItem(0);
                if (photos != null) {
                    for (int i = 0; i < photos.size(); i++) {
                        photos.get(i).setSelected(false);
                    }
                }
                break;
            case R.id.photo_llayout_p2_bottom_done:
            case R.id.photo_tv_p2_bottom_done:
                if (null != gridViewAdapter) {
                    Intent intent = getIntent();
                    // The cast requires getCurrentPhotos to return an ArrayList, because putExtra
                    // needs a Serializable list.
                    ArrayList<LocalImageBean> currentPhotos = (ArrayList<LocalImageBean>) gridViewAdapter.getCurrentPhotos();
                    // An empty or null selection does nothing and the picker stays open; Done is
                    // also disabled in that state.
                    if (null == currentPhotos || currentPhotos.isEmpty()) {
                        break;
                    }
                    for (int i = 0; i < currentPhotos.size(); i++) {
                        // Clears each thumbnail before the list is placed in the result intent.
                        currentPhotos.get(i).setThumb(null);
                    }
                    if (intent == null) {
                        intent = new Intent();
                    }
                    // Sent under the same "model" key the camera path uses, so the caller reads
                    // one extra in both cases.
                    intent.putExtra("model", currentPhotos);
                    setResult(RESULT_OK, intent);
                    photos = null;
                    mViewList = null;
                    mImageInfoBeans = null;
                    finishActivity();
                }
                break;

            default:
                break;
        }
    }
}
