/*
 * Carries a driver's route application record: journey, line and user ids, the applyCode and state
 * flags, apply, begin and end times, a rejection reason, and the nested LineModel and DriverModel.
 */
package com.tallanex.driver.model.route;

import java.io.Serializable;

/**
 * 根据用户ID获取司机路线申请接口
 * 响应内容
 */

public class ApplyJourInfoModel implements Serializable {
    public String drjourId;
    public String lineId;
    public String userId;
    /**
     * applyCode
     * 1：接单
     * 2：拒绝
     */
    public int applyCode;
    /**
     * state
     * 0：有效
     * 1：无效
     */
    public String state;
    public String applyTm;
    public String beginTm;
    public String endTm;
    public String endFlag;
    public String checkId;
    public String rejectReason;
    public String createTime;
    public String updateTime;
    public LineModel lineInfo;
    public DriverModel driverInfo;
}
