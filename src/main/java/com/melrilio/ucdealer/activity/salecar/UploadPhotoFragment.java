/*
 * Lets the seller pick, order, edit and upload car photos, with slot 0 of allPhotosMap holding the
 * cover and slots 1 onward mirrored into photosMap for the drag grid. Picker and draw screens
 * report back through onActivityResult, which updates allPhotosMap. A worker thread then runs
 * handleSelectPhoto to pass each new image through ImgeTo43 and resizeImage(800, 600) and save it,
 * and a main-thread runnable refreshes the cover, grid, progress and upload button. Uploads run on
 * MyThread workers, at most three counted by threadNum, with the rest queued in threadTaskList and
 * live uploaders kept in mUploadList so deletes can cancel them. Results return through _handler,
 * which marks each entry uploaded or failed.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.adapter.DragAdapter;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.LocalImageBean;
import com.melrilio.ucdealer.bean.PublishCarBean;
import com.melrilio.ucdealer.bean.ResultBean;
import com.melrilio.ucdealer.bean.UploadBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.model.CarInfoDao;
import com.melrilio.ucdealer.network.ConnPackParam;
import com.melrilio.ucdealer.network.ConnUploadImage;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.imageUtil.ImageCache;
import com.melrilio.ucdealer.util.imageUtil.RecyclingBitmapDrawable;
import com.melrilio.ucdealer.util.imageUtil.Utils;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.melrilio.ucdealer.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * @Description: 上传图片
 */
public class UploadPhotoFragment extends BaseFragment {
    /**
     * Upload states stored on each LocalImageBean: 0 uploading, 1 done, 2 failed. uploadAllImage
     * switches on the raw values 0 and 2, so these numbers must stay as they are.
     */
    private static int pic_state_uploading = 0;
    private static int pic_state_upload_OK = 1;
    private static int pic_state_upload_fail = 2;
    /**
     * Request code for the draw screen opened by proMosiac and by the cover paint button; its
     * result replaces the image in slot mPosition.
     */
    private static final int UPDATE_PROGRESS = 5;
    /**
     * arg1 values put on upload result messages; _handler dispatches on what, not on these.
     */
    private static final int STATE_OK = 1;
    private static final int STATE_FAIL = 2;
    /**
     * Serves both as the what of a failed-upload message handled by _handler and as the request
     * code of onActivityResult's re-edit case.
     */
    private static final int UPDATE_FAIL = 6;
    /**
     * Every photo entry as a map with keys localimage, uploadfail, delete and uploadmask. Index 0
     * is the cover slot and may hold a null image after the cover is deleted; index i+1 matches
     * grid position i. Worker threads lock on this list while they scan or change it.
     */
    private List<Map<String, Object>> allPhotosMap = new ArrayList<Map<String, Object>>();
    /**
     * Grid copy of allPhotosMap from index 1 onward, rebuilt after each change and handed to the
     * adapter; it is not a live view, so edits must go to allPhotosMap first.
     */
    private List<Map<String, Object>> photosMap = new ArrayList<Map<String, Object>>();
    private PublishCarActivity mActivity;
    /**
     * Receives one entry per processed image from updateLocalPathToCar, each with the uploading
     * state.
     */
    public List<LocalImageBean> mLocalImagelistBean = new ArrayList<LocalImageBean>();
    private MyGridView dragGV;
    /**
     * Created with the fragment, so it posts to the looper of the creating thread; uploadImg uses
     * it to refresh the grid from a worker thread.
     */
    private Handler handler = new Handler();
    private DragAdapter adapter;
    private ImageView mImageCover, mImageUploadFail, mImageAddPhotoIcon;
    private Dialog clickDialog;
    private Button mButtonUpload;
    /**
     * Grid position picked for replacement, read back when the picker returns with request code 1.
     */
    private int replaceListPhotoPosition;
    private LinearLayout mLayoutMask;
    private ProgressBar mProgressBar;
    private LinearLayout mLayoutAdd;
    /**
     * True once slot 0 shows a cover. Decides whether the next picked image fills the cover or is
     * appended, and whether slot 0 counts toward the upload total.
     */
    private boolean mCoverSelected;
    /**
     * Created in initData; worker threads post dialog and refresh runnables through it.
     */
    private Handler updateUiHandler;
    private TextView mTVBrand;
    private CarInfoBean mCarInfoBean;
    /**
     * Grid size last reported to the activity's progress, so updateProgress can send only the
     * change.
     */
    private int prePhotoNum = 0;
    private PublishCarBean mPublishCarBean;
    CustomProgressDialog handPhotoDialog;

    /**
     * Must be called before initData runs for the car name to appear in the brand label.
     */
    public void setPublishCarBean(PublishCarBean bean) {
        mPublishCarBean = bean;
    }

    /**
     * The host must be a PublishCarActivity, or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (PublishCarActivity) getActivity();
    }

    /**
     * The layout is inflated without a parent, so layout params from the container are not applied
     * to its root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_photo, null);
    }

    /**
     * The cover mask, progress bar and failure icon start hidden; the upload callbacks show them
     * when slot 0 is uploading or has failed.
     */
    @Override
    protected void initView() {
        mImageCover = (ImageView) mRoot.findViewById(R.id.iv_cover);
        mLayoutAdd = (LinearLayout) mRoot.findViewById(R.id.ll_covertip);
        dragGV = (MyGridView) mRoot.findViewById(R.id.dragGridView);
        mButtonUpload = (Button) mRoot.findViewById(R.id.bt_upload);
        mLayoutMask = (LinearLayout) mRoot.findViewById(R.id.upload_mask);
        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.pb);
        mImageUploadFail = (ImageView) mRoot.findViewById(R.id.upload_fail);
        mImageAddPhotoIcon = (ImageView) mRoot.findViewById(R.id.iv_firsticon);
        mTVBrand = (TextView) mRoot.findViewById(R.id.tv_carbrand);

        mImageCover.setOnClickListener(this);
        mLayoutAdd.setOnClickListener(this);
        mButtonUpload.setOnClickListener(this);
        mImageUploadFail.setOnClickListener(this);
        mLayoutMask.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mImageUploadFail.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        mCoverSelected = false;
        // Reports an initial progress of 3 to the activity before any photo is counted.
        mActivity.setPb(3);

