/*
 * Computes next due dates as "year-month" strings from a registration year and month, relative to
 * the current system month. Both public methods read that month through getCurrentSystemTime in
 * "yyyy-MM" form and split it with getYeah and getMonth. The returned month is always the
 * registration month, written without a leading zero.
 */
package com.melrilio.ucdealer.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 三个时间联动
 *
 */
public class TimeLinkageUtil {
	/**
	 * 获取绑定日期
	 * @param regtimeYeah
	 * @param regtimeMonth
	 * @return
	 */
	public static String getValidateTime(int regtimeYeah, int regtimeMonth) {
		int yeah = -1;
		int month = regtimeMonth;
		String currentSystemTime = getCurrentSystemTime();
		int curYeah = TimeLinkageUtil.getYeah(currentSystemTime);
		int curMonth = TimeLinkageUtil.getMonth(currentSystemTime);
		int residualYeah = curYeah - regtimeYeah;
		// Under six years since registration the cycle is two-yearly: an even age gives this year
		// if the registration month has not yet passed, else two years on, and an odd age gives
		// next year. E.g. registered in year Y month 5 and now Y+4 month 8: age 4 is even and 8 >
		// 5, so the result is (Y+6)-5.
		if (residualYeah < 6) {
			if (residualYeah % 2 == 0) {
				if (curMonth > regtimeMonth) {
					yeah = curYeah + 2;
				} else {
					yeah = curYeah;
					// A registration in this very month does not count as due now, so the first
					// date is two years on.
					if(curYeah==regtimeYeah && curMonth==regtimeMonth){
						yeah = curYeah + 2;
					}
				}
			} else {
				yeah = curYeah + 1;
			}
		} else if (residualYeah == 6) {
			if (curMonth > regtimeMonth) {
				yeah = curYeah + 1;
			} else {
				yeah = curYeah;
			}
		} else if (residualYeah > 6) {
			if (curMonth > regtimeMonth) {
				yeah = curYeah + 1;
			} else {
				yeah = curYeah;
			}
		}
		return yeah + "-" + month;
	}
	
	/**
	 * 获取保险、年检时间
	 * @param regtimeYeah
	 * @param regtimeMonth
	 * @return
	 */
	public static String getInsuranceAndTravelTaxTime(int regtimeYeah, int regtimeMonth){
		int yeah = -1;
		int month = regtimeMonth;
		String currentSystemTime = getCurrentSystemTime();
		int curYeah = TimeLinkageUtil.getYeah(currentSystemTime);
		int curMonth = TimeLinkageUtil.getMonth(currentSystemTime);
		
		// Yearly cycle: next year if the registration month has passed, else this year, except
		// that a registration in the current month moves to next year.
		if (curMonth > regtimeMonth) {
			yeah = curYeah + 1;
		} else {
			yeah = curYeah;
			if(curYeah==regtimeYeah && curMonth==regtimeMonth){
				yeah = curYeah + 1;
			}
		}
		
		return yeah + "-" + month;
	}
	
	public static String getCurrentSystemTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		return df.format(new Date());
	}
	
	/**
	 * Expects "year-month" text; input without a dash makes getMonth throw
	 * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
	 */
	public static int getYeah(String time){
		return Integer.parseInt(time.split("-")[0]);
	}
	
	public static int getMonth(String time){
		return Integer.parseInt(time.split("-")[1]);
	}
}
