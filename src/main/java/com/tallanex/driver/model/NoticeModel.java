/*
 * Serializable notice whose details arrive as a JSON string in content and are parsed only when
 * they are asked for.
 */
package com.tallanex.driver.model;

import support.StringUtils;

import java.io.Serializable;

/**
 * 单消息model
 */
public class NoticeModel implements Serializable {
    public String id;// 消息ID
    public String userId;// 用户id
    public String createTime;// 创建时间 时分秒
    public int noticeType;// 類別 1:系統通知2:活動通知
    public String title;
    public NoticeMesModel conModel;

    public String content;// 内容（自己解析）

    /**
     * Never reads the conModel field and parses content again on each call; returns null for empty
     * content, and otherwise returns whatever StringUtils.fromJson produces for NoticeMesModel.
     */
    public NoticeMesModel getConModel() {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        NoticeMesModel noticeMesModel = StringUtils.fromJson(content, NoticeMesModel.class);
        return noticeMesModel;
    }
}
