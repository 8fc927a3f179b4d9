/*
 * Serializable app user profile: user id, name, image URL, phone, child name and relation,
 * province, area and city codes, an address with X and Y strings, and an amount.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

/**
 * app 用户
 */
public class AppUserModel implements Serializable{
	public String userId;
	public String userName;
	public String userImgUrl;
	public String phoneNum;

	public String kidName;
	/**
	 * Uses NormalModel, so the relation carries both a name and an int code.
	 */
	public NormalModel childRelation;
	public String provinceCode;
	public String areaCode;
	public String cityCode;
	public String addrName;

	public String detailAddr;

	public String daddrX;

	public String daddrY;
	public String amount;
}
