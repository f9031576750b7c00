/*
 * Response shape for a market list: BaseBean plus a public list of id and name pairs, both kept as
 * strings.
 */
package com.melrilio.ucdealer.bean;

import java.util.List;

/**
 * 市场列表
 */
public class MarketBean extends BaseBean {

	public List<Result> result;

	public class Result {
		public String marketid;
		public String marketname;
	}
}
