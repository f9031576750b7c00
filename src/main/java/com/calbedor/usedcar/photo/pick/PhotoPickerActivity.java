/*
 * Lets the user pick up to a limit of images from the device library, browsing them by folder in a
 * four-column grid. onCreate reads the limit, camera and edit flags from the intent and asks
 * MediaStoreHelper for the folders; every callback replaces the folder list and redraws the grid.
 * The selection is one list of paths shared by the grid checkmarks, the counter, the preview page
 * and the final result, and the preview page may hand back a replacement for it. Folder choice and
 * preview run as child activities whose results arrive in onActivityResult, while the camera and
 * edit pages are started as this page finishes.
 */
package com.calbedor.usedcar.photo.pick;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calbedor.ahkit.bean.event.PhotoSelectEvent;
import com.calbedor.ahkit.view.TitleBar;
import com.calbedor.usedcar.photo.R;
import com.calbedor.usedcar.photo.camera.CameraActivity;
import com.calbedor.usedcar.photo.pick.entity.PhotoDirectory;
import com.calbedor.usedcar.photo.pick.utils.MediaStoreHelper;
import com.calbedor.usedcar.photo.tag.PhotoProcessActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：按文件夹显示图片，最多选 MAX_COUNT 张。
 * 完成时，edit_needed 为 true 则交给编辑页（编辑页发出 PhotoSelectEvent），
 * 否则发出 PhotoSelectEvent（Source.PHOTO_PICKER）并以 SELECTED_PHOTOS 返回所选路径。
 */
public class PhotoPickerActivity extends FragmentActivity implements View.OnClickListener {

    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_EDIT_NEEDED = "edit_needed";
    /** 返回所选路径，与 PhotoPagerActivity 返回的键相同 */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    /**
     * Used when the caller leaves MAX_COUNT out of the intent.
     */
    public static final int DEFAULT_MAX_COUNT = 9;
    private static final int REQUEST_DIRECTORY = 1;
    private static final int REQUEST_PREVIEW = 2;

    private int maxCount;
    private boolean showCamera;
    private boolean editNeeded;

    private TitleBar mTitleBar;
    private TextView mTvPreview;
    private TextView mTvDone;
    private TextView mTvNum;
    private PhotoGridAdapter mGridAdapter;

