/*
 * Shows full-screen previews of photo paths in an ImagePagerFragment and lets the user select or
 * unselect the photo on screen, up to a maximum count. It keeps two lists: mPathsSelected, passed
 * in by the caller, and mPathCanceled, which collects paths unselected here. Both lists go back as
 * SELECTED_PHOTOS and CANCELED_PHOTOS extras with RESULT_OK, whether the user presses back, the
 * back text or the done text. The selection icon is refreshed from mPathsSelected whenever the
 * pager scrolls, and the count badge is refreshed whenever a list changes.
 */
package com.calbedor.usedcar.photo.pick;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.usedcar.photo.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerActivity extends FragmentActivity implements View.OnClickListener {

    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_PHOTOS_SELECTED = "photos_seleted";
    private int maxCount;
    private ImagePagerFragment pagerFragment;
    private TextView mTvBack;
    private ImageView mIvSelected;
    private TextView mTvDone;
    private TextView mTvNum;

    private ArrayList<String> mPathsSelected;//总选择的数据
    private ArrayList<String> mPathCanceled;//取消的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        // With no count extra, maxCount is 0, so any attempt to select a photo shows the
        // over-limit toast.
        maxCount = getIntent().getIntExtra(EXTRA_COUNT, 0);
        int currentItem = getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0);
        List<String> paths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        // This list is edited in place and returned. If the extra is absent it is null, and
        // isKeyValueEmpty then blocks every selection change.
        mPathsSelected = getIntent().getStringArrayListExtra(EXTRA_PHOTOS_SELECTED);
        mPathCanceled = new ArrayList<String>();
        pagerFragment = (ImagePagerFragment)
                getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment);
        pagerFragment.setPhotos(paths, currentItem);
        initView();
        updateBarValue();
        // onPageScrolled fires repeatedly during a swipe, so the icon follows whichever page
        // getCurrentItem reports as the swipe settles.
        pagerFragment.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                updateBarValue();
            }
        });
    }

    private void initView() {
        mTvBack = (TextView) findViewById(R.id.photo_pager_tv_back);
        mTvBack.setOnClickListener(this);
        mIvSelected = (ImageView) findViewById(R.id.photo_pager_iv_selected);
        mIvSelected.setOnClickListener(this);
        mTvDone = (TextView) findViewById(R.id.photo_pager_tv_done);
        mTvDone.setOnClickListener(this);
        mTvNum = (TextView) findViewById(R.id.photo_pager_tv_num);
        if (mPathsSelected != null) {
            setNum(mPathsSelected.size());
        }
    }

    /**
     * Back reports the edits with RESULT_OK rather than a cancel, so changes made here are kept
     * even without tapping done.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("SELECTED_PHOTOS", mPathsSelected);
        intent.putExtra("CANCELED_PHOTOS", mPathCanceled);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 更新头部和底部显示的数据
     */
    public void updateBarValue() {
        // The icon shows as selected only when the current page's path is in mPathsSelected. Any
        // missing data counts as unselected.
        if (isKeyValueEmpty()
                || !mPathsSelected.contains(pagerFragment.getPaths().
                get(pagerFragment.getViewPager().getCurrentItem()))) {
            // 未选中
            mIvSelected.setSelected(false);
        } else {
            mIvSelected.setSelected(true);
        }
    }

    /**
     * 数据源是否为空
     */
    private boolean isKeyValueEmpty() {
        // Returns true when the selection list, the fragment or the path list is missing, or when
        // the current pager index is past the end of the paths, for example index 5 with 5 paths.
        // Callers check this before reading the current path.
        return mPathsSelected == null || pagerFragment == null
                || pagerFragment.getPaths() == null || pagerFragment.getPaths().size() <= pagerFragment.getViewPager().getCurrentItem();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.photo_pager_iv_selected) {//选择事件
            // Unselecting moves the current path from the selected list into the canceled list.
            if (mIvSelected.isSelected()) {
                if (!isKeyValueEmpty()) {
                    mPathsSelected.remove(pagerFragment.getPaths().
                            get(pagerFragment.getViewPager().getCurrentItem()));
                    mPathCanceled.add(pagerFragment.getPaths().
                            get(pagerFragment.getViewPager().getCurrentItem()));
                    setNum(mPathsSelected.size());
                }
            } else {
                if (!isKeyValueEmpty()) {
                    // With maxCount 9 and 9 photos already chosen, the toast shows and the return
                    // skips the icon flip below, so the icon stays unselected.
                    if (mPathsSelected.size() >= maxCount) {
                        Toast.makeText(this, getString(R.string.__picker_over_max_count_tips, maxCount), Toast.LENGTH_LONG).show();
                        return;
                    }
                    mPathsSelected.add(pagerFragment.getPaths().
                            get(pagerFragment.getViewPager().getCurrentItem()));
                    // Selecting again removes one occurrence from the canceled list. A path
                    // toggled off and then on again ends up only in the selected list.
                    mPathCanceled.remove(pagerFragment.getPaths().
                            get(pagerFragment.getViewPager().getCurrentItem()));
                    setNum(mPathsSelected.size());
                }
            }
            // Flips the icon to the new state after the lists have been updated.
            mIvSelected.setSelected(!mIvSelected.isSelected());

        } else if (id == R.id.photo_pager_tv_back) {//返回
            onBackPressed();

        } else if (id == R.id.photo_pager_tv_done) {//完成
            Intent intent = new Intent();
            intent.putExtra("SELECTED_PHOTOS", mPathsSelected);
            intent.putExtra("CANCELED_PHOTOS", mPathCanceled);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the badge's layout space when the count drops to 0. Each
     * nonzero update replays the badge animation.
     */
    private void setNum(int count) {
        if (count > 0) {
            mTvNum.setText(String.valueOf(count));
            mTvNum.setVisibility(View.VISIBLE);
            mTvNum.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blue_num_anim));
        } else {
            mTvNum.setVisibility(View.INVISIBLE);
        }
    }
}
