/*
 * Pairs a route's PublishLineModel with the driver journey id and the driver's application status
 * for that route.
 */
package com.tallanex.driver.model.route;

import java.io.Serializable;

/**
 * 获取路线Id获取路线详情接口返回实体
 */

public class ApplyLineDetailModel implements Serializable {
    /**
     * 司机出行ID
     */
    public String drjourId;
    /**
     * applyLineStatus:
     *    0--没有申请
     *    -1--拒绝接单
     *    1--等待接单
     *    2--接单成功
     */
    public Integer applyLineStatus;
    public PublishLineModel line;
}
