package com.tallanex.driver.model;

/**
 * Registration input; reg_type defaults to 0, the phone number type.
 */
public class InfoModel {

    public String openid; //微博 QQ 
    public String nickName; //昵称
    public String mobile;
    public String password; //密码
    public int reg_type; //注册方式  0 手机号注册 1微博 2QQ
}
