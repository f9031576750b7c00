/*
 * Plain holder for an image share's title, text and bitmap.
 */
package com.melrilio.ucdealer.view.share;

import android.graphics.Bitmap;

public class ImageShareBean {
    public String title;  //分享标题
    public String content;  //分享内容
    public Bitmap bitmap;  //分享图片
}
