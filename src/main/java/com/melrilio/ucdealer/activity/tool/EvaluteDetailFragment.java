/*
 * Shows a used-car valuation result and a ranked list of recommended merchants. The valuation
 * comes from a serialized bean in the hosting activity's intent, and the merchants come from a
 * network request keyed by the province and city ids from that intent. initData reads the intent
 * fields first, then getData fills the price area and starts the merchant request. When the
 * request yields no merchants, setData posts a message to mHandler, which runs getData again, at
 * most twice in a row.
 */
package com.melrilio.ucdealer.activity.tool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.EvaluateBean;
import com.melrilio.ucdealer.bean.RecommendmerChantBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that renders the valuation from intent extras and retries the merchant lookup through
 * its handler when the list comes back null or empty.
 */
public class EvaluteDetailFragment extends BaseFragment {
    private TextView car_allname,car_location,tv_time_road,tv_evalute_price,tv_evalute_below,tv_invi,tv_invi1;
    private ImageView home_item_iv_car;
    private RelativeLayout rl_main;
    private LinearLayout merchant_frame,ll_button;
    private SharedPreferences mPreferences;
    private long pid,cid,specid,brandId,userId;
    private String carAllName,place,run,time,firstregtime;
    private float mileage;
    /**
     * Counts consecutive empty merchant responses and gates the retry in setData; it is reset to 0
     * once a non-empty list arrives.
     */
    private int count=0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root attributes are not resolved against
        // a container.
        return inflater.inflate(R.layout.evaluatedetail,null);
    }

    @Override
    public void initView() {
        super.initView();
        car_allname= (TextView) mRoot.findViewById(R.id.car_allname);
        car_location= (TextView) mRoot.findViewById(R.id.car_location);
        tv_time_road= (TextView) mRoot.findViewById(R.id.tv_time_road);
        tv_evalute_price= (TextView) mRoot.findViewById(R.id.tv_evalute_price);
        tv_evalute_below= (TextView) mRoot.findViewById(R.id.tv_evalute_below);
        tv_invi= (TextView) mRoot.findViewById(R.id.tv_invi);
        tv_invi1= (TextView) mRoot.findViewById(R.id.tv_invi1);
        home_item_iv_car= (ImageView) mRoot.findViewById(R.id.home_item_iv_car);
        rl_main= (RelativeLayout) mRoot.findViewById(R.id.rl_main);
        merchant_frame= (LinearLayout) mRoot.findViewById(R.id.merchant_frame);
        ll_button= (LinearLayout) mRoot.findViewById(R.id.ll_button);
        mTvTitle.setText(getResources().getString(R.string.title_evaluteresult));
    }

    @Override
    protected void initData() {
        super.initData();
        MobclickAgent.onEvent(mContext, UmengConstants.pv_3_1_evaluationend);
        // getIntentData must run before getData, because UpdateUI reads carAllName, place, run and
        // time, and getRecommended sends pid and cid.
        getIntentData();
        getData();
//        汽车评估结果页面 Pv
        HashMap<String, String> map = new HashMap<>();
        map.put(UmsagentConstants.seriesid_2, String.valueOf(specid));
        map.put(UmsagentConstants.specid_3, String.valueOf(brandId));
        map.put(UmsagentConstants.userid_4, String.valueOf(userId));
        UmsAgent.postEvent(mContext, UmsagentConstants.evaluationresult_pv, mContext.getClass().getSimpleName().toString(), map);
    }
    private void  getData(){
        mPreferences = mContext.getSharedPreferences("usedcar_pre", mContext.MODE_PRIVATE);
        // Falls back to 0 when no user id was stored.
        userId = mPreferences.getLong("userId", 0);
        // Each retry from mHandler calls getData again, so the price area is re-rendered from the
        // same intent bean along with every new request.
        UpdateUI((EvaluateBean) getActivity().getIntent().getSerializableExtra("evaluateBean"));
        getRecommended();
    }
    public void getIntentData() {
        Intent intent = getActivity().getIntent();
        // Each numeric extra defaults to -1 when absent, and those values are sent as-is to the
        // request and the analytics map.
        pid = intent.getLongExtra("pid", -1);
        cid = intent.getLongExtra("cid", -1);
        mileage = intent.getFloatExtra("mileage", -1);
        firstregtime = intent.getStringExtra("firstregtime");
        specid = intent.getLongExtra("specid", -1);
        brandId = intent.getLongExtra("brandId", -1);
        carAllName = intent.getStringExtra("carAllName");
        place=intent.getStringExtra("place");
        run=intent.getStringExtra("run");
        time=intent.getStringExtra("time");
    }
    private void  UpdateUI(EvaluateBean evaluateBean){
        String Priceregion=evaluateBean.getPriceregion();
        String newcarprice=evaluateBean.getNewcarprice();
        // A missing or empty price range shows the no-info text at size 14 and blanks its
        // companion label with a single space; the new-car price below is handled the same way.
        if(Priceregion==null||Priceregion.equals("")){
            Priceregion=getResources().getString(R.string.noinfo);
            tv_evalute_price.setTextSize(14);
            tv_invi1.setText(" ");
        }
        if(newcarprice==null||newcarprice.equals("")){
            newcarprice=getResources().getString(R.string.noinfo);
            tv_invi.setText(" ");
        }
        tv_evalute_price.setText(Priceregion);
        tv_evalute_below.setText(newcarprice);
        car_allname.setText(carAllName);
        car_location.setText(place);
        // Joins mileage, the km label and the time into one line.
        tv_time_road.setText(run+getResources().getString(R.string.evalutedetail_km)+time);
        String urls = evaluateBean.getUrl();
        String firstUrl = "";
        // Only the first of the comma-separated image addresses is shown; when url is null, the
        // loader gets an empty address.
        if (urls != null) {
            String[] urlList = urls.split(",");
            firstUrl = urlList[0];
        }
        ImageLoader.display(mContext, firstUrl, home_item_iv_car);
    }

    private void getRecommended() {
        HttpRequest request = APIHelper.getInstance().recommendmerChant(mContext, pid+"", cid+"");
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = new JSONObject();
                try {
                    // If the body cannot be parsed, onError(null) is called and the handler
                    // returns before any view changes.
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    onError(null);
                    e.printStackTrace();
                    return;
                }
                // optInt yields 0 when the key is absent, so a response without returncode takes
                // the success branch.
                int returncode =json.optInt("returncode");
                switch (returncode) {
                    case 0:
                        List<RecommendmerChantBean> recommendmerChantBean=ConnUnPackParam.stripRecommendmerChantList(json);
                        if (recommendmerChantBean != null) {
                            // The section becomes visible for any non-null list, even an empty
                            // one; setData then decides whether to retry.
                            rl_main.setVisibility(View.VISIBLE);
                        }
                        setData(recommendmerChantBean);
                        break;
                    default:
                        // The error callback below takes no action, so a non-zero code leaves the
                        // merchant section unchanged and schedules no retry.
                        onError(null);
                        break;
                }
            }
            @Override
            public void onError(HttpRequest.HttpError error) {

            }
        });
        request.start();
    }

    private void setData(List<RecommendmerChantBean> recommendmerChantBean) {
        if(recommendmerChantBean==null||recommendmerChantBean.size()==0){
            ll_button.setVisibility(View.INVISIBLE);
            // retry loading at most twice when no merchants were returned
            count++;
            if(count<=2){
                mHandler.sendEmptyMessage(1);
            }
        }else{
            count=0;
            ll_button.setVisibility(View.INVISIBLE);
            // Walking backwards and inserting each view at position 0 keeps list order from top to
            // bottom. For three merchants, item 2 goes in first, then 1 above it, then 0 on top,
            // showing ranks 1, 2 and 3.
            for (int i = recommendmerChantBean.size()-1; i >= 0; i--) {
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.evaluate_item, null);
                ImageView iv_top_bg = (ImageView) convertView.findViewById(R.id.iv_top_bg);
                TextView tv_campany = (TextView) convertView.findViewById(R.id.tv_campany);
                TextView tv_saled = (TextView) convertView.findViewById(R.id.tv_saled);
                TextView tv_saling = (TextView) convertView.findViewById(R.id.tv_saling);
                TextView tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
                tv_campany.setText(recommendmerChantBean.get(i).getUsername());
                tv_saled.setText(recommendmerChantBean.get(i).getCarsaled());
                tv_saling.setText(recommendmerChantBean.get(i).getCarsaleing());
                // Only the first-ranked merchant gets the first background; all others share the
                // second.
                if(i==0){
                    iv_top_bg.setBackgroundResource(R.drawable.evalute_top_bg_1);
                }else {
                    iv_top_bg.setBackgroundResource(R.drawable.evalute_top_bg_2);
                }
                tv_rank.setText((i+1)+"");
                convertView.setTag(i+"");
                merchant_frame.addView(convertView, 0);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

    }
    /**
     * The Handler is bound to the looper of the thread that creates the fragment, so a retry runs
     * getData on that thread in a later message pass instead of inside the current callback.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 1 is the only message sent, by setData's retry path.
                case 1:
                    getData();
                    break;
            }
        };
    };
}
