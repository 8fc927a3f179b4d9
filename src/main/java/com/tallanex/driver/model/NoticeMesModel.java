/*
 * Serializable payload of one notice: content, a jump path, a route line, an image URL and a login
 * flag.
 */
package com.tallanex.driver.model;

import com.tallanex.driver.model.route.PublishLineModel;

import java.io.Serializable;

/**
 * 單條通知，点击跳转的数据源
 */
public class NoticeMesModel implements Serializable {

	public String content;// 内容

	public String path;// 跳转路径（自己拼接H5要的东西）
	
	public PublishLineModel lineVo;

	
	public String imgUrl;// 广告条图片地址
	public boolean needLogin;// 是否需要登录
}
