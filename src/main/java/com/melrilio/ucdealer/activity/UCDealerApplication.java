/*
 * Application entry point that publishes itself as a static singleton and, on creation, sets up
 * the HTTP queue, online configuration, feedback, push, first-launch notification preferences and
 * the map SDK. A collection-log flag is first read from cached online parameters, then overwritten
 * on the main thread once fresh parameters arrive. Memory-pressure callbacks are forwarded to
 * Glide. The class owns one shared location client that has at most one listener registered
 * through it at a time.
 */
package com.melrilio.ucdealer.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.calbedor.ahkit.network.HttpRequestQueue;
import com.calbedor.analytics.CollectAgent;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.bumptech.glide.Glide;
import com.melrilio.ucdealer.util.CommonUtil;
import com.igexin.sdk.PushManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class UCDealerApplication extends Application{

	private static UCDealerApplication instance;
	private static Context mContext;
	private LocationClient mLocationClient;
	private BDLocationListener mListenerBD;
	
	//Conversation
	public FeedbackAgent agent;   
	public Conversation defaultConversation;
	
	public static UCDealerApplication getInstance(){
		return instance;
	}
	
	/**
	 * 获取上下文
	 */
	public static Context getContext(){
		// Returns null until onCreate has assigned the instance; after that, the application
		// context is cached in mContext on the first call.
		if(instance != null){
			if(null == mContext) {
				mContext = instance.getApplicationContext();
			}
			
			return mContext;
		}else {
			return null;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// This must come first: getContext returns null until instance is set. That call also
		// fills mContext, which the later config read passes directly.
		instance = this;
		HttpRequestQueue.setApplicationContext(UCDealerApplication.getContext());
		//初始化onlineconfig
		OnlineConfigAgent.getInstance().updateOnlineConfig(getContext());
		OnlineConfigAgent.getInstance().setDebugMode(true);
		CollectAgent.sIsLogOpen = CommonUtil.checkDebugSwitch(OnlineConfigAgent.getInstance().getConfigParams(mContext, "onStopCollectAgent"));
		UmengOnlineConfigureListener listener = new UmengOnlineConfigureListener() {
			
			@Override
			public void onDataReceived(final JSONObject json) {
				// Posting to a Handler on the main looper runs the flag update and the listener
				// removal on the UI thread. The listener is removed after handling the first
				// non-null payload.
				if(null != json) {
					Handler handler = new Handler(getMainLooper());
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							CollectAgent.sIsLogOpen = CommonUtil.checkDebugSwitch(json.optString("onStopCollectAgent"));
							OnlineConfigAgent.getInstance().removeOnlineConfigListener();
						}
					});
				}
			}
		};
		OnlineConfigAgent.getInstance().setOnlineConfigListener(listener);
		
		//智能反馈
		agent = new FeedbackAgent(this);
		defaultConversation = agent.getDefaultConversation();
		
		//初始化个推
		PushManager.getInstance().initialize(getApplicationContext());
		
		SharedPreferences sp = getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
		boolean opened = sp.getBoolean("app_opened_first", false);
		// On first launch, all three push preferences are set to 1. The first-open flag is then
		// written true on every launch, so this branch runs only while the flag is unset.
		if(!opened) {
			//初次安装，开启所有提醒
			sp.edit().putInt("push_opened_message", 1).commit();
			sp.edit().putInt("isPushOpen_article", 1).commit();
			sp.edit().putInt("isPushOpen", 1).commit();
		}
				
		sp.edit().putBoolean("app_opened_first",true).commit();
		
		//初始化百度地图
		SDKInitializer.initialize(this);
	}
	
	@Override
    public void onLowMemory() {
		super.onLowMemory();
		//glide
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
    	super.onTrimMemory(level);
    	//glide
        Glide.get(this).trimMemory(level);
    }
    
    //注册地图监听
	public void initLocationManager(BDLocationListener listener) {
		// 设置定位
		if(mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext()); // 实例化LocationClient类
		}
		if(mListenerBD != null) {
			mLocationClient.unRegisterLocationListener(mListenerBD);
		}
		mListenerBD = listener;
		mLocationClient.registerLocationListener(mListenerBD); // 注册监听函数
		
	}


	/**
	 * Returns null until initLocationManager has been called.
	 */
	public LocationClient getLocationClient() {
		return mLocationClient;
	}

}
