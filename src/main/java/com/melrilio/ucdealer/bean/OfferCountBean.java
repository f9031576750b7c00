/*
 * Extends BaseBean with a nested result holding an offer count and last date text.
 */
package com.melrilio.ucdealer.bean;

public class OfferCountBean extends BaseBean {
	public Result result;
	
	public class Result {
		public int offercount;
		public String lastdate;
	}
}
