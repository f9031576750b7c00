/*
 * Static helpers: a shared list of open activities that can all be finished at once, cropping a
 * bitmap to 4:3, starting a driving route in Baidu Maps or else Amap, clearing login state,
 * turning credential codes into display labels and converting dp to pixels. The activity list is
 * shared static state that addActivity fills and deleteActivityList finishes and resets.
 * Navigation goes naviToAddress, then judgeBmapUseful, then judgeAmapUseful, and each map helper
 * returns true only after it has started an activity.
 */
package com.melrilio.ucdealer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;
import com.melrilio.ucdealer.view.CustomToast;

import java.net.URISyntaxException;
import java.util.ArrayList;

public class UserCarUtil {
	public static final int PAGE_SIZE = 24;
    //记录存在的Activity
    public static ArrayList<Activity> countActivityList;
    /**
     * 添加Activity
     * @param curActivity
     */
    public static void addActivity(Activity curActivity){
        // The list is created on first use; an activity added twice is held twice and finished
        // twice.
        if(null == countActivityList){
            countActivityList = new ArrayList<Activity>();
        }
        countActivityList.add(curActivity);
    }
    /**
     * 结束记录的所有Activity并清空集合
     */
    public static void deleteActivityList(){
        // Each recorded activity is asked to finish, then the list is replaced by a new empty one,
        // so it is non-null afterwards even if nothing was ever added.
        if(null != countActivityList){
            int acitivityNum = countActivityList.size();
            for(int i=0; i<acitivityNum; i++){
                countActivityList.get(i).finish();
            }
        }
        countActivityList = new ArrayList<Activity>();
    }
    /**
     * 获取集合
     * @return
     */
    public static ArrayList<Activity> getCountActivityList(){
        // Returns the live shared list, not a copy; it is null until addActivity or
        // deleteActivityList has run once.
        return countActivityList;
    }
    
