/*
 * Extends BaseBean with a nested result holding call-lead and sale-lead counts as integers.
 */
package com.melrilio.ucdealer.bean;

public class SaleClueCountBean extends BaseBean {
	public Result result;

	public class Result {
		public int callleadcount;
		public int saleleadcount;
	}

}
