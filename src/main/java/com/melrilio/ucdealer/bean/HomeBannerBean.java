/*
 * Holds one banner: target link, image, placement id, and start and end times as text.
 */
package com.melrilio.ucdealer.bean;

public class HomeBannerBean {
	public long pid;
	public String url;// 链接
	public String imageUrl;
	public int focusid;
	public long placeid;// 展位id:1(顶部)、2(底部)
	public String starttime;
	public String endtime;
}
