/*
 * Serializable bean holding counts and sale prices for used cars of the same model as the user's
 * car, filled through plain getters and setters.
 */
package com.melrilio.ucdealer.activity.buycar.cardetailold;

import java.io.Serializable;

/**
 * 用户车源同款二手车数据汇总（个人卖车小助手）
 */
public class CollectCarAssistantResult implements Serializable {

	/**
	 * A fixed ID keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The field names keep their mixed capitals; only the accessor names are normalized.
	 */
	private int QuotePriceCount;
	private int Focus;
	private int selledcount;
	private int sellingcount;
	private int localselledcount;
	/**
	 * Sold price bounds are doubles, while the new-car price is a long and so holds whole units
	 * only.
	 */
	private double minpriceselled;
	private double maxpriceselled;
	private long newcarprice;

	public int getQuotePriceCount() {
		return QuotePriceCount;
	}

	public void setQuotePriceCount(int quotePriceCount) {
		this.QuotePriceCount = quotePriceCount;
	}

	public int getFocus() {
		return Focus;
	}

	public void setFocus(int focus) {
		this.Focus = focus;
	}

	public long getNewcarprice() {
		return newcarprice;
	}

	public void setNewcarprice(long newcarprice) {
		this.newcarprice = newcarprice;
	}

	public int getSelledcount() {
		return selledcount;
	}

	public void setSelledcount(int selledcount) {
		this.selledcount = selledcount;
	}

	public int getSellingcount() {
		return sellingcount;
	}

	public void setSellingcount(int sellingcount) {
		this.sellingcount = sellingcount;
	}

	public int getLocalselledcount() {
		return localselledcount;
	}

	public void setLocalselledcount(int localselledcount) {
		this.localselledcount = localselledcount;
	}

	public double getMinpriceselled() {
		return minpriceselled;
	}

	public void setMinpriceselled(double minpriceselled) {
		this.minpriceselled = minpriceselled;
	}

	public double getMaxpriceselled() {
		return maxpriceselled;
	}

	public void setMaxpriceselled(double maxpriceselled) {
		this.maxpriceselled = maxpriceselled;
	}

}
