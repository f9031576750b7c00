/*
 * Lists the device's photo folders and returns the one the user taps to the calling activity. The
 * folder query's callback and the list adapter share the same directories list, so refilling that
 * list and notifying the adapter is all an update needs. A tap finishes with RESULT_OK plus the
 * folder's position and name, while the right title button finishes with result code 1.
 */
package com.calbedor.usedcar.photo.pick;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.ahkit.view.TitleBar;
import com.calbedor.usedcar.photo.R;
import com.calbedor.usedcar.photo.pick.entity.PhotoDirectory;
import com.calbedor.usedcar.photo.pick.utils.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹目录
 */
public class PhotoDirectoryActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Result extra keys read by the caller. KEY_POSITION is the row index in the list as shown.
     */
    public static final String KEY_POSITION = "position";
    public static final String KEY_NAME = "name";

    private TitleBar mTitleBar;
    private ListView mLvDirectory;
    private PopupDirectoryListAdapter listAdapter;
    private List<PhotoDirectory> directories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_directory);
        // Created before the query and the adapter so that both hold this one instance. The
        // callback refills it in place rather than replacing it.
        directories = new ArrayList<>();
        // 查询图片、获取文件夹列表
        MediaStoreHelper.getPhotoDirs(getActivity(), new Bundle(), new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<PhotoDirectory> dirs) {
                // update
                directories.clear();
                directories.addAll(dirs);
                // The callback may arrive before initView has created the adapter. In that case
                // the notify is skipped, and the adapter built afterwards still reads the filled
                // list.
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        });

        initView();
    }

    private void initView() {
        listAdapter = new PopupDirectoryListAdapter(getActivity(), directories);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setRight1("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1);
                finish();
            }
        });
        mTitleBar.setRight1Visibility(View.VISIBLE);
        mLvDirectory = (ListView) findViewById(R.id.photo_lv);
        mLvDirectory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra(KEY_POSITION, position);
                // The row position indexes directories directly, since the adapter was built over
                // the same list.
                intent.putExtra(KEY_NAME, directories.get(position).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mLvDirectory.setAdapter(listAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public PhotoDirectoryActivity getActivity() {
        return this;
    }
}
