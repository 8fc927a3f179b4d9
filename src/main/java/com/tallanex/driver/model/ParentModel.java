/*
 * Parent profile kept entirely as strings: identity, contact and login details, registration data,
 * tokens, a score and a child id; unlike many models here, it does not implement Serializable.
 */
package com.tallanex.driver.model;

public class ParentModel{

	public String uid;
	public String token;
	public String mobile;
	public String nickname;
	public String open_id;
	public String birthday;
	public String identity;
	public String work_address;
	public String status;
	public String  sex;
	public String  photo;
	public String  last_login_time;
	public String  last_login_ip;
	public String  is_help;
	public String  reg_time;
	public String  reg_ip;
	/**
	 * Here reg_type is a String, while InfoModel holds its reg_type as an int, so moving values
	 * between the two needs a conversion.
	 */
	public String reg_type;
	public String channel_id;
	public String send_type;
	public String qq;
	public String rong_token;//融云 token
	public String login;//是否登陆了
	public String serch_key;//全拼
	public String child_id;// identity为parent 则为子女id；identity为teacher
							// 则为班级id；
							// identity 为child 则为老师id
	public String score;// 积分
	public String is_all;
}
