package com.melrilio.ucdealer.activity.buycar.cardetailold;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.CarInfoBean;

import java.util.List;

/**
 * The picture strip at the top of the old car detail. With more than one picture it reports a very
 * large page count and shows picture (page % count), so the strip can be swiped round without end;
 * the detail starts it at a page that shows the first picture. A tap opens the large pictures
 * (FragmentRootActivity CAR_IMAGE) at the tapped one.
 */
public class CarDetailSingleImageAdapter extends PagerAdapter {

    private final Activity mContext;
    private final List<String> mSmallImages;
    private final List<String> mBigImages;
    private final CarInfoBean mCarInfo;

    /**
     * @param carMode the detail's mode; the strip looks the same in every mode
     */
    public CarDetailSingleImageAdapter(Activity context, List<String> smallImages, List<String> bigImages,
                                       CarInfoBean carInfo, int carMode) {
        mContext = context;
        mSmallImages = smallImages;
        mBigImages = bigImages;
        mCarInfo = carInfo;
    }

    /**
     * Which picture a page shows: the page index modulo the picture count.
     */
    public int getImageIndex(int page) {
        return mSmallImages.isEmpty() ? 0 : page % mSmallImages.size();
    }

    @Override
    public int getCount() {
        return mSmallImages.size() > 1 ? Integer.MAX_VALUE : mSmallImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int index = getImageIndex(position);
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.display(mContext, mSmallImages.get(index).trim(), R.drawable.display_load, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigImages(index);
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Opens the large pictures at the tapped picture; without large pictures the small ones are shown.
     */
    private void showBigImages(int index) {
        List<String> images = mBigImages != null && !mBigImages.isEmpty() ? mBigImages : mSmallImages;
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CAR_IMAGE);
        intent.putExtra("carInfo", mCarInfo);
        intent.putExtra("images", TextUtils.join(",", images));
        intent.putExtra("position", Math.min(index, images.size() - 1));
        mContext.startActivity(intent);
    }
}
