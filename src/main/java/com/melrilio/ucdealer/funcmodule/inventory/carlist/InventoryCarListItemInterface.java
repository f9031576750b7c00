package com.melrilio.ucdealer.funcmodule.inventory.carlist;

import com.melrilio.ucdealer.bean.CarInfoBean;

/**
 * Callbacks for adapter rows. Each gets the row's bean, which is null when the position is past
 * the list end, and its position. When isOpenJuneActive is true, the share button calls
 * onClickSetActive instead of onClickShare.
 */
public interface InventoryCarListItemInterface {
	/**
	 * 每一项的点击回调
	 * @param data 点击项数据
	 * @param position 点击项的位置
	 */
	void onItemClick(CarInfoBean data, int position);

	/**
	 * 分享按钮的点击回调
	 * @param data  点击项数据
	 * @param position 点击项的位置
	 */
	void onClickShare(CarInfoBean data, int position);

	/**
	 * 推荐按钮的点击回调
	 * @param data  点击项数据
	 * @param position 点击项的位置
	 */
	void onClickRecommend(CarInfoBean data, int position);

	/**
	 * 精准推广的点击回调
	 * @param data  点击项数据
	 * @param position 点击项的位置
	 */
	void onClickAccurateGeneralize(CarInfoBean data, int position);


	/**
	 * 更多的点击回调
	 * @param data  点击项数据
	 * @param position 点击项的位置
	 */
	void onClickMore(CarInfoBean data, int position);

	/**
	 * 重新上架的点击回调
	 * @param data  点击项数据
	 * @param position 点击项的位置
	 */
	void onClickAgainPublish(CarInfoBean data, int position);

	/**
	 * 下架的点击回调
	 * @param data  点击项的数据
	 * @param position 点击项的位置
	 */
	void onClickSoldout(CarInfoBean data, int position);

	/**
	 * 是否开启6月活动
	 * @return 开启时返回true
	 */
	boolean isOpenJuneActive();

	/**
	 * 设置6月活动的点击回调
	 * @param data  点击项的数据
	 * @param position 点击项的位置
	 */
	void onClickSetActive(CarInfoBean data, int position);

	/**
	 * 每一项的长按回调
	 * @param data 点击项数据
	 * @param position 点击项的位置
	 */
	void onItemLongClick(CarInfoBean data, int position);
}
