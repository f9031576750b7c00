/*
 * Extends BaseBean with a nested result holding two prices and a URL, all text.
 */
package com.melrilio.ucdealer.bean;

public class ReferencePriceBean extends BaseBean {
	public Result result;

	public class Result {
		public String referenceprice;
		public String newcarprice;
		public String url;
	}
}
