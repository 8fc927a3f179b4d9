/*
 * Holds a route as the driver app receives it: location and driver details, pricing fields,
 * pickupMode and state codes, the joinTimes and leaveTimes lists, the stops with their users, the
 * school and the current month's order.
 */
package com.tallanex.driver.model.route;

import com.tallanex.driver.model.SchoolModel;
import com.tallanex.driver.model.pay.OrderModel;

import java.io.Serializable;
import java.util.List;

/**
 * 路线
 */

public class LineModel implements Serializable {
    public String predictAmt;
    public String driverName;
    public String areaCode;
    public String beginYm;
    public String lineNum;
    public String stopName;
    public String operatorId;
    public String recomdY;
    public String provinceCode;
    public String driverHeadImgUrl;
    public String driverTel;
    public String createId;
    public String seqNo;
    public String driverAmt;
    public String recomdX;
    public String driverId;
    public String lineDistance;
    public String updateTime;
    public int lineChildNum;
    /**
     * jourTipAmt is an Integer and may be null, unlike the int fields lineChildNum, lineStatus,
     * publishType, allType and state, which stay 0 when never assigned.
     */
    public Integer jourTipAmt;
    public String lineHaddr;
    public int lineStatus;
    public int publishType;
    public String cityCode;
    public String lineId;
    public String jourDrPrice;
    public String createTime;
    public String lineSchaddr;
    /**
     * 上下车方式
     * 0：取
     * 1：送
     * 2：都有
     */
    public String pickupMode;
    public String pickupModeDesc;
    /**
     * allType
     * 0：AA制
     * 1：平均分
     */
    public int allType;
    /**
     * state
     * 0:接客
     * 1:送客
     * 2:都行
     */
    public int state;
    public List<TimeModel> joinTimes;
    public List<TimeModel> leaveTimes;
    public String lineHaddrX;
    public String lineHaddrY;
    public String lineLowestDrprice;
    public SchoolModel school;
    public List<StopUserModel> stopUsers;
    /**
     * OrderModel itself holds a LineModel in its line field, so these two types nest each other.
     */
    public OrderModel currMonthOrder;
}
