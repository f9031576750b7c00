/*
 * Shows every non-empty image from the device's external media store, except files whose path
 * starts with the app's image cache directory, in one grid. initData installs a fresh adapter,
 * shows a loading indicator the first time only, and starts LoadPhotoTask. That task groups the
 * cursor rows by album with getAlbumsInfo, turns each album into an ImageInfoBean holding its
 * LocalImageBean list, then flattens all albums back into one list for the adapter. Tapping grid
 * position 0 opens FragmentRootActivity and forwards the caller's count and source extras.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.adapter.PhotoSelectAdapter;
import com.melrilio.ucdealer.bean.GeneralWebBean;
import com.melrilio.ucdealer.bean.ImageInfoBean;
import com.melrilio.ucdealer.bean.LocalImageBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.imageUtil.AsyncTask;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * "我的相册"页面
 */

public class PhotoSelectFragment extends BaseFragment {

    //是否第一次加载
    private boolean mFirstLoad = true;
    //上啦下拉刷新容器
    private BasePullToRefreshView mPullRefreshView;
    //没有内容提示
    private TextView mTVNoContent;
    //gridview
    private GridView mGridView;
    //适配器
    private PhotoSelectAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout_* attributes on the layout's root element
        // are not applied.
        return inflater.inflate(R.layout.activity_photo_select, null);
    }

    @Override
    protected void initView() {
        mTitleBar.setTitleText("我的相册");
        mPullRefreshView = (BasePullToRefreshView) mRoot.findViewById(R.id.pull_refresh_view);
        mTVNoContent = (TextView) mRoot.findViewById(R.id.textview_no_content);
        mGridView = (GridView) mRoot.findViewById(R.id.gridview);
    }

    @Override
    protected void setListeners() {
        mTitleBar.setLeft1("返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTitleBar.setRight1("规则",
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Opens the photo rules page in the shared web container activity, with
                        // the URL and title passed in a GeneralWebBean under "loadParameter".
                        Intent intent = new Intent(mContext, FragmentRootActivity.class);
                        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                        GeneralWebBean bItem = new GeneralWebBean();
                        bItem.setLoadUrl("http://m.app.example/pages/czg/addphotorule.html");
                        bItem.setTitle("照片规则");
                        intent.putExtra("loadParameter", bItem);
                        mContext.startActivity(intent);
                        mContext.overridePendingTransition(
                                R.anim.activity_enter_right_left,
                                R.anim.activity_nomove);
                    }
                });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the first cell reacts. The "imgcount", "count" and "from" extras are copied
                // from the hosting activity's intent, with 0 as the default for the counts.
                if (position == 0) {
                    Intent localIntent1 = new Intent(mContext, FragmentRootActivity.class);
                    localIntent1.putExtra("imgcount", mContext.getIntent().getIntExtra("imgcount", 0));
                    localIntent1.putExtra("count", mContext.getIntent().getIntExtra("count", 0));
                    localIntent1.putExtra("from", mContext.getIntent().getStringExtra("from"));

                    // When the caller is "sellcar", the caller's "bundle" extra is merged in and
                    // the activity is started without a result. Any other source waits for a
                    // result with request code 0.
                    if (mContext.getIntent().getStringExtra("from").equals("sellcar")) {
                        localIntent1.putExtras(mContext.getIntent().getBundleExtra("bundle"));
                        startActivity(localIntent1);
                    } else {
                        startActivityForResult(localIntent1, 0);
                    }
                }
            }
        });

    }

    /**
     * 初始化组件的显示
     */
    @Override
    protected void initData() {
        // A new adapter is created on every call, so any earlier data is dropped until the task
        // delivers again.
        mAdapter = new PhotoSelectAdapter(mContext);
        mGridView.setAdapter(mAdapter);

        // Only the first load hides the swipe layout and starts the bag view's progress state.
        // Clearing the flag afterwards makes later reloads skip this step.
        if (mFirstLoad) {
            mPullRefreshView.getSwipeRefreshLayout()
                    .setVisibility(View.GONE);
            mPullRefreshView.getBagView().ongoing();
        }
        mFirstLoad = false;
        new LoadPhotoTask().execute();
    }

  /*
   * 获得相册List
   */

    public HashMap<String, LinkedList<String>> getAlbumsInfo(int type, Cursor cursor) {
        // Maps an album name to its images in cursor order, each stored as "id&path". For example,
        // the row id 42, path /sdcard/DCIM/Camera/a.jpg, album Camera adds
        // "42&/sdcard/DCIM/Camera/a.jpg" under "Camera".
        HashMap<String, LinkedList<String>> albumsInfos = new HashMap<String, LinkedList<String>>();
        String path = "_data";
        String albums = "bucket_display_name";
        // Type 0 reads the custom columns "path" and "albums". Any other type reads the MediaStore
        // columns _data and bucket_display_name, which is what LoadPhotoTask uses with type 1.
        if (type == 0) {
            path = "path";
            albums = "albums";
        }

        String albumName = "";
        String imgPath = "";
        LinkedList<String> value = null;
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                imgPath = cursor.getString(cursor.getColumnIndex(path));
                albumName = cursor.getString(cursor.getColumnIndex(albums));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Rows reporting a size of 0 bytes are left out, so an album made only of such
                // files never gets a key.
                if (size == 0) {
                    continue;
                }
                Log.i("", "hhhhhhhhhhhh==========----==" + imgPath + "   =" + albumName);
                // Removing the list and putting it back appends in place, because the same list
                // object is returned to the same key.
                if (albumsInfos.containsKey(albumName)) {
                    value = albumsInfos.remove(albumName);
                    value.add(id + "&" + imgPath);
                    albumsInfos.put(albumName, value);
                } else {
                    value = new LinkedList<String>();
                    value.add(id + "&" + imgPath);
                    albumsInfos.put(albumName, value);
                }
            } while (cursor.moveToNext());
        }

        // The map is a HashMap, so album order in the result is unspecified. Only the order within
        // each album follows the cursor.
        return albumsInfos;
    }

    private class LoadPhotoTask extends AsyncTask<Void, Void, List<LocalImageBean>> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        ;

        @Override
        protected List<LocalImageBean> doInBackground(Void... params) {
            // The cache prefix is bound through the ? placeholder with a trailing %, so the LIKE
            // match excludes every path that begins with the cache directory.
            String selection = MediaStore.Images.Media.DATA + " not like ?";
            String[] selectionArgs = new String[]{UsedCarConstants.CACHE_IAMGE_DIR + "%"};
            Cursor cursor = null;
            List<ImageInfoBean> arrDirs = new ArrayList<ImageInfoBean>();
            try {
                cursor = mContext.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);

                HashMap<String, LinkedList<String>> albumsInfos = getAlbumsInfo(1, cursor);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = CommonUtil.computeSampleSize(opts, -1,
                        CommonUtil.getScreenWidth(mContext) * CommonUtil.getScreenHeight(mContext));
                opts.inJustDecodeBounds = false;

                for (Map.Entry<String, LinkedList<String>> entry : albumsInfos.entrySet()) {
                    LinkedList<String> imgIds = entry.getValue();
                    if (imgIds == null || imgIds.size() <= 0) {
                        continue;
                    }

                    ImageInfoBean info = new ImageInfoBean();
                    info.displayName = entry.getKey();
                    info.picturecount = String.valueOf(imgIds.size());
                    // The id comes from the text before the first "&". Splitting with limit 2
                    // keeps the whole path even if it contains "&": "42&/a&b/c.jpg" gives the id
                    // 42 and the path "/a&b/c.jpg".
                    info.id = Integer.parseInt(imgIds.get(0).split("&")[0]);
                    String path = imgIds.get(0).split("&", 2)[1];
                    // Cuts at the last slash to keep the folder: "/sdcard/DCIM/Camera/a.jpg"
                    // becomes "/sdcard/DCIM/Camera".
                    path = path.substring(0, path.lastIndexOf("/"));
                    info.path = path;

                    List<LocalImageBean> listLocalImage = new ArrayList<LocalImageBean>();
                    LocalImageBean image;
                    for (String idPath : imgIds) {
                        image = new LocalImageBean();
                        image.setOriginal_id(idPath.split("&")[0]);
                        image.setOriginalUrl(idPath.split("&", 2)[1]);
                        listLocalImage.add(image);
                    }

                    info.photos = listLocalImage;

                    arrDirs.add(info);
                }

            } catch (Exception e) {
                // Any failure while querying or parsing yields null, which onPostExecute reports
                // as a toast instead of filling the grid. The finally block still closes the
                // cursor.
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (cursor == null) {
                return null;
            }

            // Albums are merged back into one list, so the grid shows no album boundaries.
            List<LocalImageBean> allPhotos = new ArrayList<LocalImageBean>();
            for (ImageInfoBean imageInfoBean : arrDirs) {
                allPhotos.addAll(imageInfoBean.getPhotos());
            }

            return allPhotos;
        }

        @Override
        protected void onPostExecute(List<LocalImageBean> result) {
            if (result != null) {
                mAdapter.setData(result);
            } else {
                // A null result shows the photoselect_hasnosd string for the duration code 0.
                CustomToast.showToast(mContext, getResources().getString(R.string.photoselect_hasnosd), 0);
            }
            // Runs on success and on failure, so the refresh view always leaves its loading state.
            mPullRefreshView.loadComplete(true);
        }
    }

    /**
     * Swaps between the refresh container and the empty-content text. Exactly one of the two is
     * visible after each call.
     */
    private void showRecord(boolean noRecord) {
        if (noRecord) {
            mPullRefreshView.setVisibility(View.GONE);
            mTVNoContent.setVisibility(View.VISIBLE);
        } else {
            mPullRefreshView.setVisibility(View.VISIBLE);
            mTVNoContent.setVisibility(View.GONE);
        }
    }
}
