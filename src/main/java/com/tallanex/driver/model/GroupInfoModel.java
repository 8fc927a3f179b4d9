package com.tallanex.driver.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * 描述：群组消息
 */
public class GroupInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String create_uid;
	public String group_name;// 学校名字
	public String group_type;// 1:学校 2.年级 3.班级
	public int count;// 群组总数
	public String contact_type;// 联系人类型 1孩子 2父母 3老师
	/**
	 * Members of the group; null when the list is absent.
	 */
	public List<MembersModel> list;

}
