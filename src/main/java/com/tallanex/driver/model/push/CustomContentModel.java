package com.tallanex.driver.model.push;

import java.io.Serializable;

/**
 * 扩展信息体
 */

public class CustomContentModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 推送类型
     * 1：到校/离校
     * 2：紧急消息
     * 3：车辆到达
     * 4：失败标记，备注
     * 5 -> 接收按钮，拒绝按钮，备注
     * 20 接送成员消息，以上设置
     * 16团队聊天消息
     * 21竞彩卷开始参与
     * 22竞彩卷后续还可进行操作
     * 23 结束竞彩
     * 24 司机初始化路线后等待成员
     * 25 成员接受
     * 18  竞彩竞猜
     * 12 竞彩竞猜开始
     * 15 竟彩竞猜结束
     */
    public int push_type;
}
