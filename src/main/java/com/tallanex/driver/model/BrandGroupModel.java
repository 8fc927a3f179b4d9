/*
 * Groups a list of BrandCarModel entries under one name string.
 */
package com.tallanex.driver.model;

import java.util.List;

/**
 * 
 * 描述：品牌分组model
 */
public class BrandGroupModel {
	public String name;
	public List<BrandCarModel> list;
}
