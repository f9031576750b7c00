/*
 * Runs a picture-upload grid: it lists chosen images, shows an add cell while fewer than mMaxCount
 * are held, and offers camera, album, edit, replace, set-first, delete and drag-to-reorder
 * actions. A selection flows from a camera, picker or editor screen back as a PhotoSelectEvent
 * into onEventMainThread, then through resizeImage compression into setImagePaths or
 * replaceImagePaths, and from there into UploadPictureAdapter, which performs the uploads. Adapter
 * callbacks pass through the internal listeners, which update mUploadState before forwarding to
 * the host's listeners. mIsGotoChange, mChangePosition, mIsGotoEdit and currentRequestObj carry a
 * dialog choice across to the later event. Configuration setters must run before initView, because
 * initRecycler copies their values into the adapter.
 */
package com.melrilio.ucdealer.funcmodule.uploadpic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.bean.event.PhotoSelectEvent;
import com.calbedor.usedcar.photo.camera.CameraActivity;
import com.calbedor.usedcar.photo.pick.PhotoPickerActivity;
import com.calbedor.usedcar.photo.tag.PhotoProcessActivity;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.ImageUtil;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.alertview.AlertView;
import com.melrilio.ucdealer.view.alertview.OnDismissListener;
import com.melrilio.ucdealer.view.alertview.OnItemClickListener;
import com.melrilio.ucdealer.view.recyclerview.CustomItemTouchHelperCallback;
import com.melrilio.ucdealer.view.recyclerview.ItemTouchCallback;
import com.melrilio.ucdealer.view.recyclerview.RecyclerViewAdapter;
import com.melrilio.ucdealer.view.uploadpic.UpLoadImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UploadPictureFragment extends BaseFragment {

    /**
     * Held in mUploadState, reported through setUploadState and read by getUploadState; while the
     * state is UNDERWAY, onItemClick ignores every tap.
     */
    public static final int UPLOAD_STATE_NOT = 304;//未开始
    public static final int UPLOAD_STATE_UNDERWAY = 305;//上传中
    public static final int UPLOAD_STATE_FAIL = 306;//失败
    public static final int UPLOAD_STATE_SUCCESS = 307;//成功

    private RecyclerView mRecyclerView;
    private UploadPictureAdapter mUploadPictureAdapter;
    private boolean isShowGuide = false;
    private boolean isPhotographGuide = false;
    private boolean isEdit = false;
    private boolean isCover = false;
    private boolean isChange = false;
    private boolean mIsGotoEdit = false;
    private boolean mIsGotoChange = false;
    private boolean mIsProhibitChange = false;
    /**
     * Index of the image to be replaced, with -1 meaning no replacement is pending; it is paired
     * with mIsGotoChange and reset whenever that flag is cleared.
     */
    private int mChangePosition = -1;
    private RecyclerViewAdapter.OnItemClickListener mOnItemClickListener;
    private UploadDataChangeListener mUploadDataChangeListener;
    private int mWidth;
    private int mHeight;

    /**
     * Cap on the number of images; while the count is below it, the adapter position equal to the
     * count is the add cell, so with 16 and 5 images, position 5 opens the source dialog.
     */
    private int mMaxCount = 16;
    private RecyclerView.LayoutManager mLayoutManager;
    private boolean mIsDrag = false;
    /**
     * 是否自动上传
     */
    private boolean mIsInitiativeUpload = true;
    private int mDefaultResId;
    /**
     * Handles taps from the adapter first and passes them to the host's listener only when one is
     * set; otherwise it chooses between retrying a failed upload and showing the edit dialog.
     */
    private RecyclerViewAdapter.OnItemClickListener mInternalOnItemClickListener = new RecyclerViewAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Accepts positions 0 through the image count inclusive, because position == count is
            // the add cell.
            if (position < 0 || position > getImgPathSize()) {
                return;
            }
            if (getUploadState() == UPLOAD_STATE_UNDERWAY) {
                return;
            }
            // With 5 of 16 images, position 5 goes here; once the list is full there is no add
            // cell, so position 16 falls into the else branch.
            if (getImgPathSize() < mMaxCount && position == getImgPathSize()) {
                showSelectPhotoDialog();
            } else {
                if (mOnItemClickListener != null) {
                    // When the first image is locked (mIsProhibitChange), taps on position 0 are
                    // dropped rather than forwarded.
                    if (!mIsProhibitChange || position != 0) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                } else if (getImgPathDatas().get(position).getmUploadStatue() == UpLoadImageView.STATUS_UPLOAD_FAIL) {
                    startUploadByPosition(position);
                } else {
                    if (!mIsProhibitChange || position != 0) {
                        showEditDialog(position);
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            // Long presses on the add cell are swallowed, so the host only ever receives positions
            // of real images.
            if (getImgPathSize() < mMaxCount && position == getImgPathSize()) {
                return;
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemLongClick(view, position);
            }

        }
    };
    private int mUploadState = UPLOAD_STATE_NOT;
    private UploadResultListener mUploadResultListener;
    /**
     * Turns adapter results into the fragment's own upload state before forwarding them to the
     * host listener.
     */
    private UploadResultListener mInternalUploadResultListener = new UploadResultListener() {
        @Override
        public void result(boolean isSuccess) {
            if (isSuccess) {
                // A reported success becomes SUCCESS only if every path now starts with "http"; if
                // any entry is still local or empty, the state drops back to NOT.
                if (haveNoUpload()) {
                    //有失败项
                    setUploadState(UPLOAD_STATE_NOT);
                } else {
                    setUploadState(UPLOAD_STATE_SUCCESS);
                }
            } else {
                setUploadState(UPLOAD_STATE_FAIL);
            }
            if (mUploadResultListener != null) {
                mUploadResultListener.result(isSuccess);
            }
        }

        // Forwards the adapter's state report without storing it, so mUploadState changes only
        // through setUploadState.
        @Override
        public void uploadState(int state) {
            if (mUploadResultListener != null) {
                mUploadResultListener.uploadState(state);
            }
        }
    };
    private UploadPictureParameterBean mUploadPictureParameterBean;
    private List<UploadDataBean> mImgDatas = new ArrayList<>();
    /**
     * 把列表数据转移到列表上。更新列表数据
     */
    private ItemTouchCallback mItemTouchCallback = new ItemTouchCallback() {

        @Override
        public void onDrag(RecyclerView.ViewHolder originalHolder, RecyclerView.ViewHolder targeHolder) {
            // 对数据源进行交换，然后调用 notifyItemMoved(int , int) 方法来交换数据
            int oldPosition = originalHolder.getAdapterPosition();
            int newPosition = targeHolder.getAdapterPosition();
            // When the first image is locked, a move is allowed only if neither end is position 0;
            // when it is not locked, every move passes this check.
            if (!mIsProhibitChange || newPosition != 0 && oldPosition != 0) {
                // Keeps the add cell fixed: unless the list is full, both positions must be real
                // images, so with 5 images a drag from 4 onto 5 is rejected.
                if (mImgDatas.size() >= mMaxCount || (oldPosition <= mImgDatas.size() - 1 && newPosition <= mImgDatas.size() - 1)) {

                    AnalyticAgent.oPublicarImgorder(mContext);
                    dragSwap(oldPosition, newPosition);
                    mUploadPictureAdapter.notifyItemMoved(oldPosition, newPosition);
                    // The cover flag follows position 0: it is shown on whatever holder now sits
                    // at 0 and hidden on the holder that just left it.
                    if (oldPosition == 0 || newPosition == 0) {
                        mUploadPictureAdapter.showFlag((UploadPictureAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(0), true);
                        mUploadPictureAdapter.showFlag(oldPosition == 0 ? (UploadPictureAdapter.ViewHolder) originalHolder : (UploadPictureAdapter.ViewHolder) targeHolder, false);
                    }
                }
            }
        }


    };
    /**
     * 开始上传下一张时跳转到上传的图片的位置。
     */
    private UploadPictureAdapter.UploadNextListener mUploadNextListener = new UploadPictureAdapter.UploadNextListener() {
        @Override
        public void uploadNext(int position) {
            if (mLayoutManager != null) {
                mLayoutManager.scrollToPosition(position);
            }
        }
    };
    /**
     * Resets the state to NOT once the count reaches zero, so an emptied grid does not keep
     * reporting SUCCESS or FAIL, and then forwards the count to the host.
     */
    private UploadDataChangeListener mInternalUploadDataChangeListener = new UploadDataChangeListener() {
        @Override
        public void onCount(int count) {
            if (count == 0) {
                setUploadState(UPLOAD_STATE_NOT);
            }
            if (mUploadDataChangeListener != null) {
                mUploadDataChangeListener.onCount(count);
            }
        }
    };
    /**
     * Stores this fragment's toString() when it launches a camera, picker or editor; the event
     * handler acts only when the incoming event finds this same value.
     */
    private String currentRequestObj;

    public void setIsPhotographGuide(boolean is) {
        this.isPhotographGuide = is;
    }


    public void setIsShowGuide(boolean is) {
        this.isShowGuide = is;
    }

    public void setIsInitiativeUpload(boolean state) {
        mIsInitiativeUpload = state;
    }

    public void setmDefaultResId(int mDefaultResId) {
        this.mDefaultResId = mDefaultResId;
    }

    public void setIsSupportGrag(boolean isDrag) {
        this.mIsDrag = isDrag;
    }

    public void setItemWandH(int w, int h) {
        this.mWidth = w;
        this.mHeight = h;
    }


    public void setIsSupportEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * 设置是否支持显示第一张图
     *
     * @param isCover
     */
    public void setIsSupportCover(boolean isCover) {
        this.isCover = isCover;
    }

    /**
     * 设置是否支持替换
     *
     * @param isChange
     */
    public void setIsSupportChange(boolean isChange) {
        this.isChange = isChange;
    }

    /**
     * 是否可以修改第一张图
     *
     * @param isProhibitChange
     */
    public void setIsSupportCoverProhibitChange(boolean isProhibitChange) {
        this.mIsProhibitChange = isProhibitChange;
    }

    /**
     * The no-argument constructor is the one used when the framework recreates the fragment, and
     * in that case mLayoutManager stays null and initRecycler falls back to a 3-column grid.
     */
    public UploadPictureFragment() {

    }

    /**
     * The manager passed here lives only in this instance; a recreated fragment uses the
     * no-argument constructor and so loses it.
     */
    @SuppressLint("ValidFragment")
    public UploadPictureFragment(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is a bare RecyclerView built in code; the adapter and layout manager are
        // attached later, in initRecycler.
        mRecyclerView = new RecyclerView(mContext);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens here and removal only in onDestroy, so the fragment keeps receiving
        // events while the camera, picker or editor activity sits in front of it; the isRegistered
        // guard stops a second registration on each resume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        initRecycler();
    }

    private void createData() {
        ArrayList<String> strings = mContext.getIntent().getStringArrayListExtra("path");
        if (strings != null) {
            for (String str : strings) {
                mImgDatas.add(new UploadDataBean(str, UpLoadImageView.STATUS_UPLOAD_NORMAL));
            }
        }

    }

    private void initRecycler() {
        // Flags, sizes, the cap and the upload parameters are copied into the adapter at this
        // point, so setters called afterwards have no effect on it, except setUploadParameter,
        // which also updates an existing adapter.
        mUploadPictureAdapter = new UploadPictureAdapter(mContext, mMaxCount, mUploadPictureParameterBean, mImgDatas);
        mUploadPictureAdapter.setmUploadNextListener(mUploadNextListener);
        mUploadPictureAdapter.setmUploadResultListener(mInternalUploadResultListener);
        mUploadPictureAdapter.setOnItemClickListener(mInternalOnItemClickListener);
        mUploadPictureAdapter.setmUploadDataChangeListener(mInternalUploadDataChangeListener);
        mUploadPictureAdapter.setWandH(mWidth, mHeight);
        mUploadPictureAdapter.setIsShowFlag(isCover);
        mUploadPictureAdapter.setmDefaultResId(mDefaultResId);
        mUploadPictureAdapter.setIsHandleFirst(mIsProhibitChange);

        if (mLayoutManager == null) {
            mLayoutManager = new GridLayoutManager(mContext, 3);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mUploadPictureAdapter);
        // Touch reordering is attached only when setIsSupportGrag(true) was called before this
        // method runs.
        if (mIsDrag) {
            CustomItemTouchHelperCallback callback = new CustomItemTouchHelperCallback(mItemTouchCallback);
            callback.setDrag(true);
            callback.setmDragDirection(ItemTouchHelper.DOWN);
            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(mRecyclerView);
        }

    }


    public void startUpload() {
        if (mUploadPictureAdapter != null) {
            // The state is set to UNDERWAY before the adapter begins, so taps are already being
            // ignored while the uploads start; if no adapter exists yet, nothing changes.
            setUploadState(UPLOAD_STATE_UNDERWAY);
            mUploadPictureAdapter.startUpLoad();
        }

    }

    /**
     * 根据位置进行上传
     *
     * @param position
     */
    public void startUploadByPosition(int position) {
        if (mUploadPictureAdapter != null) {
            mUploadPictureAdapter.startUpLoadByPosition(position);
        }
    }

    public void setItemClickListener(RecyclerViewAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setImageUploadListener(UploadResultListener listener) {
        this.mUploadResultListener = listener;
    }

    public void setmUploadDataChangeListener(UploadDataChangeListener mUploadDataChangeListener) {
        this.mUploadDataChangeListener = mUploadDataChangeListener;
    }

    /**
     * 设置上传图片的参数
     *
     * @param parameterBean
     */
    public void setUploadParameter(UploadPictureParameterBean parameterBean) {
        this.mUploadPictureParameterBean = parameterBean;
        if (mUploadPictureAdapter != null) {
            mUploadPictureAdapter.setUploadPictureParameterBean(parameterBean);
        }
    }

    /**
     * 获取列表集合路径（转换无效，最好使用getPruningImgPaths）
     *
     * @return
     */
    public String getImgPathStrs() {
        // Joins the raw paths with commas and no trailing separator, so [a, b] gives "a,b" and an
        // empty list gives ""; the result is null when no adapter exists.
        if (mUploadPictureAdapter != null) {
            List<UploadDataBean> listInfos = mUploadPictureAdapter.getmImgDatas();
            if (listInfos != null) {
                StringBuilder pathStr = new StringBuilder();
                for (int i = 0; i < listInfos.size(); i++) {

                    if (i < listInfos.size() - 1) {
                        pathStr.append(listInfos.get(i).getmImgPath() + ",");
                    } else {
                        pathStr.append(listInfos.get(i).getmImgPath());
                    }
                }
                return pathStr.toString();
            }
        }
        return null;
    }

    /**
     * 获取路径，字符串。可以直接进行服务器请求参数使用。
     *
     * @return
     */
    public String getPruningImgPathStrs() {

        String pathStr = null;
        List<String> paths = getImgPaths();
        if (paths != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < paths.size(); i++) {
                // Each path is passed through CommonUtil.httpPathFormatToStort before joining, and
                // the comma is written only between entries, so three paths give p1,p2,p3.
                builder.append(CommonUtil.httpPathFormatToStort(paths.get(i)));
                if (paths.size() - 1 > i) {
                    builder.append(",");
                }
            }
            pathStr = builder.toString();
        }
        return pathStr;
    }

    /**
     * 获取图片路径（修剪后）
     *
     * @return
     */
    public ArrayList<String> getPruningImgPaths() {
        // Rewrites the entries of the list that getImgPaths has just built, so the adapter's data
        // objects are left untouched.
        ArrayList<String> paths = getImgPaths();
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                paths.set(i, CommonUtil.httpPathFormatToStort(paths.get(i)));
            }
        }
        return paths;
    }

    /**
     * 获取列表集合路径
     *
     * @return
     */
    public ArrayList<String> getImgPaths() {
        if (mUploadPictureAdapter != null) {
            List<UploadDataBean> listInfos = mUploadPictureAdapter.getmImgDatas();
            if (listInfos != null) {
                // A new list of path strings is built on every call, so callers may change it
                // freely.
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < listInfos.size(); i++) {
                    paths.add(listInfos.get(i).getmImgPath());
                }
                return paths;
            }
        }
        return null;
    }

    /**
     * 获取图片集合
     *
     * @return
     */
    public List<UploadDataBean> getImgPathDatas() {
        return mUploadPictureAdapter != null ?
                mUploadPictureAdapter.getmImgDatas() : null;
    }

    /**
     * 获取图片集合大小
     *
     * @return
     */
    public int getImgPathSize() {
        // Returns 0 before the adapter exists, which makes position 0 count as the add cell in
        // onItemClick.
        return mUploadPictureAdapter != null ?
                mUploadPictureAdapter.getmImgDatas().size() : 0;
    }


    public void setmLayoutManager(RecyclerView.LayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
    }

    /**
     * Only takes effect on the adapter if it is called before initRecycler; afterwards it still
     * changes the add-cell test and the pick counts here, but not the adapter's own limit.
     */
    public void setmMaxCount(int mMaxCount) {
        this.mMaxCount = mMaxCount;
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    /**
     * 根据位置替换图片
     *
     * @param position
     * @param path
     */
    public void replaceImagePaths(int position, String path) {
        // An index outside the list or an empty path returns early, leaving mIsGotoChange and
        // mChangePosition as they are.
        if (position <= -1 || position >= mImgDatas.size()) return;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The replacement enters with status NORMAL, so the next upload run sends it.
        mImgDatas.set(position, new UploadDataBean(path, UpLoadImageView.STATUS_UPLOAD_NORMAL));
        mIsGotoChange = false;
        mChangePosition = -1;
        if (mUploadPictureAdapter != null) {
            mUploadPictureAdapter.setData(mImgDatas);
        }

    }


    /**
     * 新增图片路径
     *
     * @param list
     * @return 是否有需要上传的
     */
    public boolean setImagePaths(List<String> list) {
        boolean isUpload = false;
        if (list != null) {
            for (String path : list) {
                // An "http" prefix marks an entry as already uploaded (SUC); anything else is
                // added as NORMAL and makes the method report that an upload is needed.
                if (path.startsWith("http")) {
                    mImgDatas.add(new UploadDataBean(path, UpLoadImageView.STATUS_UPLOAD_SUC));
                } else {
                    mImgDatas.add(new UploadDataBean(path, UpLoadImageView.STATUS_UPLOAD_NORMAL));
                    isUpload = true;
                }
            }
            if (mUploadPictureAdapter != null) {
                mUploadPictureAdapter.setData(mImgDatas);
            }
        } else {
            // A null list adds nothing but is still reported as needing an upload.
            isUpload = true;
        }
        return isUpload;
    }

    /**
     * 新增图片路径
     *
     * @param str 图片字符串路径集合（逗号分隔）
     * @return 是否有需要上传的
     */
    public boolean setImagePaths(String str) {
        boolean isUpload = true;
        // Null or empty input adds nothing and returns true, leaving the state unchanged.
        if (TextUtils.isEmpty(str)) {
            return isUpload;
        }
        isUpload = false;
        String[] strs = str.split(",");
        if (strs != null && strs.length > 0) {
            for (String path : strs) {
                if (path.startsWith("http")) {
                    mImgDatas.add(new UploadDataBean(path, UpLoadImageView.STATUS_UPLOAD_SUC));
                } else {
                    mImgDatas.add(new UploadDataBean(path, UpLoadImageView.STATUS_UPLOAD_NORMAL));
                    isUpload = true;
                }
            }
            if (mUploadPictureAdapter != null) {
                mUploadPictureAdapter.setData(mImgDatas);
            }
        }
        if (!isUpload) {
            setUploadState(UPLOAD_STATE_SUCCESS);
        }
        return isUpload;
    }


    /**
     * 还有未上传的图片
     *
     * @return
     */
    private boolean haveNoUpload() {
        boolean isHase = false;
        for (UploadDataBean data : mImgDatas) {
            // An entry counts as not uploaded if its path is empty or does not start with "http";
            // the loop stops at the first such entry.
            if (TextUtils.isEmpty(data.getmImgPath()) || !data.getmImgPath().startsWith("http")) {
                isHase = true;
                break;
            }
        }
        return isHase;
    }


    /**
     * 根据位置移除item
     *
     * @param position
     */
    public void removeByPosition(int position) {
        if (mUploadPictureAdapter != null) {
            mUploadPictureAdapter.removeByPosition(position);
        }
    }

    /**
     * 清空数据
     */
    public void clearDatas() {
        if (mUploadPictureAdapter != null) {
            mUploadPictureAdapter.getmImgDatas().clear();
            mUploadPictureAdapter.notifyDataSetChanged();
        }
    }

    public void setFirstPager(int position) {
        if (mUploadPictureAdapter != null) {
            // A move rather than a swap: for [a, b, c] with position 2, the list becomes [c, a,
            // b], and the others shift down by one.
            mImgDatas.add(0, mImgDatas.remove(position));
            mUploadPictureAdapter.setData(mImgDatas);
        }
    }

    /**
     * 选择图片框
     */
    public void showSelectPhotoDialog() {
        String[] array = new String[]{getString(R.string.publishcar_photo_select_camera), getString(R.string.publishcar_photo_select_album)};
        // Item indexes follow the array order, 0 for camera and 1 for album, while -1 is the
        // cancel action, which drops any pending replacement.
        new AlertView(getString(R.string.publishcar_photo_select_title), null, getString(R.string.cancel), null, array, mContext, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        startCameraActivity();
                        break;
                    case 1:
                        gotoAlbum();
                        break;
                    case -1:
                        mIsGotoChange = false;
                        mChangePosition = -1;
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }


    /**
     * 选择拍摄
     */
    private void startCameraActivity() {
        PermissionsCheckerUtil.requestCameraPermission(mContext, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onGranted() {
                mIsGotoEdit = false;
                setCurrentRequestObj();
                AnalyticAgent.cPublicarTakephoto(mContext);
                Intent intent = new Intent(mContext, CameraActivity.class);
                CameraActivity.Builder builder = new CameraActivity.Builder();
                // A replacement asks for one photo; otherwise the count is the free room, so 10 of
                // 16 images allows 6.
                builder.setPhotoCount(mIsGotoChange ? 1 : mMaxCount - getImgPathSize());
                builder.setShowGuide(isShowGuide);
                builder.setShowPhotographSample(isPhotographGuide);
                builder.setEditPhotoActivity(isEdit);
                intent.putExtra("Extra_Builder", builder);
                mContext.startActivityForResult(intent, 0);
            }

            @Override
            public void onDenied(String str) {
                showToast(mContext.getString(R.string.permission_refuse));
            }
        });


    }


    /**
     * 跳转到相册
     */
    private void gotoAlbum() {
        PermissionsCheckerUtil.requestReadExtenalStoragePermission(mContext, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onGranted() {
                mIsGotoEdit = false;
                setCurrentRequestObj();
                AnalyticAgent.cPublicarFromalbum(mContext);
                Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                intent.putExtra("MAX_COUNT", mIsGotoChange ? 1 : mMaxCount - getImgPathSize());
                intent.putExtra("SHOW_CAMERA", false);
                intent.putExtra("edit_needed", isEdit);
                // No activity result is read here; the selection is handled by onEventMainThread,
                // which accepts it because setCurrentRequestObj ran just before.
                startActivity(intent);
            }

            @Override
            public void onDenied(String str) {
                showToast(mContext.getString(R.string.permission_refuse));
            }
        });

    }

    /**
     * 设置编辑对话框
     */
    private void showEditDialog(final int positionData) {
        ArrayList<String> list = new ArrayList<>();
        // "Set as first" is offered only for images other than the first, and never while the
        // first is locked.
        if (!mIsProhibitChange) {
            if (isCover && positionData != 0) {
                list.add(getString(R.string.publishcar_photo_edit_fiorst));
            }
        }
        if (isEdit) {
            list.add(getString(R.string.publishcar_photo_edit_cover));
        }
        if (isChange) {
            list.add(getString(R.string.publishcar_photo_edit_change));
        }
        list.add(getString(R.string.publishcar_photo_edit_del));
        // The menu varies with isCover, isEdit and isChange, so the click handler matches labels
        // rather than indexes; for example, with cover and change enabled, [first, change, delete]
        // makes index 1 "change".
        final String[] array = list.toArray(new String[list.size()]);

        new AlertView(null, null, getString(R.string.cancel), null, array, mContext, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position > -1) {
                    String value = "";
                    if (array.length > position) {
                        value = array[position];
                    }
                    if (value != null) {
                        if (value.equals(getString(R.string.publishcar_photo_edit_fiorst))) {
                            setFirstPager(positionData);
                        } else if (value.equals(getString(R.string.publishcar_photo_edit_cover))) {
                            gotoEdit(positionData);
                        } else if (value.equals(getString(R.string.publishcar_photo_edit_del))) {
                            removeByPosition(positionData);
                        } else if (value.equals(getString(R.string.publishcar_photo_edit_change))) {
                            // Choosing "change" only records the target here; the dismiss listener
                            // then reopens the source dialog, and the next compressed result
                            // replaces this position instead of being appended.
                            mIsGotoChange = true;
                            mChangePosition = positionData;
                        }
                    }

                }
            }
        }).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                if (mIsGotoChange) {
                    showSelectPhotoDialog();
                }
            }
        }).show();
    }


    /**
     * 跳转到编辑
     */
    private void gotoEdit(int position) {
        mIsGotoEdit = true;
        setCurrentRequestObj();
        Intent intent = new Intent(mContext, PhotoProcessActivity.class);
        // The editor receives every path and the chosen index; its returned event clears the grid
        // and reloads the full list.
        intent.putStringArrayListExtra("key_data", getImgPaths());
        intent.putExtra("key_index", position);
        startActivity(intent);
    }


    private void setCurrentRequestObj() {
        currentRequestObj = this.toString();
    }

    public void onEventMainThread(PhotoSelectEvent photoSelectEvent) {
        // EventBus delivers each PhotoSelectEvent to every registered subscriber, so this match
        // keeps other instances of the fragment from adding the same photos.
        if (this.toString().equals(currentRequestObj)) {
            if (photoSelectEvent != null && photoSelectEvent.getPaths() != null && photoSelectEvent.getPaths().size() > 0) {
                // Only an edit result that this fragment requested through gotoEdit replaces the
                // whole list; camera and album results are appended to it.
                if (photoSelectEvent.getSource() == PhotoSelectEvent.Source.PHOTO_EDIT && mIsGotoEdit) {//是否是从编辑页面回过来
                    clearDatas();
                }
                resizeImage(photoSelectEvent.getPaths());
            }
            mIsGotoEdit = false;
            // Clearing the marker means that later events are ignored until another camera, picker
            // or editor launch, even when this event carried no paths.
            currentRequestObj = null;
        }
    }

    /**
     * 压缩图片
     *
     * @param filePath
     */
    private void resizeImage(List<String> filePath) {
        showProgressDialog("处理中");
        ImageUtil.getInstance().batchCompression(filePath, ImageUtil.IMAGE_MAX_SIZE, ImageUtil.IMAGE_QUALITY, new ImageUtil.OnBatchCompressionInterface() {
            @Override
            public void onSucceed(List<String> list) {
                dismissProgressDialog();
                // In change mode, only the first compressed path is used, and it replaces the
                // entry at mChangePosition.
                if (mIsGotoChange) {
                    replaceImagePaths(mChangePosition, list.get(0));
                } else {
                    setImagePaths(list);
                }
                // New images start from NOT, and if automatic upload is on, startUpload moves the
                // state straight on to UNDERWAY.
                setUploadState(UPLOAD_STATE_NOT);
                if (mIsInitiativeUpload) {
                    startUpload();
                }
            }
        });
    }

    /**
     * 获取上传状态
     *
     * @return
     */
    public int getUploadState() {
        return mUploadState;
    }

    /**
     * 设置当前状态（返回当前状态）
     *
     * @return
     */
    public int setUploadState(int state) {
        // The listener is told before the field is written, so getUploadState called from within
        // that callback still returns the previous state.
        if (mUploadResultListener != null) {
            mUploadResultListener.uploadState(state);
        }
        mUploadState = state;
        return state;
    }

    /**
     * 拖拽位置的交换。
     *
     * @param oldPosition
     * @param newPosition
     */
    private void dragSwap(int oldPosition, int newPosition) {
        // Removes, then re-inserts: [a, b, c, d] with 0 moved to 2 becomes [b, c, a, d], and for
        // neighbouring positions this is the same as a swap.
        mImgDatas.add(newPosition, mImgDatas.remove(oldPosition));
    }

}
