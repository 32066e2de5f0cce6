/*
 * Parameters for a coupon query: the user guid, game_name and channer_name. Each is a plain field
 * with a getter and setter and stays null until set.
 */
package com.evredex.bluestack.entity.request;

/** 
 * 获取优惠券对应的网络请求参数
 * 
 */
public class CouponRequest {
	private String guid;

	private String game_name;

	private String channer_name;

	public CouponRequest() {
		super();
	}

	public String getChanner_name() {
		return channer_name;
	}

	public String getGame_name() {
		return game_name;
	}

	public String getGuid() {
		return guid;
	}

	public void setChanner_name(String channer_name) {
		this.channer_name = channer_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

}
