package com.melrilio.ucdealer.bean;

/**
 * 评估询价Bean
 */
public class EvaluationBean {
	/************ 车辆类型 ************/
	// 车辆品牌
	public String brandText;
	// 车辆品系
	public String seriesidText;
	// 车辆车型
	public String specidText;
	// 首次上牌时间
	public String firstregtime;
	// 行驶里程
	public String mileage;

	/************ 车辆类型表示 ************/
	// 车型
	public long cid;
	// 车系
	public long pid;
}