        // Grid callbacks receive positions in photosMap; each adds 1 to reach the same entry in
        // allPhotosMap, whose slot 0 is the cover.
        adapter = new DragAdapter(mContext, photosMap, new DragAdapter.ClickInterFace() {
            @Override
            public void resetUplod(int position) {
                clickUpload(position);
            }

            // Removes grid entry position and stops its work. The original path of slot position+1
            // is the key matched against queued threads and running uploaders, so a queued upload
            // is dropped before it starts and a running one is cancelled. Example: deleting grid
            // item 2 removes allPhotosMap[3].
            @Override
            public void delete(int position) {
                String path = "";
                if (allPhotosMap != null && (position + 1) <= allPhotosMap.size()) {
                    path = ((LocalImageBean) allPhotosMap.get(position + 1).get("localimage"))
                            .getOriginalUrl();
                }
                synchronized (allPhotosMap) {
                    allPhotosMap.remove(position + 1);
                }
                synchronized (threadTaskList) {
                    for (int i = 0; i < threadTaskList.size(); i++) {
                        ThreadEntity entity = threadTaskList.get(i);
                        if (entity.path.equals(path)) {
                            threadTaskList.remove(i);
                            break;
                        }
                    }
                }
                synchronized (mUploadList) {
                    for (int i = 0; i < mUploadList.size(); i++) {
                        ConnUploadImageEntity entity = mUploadList.get(i);
                        if (entity.path.equals(path)) {
                            entity.connUploadImage.cancelUploading();
                            mUploadList.remove(i);
                            break;
                        }
                    }
                }
                // The grid list is trimmed directly rather than rebuilt; the progress then drops
                // by 4 for the removed photo.
                photosMap.remove(position);
                adapter.setData(photosMap);
                updateProgress(photosMap.size());
                setUploadButton();
            }

            @Override
            public void updateSortSourceData(List<Map<String, Object>> _photosMap) {
                photosMap = _photosMap;
                Map<String, Object> map = allPhotosMap.get(0);
                allPhotosMap.clear();
                allPhotosMap.add(map);
                allPhotosMap.addAll(photosMap);
            }

            // Moves the chosen grid image into slot 0. If a cover was already set, the old cover
            // takes the grid slot, so the two swap; if not, the grid entry is removed because its
            // image now lives in slot 0. Example: with no cover and grid [A, B], setCover(1)
            // leaves cover B and grid [A].
            @Override
            public void setCover(int position) {
                // The old cover image is kept before slot 0 is overwritten so it can be swapped
                // back into the grid.
                LocalImageBean localImageBean = (LocalImageBean) allPhotosMap
                        .get(0).get("localimage");
                allPhotosMap.get(0).put("localimage",
                        photosMap.get(position).get("localimage"));
                String coverOriginalUrl = ((LocalImageBean) allPhotosMap
                        .get(0).get("localimage")).getOriginalUrl();
                if (coverOriginalUrl != null && !coverOriginalUrl.equals(""))
                    ImageLoader.display(mContext,
                            "file://" + coverOriginalUrl, R.drawable.display_load, mImageCover);
                if (mCoverSelected) {
                    allPhotosMap.get(position + 1).put("localimage", localImageBean);
                } else {
                    allPhotosMap.remove(position + 1);
                }
                mCoverSelected = true;
                photosMap.clear();
                for (int i = 1; i < allPhotosMap.size(); i++) {
                    photosMap.add(allPhotosMap.get(i));
                }
                adapter.setData(photosMap);
                updateProgress(photosMap.size());
                mImageAddPhotoIcon.setVisibility(View.VISIBLE);
                mLayoutAdd.setVisibility(View.GONE);
            }

            @Override
            public void replacePhoto(int position) {
                // Remembered for onActivityResult case 1, which writes the chosen image to slot
                // position+1.
                replaceListPhotoPosition = position;
                Intent mIntent = new Intent(mContext,
                        PhotoSelectActivity.class);
                // Asks the picker for a single image.
                mIntent.putExtra("imgcount", 1);
                mIntent.putExtra("count", 0);
                mIntent.putExtra("from", "replacephoto");
                startActivityForResult(mIntent, 1);
                mActivity.overridePendingTransition(R.anim.activity_nomove,
                        R.anim.activity_vertical_exit);
            }

            @Override
            public void addPhoto(int mCount) {
                // With no cover yet, one more image is requested because onActivityResult case 3
                // puts the first picked image into slot 0. Example: a count of 5 with no cover
                // asks for 6.
                if (!mCoverSelected) {
                    mCount += 1;
                }
                Intent mIntent = new Intent(mContext,
                        PhotoSelectActivity.class);
                mIntent.putExtra("imgcount", mCount);
                mIntent.putExtra("count", 0);
                mIntent.putExtra("from", "addphoto");
                startActivityForResult(mIntent, 3);
                mActivity.overridePendingTransition(
                        R.anim.activity_nomove,
                        R.anim.activity_vertical_exit);
            }

            @Override
            public void proMosiac(int position) {
                // Stores the allPhotosMap index of the image sent to the draw screen; the
                // UPDATE_PROGRESS result writes back to this slot.
                mPosition = position + 1;
                ArrayList<LocalImageBean> model = new ArrayList<LocalImageBean>();
                LocalImageBean bean = (LocalImageBean) allPhotosMap.get(position + 1).get("localimage");
                model.add(bean);
                Intent intent = new Intent(getActivity(), FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SALE_CAR_DRAW);
                intent.putExtra("model", model);
                startActivityForResult(intent, UPDATE_PROGRESS);
                getActivity().overridePendingTransition(
                        R.anim.activity_enter_right_left,
                        R.anim.activity_nomove);
            }
        });

        dragGV.setAdapter(adapter);

