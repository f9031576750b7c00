/*
 * Extends BaseBean with a nested result object holding one integer device id.
 */
package com.melrilio.ucdealer.bean;

public class DeviceIdBean extends BaseBean {
	public Result result;

	public class Result {
		public int deviceid;
	}
}
