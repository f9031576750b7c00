/*
 * Turns push message codes into in-app deep links and launches them. getPath maps the push's t and
 * st codes to one of the path constants and falls back to the launch path. toSchemeUrl puts the
 * fixed scheme host in front of that path and appends args as a single "param" query value.
 * startPath gets the host from getSchemeHost and passes the joined URL to startScheme, which fires
 * an ACTION_VIEW intent so that the activity declaring that scheme and path receives it.
 */
package com.melrilio.ucdealer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melrilio.ucdealer.bean.PushResultBean;

public class SchemeUtil {
    /**
     * Scheme and host shared by every link; paths are joined straight onto it, so each path
     * constant begins with "/".
     */
    public static final String SCHEME_URL = "ucdealer://scheme.melrilio.com";

    public static final String PATH_LACNCH = "/launch"; //启动页
    public static final String PATH_DATACENTER = "/datacenter";   // 数据中心
    public static final String PATH_RECOMMEND = "/recommend";   // 推荐管理
    public static final String PATH_MSGLIST = "/msglist";   // 消息列表
    public static final String PATH_CARLISTNOTPASSED = "/carlistnotpassed"; // 在售官网审核未通过
    public static final String PATH_CARLISTSOLD = "/carlistsold"; // 车源列表-已售
    public static final String PATH_SALECAR = "/salecar"; // 销售车源
    public static final String PATH_SALECAR_UNPASS = "/salecarunpass"; //上架失败
    public static final String PATH_CARDETAIL = "/cardetail"; // 车源详情
    public static final String PATH_CARLISTONSALE = "/carlistonsale"; //在售列表页
    public static final String PATH_CARLISTDRAFT = "/carlistdraft"; //草稿列表页
    public static final String PATH_CARLISTREVIEWING = "/carlistreviewing"; //官网审核中
    public static final String PATH_CARSTORAGE = "/carstorage";   // 精品库车源列表
    public static final String PATH_WEB = "/web"; //  需要后台返回url 使用 属于 Android 独有的PATH
    public static final String PATH_PINGANWEB =  "/pinganweb"; // 平安金融
    public static final String PATH_MYWALLET = "/mywallet";
    public static final String PATH_GOLD_PAYMENT = "/goldpayment"; // 黄金会员支付
    public static final String PATH_MYSTAFF = "/mystaff";
    public static final String PATH_SALECHANCE_NEW = "/salechance";    //新询价线索
    public static final String PATH_SALECHANCE_FIRST = "/salechancefirst";    //已首次联系
    public static final String PATH_SALECHANCE_OFFER = "/salechanceoffer";   //已报价和优惠
    public static final String PATH_SALECHANCE_ANSWERED = "/salechanceanswered";    //潜客已回应线索
    public static final String PATH_SALECHANCE_MISS = "/salechancemiss";    //错过赢单线索
    public static final String PATH_QIAN_JIA = "/earlydrive";

    public static final String PATH_APPLYLIMIT =  "/applylimit";   //提交资料


    public static final String PATH_INDUSTRY_SYMBOL = "/industrysymbol";   //商家认证标识
    public static final String PATH_INDUSTRY_SYMBOL_DETAIL = "/industrysymboldetail";   //商家认证标识详情

    /**
     * 通过PUSH 的 PATH 跳转页面
     * @param context
     * @param path
     * @param args
     */
    public static void startPath(Context context,String path,String args) {
        // A null context or an empty path does nothing at all, and no error is raised.
        if (context == null||TextUtils.isEmpty(path)) return;
        String schemeHost = getSchemeHost(context);
        if (TextUtils.isEmpty(schemeHost)) return;

        startScheme(context,schemeHost+path,args);
    }

    public static void startScheme(Context context, String url,String args){
        // The same empty-input rule as startPath: nothing is launched.
        if (context == null||TextUtils.isEmpty(url)) return;
        // args is appended as it is, with no URL encoding; null adds no query, while an empty
        // string still adds "?param=".
        if(null != args){
            // Example: url SCHEME_URL + "/msglist" with args "5" becomes SCHEME_URL +
            // "/msglist?param=5".
            url = url +"?param="+args;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application or a service, and throws without it.
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no activity handles the URI, startActivity throws ActivityNotFoundException, and this
        // method does not catch it.
        context.startActivity(intent);
    }


    public static String getSchemeHost(Context context) {
        // Returns the constant host for any non-null context; nothing else is read from the
        // context.
        if (context == null) return null;
        return SCHEME_URL;
    }

    /**
     * push 拉起的入口可以转换为 自定义 scheme
     * @param result
     * @return
     */
    public static String toSchemeUrl(PushResultBean result){
        // A null push gives an empty string rather than a URL.
        if (result == null) return "";
        String path = getPath(result);
        String args = result.getArgs();
        // Uses the same "?param=" query form as startScheme, so a URL built here matches what
        // startPath would launch for the same push.
        String url = SCHEME_URL + path;
        if(null != args){
            url = url +"?param="+args;
        }
        return url;
    }

    /**
     * 点对点推送的页面跳入口
     * 消息类别 1消息  2 询价 3 车源  4 精品销售车源 6 后台url
     * 未匹配的类别默认跳转启动页
     * @param result
     * @return
     */
    public static String getPath(PushResultBean result) {
        if (result == null) return "";
        // Any t and st pair not listed below keeps this launch path.
        String path = PATH_LACNCH; // 默认为启动
        // Example: t=2, st=4 gives PATH_SALECHANCE_NEW, while t=3, st=2 stays on the launch path
        // because only st 1, 3 and 8 are handled for t=3.
        int st = result.getSt();
        int t = result.getT();
        if (t ==1) {

                if (st == 1) path = PATH_MSGLIST; // 消息列表

        } else if (t == 2){

            if (st == 1) {

                path = PATH_SALECHANCE_OFFER;  // 已报价未成交

            } else if (st == 2) {

                path = PATH_SALECHANCE_MISS;  // 错过赢单线索

            } else if (st == 3) {

                path = PATH_SALECHANCE_ANSWERED;  // 已经回应线索

            }else if (st == 4){
                path = PATH_SALECHANCE_NEW; //新询价线索
            }else if (st == 5){
                path = PATH_SALECHANCE_FIRST; //已首次联系的
            }

        } else if (t == 3) {

            if (st == 1) {

                path = PATH_CARLISTNOTPASSED; // 在售车源官网审核未通过

            }  else if (st == 3) {

                path = PATH_CARLISTSOLD; // 车源列表-已售状态

            } else if (st == 8){
                path = PATH_SALECAR_UNPASS; //上架失败
            }
        } else if (t == 4) {

            if (st == 1) {

                path = PATH_CARLISTONSALE; // 在售车源列表

            } else if (st == 2) {

                path = PATH_LACNCH;

            }

        }else if (t ==5){
            // Every st handled for t=5 ends on the launch path, the same result as an unmatched
            // code.
            if (st == 1){
                path = PATH_LACNCH;
            }else if (st == 2){
                path = PATH_LACNCH;
            }else if (st == 3){
                path = PATH_LACNCH;
            }
        }else if (t == 6) {
            // For t=6, only st 0 leads to the web path; any other st goes to the launch page.
            if (st == 0) {
                path = PATH_WEB; // 需要后台url的跳转
            } else {
                path = PATH_LACNCH;
            }
        }

        return path;
    }

}
