/*
 * Screen for writing one tag of up to 20 characters and picking one of six label styles. The
 * intent supplies starting text, style index and mode; complete returns tag_content, tag_type and
 * tag_mode with RESULT_OK, or stays with a toast while the text is empty. The mode is never used
 * here and only travels back to the caller. Clicking a label toggles it and clears the other five,
 * and the last selected index is what gets returned.
 */
package com.calbedor.usedcar.photo.tag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahkit.BaseActivity;
import com.calbedor.ahkit.view.TitleBar;
import com.calbedor.usedcar.photo.R;

import java.util.ArrayList;
import java.util.List;

public class TagEditActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_TAG_TYPE = "key_tag_type";
    public static final String KEY_CONTENT = "key_content";
    public static final String KEY_MODE = "key_mode";

    private TitleBar mTitleBar;
    private EditText mContent;
    private ImageView mLabel1, mLabel2, mLabel3, mLabel4, mLabel5, mLabel6;
    private TextView mCount;

    private Activity mContext;

    private List<ImageView> mImageViews = new ArrayList<>();

    /**
     * Index, 0 to 5, of the selected label view; returned as tag_type.
     */
    private int mCurrentItem;
    
    private int mode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_edit);

        mContext = this;

        initView();
        setListeners();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mCount = (TextView) findViewById(R.id.tv_count);
        mContent = (EditText) findViewById(R.id.et_hint);
        mLabel1 = (ImageView) findViewById(R.id.img_label1);
        mLabel2 = (ImageView) findViewById(R.id.img_label2);
        mLabel3 = (ImageView) findViewById(R.id.img_label3);
        mLabel4 = (ImageView) findViewById(R.id.img_label4);
        mLabel5 = (ImageView) findViewById(R.id.img_label5);
        mLabel6 = (ImageView) findViewById(R.id.img_label6);
        
        // Label 1 starts selected, but the loop at the end of initView resets every label from
        // mCurrentItem.
        mLabel1.setSelected(true);

        mImageViews.add(mLabel1);
        mImageViews.add(mLabel2);
        mImageViews.add(mLabel3);
        mImageViews.add(mLabel4);
        mImageViews.add(mLabel5);
        mImageViews.add(mLabel6);

        mTitleBar.setTitleText("编辑标签");
        mTitleBar.setBackText("取消");
        
        //最多输入20个字
        mContent.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });
        
        Intent intent = getIntent();
        if(intent != null){
        	String content = intent.getStringExtra(KEY_CONTENT);
        	mContent.setText(content);
        	if (!TextUtils.isEmpty(content)) {
        		// The counter uses the extra's own length; the text watcher is not attached yet
        		// and does not run for this setText. With empty text the counter keeps its layout
        		// text.
        		mCount.setText(content.length() + "/20");
        	}
        	mode = intent.getIntExtra(KEY_MODE, 0);
        	// A style index outside 0 to 5 leaves no label selected.
        	mCurrentItem = intent.getIntExtra(KEY_TAG_TYPE, 0);
        }
        
        //设置默认标签类型
        for(int i = 0; i < mImageViews.size(); i++){
        	ImageView iv = mImageViews.get(i);
        	
        	if(mCurrentItem == i){
        		iv.setSelected(true);
        	}else{
        		iv.setSelected(false);
        	}
        }
    }

    private void setListeners() {
        // All six labels share onClick below, which maps each view id to its index.
        mLabel1.setOnClickListener(this);
        mLabel2.setOnClickListener(this);
        mLabel3.setOnClickListener(this);
        mLabel4.setOnClickListener(this);
        mLabel5.setOnClickListener(this);
        mLabel6.setOnClickListener(this);

        mTitleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        // 完成
        mTitleBar.setRight1("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = mContent.getText().toString();
                // An empty tag is refused; the screen stays open with no result set.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "请输入标签内容", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("tag_content", content);
                    intent.putExtra("tag_type", mCurrentItem);
                    // mode is returned exactly as it came in.
                    intent.putExtra("tag_mode", mode);
                    setResult(RESULT_OK, intent);
                    finishActivity();
                }
            }
        });
        
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = mContent.getText().toString();
                // Clearing the field resets the counter to zero.
                if (!TextUtils.isEmpty(content)) {
                    int length = content.length();
                    // Because of the length filter typed text stays at 20 or below, so this always
                    // updates the counter, e.g. 7 characters show 7/20.
                    if(length <= 20){
                    	mCount.setText(length + "/" + 20);
                    }
                    // The toast appears each time the text reaches exactly 20 characters.
                    if(length == 20){
                    	Toast.makeText(mContext, "最多只能输入20个字", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mCount.setText(0 + "/" + 20);
                }
            }
        });
    }

    private void finishActivity() {
        mContext.finish();
    }

    @Override
    public void onClick(View view) {
        // Any other view id falls back to index 0.
        int index = 0;
        if (view.getId() == R.id.img_label1) {
            index = 0;
        } else if (view.getId() == R.id.img_label2) {
            index = 1;
        } else if (view.getId() == R.id.img_label3) {
            index = 2;
        } else if (view.getId() == R.id.img_label4) {
            index = 3;
        } else if (view.getId() == R.id.img_label5) {
            index = 4;
        } else if (view.getId() == R.id.img_label6) {
            index = 5;
        }
        //除去当前的其余全置为false
        for (int i = 0; i < mImageViews.size(); i++) {
            ImageView iv = mImageViews.get(i);
            if(index == i){
            	//判断当前状态
            	mImageViews.get(i).setSelected(!iv.isSelected());
            }else{
            	iv.setSelected(false);
            }
            
            // mCurrentItem changes only when some label ends up selected.
            if(iv.isSelected()){
            	mCurrentItem = i;
            }
        }
    }
}