    /**
     * Empty until the first load finishes; after that, index 0 is the all-photos entry.
     */
    private final List<PhotoDirectory> directories = new ArrayList<>();
    /**
     * The folder the grid shows; it is kept across reloads of the folder list.
     */
    private int mDirectoryIndex = MediaStoreHelper.INDEX_ALL_PHOTOS;
    /**
     * Selected paths in the order they were picked; a path never appears twice, because
     * toggleSelected removes a path that is already present instead of adding it again.
     */
    private final ArrayList<String> mSelectedPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
        showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        editNeeded = getIntent().getBooleanExtra(EXTRA_EDIT_NEEDED, false);
        initView();
        // The callback can fire again whenever the image library changes. The folder being viewed
        // is kept if its index still exists; otherwise the grid falls back to all photos. For
        // example, viewing index 3 when a reload returns only three entries shows index 0.
        MediaStoreHelper.getPhotoDirs(this, new Bundle(), new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<PhotoDirectory> dirs) {
                directories.clear();
                directories.addAll(dirs);
                showDirectory(mDirectoryIndex < directories.size() ? mDirectoryIndex : MediaStoreHelper.INDEX_ALL_PHOTOS);
            }
        });
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setTitleText(getString(R.string.__picker_all_image));
        mTitleBar.setBackText(getString(R.string.__picker_directories));
        // 返回键打开文件夹列表，右上角取消退出选图
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PhotoPickerActivity.this, PhotoDirectoryActivity.class), REQUEST_DIRECTORY);
            }
        });
        mTitleBar.setRight1(getString(R.string.__picker_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRight1Visibility(View.VISIBLE);

        mTvPreview = (TextView) findViewById(R.id.photo_picker_tv_preview);
        mTvPreview.setOnClickListener(this);
        mTvDone = (TextView) findViewById(R.id.photo_picker_tv_done);
        mTvDone.setOnClickListener(this);
        mTvNum = (TextView) findViewById(R.id.photo_picker_tv_num);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.photo_picker_rv_photos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mGridAdapter = new PhotoGridAdapter();
        recyclerView.setAdapter(mGridAdapter);
        // Starts with preview and done disabled and the counter hidden, since nothing is selected
        // yet.
        updateSelectedCount(false);
    }

    /**
     * index must be valid for directories. Both callers check it, and index 0 always exists after
     * a load because MediaStoreHelper puts the all-photos entry first.
     */
    private void showDirectory(int index) {
        mDirectoryIndex = index;
        mTitleBar.setTitleText(directories.get(index).getName());
        mGridAdapter.notifyDataSetChanged();
    }

    private List<String> currentPhotos() {
        // Before the first load finishes there is no folder, so the grid shows only the camera
        // cell, if there is one.
        if (directories.size() > mDirectoryIndex) {
            return directories.get(mDirectoryIndex).getPhotoPaths();
        }
        return new ArrayList<>();
    }

    /**
     * 切换一张图片的选中状态；已选满时提示并返回 false
     */
    private boolean toggleSelected(String path) {
        // Deselecting is always allowed, and only adding checks the count. With a limit of 9 and 9
        // picked, tapping a new image shows the tip and returns false, while tapping a picked one
        // leaves 8.
        if (mSelectedPhotos.contains(path)) {
            mSelectedPhotos.remove(path);
        } else {
            if (mSelectedPhotos.size() >= maxCount) {
                Toast.makeText(this, getString(R.string.__picker_over_max_count_tips, maxCount), Toast.LENGTH_LONG).show();
                return false;
            }
            mSelectedPhotos.add(path);
        }
        updateSelectedCount(true);
        return true;
    }

    /**
     * Preview and done are enabled only while something is selected; the counter pulse plays only
     * for tapped changes, not for the initial or restored state.
     */
    private void updateSelectedCount(boolean animate) {
        int count = mSelectedPhotos.size();
        mTvPreview.setEnabled(count > 0);
        mTvDone.setEnabled(count > 0);
        if (count > 0) {
            mTvNum.setText(String.valueOf(count));
            mTvNum.setVisibility(View.VISIBLE);
            if (animate) {
                mTvNum.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blue_num_anim));
            }
        } else {
            mTvNum.setVisibility(View.INVISIBLE);
        }
    }

    private void startPreview(ArrayList<String> photos, int currentItem) {
        Intent intent = new Intent(this, PhotoPagerActivity.class);
        // Passes the limit and a copy of the current selection along with the pages to browse.
        intent.putExtra(PhotoPagerActivity.EXTRA_COUNT, maxCount);
        intent.putStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTOS, photos);
        intent.putExtra(PhotoPagerActivity.EXTRA_CURRENT_ITEM, currentItem);
        intent.putStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTOS_SELECTED, new ArrayList<>(mSelectedPhotos));
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    private void startCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        CameraActivity.Builder builder = new CameraActivity.Builder();
        // The camera may take only the slots left; a limit of 9 with 3 already picked allows 6.
        builder.setPhotoCount(maxCount - mSelectedPhotos.size());
        builder.setEditPhotoActivity(editNeeded);
        intent.putExtra(CameraActivity.EXTRA_BUILDER, builder);
        startActivity(intent);
        // 拍到的照片由相机页直接交给调用方
        finish();
    }

    /**
     * Does nothing when nothing is selected, matching the disabled done button.
     */
    private void done() {
        if (mSelectedPhotos.isEmpty()) {
            return;
        }
        // A copy, so the result and the event do not share the activity's list.
        ArrayList<String> paths = new ArrayList<>(mSelectedPhotos);
        if (editNeeded) {
            Intent intent = new Intent(this, PhotoProcessActivity.class);
            intent.putStringArrayListExtra(PhotoProcessActivity.KEY_DATA, paths);
            intent.putExtra(PhotoProcessActivity.KEY_INDEX, 0);
            // The edit page reports the photos; this branch sets no result, so a caller waiting in
            // onActivityResult gets the default canceled result.
            startActivity(intent);
        } else {
            PhotoSelectEvent event = new PhotoSelectEvent(PhotoSelectEvent.Source.PHOTO_PICKER);
            event.setPaths(paths);
            // Posted before finishing, so subscribers receive the paths even if the caller does
            // not read the activity result.
            EventBus.getDefault().post(event);
            Intent data = new Intent();
            data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, paths);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_picker_tv_preview) {
            if (!mSelectedPhotos.isEmpty()) {
                // Preview starts at the first selected image and pages only through the selection.
                startPreview(new ArrayList<>(mSelectedPhotos), 0);
            }
        } else if (id == R.id.photo_picker_tv_done) {
            done();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DIRECTORY) {
            if (resultCode == RESULT_OK && data != null) {
                int index = data.getIntExtra(PhotoDirectoryActivity.KEY_POSITION, MediaStoreHelper.INDEX_ALL_PHOTOS);
                // Out-of-range positions are ignored, and the current folder stays shown.
                if (index >= 0 && index < directories.size()) {
                    showDirectory(index);
                }
            } else if (resultCode == 1) {
                // 文件夹页点了"取消"：结束选图
                finish();
            }
        } else if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null) {
            // The preview page returns the whole selection under this key, and it replaces the
            // local one; the grid is redrawn so the checkmarks match.
            ArrayList<String> selected = data.getStringArrayListExtra(KEY_SELECTED_PHOTOS);
            if (selected != null) {
                mSelectedPhotos.clear();
                mSelectedPhotos.addAll(selected);
                mGridAdapter.notifyDataSetChanged();
                updateSelectedCount(false);
            }
        }
    }

    /**
     * 图片网格；SHOW_CAMERA 时第一格是拍照入口
     */
    private class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ViewHolder> {

        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_PHOTO = 1;

        /**
         * Adds one leading cell when the camera entry is on, and every photo position shifts by
         * this amount.
         */
        private int cameraOffset() {
            return showCamera ? 1 : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position < cameraOffset() ? TYPE_CAMERA : TYPE_PHOTO;
        }

        @Override
        public int getItemCount() {
            return currentPhotos().size() + cameraOffset();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_picker, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_CAMERA) {
                holder.ivSelected.setVisibility(View.GONE);
                Glide.clear(holder.ivPhoto);
                holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
                holder.ivPhoto.setImageResource(R.drawable.__picker_camera);
                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCamera();
                    }
                });
                return;
            }
            // Cell positions map to photo indexes minus the camera offset; with the camera on,
            // cell 5 shows photo 4 and 20 photos make 21 cells.
            final String path = currentPhotos().get(position - cameraOffset());
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.ivSelected.setSelected(mSelectedPhotos.contains(path));
            holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(PhotoPickerActivity.this)
                    .load(path)
                    .centerCrop()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .into(holder.ivPhoto);
            holder.ivSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkmark changes only when the toggle succeeds; at the limit it keeps
                    // its old state.
                    if (toggleSelected(path)) {
                        holder.ivSelected.setSelected(mSelectedPhotos.contains(path));
                    }
                }
            });
            // Reads the position at click time rather than the bound one, since cells can move
            // after binding.
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 从点中的这张开始浏览当前文件夹
                    startPreview(new ArrayList<>(currentPhotos()), holder.getAdapterPosition() - cameraOffset());
                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPhoto;
            ImageView ivSelected;

            ViewHolder(View itemView) {
                super(itemView);
                ivPhoto = (ImageView) itemView.findViewById(R.id.photo_picker_item_iv_photo);
                ivSelected = (ImageView) itemView.findViewById(R.id.photo_picker_item_iv_selected);
            }
        }
    }
}