        // Built here on the calling thread so that later posts from worker threads run on it.
        updateUiHandler = new Handler();
        // A newly added car type shows its own name; otherwise the label is brand, series and spec
        // joined by spaces, and it is left unchanged if any of the three is missing.
        if (mPublishCarBean != null) {
            if (mPublishCarBean.isAddCarType) {
                mTVBrand.setText(mPublishCarBean.carname);
            } else if (mPublishCarBean.mBrandsBean != null
                    && mPublishCarBean.mSeriesBean != null
                    && mPublishCarBean.mSpecBean != null)
                mTVBrand.setText(mPublishCarBean.mBrandsBean.getBrandName()
                        + " " + mPublishCarBean.mSeriesBean.getSeriesName()
                        + " " + mPublishCarBean.mSpecBean.getSpecName());
        }
        // Photos preloaded by setPhotosDatat are processed off the main thread, and ImageRunnable
        // then shows the cover and grid. With no preloaded photos nothing is processed here.
        if (allPhotosMap.size() > 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Show and dismiss are posted to updateUiHandler while handleSelectPhoto does
                    // the file work on this thread, so the dialog stays up for the length of the
                    // processing.
                    showHandDialog();
                    handleSelectPhoto();
                    dismissHandDialog();
                    updateUiHandler.post(new ImageRunnable());
                }
            }).start();
        }
    }

    /**
     * Index into allPhotosMap of the image sent to the draw screen: position+1 from the grid, or 0
     * for the cover.
     */
    private int mPosition;

    /**
     * Sends the activity the change in grid size times 4, then records the new size. Example:
     * going from 2 to 5 photos sends 12; deleting one of 5 sends -4.
     */
    public void updateProgress(int size) {
        mActivity.setPb((size - prePhotoNum) * 4);
        prePhotoNum = size;
    }

    /**
     * The count is every slot in allPhotosMap, less the cover slot while no cover is selected.
     * Example: 4 slots with no cover shows 3. At zero the button is greyed and not clickable.
     */
    private void setUploadButton() {
        int mount = allPhotosMap.size();
        if (!mCoverSelected) {
            mount--;
        }
        mButtonUpload.setText("上传 (" + mount + ")");
        if (mount == 0) {
            mButtonUpload.setClickable(false);
            mButtonUpload
                    .setBackgroundResource(R.drawable.button_circle_graysolidnopadding);
        } else {
            mButtonUpload.setClickable(true);
            mButtonUpload
                    .setBackgroundResource(R.drawable.button_circle_bluesolidnopadding);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the cover opens the cover actions dialog.
            case R.id.iv_cover:
                showClickDialog();
                break;
            case R.id.ll_covertip:// 添加封面图
                Intent mIntent = new Intent(mContext,
                        PhotoSelectActivity.class);
                mIntent.putExtra("imgcount", 1);
                mIntent.putExtra("count", 0);
                mIntent.putExtra("from", "replacecoverphoto");
                // Request code 2 is handled as the cover result in onActivityResult.
                startActivityForResult(mIntent, 2);
                mActivity.overridePendingTransition(R.anim.activity_nomove,
                        R.anim.activity_vertical_exit);
                break;
            case R.id.upload_fail:
                // -1 addresses slot 0, since clickUpload adds 1 to the position.
                clickUpload(-1);
                break;
            case R.id.bt_upload:// 上传所有图片
                // Without a network nothing is started and the user only sees a toast.
                if (ConnUtil.isNetworkAvailable(mContext)) {
                    // Uploads are started or queued first. The list sent to mCarInfoBean below
                    // holds the image of every slot only when a cover is selected and is empty
                    // otherwise; then the activity moves on to its next step.
                    uploadAllImage();
                    List<LocalImageBean> localImageBeanList = new ArrayList<LocalImageBean>();
                    for (int i = 0; i < allPhotosMap.size(); i++) {
                        LocalImageBean li = (LocalImageBean) allPhotosMap
                                .get(i).get("localimage");
                        if (mCoverSelected) {
                            localImageBeanList.add(li);
                        }
                    }
                    mActivity.setInitFlag(true);
                    mCarInfoBean.localImageToImageUrl(localImageBeanList);
                    mActivity.addFragment(1);
                } else {
                    Toast.makeText(mContext, "网络不可用!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds the bottom dialog for the cover. The set-cover controls are hidden because the image
     * already is the cover; the other buttons replace it, draw on it, delete it, or close the
     * dialog.
     */
    public void showClickDialog() {
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_upload_photo_itemclick, null);
        Button bt_replacePhoto = (Button) v.findViewById(R.id.bt_replacephoto);
        Button bt_setCover = (Button) v.findViewById(R.id.bt_setcover);
        bt_setCover.setVisibility(View.GONE);
        Button bt_paint = (Button) v.findViewById(R.id.bt_paint);
        Button bt_delete = (Button) v.findViewById(R.id.bt_delete);
        Button bt_cancel = (Button) v.findViewById(R.id.bt_cancel);
        ImageView iv_setCover = (ImageView) v.findViewById(R.id.iv_setcover);
        iv_setCover.setVisibility(View.GONE);

        bt_replacePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickDialog.dismiss();
                Intent mIntent = new Intent(mContext,
                        PhotoSelectActivity.class);
                mIntent.putExtra("imgcount", 1);
                mIntent.putExtra("count", 0);
                mIntent.putExtra("from", "replacecoverphoto");
                startActivityForResult(mIntent, 2);
                mActivity.overridePendingTransition(R.anim.activity_nomove,
                        R.anim.activity_vertical_exit);
            }
        });
        bt_paint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 sends the UPDATE_PROGRESS result back to the cover slot.
                mPosition = 0;

                ArrayList<LocalImageBean> model = new ArrayList<LocalImageBean>();
                LocalImageBean bean = (LocalImageBean) allPhotosMap.get(0).get("localimage");
                model.add(bean);
                Intent intent = new Intent(getActivity(), FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SALE_CAR_DRAW);
                intent.putExtra("model", model);
                intent.putExtra("from", "coverpromosiac");
                startActivityForResult(intent, UPDATE_PROGRESS);
                getActivity().overridePendingTransition(
                        R.anim.activity_enter_right_left,
                        R.anim.activity_nomove);
                clickDialog.dismiss();
            }
        });
        bt_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the view and flag first lets setUploadButton count one fewer slot. Slot
                // 0 is kept with a null image so grid indices stay offset by one, and its queued
                // thread and running uploader, matched by original path, are dropped and
                // cancelled.
                mImageCover.setImageBitmap(null);
                mCoverSelected = false;
                mLayoutMask.setVisibility(View.GONE);
                mLayoutAdd.setVisibility(View.VISIBLE);
                clickDialog.dismiss();
                mImageAddPhotoIcon.setVisibility(View.GONE);
                setUploadButton();
                // The path must be read before slot 0's image is cleared below.
                String path = ((LocalImageBean) allPhotosMap.get(0).get("localimage")).getOriginalUrl();
                synchronized (allPhotosMap) {
                    allPhotosMap.get(0).put("localimage", null);
                }
                synchronized (threadTaskList) {
                    for (int i = 0; i < threadTaskList.size(); i++) {
                        ThreadEntity entity = threadTaskList.get(i);
                        if (entity.path.equals(path)) {
                            threadTaskList.remove(i);
                            break;
                        }
                    }
                }
                synchronized (mUploadList) {
                    for (int i = 0; i < mUploadList.size(); i++) {
                        ConnUploadImageEntity entity = mUploadList.get(i);
                        if (entity.path.equals(path)) {
                            entity.connUploadImage.cancelUploading();
                            mUploadList.remove(i);
                            break;
                        }
                    }
                }
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickDialog.dismiss();
            }
        });

        // The dialog is kept in clickDialog so each button handler can dismiss it.
        clickDialog = new Dialog(mContext, R.style.diabottompop);
        clickDialog.setCanceledOnTouchOutside(true);
        clickDialog.getWindow().setWindowAnimations(R.style.AnimBottom); // 添加动画
        clickDialog.setContentView(v);
        clickDialog.show();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 replaces a grid photo, 2 sets the cover, 3 adds photos, UPDATE_PROGRESS
        // takes back a drawn image and UPDATE_FAIL re-edits one.
        switch (requestCode) {
            case 1:// 替换
                // A non-empty result overwrites the image in slot replaceListPhotoPosition+1.
                if (data != null && data.getSerializableExtra("model") != null) {
                    List<LocalImageBean> list = (List<LocalImageBean>) data
                            .getSerializableExtra("model");
                    if (list != null && !list.isEmpty())
                        allPhotosMap.get(replaceListPhotoPosition + 1).put(
                                "localimage", list.get(0));
                    // handleSelectPhoto processes every slot whose image path is empty, so only
                    // new or cleared images are redone; the grid and progress are then rebuilt on
                    // the main thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            showHandDialog();
                            handleSelectPhoto();
                            dismissHandDialog();
                            updateUiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    photosMap.clear();
                                    for (int i = 1; i < allPhotosMap.size(); i++) {
                                        photosMap.add(allPhotosMap.get(i));
                                    }
                                    adapter.setData(photosMap);
                                    updateProgress(photosMap.size());
                                }
                            });

                        }
                    }).start();
                }
                break;
            case 2:// 添加
                // If slots exist, the pick overwrites slot 0; if the list is empty, a new entry
                // becomes slot 0. The first check needs a non-empty list and the second an empty
                // one, so only one applies.
                if (data != null && data.getSerializableExtra("model") != null) {
                    List<LocalImageBean> list = (List<LocalImageBean>) data
                            .getSerializableExtra("model");
                    if (list != null && !list.isEmpty()
                            && allPhotosMap != null && allPhotosMap.size() > 0) {
                        allPhotosMap.get(0).put("localimage", list.get(0));
                    }
                    if (list != null && !list.isEmpty() && allPhotosMap.isEmpty()) {
                        // Default flags for a new entry: no failure, deletable, no upload mask.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("localimage", list.get(0));
                        map.put("uploadfail", false);
                        map.put("delete", true);
                        map.put("uploadmask", false);
                        allPhotosMap.add(map);
                    }
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            showHandDialog();
                            handleSelectPhoto();
                            dismissHandDialog();
                            updateUiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // The new cover is shown only if slot 0 holds an image, but
                                    // the cover is marked selected whenever slot 0 exists.
                                    if (allPhotosMap != null && allPhotosMap.size() > 0) {
                                        Map<String, Object> map = allPhotosMap.get(0);
                                        if (map != null) {
                                            LocalImageBean localImageBean = (LocalImageBean) map.get("localimage");
                                            if (localImageBean != null) {
                                                String coverImgUrl = localImageBean.getOriginalUrl();
                                                ImageLoader.display(
                                                        mContext,
                                                        "file://" + coverImgUrl,
                                                        R.drawable.display_load, mImageCover);
                                            }
                                            mCoverSelected = true;
                                            mLayoutAdd.setVisibility(View.GONE);
                                            mImageAddPhotoIcon.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    setUploadButton();
                                }
                            });

                        }
                    }).start();
                }
                break;
            case 3:// 添加
                if (data != null && data.getSerializableExtra("model") != null) {
                    List<LocalImageBean> list = (List<LocalImageBean>) data
                            .getSerializableExtra("model");
                    // On an empty list the first image is added as slot 0; the loop below then
                    // writes the same image to slot 0 again while no cover is selected.
                    if (list != null && !list.isEmpty() && allPhotosMap.isEmpty()) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("localimage", list.get(0));
                        map.put("uploadfail", false);
                        map.put("delete", true);
                        map.put("uploadmask", false);
                        allPhotosMap.add(map);
                    }
                    // The first picked image fills slot 0 while no cover is selected and is
                    // appended otherwise; every later image is appended. Example: with no cover,
                    // picks [A, B, C] give cover A and grid [B, C].
                    if (list != null && !list.isEmpty()) {
                        for (int i = 0; i < list.size(); i++) {
                            if (i == 0) {
                                if (!mCoverSelected)
                                    allPhotosMap.get(0).put("localimage",
                                            list.get(i));
                                else {
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("localimage", list.get(i));
                                    map.put("uploadfail", false);
                                    map.put("delete", true);
                                    map.put("uploadmask", false);
                                    allPhotosMap.add(map);
                                }
                            } else {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("localimage", list.get(i));
                                map.put("uploadfail", false);
                                map.put("delete", true);
                                map.put("uploadmask", false);
                                allPhotosMap.add(map);
                            }
                        }
                    }
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            showHandDialog();
                            handleSelectPhoto();
                            dismissHandDialog();
                            updateUiHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Slot 0 is displayed as the new cover when none was selected;
                                    // this runs after processing so a cover slot filled above is
                                    // shown too.
                                    if (!mCoverSelected) {
                                        String coverImgUrl = ((LocalImageBean) allPhotosMap
                                                .get(0).get("localimage"))
                                                .getOriginalUrl();
                                        ImageLoader.display(
                                                mContext,
                                                "file://" + coverImgUrl,
                                                R.drawable.display_load, mImageCover);
                                        mCoverSelected = true;
                                        mLayoutAdd.setVisibility(View.GONE);
                                        mImageAddPhotoIcon.setVisibility(View.VISIBLE);
                                    }
                                    photosMap.clear();
                                    for (int i = 1; i < allPhotosMap.size(); i++) {
                                        photosMap.add(allPhotosMap.get(i));
                                    }
                                    adapter.setData(photosMap);
                                    updateProgress(photosMap.size());
                                    setUploadButton();
                                }
                            });

                        }
                    }).start();

                }
                break;
            // mPosition picks the slot. A non-empty returned path replaces the original file, and
            // clearing the image path makes handleSelectPhoto redo the crop and resize for that
            // image, even when no new path came back.
            case UPDATE_PROGRESS:
                if (data != null) {
                    LocalImageBean localImageBean = (LocalImageBean) allPhotosMap.get(mPosition).get("localimage");
                    String path = data.getStringExtra("path");
                    if (!TextUtils.isEmpty(path)) {
                        localImageBean.setOriginalUrl(path);
                    }
                    localImageBean.setImgPath("");
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            showHandDialog();
                            handleSelectPhoto();
                            dismissHandDialog();
                            updateUiHandler.post(new ImageRunnable());
                        }
                    }).start();
                }
                break;
            case UPDATE_FAIL:
                if (data != null) {
                    // A missing position gives -1, which addresses slot 0 after adding 1.
                    int position = data.getIntExtra("position", -1);
                    LocalImageBean li = (LocalImageBean) allPhotosMap.get(position + 1).get("localimage");
                    li.setOriginalUrl(data.getStringExtra("path"));
                    li.setImgPath("");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            showHandDialog();
                            handleSelectPhoto();
                            dismissHandDialog();
                            updateUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    photosMap.clear();
                                    for (int i = 1; i < allPhotosMap.size(); i++) {
                                        photosMap.add(allPhotosMap.get(i));
                                    }
                                    adapter.setData(photosMap);
                                }
                            });
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * Walks allPhotosMap under its lock and sets each image's state: an image path starting with
     * http counts as uploaded, anything not already uploading is marked failed, and states 0 and 2
     * are then started or queued. A slot with no image ends the walk, so later slots are skipped.
     */
    private void uploadAllImage() {
        synchronized (allPhotosMap) {
            for (int i = 0; i < allPhotosMap.size(); i++) {
                LocalImageBean localImageBean = (LocalImageBean) allPhotosMap
                        .get(i).get("localimage");
                if (localImageBean == null) {
                    break;
                } else {
                    if (localImageBean.getImgPath().startsWith("http")) {
                        localImageBean.setState(pic_state_upload_OK);
                    } else if (localImageBean.getState() != pic_state_uploading) {
                        localImageBean.setState(pic_state_upload_fail);
                    }
                }
                switch (localImageBean.getState()) {
                    case 0:
                    case 2:
                        // Each worker counts toward threadNum, capped at 3; beyond that the thread
                        // is stored with its original path so startRestThread can start it later
                        // or a delete can drop it. Example: with none running, 5 pending images
                        // start 3 and queue 2.
                        if (ConnUtil.isNetworkAvailable(mActivity)) {
                            upLoadImgThread = new MyThread();
                            upLoadImgThread.setLocalImageBean((LocalImageBean) allPhotosMap.get(i).get("localimage"));
                            synchronized (threadTaskList) {
                                if (threadNum < 3) {
                                    threadNum++;
                                    upLoadImgThread.start();
                                } else {
                                    ThreadEntity threadEntity = new ThreadEntity();
                                    threadEntity.path = ((LocalImageBean) allPhotosMap.get(i).get("localimage")).getOriginalUrl();
                                    threadEntity.mThread = upLoadImgThread;
                                    threadTaskList.add(threadEntity);
                                }
                            }
                        } else {
                            // Offline images are marked failed at once instead of queued.
                            UploadBean uploadEntity = new UploadBean();
                            uploadEntity.setLocalImageBean(localImageBean);
                            setUploadFail(uploadEntity);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Wraps each given photo in an entry with default flags and appends it, so the first photo
     * becomes slot 0, the cover. Must run before initData for initData to process these photos.
     */
    public void setPhotosDatat(List<LocalImageBean> photos, int mPubState,
                               CarInfoBean mCarInfoBean, Bundle mBundle) {
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("localimage", photos.get(i));
                Log.i("",
                        "vvvvvv----------"
                                + photos.get(i).getOriginalUrl());
                map.put("uploadfail", false);
                map.put("delete", true);
                map.put("uploadmask", false);
                allPhotosMap.add(map);
            }
        }
        this.mCarInfoBean = mCarInfoBean;
    }

    /**
     * Runs on a worker thread. Each image whose processed path is empty goes through
     * processOriginalPhoto and, when that returns a path, gets it as both image path and native
     * path; a failed decode leaves the path empty so the next pass tries again. The cache named
     * sale_car_update is cleared at the end of each pass.
     */
    private void handleSelectPhoto() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
                getActivity(), "sale_car_update");
        cacheParams.setMemCacheSizePercent(0.1f); // 设置缓存大小为应用程序可用内存的多大
        ImageCache mImageCache = ImageCache.getInstance(getFragmentManager(),
                cacheParams);
        for (int i = 0; i < allPhotosMap.size(); i++) {
            LocalImageBean localImageBean = (LocalImageBean) allPhotosMap.get(i)
                    .get("localimage");
            if (localImageBean != null) {
                if (TextUtils.isEmpty(localImageBean.getImgPath())) {
                    String handleUrl = processOriginalPhoto(localImageBean.getOriginalUrl(), mImageCache);
                    if (!TextUtils.isEmpty(handleUrl)) {
                        localImageBean.setImgPath(handleUrl);
                        localImageBean.setNativeImgUrl(handleUrl);
                    }
                }
            }
        }
        mImageCache.clearCache();
    }

    /**
     * Decode options created on first use and reused; inSampleSize 2 halves each side, so a
     * 4000x3000 photo decodes as 2000x1500.
     */
    private BitmapFactory.Options opts = null;

    /**
     * @param imageUrl 图片的路径.
     */
    private String processOriginalPhoto(String imageUrl, ImageCache imageCache) {
        // Each stage's bitmap is added to the image cache under a timestamp key. The final 800x600
        // bitmap is saved under CACHE_IAMGE_DIR with a name from getLocalPicturePath, recorded as
        // uploading, and its path returned; null comes back when the bitmap is null after decoding
        // or resizing.
        String handleUrl = null;
        if (opts == null) {
            opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            opts.inJustDecodeBounds = false;
        }
        Bitmap bmp = BitmapFactory.decodeFile(imageUrl, opts);
        BitmapDrawable drawable;
        if (Utils.hasHoneycomb()) {
            drawable = new BitmapDrawable(getActivity().getResources(), bmp);
        } else {
            // Running on Gingerbread or older, so wrap in a RecyclingBitmapDrawable
            // which will recycle automagically
            drawable = new RecyclingBitmapDrawable(getActivity().getResources(),
                    bmp);
        }
        if (drawable == null) {
        } else {
            imageCache.addBitmapToCache("" + System.currentTimeMillis(),
                    drawable);
        }

        if (bmp != null) {
            // 截图成3:4
            bmp = CommonUtil.ImgeTo43(bmp);
        } else {
            // A file that cannot be decoded yields null, leaving the image unprocessed for the
            // next pass.
            return handleUrl;
        }
        if (Utils.hasHoneycomb()) {
            drawable = new BitmapDrawable(getActivity().getResources(), bmp);
        } else {
            // Running on Gingerbread or older, so wrap in a RecyclingBitmapDrawable
            // which will recycle automagically
            drawable = new RecyclingBitmapDrawable(getActivity().getResources(),
                    bmp);
        }
        if (drawable == null) {
        } else {
            imageCache.addBitmapToCache("" + System.currentTimeMillis(),
                    drawable);
        }

        // 处理完截图之后的图片，然后压缩到800*600尺寸
        bmp = CommonUtil.resizeImage(bmp, 800, 600);
        if (Utils.hasHoneycomb()) {
            drawable = new BitmapDrawable(getActivity().getResources(), bmp);
        } else {
            // Running on Gingerbread or older, so wrap in a RecyclingBitmapDrawable
            // which will recycle automagically
            drawable = new RecyclingBitmapDrawable(getActivity().getResources(),
                    bmp);
        }
        if (drawable == null) {
        } else {
            imageCache.addBitmapToCache("" + System.currentTimeMillis(),
                    drawable);
        }
        // The bitmap is recycled right after saving, so it must not be used past this point.
        if (bmp != null) {
            handleUrl = UsedCarConstants.CACHE_IAMGE_DIR + "/"
                    + CommonUtil.getLocalPicturePath();
            CommonUtil.saveBitmapToSdCard(bmp, handleUrl);
            if (bmp != null) {
                bmp.recycle();
                System.gc();
            }
            // Records the saved file as a new uploading entry in mLocalImagelistBean.
            updateLocalPathToCar(handleUrl, null, pic_state_uploading);
        }
        return handleUrl;
    }

    /**
     * Applies an upload state to images listed in the comma-separated imageurl field. On success a
     * matching local file is renamed in the cache dir to the name derived from the server path,
     * and the bean takes that path and state 1. The uploading flag appends a new bean for the
     * local path to mLocalImagelistBean, and failure sets matching beans to state 2. The beans
     * changed for success and failure are new objects parsed from imageurl, not the ones in
     * allPhotosMap.
     */
    public void updateLocalPathToCar(String imgLocalPath, String imgHttpPath,
                                     int flag) {

        List<LocalImageBean> localImageBeans = imgUrlsToListLocalImg(imageurl);

        if (flag == pic_state_upload_OK) { // 上传图片成功
            if (imgHttpPath != null && localImageBeans != null) {
                LocalImageBean img;
                for (int i = 0; i < localImageBeans.size(); i++) {
                    img = localImageBeans.get(i);
                    if (imgLocalPath.equals(img.getImgPath())) {
                        File f = new File(img.getImgPath());
                        if (f.exists()) {
                            f.renameTo(new File(UsedCarConstants.CACHE_IAMGE_DIR
                                    + "/"
                                    + CommonUtil
                                    .httpPathFormat(imgHttpPath)));
                        }
                        localImageBeans.get(i).setImgPath(
                                CommonUtil.httpPathFormat(imgHttpPath));
                        localImageBeans.get(i).setState(pic_state_upload_OK);
                    }
                }
            }
        } else if (flag == pic_state_uploading) { // 图片上传中或开始上传
            LocalImageBean img = new LocalImageBean();
            img.setImgPath(imgLocalPath);
            img.setState(pic_state_uploading);
            mLocalImagelistBean.add(img);
        } else if (flag == pic_state_upload_fail) { // 图片上传失败

            if (localImageBeans != null) {
                LocalImageBean img;
                for (int i = 0; i < localImageBeans.size(); i++) {
                    img = localImageBeans.get(i);
                    if (imgLocalPath.equals(img.getImgPath())) {
                        localImageBeans.get(i)
                                .setState(pic_state_upload_fail);
                    }
                }
            }
        }

    }

    /**
     * Splits on commas into beans that carry only the image path; null or empty input gives an
     * empty list. Example: "a,b" gives two beans, a and b.
     */
    private List<LocalImageBean> imgUrlsToListLocalImg(String url) {
        List<LocalImageBean> localImageBeans = new ArrayList<LocalImageBean>();
        if (url != null && !"".equals(url)) {
            String[] arrUrl = url.split(",");
            LocalImageBean img;
            for (int i = 0; i < arrUrl.length; i++) {
                img = new LocalImageBean();
                img.setImgPath(arrUrl[i]);
                localImageBeans.add(img);
            }
        }
        return localImageBeans;
    }

    private void uploadImg(final LocalImageBean mLocalImageBean) {
        // This upload was counted toward the three-thread limit when it was started. The matching
        // decrement happens in startRestThread, which is reached on every result path.
        Map<String, String> parameters = new HashMap<String, String>();
        // Form fields sent along with the file, built by ConnPackParam.uploadImage.
        Map<String, String> map = ConnPackParam.uploadImage(mActivity, "0");
        // Every entry holding this bean is marked uploading with its failure flag cleared under
        // the list lock; a refresh is then posted because this method runs on a worker thread.
        synchronized (allPhotosMap) {
            for (int i = 0; i < allPhotosMap.size(); i++) {
                LocalImageBean li = (LocalImageBean) allPhotosMap.get(i).get("localimage");
                if (mLocalImageBean.equals(li)) {
                    allPhotosMap.get(i).put("uploadmask", true);
                    allPhotosMap.get(i).put("uploadfail", false);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The cover mask and failure icon are only touched when slot 0 holds an image with
                // a non-empty original path.
                if ((allPhotosMap.get(0).get("localimage") != null && !((LocalImageBean) allPhotosMap.get(0).get("localimage")).getOriginalUrl().equals(""))) {
                    if ((boolean) allPhotosMap.get(0).get("uploadmask")) {
                        mLayoutMask.setVisibility(View.VISIBLE);
                    }
                    if (!(boolean) allPhotosMap.get(0).get("uploadfail")) {
                        mImageUploadFail.setVisibility(View.GONE);
                    }
                }
                photosMap.clear();
                for (int i = 1; i < allPhotosMap.size(); i++) {
                    photosMap.add(allPhotosMap.get(i));
                }
                adapter.setData(photosMap);
            }
        });
        File file = new File(mLocalImageBean.getImgPath());
        ConnUploadImage _uploader = new ConnUploadImage();
        ConnUploadImageEntity connUploadImageEntity = new ConnUploadImageEntity();
        connUploadImageEntity.path = mLocalImageBean.getOriginalUrl();
        connUploadImageEntity.connUploadImage = _uploader;
        // Registered before the blocking upload so a delete or return code 2049005 can cancel it;
        // removed once the call returns.
        mUploadList.add(connUploadImageEntity);
        // Blocks until the upload ends; the returned map holds a ResultBean under result and the
        // server image path under img.
        Map<String, Object> resMap = _uploader.toUploadFile(_handler, file, "imagefile",
                "https://app.api.example/czg/v1/uploadimage.ashx", map);
        mUploadList.remove(connUploadImageEntity);
        ResultBean resultBean = (ResultBean) resMap.get("result");
        // Return code 0 is success: the server path is appended to imgUrlsList and a what=1
        // message hands it to setUploadSucess on the handler's thread.
        if (resultBean != null && resultBean.getReturncode() == 0) {
            String img = (String) resMap.get("img");
            setImgUrl(img);
            UploadBean uploadEntity = new UploadBean();
            uploadEntity.setLocalImageBean(mLocalImageBean);
            uploadEntity.setImg(img);
            Message msg = new Message();
            msg.arg1 = STATE_OK;
            msg.obj = uploadEntity;
            msg.what = 1;
            _handler.sendMessage(msg);
            startRestThread();
        } else if (resultBean != null) {
            // For return code 2049005 every upload still registered is cancelled, and this image
            // is reported as failed.
            if (resultBean.getReturncode() == 2049005) {
                synchronized (mUploadList) {
                    for (int i = 0; i < mUploadList.size(); i++) {
                        ConnUploadImage uploader = mUploadList.get(i).connUploadImage;
                        uploader.cancelUploading();
                    }
                }
                Message msg = new Message();
                msg.arg1 = STATE_FAIL;
                msg.what = UPDATE_FAIL;
                UploadBean uploadEntity = new UploadBean();
                uploadEntity.setLocalImageBean(mLocalImageBean);
                msg.obj = uploadEntity;
                _handler.sendMessage(msg);
                startRestThread();
            } else {
                Message msg = new Message();
                msg.arg1 = STATE_FAIL;
                msg.what = UPDATE_FAIL;
                UploadBean uploadEntity = new UploadBean();
                uploadEntity.setLocalImageBean(mLocalImageBean);
                msg.obj = uploadEntity;
                _handler.sendMessage(msg);
                startRestThread();
            }
        } else {
            Message msg = new Message();
            msg.arg1 = STATE_FAIL;
            msg.what = UPDATE_FAIL;
            UploadBean uploadEntity = new UploadBean();
            uploadEntity.setLocalImageBean(mLocalImageBean);
            msg.obj = uploadEntity;
            _handler.sendMessage(msg);
            startRestThread();
        }
    }

    /**
     * Finds the first entry holding the same bean with a non-empty image path, sets it to state 1,
     * clears its upload mask and renames the processed file in the cache dir to the name
     * httpPathFormat gives for the server path; the bean's image path becomes that formatted name.
     */
    private void setUploadSucess(UploadBean uploadEntity) {
        synchronized (allPhotosMap) {
            for (int i = 0; i < allPhotosMap.size(); i++) {
                LocalImageBean localImageBean = (LocalImageBean) allPhotosMap
                        .get(i).get("localimage");
                if (localImageBean != null && !TextUtils.isEmpty(localImageBean.getImgPath()) &&
                        localImageBean.equals(uploadEntity
                                .getLocalImageBean())) {
                    localImageBean.setState(pic_state_upload_OK);
                    allPhotosMap.get(i).put("uploadmask", false);
                    File f = new File(localImageBean.getImgPath());
                    if (f.exists()) {
                        f.renameTo(new File(UsedCarConstants.CACHE_IAMGE_DIR
                                + "/"
                                + CommonUtil.httpPathFormat(uploadEntity
                                .getImg())));
                    }
                    localImageBean.setImgPath(CommonUtil
                            .httpPathFormat(uploadEntity.getImg()));
                    break;
                }
            }
            // The cover mask is hidden once slot 0 has an image and is no longer masked.
            if ((allPhotosMap.get(0).get("localimage") != null && !((LocalImageBean) allPhotosMap
                    .get(0).get("localimage")).getOriginalUrl().equals(""))
                    && !(boolean) allPhotosMap.get(0).get("uploadmask")) {
                mLayoutMask.setVisibility(View.GONE);
            }
            photosMap.clear();
            for (int i = 1; i < allPhotosMap.size(); i++) {
                photosMap.add(allPhotosMap.get(i));
            }
            adapter.setData(photosMap);
        }
    }

    /**
     * Marks the first entry holding the same bean as failed, shows the cover failure icon if slot
     * 0 has an image and its failure flag is set, and rebuilds the grid so the adapter sees the
     * new flags.
     */
    private void setUploadFail(UploadBean uploadEntity) {
        synchronized (allPhotosMap) {
            for (int i = 0; i < allPhotosMap.size(); i++) {
                LocalImageBean localImageBean = (LocalImageBean) allPhotosMap
                        .get(i).get("localimage");
                if (localImageBean != null && localImageBean.equals(uploadEntity
                        .getLocalImageBean())) {
                    localImageBean.setState(pic_state_upload_fail);
                    allPhotosMap.get(i).put("uploadfail", true);
                    break;
                }
            }
            if ((allPhotosMap.get(0).get("localimage") != null && !((LocalImageBean) allPhotosMap
                    .get(0).get("localimage")).getOriginalUrl().equals(""))
                    && (boolean) allPhotosMap.get(0).get("uploadfail")) {
                mImageUploadFail.setVisibility(View.VISIBLE);
            }
            photosMap.clear();
            for (int i = 1; i < allPhotosMap.size(); i++) {
                photosMap.add(allPhotosMap.get(i));
            }
            adapter.setData(photosMap);
        }
    }

    /**
     * Last worker created; each new upload replaces it, so it does not track the running threads.
     */
    private MyThread upLoadImgThread;
    /**
     * Comma-separated image paths read by updateLocalPathToCar.
     */
    private String imageurl;
    /**
     * Count of running upload workers, changed only while threadTaskList is locked.
     */
    private int threadNum = 0;

    /**
     * Worker that uploads one bean; the bean must be set before start.
     */
    class MyThread extends Thread {
        private LocalImageBean localImageBean;

        public void setLocalImageBean(LocalImageBean localImageBean) {
            this.localImageBean = localImageBean;
        }

        @Override
        public void run() {
            super.run();
            uploadImg(localImageBean);
        }
    }

    Runnable runnableUpload = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * The list is created on first use and gains one entry per successful upload, appended from
     * worker threads.
     */
    private void setImgUrl(String url) {
        if (imgUrlsList == null) {
            imgUrlsList = new ArrayList<String>();
        }
        imgUrlsList.add(url);
    }

    /**
     * Called when a worker finishes: frees its place in threadNum, then starts the first queued
     * thread that is not alive and removes it from the queue. Example: with 3 running and 2
     * queued, a finish drops the count to 2 and the first queued thread brings it back to 3.
     */
    private void startRestThread() {
        synchronized (threadTaskList) {
            threadNum--;
            if (threadTaskList.size() > 0) {
                for (int i = 0; i < threadTaskList.size(); i++) {
                    if (null != threadTaskList.get(i)) {
                        Thread t = threadTaskList.get(i).mThread;
                        if (!t.isAlive()) {
                            threadNum++;
                            t.start();
                            threadTaskList.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    private List<String> imgUrlsList;
    /**
     * Upload threads waiting for a free place, each with the original path a delete uses to drop
     * it; also the lock guarding threadNum.
     */
    private final List<ThreadEntity> threadTaskList = new ArrayList<UploadPhotoFragment.ThreadEntity>();
    /**
     * Uploaders currently inside toUploadFile, keyed by original path so they can be cancelled.
     */
    private final Vector<ConnUploadImageEntity> mUploadList = new Vector<ConnUploadImageEntity>();
    /**
     * 图片上传结果Handler
     */
    Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 is success and UPDATE_FAIL is failure; other values are ignored. Both paths
            // read msg.obj as an UploadBean.
            UploadBean uploadEntity = (UploadBean) msg.obj;
            switch (msg.what) {
                case 1:
                    setUploadSucess(uploadEntity);
                    break;
                case UPDATE_FAIL:
                    setUploadFail(uploadEntity);
                    break;
            }
        }
    };

    /**
     * Queued upload thread paired with the original path of its image.
     */
    class ThreadEntity {
        String path;
        Thread mThread;
    }

    /**
     * Running uploader paired with the original path of its image.
     */
    class ConnUploadImageEntity {
        String path;
        ConnUploadImage connUploadImage;
    }

    /**
     * Retries one upload: position is a grid index, so -1 means the cover. The upload starts if
     * fewer than 3 run and is queued otherwise; either way the entry is marked uploading at once.
     * Offline, only a toast is shown.
     */
    public void clickUpload(int position) {
        Log.i("", "cccccccccccccc------------position-----=" + position);
        if (ConnUtil.isNetworkAvailable(mActivity)) {
            upLoadImgThread = new MyThread();
            upLoadImgThread.setLocalImageBean((LocalImageBean) allPhotosMap.get(position + 1).get("localimage"));
            synchronized (threadTaskList) {
                if (threadNum < 3) {
                    threadNum++;
                    upLoadImgThread.start();
                    setUploading((LocalImageBean) allPhotosMap.get(position + 1).get("localimage"));
                } else {
                    ThreadEntity threadEntity = new ThreadEntity();
                    threadEntity.path = ((LocalImageBean) allPhotosMap.get(position + 1).get("localimage")).getOriginalUrl();
                    threadEntity.mThread = upLoadImgThread;
                    threadTaskList.add(threadEntity);
                    setUploading((LocalImageBean) allPhotosMap.get(position + 1).get("localimage"));
                }
            }
        } else {
            CustomToast.showToast(mActivity, mActivity.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
        }
    }

    /**
     * Sets every entry holding this bean to state 0 and clears its failure flag, hides the cover
     * failure icon when slot 0 has an image with no failure, and rebuilds the grid.
     */
    private void setUploading(LocalImageBean li) {
        for (int i = 0; i < allPhotosMap.size(); i++) {
            LocalImageBean localImageBean = (LocalImageBean) allPhotosMap.get(i).get("localimage");
            if (localImageBean != null && li.equals(localImageBean)) {
                localImageBean.setState(pic_state_uploading);
                allPhotosMap.get(i).put("uploadfail", false);
            }
        }
        if ((allPhotosMap.get(0).get("localimage") != null && !((LocalImageBean) allPhotosMap
                .get(0).get("localimage")).getOriginalUrl().equals(""))
                && !(boolean) allPhotosMap.get(0).get("uploadfail")) {
            mImageUploadFail.setVisibility(View.GONE);
        }
        photosMap.clear();
        for (int i = 1; i < allPhotosMap.size(); i++) {
            photosMap.add(allPhotosMap.get(i));
        }
        adapter.setData(photosMap);
    }

    /**
     * Copies the photos and the selected brand, series and spec into mCarInfoBean, then asks
     * whether to keep a draft. Images are copied only when a cover is selected; an added car type
     * also copies displacement and gearbox.
     */
    public void saveCarInfoToLocal() {
        List<LocalImageBean> localImageBeanList = new ArrayList<LocalImageBean>();
        for (int i = 0; i < allPhotosMap.size(); i++) {
            LocalImageBean li = (LocalImageBean) allPhotosMap
                    .get(i).get("localimage");
            if (mCoverSelected) {
                localImageBeanList.add(li);
            }
        }
        mCarInfoBean.localImageToImageUrl(localImageBeanList);
        mCarInfoBean.setCarName(mTVBrand.getText().toString());
        if (mPublishCarBean != null) {
            if (mPublishCarBean.mBrandsBean != null) {
                mCarInfoBean.setBrandName(mPublishCarBean.mBrandsBean
                        .getBrandName());
                mCarInfoBean.setBrandId(mPublishCarBean.mBrandsBean
                        .getBrandId());
            }
            if (mPublishCarBean.mSeriesBean != null) {
                mCarInfoBean.setSeriesName(mPublishCarBean.mSeriesBean
                        .getSeriesName());
                mCarInfoBean.setSeriesId(mPublishCarBean.mSeriesBean
                        .getSeriesId());
            }
            if (mPublishCarBean.mSpecBean != null) {
                mCarInfoBean.setProductName(mPublishCarBean.mSpecBean
                        .getSpecName());
                mCarInfoBean.setProductId(mPublishCarBean.mSpecBean
                        .getSpecId());
            }
            if (mPublishCarBean.isAddCarType) {
                mTVBrand.setText(mPublishCarBean.carname);
                mCarInfoBean.setDisplacement(mPublishCarBean.displacement);
                mCarInfoBean.setGearbox(mPublishCarBean.gearbox);
            }
        }
        tipIfCancel();
    }

    /**
     * Save stores mCarInfoBean in the local cache with the value 2 and then closes; the other
     * button closes without saving.
     */
    public void tipIfCancel() {
        new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.salecar_operatenewcar))
                .setMessage("是否保存到草稿？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("保存",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CarInfoDao.addCarInfoToCache(mContext,
                                        mCarInfoBean, 2);
                                dialog.dismiss();
                                finishActivity();
                            }
                        })
                .setNegativeButton("不保存",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finishActivity();
                            }
                        }).show();
    }

    /**
     * Called from worker threads; the dialog is created on first use and shown again later, all on
     * updateUiHandler's thread.
     */
    private void showHandDialog() {
        updateUiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (handPhotoDialog == null) {
                    handPhotoDialog = CustomProgressDialog
                            .showDialog1(mContext, "图片加载中...");
                } else {
                    if (!handPhotoDialog.isShowing())
                        handPhotoDialog.show();
                }
            }
        });
    }

    /**
     * Posted after the processing, so on the same handler it runs after the matching show.
     */
    private void dismissHandDialog() {
        updateUiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (handPhotoDialog != null && handPhotoDialog.isShowing()) {
                    handPhotoDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows slot 0 as the cover and marks it selected when it holds an image, and rebuilds the grid, progress and
     * button count. It must run on the main thread.
     */
    private class ImageRunnable implements Runnable {

        @Override
        public void run() {
            String path = "";
            // The cover is shown and selected only when slot 0 has an image.
            if (allPhotosMap != null && !allPhotosMap.isEmpty() && allPhotosMap.get(0).get("localimage") != null) {
                path = ((LocalImageBean) allPhotosMap.get(0).get("localimage")).getOriginalUrl();
                ImageLoader.display(mContext, "file://" + path,
                        R.drawable.display_load, mImageCover);
                mCoverSelected = true;
                mLayoutAdd.setVisibility(View.GONE);
            }
            // Grid, progress and button are rebuilt even when slot 0 holds no image.
            photosMap.clear();
            for (int i = 1; i < allPhotosMap.size(); i++) {
                photosMap.add(allPhotosMap.get(i));
            }
            updateProgress(photosMap.size());
            adapter.setData(photosMap);
            setUploadButton();
        }

    }
}
