/*
 * Lets the user pick up to nine vehicle photos and share them to one target app. The
 * comma-separated URLs come from the hosting activity's intent and go to an embedded
 * ImgDownloadFragment, which downloads and shows them with the first nine checked. Each selection
 * change refreshes the cached selection and the count on the done button. The done button sends
 * the selected local files in one ACTION_SEND_MULTIPLE intent, but only if every selected image
 * has finished downloading.
 */
package com.melrilio.ucdealer.funcmodule.imgdownload;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareNineImageFragment extends BaseFragment {
    public static final String KEY_IMAGE_URL = "imageUrl";
    private Button mDoneBt;
    private ImgDownloadFragment mImgDownloadFragment;
    /**
     * Used as the pre-checked count, as the share limit in shareMultipleImage and as the total in
     * the button text.
     */
    private int mDefaultCheckedCount = 9;
    private int mMaxCheckedCount = 9;
    /**
     * Refreshed from the child fragment on every selection change; null means nothing is selected.
     */
    private List<ImgDownloadBean> mSelectImageList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String imagUrls = getActivity().getIntent().getStringExtra(KEY_IMAGE_URL);
        View view = inflater.inflate(R.layout.share_nine_image, null);
        mDoneBt = (Button) view.findViewById(R.id.share_nine_image_doneBt);
        mDoneBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMultipleImage();
            }
        });
        mImgDownloadFragment = new ImgDownloadFragment();
        // The counts are set before setDownloadUrls because it reads the default count while
        // building the items.
        mImgDownloadFragment.setDefaultCheckedCount(mDefaultCheckedCount);
        mImgDownloadFragment.setMaxCheckedCount(mMaxCheckedCount);
        mImgDownloadFragment.setDownloadUrls(imagUrls);
        mImgDownloadFragment.setImgDownloadFragmentListener(new ImgDownloadFragment.ImgDownloadFragmentListener() {
            @Override
            public void onItemSelectChange(int position, boolean isChecked) {
                mSelectImageList = mImgDownloadFragment.getSelectItem();
                changeSelectNum();
            }
        });
        // commitAllowingStateLoss lets the commit go through even after the activity state was
        // saved; the cost is that this transaction can be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.share_nine_image_FrameLayout, mImgDownloadFragment).commitAllowingStateLoss();
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        mTitleBar.setTitleText("车辆照片");
    }

    private void shareMultipleImage() {
        if (mSelectImageList != null && !mSelectImageList.isEmpty()) {
            // mDefaultCheckedCount is used as the limit here.
            if (mSelectImageList.size() > mDefaultCheckedCount) {
                showToast("照片可分享的最大数量为9张");
                return;
            }
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            for (int i = 0; i < mSelectImageList.size(); i++) {
                ImgDownloadBean imgDownloadBean = mSelectImageList.get(i);
                // State 4 means downloaded; any other selected item stops the whole share.
                if (imgDownloadBean.getState() != 4) {
                    showToast("您选择的照片还为下载成功");
                    return;
                }
                imageUris.add(Uri.parse("file://" + imgDownloadBean.getImgPath()));
            }
            try {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/*");
                shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
                startActivity(shareIntent);
            } catch (Exception e) {
                showToast("请确认手机已安装微信客户端，否则无法正常使用！");
            }
        } else {
            showToast("请选择需要分享的图片");
        }
    }

    private void changeSelectNum() {
        int num = 0;
        if (mSelectImageList != null) {
            num = mSelectImageList.size();
        }
        // Example: three selected images give the text 去分享3/9.
        mDoneBt.setText("去分享" + num + "/" + mDefaultCheckedCount);
    }
}
