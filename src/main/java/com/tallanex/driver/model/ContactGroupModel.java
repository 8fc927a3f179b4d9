package com.tallanex.driver.model;

import java.util.List;

/**
 * 
 * 描述：人员，首字母分组model
 */
public class ContactGroupModel {
	/**
	 * name is the first-letter group key; list holds the contacts in that group.
	 */
	public String name;
	public List<ContactChildModel> list;
}
