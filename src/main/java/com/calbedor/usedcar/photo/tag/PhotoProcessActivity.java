/*
 * Screen for decorating a batch of photos: a ViewPager of PhotoAdapter pages above a horizontal
 * thumbnail strip from EditAdapter, kept on the same index. The paths come from the KEY_DATA extra
 * and the start page from KEY_INDEX. Turning a page updates the title counter, the selection icon,
 * the page modes and the thumbnail, and tapping a thumbnail turns the pager. Complete asks the
 * adapter to save and finishes; cancel, the back key and the title bar's back button only finish.
 * A REQUEST_CODE_LABEL_STYLE result carrying tag_content, tag_type and tag_mode, as
 * TagEditActivity sets them, is applied to the current page.
 */
package com.calbedor.usedcar.photo.tag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.BaseActivity;
import com.calbedor.ahkit.bean.event.SellcarPhoteEditEvent;
import com.calbedor.ahkit.view.TitleBar;
import com.calbedor.analytics.utils.CommonUtil;
import com.calbedor.usedcar.photo.R;
import com.calbedor.usedcar.photo.tag.sticker.util.EffectUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoProcessActivity extends BaseActivity {
	public static final String KEY_DATA = "key_data";
	public static final String KEY_INDEX = "key_index";
	/**
	 * Matched in onActivityResult to pick out tag edit results.
	 */
	public static final int REQUEST_CODE_LABEL_STYLE = 0x3f2;
	
    private TitleBar mTitleBar;

    private TextView mHint;
	private TextView mCancel;
	private TextView mComplete;
	private TextView mCount;
	
	private ViewPager mViewPager;
	private RecyclerView mRecyclerView;
	
    private Activity mContext;
    
    private PhotoAdapter mAdapter;
    private EditAdapter mEditAdapter;

    /**
     * Index of the page on screen; onActivityResult sends tag results to this page.
     */
    private int mCurrItem;
    
    private Handler mHandler;

	/**
	 * 当前显示的总张数
	 */
	private int mCountTotal;

	/**
	 * tab切换： 0 =贴纸，1=标签
	 */
	private int mCurrTab = -1;
	
    private final int[] mTitles = {
    		R.string.sticker,
    };
    
    /**
     * Filled with true for every index in initData; onPageSelected reads it to choose the
     * right-hand icon.
     */
    private Map<Integer, Boolean> mSelectedItems = new HashMap<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_process);
		
		// Posted before any view is set up, once per creation.
		SellcarPhoteEditEvent event = new SellcarPhoteEditEvent();
		EventBus.getDefault().post(event);
		
		mContext = this;
		
		mHandler = new Handler();
		
		// Views come first because setListeners and initData use them; listeners are set before
		// initData so the setCurrentItem at its end already reaches onPageSelected.
		initView();
		
		//默认显示第一个Tab
		mCurrTab = 0;
		setListeners();
		initData();
		
	}

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mHint = (TextView) findViewById(R.id.tv_hint);
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        mComplete = (TextView) findViewById(R.id.tv_complete);
        mCount = (TextView) findViewById(R.id.tv_count);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mHint.setText(mContext.getResources().getString(R.string.hint_sticker));
        // The pager is screen-wide and three quarters as tall; for a 1080 px width the height is
        // 810 px.
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(CommonUtil.getScreenWidth(mContext), CommonUtil.getScreenWidth(mContext) * 3 / 4));
    }

    private void setListeners() {
        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancel();
			}
		});

		// 完成
		mComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// savePicture only starts the background save; the activity finishes right away,
				// and the task sets the result and posts its event afterwards.
				mAdapter.savePicture();
				finishActivity();
			}
		});
		
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrItem = position;
                // The title is 1-based; on the third of five pages it reads 3/5.
                mTitleBar.setTitleText((position + 1) + "/" + mAdapter.getCount());
                
                //处理右边选择和未选择
                boolean isSelected = mSelectedItems.get(mCurrItem);
                int res = isSelected ? R.drawable.preview_selected : R.drawable.preview_unselected;
                mTitleBar.getRight1().setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
                
                //处理底部编辑
                mAdapter.setMode(mCurrTab, mCurrItem);
                
                //处理缩略图选中状态
                mEditAdapter.setSelected(mCurrItem);
                mRecyclerView.smoothScrollToPosition(position);
            }

          @Override
          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
              
          }
          @Override
          public void onPageScrollStateChanged(int state) {
              
          }
      });
		
	}
    
	private void initData() {
		// Sticker state from an earlier session is cleared before any page is bound.
		EffectUtil.clear();
		mAdapter = new PhotoAdapter(mContext);
		mViewPager.setAdapter(mAdapter);
		
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mEditAdapter = new EditAdapter();
		mRecyclerView.setAdapter(mEditAdapter);

		if (getIntent().getStringArrayListExtra(KEY_DATA) != null) {
			List<String> pictures = getIntent().getStringArrayListExtra(KEY_DATA);
			mAdapter.setList(pictures);
			// A limit equal to the page count keeps every page instantiated, so all of them are
			// bound and included when saving.
			mViewPager.setOffscreenPageLimit(pictures.size());
			mEditAdapter.setList(pictures);
			// 默认全部选中
			for (int i = 0; i < pictures.size(); i++) {
				mSelectedItems.put(i, true);
			}
			mCountTotal = pictures.size();
			mCount.setVisibility(View.VISIBLE);
			mCount.setText(mCountTotal + "");
		}
		// Without KEY_DATA the title reads 1/0.
		mTitleBar.setTitleText("1/" + mAdapter.getCount());
		
		//监听下面缩略图的点击事件
		mEditAdapter.setOnItemSelectedListener(new EditAdapter.OnItemSelectedListener() {
            @Override
            public void onSelected(final int position) {
                mEditAdapter.setSelected(position);
                //切换到指定页
                mViewPager.setCurrentItem(position, true);
                // Posting runs the thumbnail scroll on a later turn of the message loop, after
                // this click has been handled.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.smoothScrollToPosition(position);
                    }
                });
            }
        });
		
		//显示指定页
		mCurrItem = getIntent().getIntExtra(KEY_INDEX, 0);
		mEditAdapter.setSelected(mCurrItem);
		// onPageSelected runs here only when the start index is not already current; for index 0
		// the title comes from the line above.
		mViewPager.setCurrentItem(mCurrItem);
	}

	private void finishActivity() {
		mContext.finish();
	}

	/**
	 * 取消
	 */
	private void cancel() {
		finishActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		// Back is consumed and ends the screen the same way as cancel.
		case KeyEvent.KEYCODE_BACK:
			cancel();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any non-null data under this request code is applied.
        if (requestCode == REQUEST_CODE_LABEL_STYLE && data != null) {
            String content = data.getStringExtra("tag_content");
            int type = data.getIntExtra("tag_type", 0);
            int mode = data.getIntExtra("tag_mode", 0);
            mAdapter.updateTagInfo(mCurrItem, content, type, mode);
        }
    }
    
}