	/**
	 * @param bitmap
	 * @return 图片强制转换为4:3
	 */
	public static Bitmap imgeTo43(Bitmap bitmap) {
		Float widthMultiple = (float) (bitmap.getWidth() / 4.0);
		Float heightMultiple = (float) (bitmap.getHeight() / 3.0);
		if (widthMultiple > heightMultiple) {
			int width = (int) (float) (heightMultiple * 4.0);
			// A computed width of 0 or 1 is set to 1 so createBitmap never gets a zero width,
			// which it rejects.
			width = (width >= 0 && width <= 1) ? 1 : width;
			// Keeps the rightmost columns by starting x at the full width minus the kept width,
			// e.g. 800x480 gives widthMultiple 200, heightMultiple 160, kept width 640 and x
			// offset 160.
			bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() - width, 0,
					width, bitmap.getHeight());
		} else if (heightMultiple > widthMultiple) {
			int height = (int) (float) (widthMultiple * 3.0);
			height = (height >= 0 && height <= 1) ? 1 : height;
			// The height crop is centred: 400x400 gives widthMultiple 100, heightMultiple 133.3,
			// kept height 300 and y offset 50.
			bitmap = Bitmap.createBitmap(bitmap, 0,
					(bitmap.getHeight() - height) / 2, bitmap.getWidth(), height);
		}
		// When both ratios are equal the input bitmap is returned unchanged.
		return bitmap;
	}
	
    /**
     * 选择使用地图进行导航
     * 
     * @param des
     * @param dlat
     * @param dlng
     * @param slat
     * @param slng
     * @param sname
     * @param context
     */
    public static void naviToAddress(String des, double dlat, double dlng, double slat, double slng,
            String sname, Context context)
    {
        // With no network only a failure toast is shown and no map app is tried.
        if(!ConnUtil.isNetworkAvailable(context)){
            CustomToast.showToast(context, context.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
        }else{
        	// Amap is tried only when Baidu returns false, and the download toast appears only
        	// when both return false.
        	if(!judgeBmapUseful(des, dlat, dlng, context, sname, slat, slng)){//如果百度地图不可用
        		if(!judgeAmapUseful(des, dlat, dlng, context, sname, slat, slng)){// 如果高德地图不可用
        			Toast.makeText(context, "请下载百度地图进行导航", Toast.LENGTH_LONG).show();
        		}
        	}
        }
    }
    /**
     * 跳转百度地图
     * @param des
     * @param dlat
     * @param dlng
     * @param context
     * @param sname
     * @param slat
     * @param slng
     * @return
     */
    public static boolean judgeBmapUseful(String des, double dlat, double dlng, Context context, String sname, double slat, double slng){
    	boolean download = false;
        if (CommonUtil.isInstallByread("com.baidu.BaiduMap"))
        {
            try
            {
                int versionCode = context.getPackageManager()
                        .getPackageInfo("com.baidu.BaiduMap", 0).versionCode;
                // Only Baidu Maps with version code 320 or higher is started; an older version or
                // a missing package leaves download false so the caller falls back to Amap.
                if(versionCode >= 320){
                	// Intent.getIntent parses the intent: URI form. Coordinates are declared as
                	// gcj02 through coord_type, and names are URI-encoded before concatenation.
                	Intent mIntent = Intent
                    .getIntent("intent://map/direction?origin=latlng:" + slat + "," + slng + "|name:" + Uri.encode(sname)
                            + "&destination=latlng:" + dlat + "," + dlng + "|name:" + Uri.encode(des)
                            + "&mode=driving&coord_type=gcj02&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
	                LogUtil.d(UserCarUtil.class, "百度URI :  " + mIntent.getDataString());
	                context.startActivity(mIntent);
	                download = true;
                }
            }
            catch (URISyntaxException e)
            {
                // A URI parse failure or a package not found at lookup is printed and the method
                // returns false.
                e.printStackTrace();
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        return download;
    }
    /**
     * 跳转高德地图
     * @param des
     * @param dlat
     * @param dlng
     * @param context
     * @param sname
     * @param slat
     * @param slng
     * @return
     */
    public static boolean judgeAmapUseful(String des, double dlat, double dlng, Context context,String sname, double slat, double slng)
    {
    	boolean download = false;
    	if (CommonUtil.isInstallByread("com.autonavi.minimap"))
        {
            try
            {
                String versionName = context.getPackageManager()
                        .getPackageInfo("com.autonavi.minimap", 0).versionName;
                int versionCode = context.getPackageManager()
                        .getPackageInfo("com.autonavi.minimap", 0).versionCode;
                LogUtil.d(UserCarUtil.class, "高德versionName : " + versionName + "  VersionCode" + versionCode);
                //versionCode : 153 - 160版本 androidamap://path
                if(versionCode>=153 && versionCode<161){
            		Intent mIntent = Intent.getIntent("androidamap://path?sourceApplication=GasStation&sid=BGVIS1&slat="+slat+"&slon="+slng+"&sname="+//startName
                             Uri.encode(sname) + "&did=BGVIS2&dlat="+dlat+"&dlon="+dlng+"&dname=" + 
                            Uri.encode(des) + "&dev=0&m=0&t=0");//endName
            		context.startActivity(mIntent);//启动路径规划
            		download = true;
                }else if(versionCode>=161 && versionCode != 320){
                	//versionCode : 161 androidamap://route
                	Intent mIntent = Intent.getIntent("androidamap://route?sourceApplication=GasStation&sid=BGVIS1&slat="+slat+"&slon="+slng+"&sname="+Uri.encode(sname)
                    		+ "&did=BGVIS2&dlat="+dlat+"&dlon="+dlng+"&dname="  
                    		+ Uri.encode(des) + "&dev=0&m=0&t=0&showType=1");//endName
                	context.startActivity(mIntent);//启动路径规划
                	download = true;
                }
            }
            catch (URISyntaxException e)
            {
                e.printStackTrace();
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }
        }
    	return download;
    }
		
	/**
	 * 做登录标识失效处理：清除登录信息，Webapi登录时跳转到登录页
	 * @param context
	 */
	public static void authInvalid(Context context) {
		// Only login type 2 opens the login screen; for other types the login preferences are just
		// removed.
		int type = PersonCenterUtil.getLoginType(context);
		PersonCenterUtil.removeLoginPreferences(context);
		// T：1, Webapi：2, 其他情况
		if (type == 2) {
			Intent intent = new Intent(context, LoginBusinessActivity.class);
			intent.putExtra("source", LoginBusinessActivity.Source.API);
			// The cast below needs context to be an Activity; any other Context throws
			// ClassCastException after the login screen has already been started.
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.activity_vertical_enter, R.anim.activity_nomove);
		}
	}
	
	/**
     * 登出移除登录信息
     * @param context
     */
    public static void logout(Context context){
        // Removes only userId and userkey from usedcar_pre, each in its own synchronous commit;
        // all other keys stay.
        SharedPreferences mPreferences = context.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
        mPreferences.edit().remove("userId").commit();
        mPreferences.edit().remove("userkey").commit();
    }
    
	/**
	 * personCredentials 允许使用=1:有 ; 允许使用=2:补办中 ; 允许使用=3:丢失
	 * */
	public static String getPersonCredentials(int personCredentials) {
		String temp = "";
		// Codes other than 1, 2 and 3 give an empty string.
		switch (personCredentials) {
		case 1:
			temp = "有";
			break;
		case 2:
			temp = "补办中";
			break;
		case 3:
			temp = "丢失";
			break;
		default:
			temp = "";
			break;
		}
		return temp;
	}
	
	/**
	 * 车源展示界面 显示4种状态 -1:没有;1:有;2:补办中;3:丢失;默认-1
	 * @param personCredentials
	 * @return
	 */
	public static String getContrastPersonCredentials(int personCredentials) {
		String temp = "";
		// -1 and any unknown code both show "-".
		switch (personCredentials) {
		case -1:
			temp = "-";
			break;
		case 1:
			temp = "有";
			break;
		case 2:
			temp = "补办中";
			break;
		case 3:
			temp = "丢失";
			break;
		default:
			temp = "-";
			break;
		}
		return temp;
	}
	
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3dp at
        // density 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
        return (int) (dipValue * scale + 0.5f);
    }
}
