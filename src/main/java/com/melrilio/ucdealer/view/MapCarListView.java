/*
 * Map-search panel that slides up to list cars near a point and shows that point's address as its
 * title. setData stores the callback and parses the point from the map. It then starts a reverse
 * geocode that fills the title and hands the map to the embedded CarListView as its filter. The
 * list reports results back through OnDataChangeListener. The first non-empty result after opening
 * fixes the list height, and the total panel size is reported to the listener. Closing hides the
 * panel and rearms that one-time resize.
 */
package com.melrilio.ucdealer.view;

import com.melrilio.ucdealer.activity.home.BuyCarListFragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * @description 地图找车，车辆列表
 */
public class MapCarListView extends RelativeLayout implements View.OnClickListener, CarListView.OnDataChangeListener {

    private Context mContext;

    private LinearLayout mLayoutName;
    private TextView mTxtName;
    private ImageView mIvClose;
    private CarListView mListView;

    private OnMapCarListViewListener mListener;
    /**
     * Is true from construction or close until the first non-empty data change, so only one resize
     * happens per opening.
     */
    private boolean isLoadCarListSizeChange = true;
    /**
     * Holds at most one live geocoder. Each setData call destroys and replaces it, and detaching
     * from the window releases it.
     */
    private GeoCoder mSearch;

    public MapCarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * init runs inside the delegated constructor, which already stores the context, so this
     * assignment repeats it.
     */
    public MapCarListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.carlist_map_carlist, null);
        // The inflated root listens for clicks too; onClick treats a click on layout_root like the
        // close button.
        view.setOnClickListener(this);
        mLayoutName = (LinearLayout) view.findViewById(R.id.layout_name);
        mTxtName = (TextView) view.findViewById(R.id.txt_name);
        mIvClose = (ImageView) view.findViewById(R.id.img_close);
        mIvClose.setOnClickListener(this);
        mListView = (CarListView) view.findViewById(R.id.home_lv_list);
        mListView.setOnDataChangeListener(this);
        mListView.setSource(BuyCarListFragment.Source.MAP);

        addView(view);
    }

    public void setData(HashMap<String, String> hashMap, OnMapCarListViewListener listener) {
        mListener = listener;
        // The map must hold parseable "latitude" and "longitude" strings; a missing key passes
        // null to parseDouble and throws NullPointerException.
        double lat = Double.parseDouble(hashMap.get("latitude"));
        double lng = Double.parseDouble(hashMap.get("longitude"));
        LatLng ll = new LatLng(lat, lng);
        // Destroys the previous search before starting a new one, so a late address from an older
        // point cannot overwrite the new title.
        if (mSearch != null) {
            mSearch.destroy();
        }
        mSearch = GeoCoder.newInstance();
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
        mSearch.setOnGetGeoCodeResultListener(geoCoderlistener);

        Animation an = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_slide_in_from_bottom);
        this.startAnimation(an);
        this.setVisibility(View.VISIBLE);
        // The same map, including the coordinates, is passed to the list as its filter.
        mListView.setFilter(hashMap);
    }

    OnGetGeoCoderResultListener geoCoderlistener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // Forward geocoding is never requested here, so this result is ignored in both
            // branches.
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Only a successful reverse lookup changes the title; null or failed results leave the
            // previous text showing.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                mTxtName.setText(result.getAddress());
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onDataChange(List<CarInfoBean> list, int pageCount, int rowCount, int pageIndex, int pageSize) {
        // An empty or null page leaves the list height unchanged and reports nothing to the
        // listener.
        if (list != null && list.size() >= 1) {
            setListHeight();
        }
    }

    @Override
    public void onRequestListDataFailure(HttpRequest.HttpError error) {
        if (mListener != null) {
            // On failure it reports room for three rows under the title; with a 120px item and an
            // 80px title, the height is 80 + 360 = 440.
            int itemHeight = (int) getResources().getDimension(R.dimen.car_list_item_height);
            mListener.onCarListSizeChange(mLayoutName.getWidth(), mLayoutName.getHeight() + itemHeight * 3);
        }
    }

    /**
     * 动态调整carlist高度
     */
    private void setListHeight() {
        // Caps the list at half the screen; on a 1920px screen, that is 960.
        int lvMaxHeight = CommonUtil.getScreenHeight(mContext) / 2;
        int itemHeight = (int) getResources().getDimension(R.dimen.car_list_item_height);
        // Uses the adapter's full data, so after several pages are loaded it counts every loaded
        // row. For example, 6 rows of 200px give 1200.
        int lvHeight = itemHeight * mListView.getAdapter().getListData().size();

        // The flag is cleared before measuring, so later pages loaded while the panel stays open
        // never resize it.
        if (isLoadCarListSizeChange) {
            isLoadCarListSizeChange = false;
            // With the numbers above, 960 < 1200, so the list gets 960; 3 rows would give 600,
            // which is under the cap and used as is.
            if (lvMaxHeight < lvHeight) {
                mListView.getLayoutParams().height = lvMaxHeight;
                if (mListener != null) {
                    // The reported height is the title row plus the chosen list height, and the
                    // width is the title row's current width.
                    mListener.onCarListSizeChange(mLayoutName.getWidth(), mLayoutName.getHeight() + lvMaxHeight);
                }
            } else {
                mListView.getLayoutParams().height = lvHeight;
                if (mListener != null) {
                    mListener.onCarListSizeChange(mLayoutName.getWidth(), mLayoutName.getHeight() + lvHeight);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_root:
            case R.id.img_close:
                Animation an = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_slide_out_from_bottom);
                this.startAnimation(an);
                this.setVisibility(View.GONE);
                // Rearms the one-time resize so the next setData measures again.
                isLoadCarListSizeChange = true;
                if (mListener != null) {
                    mListener.onCarListViewClose();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @description 地图找车的车辆列表回调接口
     */
    public interface OnMapCarListViewListener {
        /**
         * Width and height are pixel sizes: the title row's width and its height plus the list
         * area.
         */
        void onCarListSizeChange(int width, int height);

        /**
         * Called after the panel starts sliding out and is set to GONE.
         */
        void onCarListViewClose();
    }
}
