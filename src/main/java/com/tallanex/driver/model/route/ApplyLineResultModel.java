package com.tallanex.driver.model.route;

import java.io.Serializable;

/**
 * 获取是否允许申请实体
 */

public class ApplyLineResultModel implements Serializable {
    /**
     * drjourId
     * 司机出行ID
     */
    public String drjourId;
    /**
     * applyStatus
     * -1:拒绝
     * 1：可以申请
     * 2：不可申请
     * 3：已申请
     */
    public Integer applyStatus;
    /**
     * applyStatusStr:
     * 申请状态信息
     */
    public String applyStatusStr;
}
