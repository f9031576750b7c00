/*
 * Static helpers for showing or hiding the soft keyboard for an EditText and for formatting the
 * current time or the age of a timestamp as text; the methods keep no state between calls.
 */
package com.solrerex.sylarim.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tools {


    /**
     * 隐藏软件键盘
     */
    public static void hideSoftKeybord(Context context, EditText et){
        // Sends three separate hide requests to the input method service in turn, each bound to
        // this EditText's window token where one is taken.
        InputMethodManager inputMethodManager=(InputMethodManager)
        context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
        InputMethodManager.HIDE_NOT_ALWAYS);
        inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(),
        InputMethodManager.HIDE_NOT_ALWAYS);
        inputMethodManager.hideSoftInputFromInputMethod(et.getWindowToken(),
        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 打开软键盘
     */
    public static void showSoftKeybord(Context context, EditText et){
        // Mirrors the hide helper with three show requests, all using SHOW_IMPLICIT.
        InputMethodManager inputMethodManager=(InputMethodManager)
        context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
        InputMethodManager.SHOW_IMPLICIT);
        inputMethodManager.showSoftInput(et,
        InputMethodManager.SHOW_IMPLICIT);
        inputMethodManager.showSoftInputFromInputMethod(et.getWindowToken(),
        InputMethodManager.SHOW_IMPLICIT);
    }

    public static String getTimeNoWeek(){
        // Gives a two-digit year, a 24-hour clock and no seconds or weekday, in the default time
        // zone.
        SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd HH:mm");//设置日期格式
        return df.format(new Date());
    }

    /**
     * time is an epoch time in milliseconds, and a null value throws on unboxing. A future time
     * gives a negative difference, which falls through to the seconds branch as "-N秒前".
     */
    public static String getTimeDiff(Long time){
        Calendar cal = Calendar.getInstance();
        Date curDate = cal.getTime();//获得当前时间

        long curTime = curDate.getTime();
        long diffTime = curTime - time;

        //根据毫秒单位为用户计算时间
        String diffText = "";
        // The 30L keeps this product in long: 30 days is 2,592,000,000 ms, which is above the int
        // maximum, while 21 days at 1,814,400,000 ms still fits in int.
        if(diffTime > 30L*24*60*60*1000){
            diffText = "1个月前";
        }else if(diffTime > 3*7*24*60*60*1000){
            diffText = "3周前";
        }else if(diffTime > 2*7*24*60*60*1000){
            diffText = "2周前";
        }else if(diffTime > 7*24*60*60*1000){
            diffText = "1周前";
        }else if(diffTime > 24*60*60*1000){
            // A day count is floored. For example, 25 hours gives floor(25/24) = 1, which produces
            // "1天前".
            diffText = (int)Math.floor(diffTime/(24*60*60*1000f)) + "天前";
        }else if( diffTime >  60*60*1000){
            // 90 minutes is 5,400,000 ms, which is above one hour, so floor(1.5) = 1 and the
            // result is "1小时前".
            diffText = (int)Math.floor(diffTime/(60*60*1000f)) + "小时前";
        }else if(diffTime > 60*1000){
            diffText = (int)Math.floor(diffTime/(60*1000)) + "分钟前";
        }else{
            // The comparisons are strict, so exactly 60,000 ms lands here as "60秒前" and not as one
            // minute.
            diffText = (int)Math.floor(diffTime/1000) + "秒前";
        }
        return diffText;

    }
}
