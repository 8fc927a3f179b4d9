package com.tallanex.driver.model.pay;

import com.tallanex.driver.model.route.LineModel;

import java.io.Serializable;

public class OrderModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * rentType
     * 0：月租
     * <p>
     * 1：期租
     */
    public String rentType;
    public String orderId;
    public String operatorId;
    public String driverId;
    public String endDt;
    /**
     * status
     * 0:生效
     * <p>
     * 1:失效
     * <p>
     * 2:冻结
     */
    public int status;
    /**
     * 搭车站点数量
     */
    public String stopNums;
    /**
     * lineId
     * 线路ID，关联线路资源Line表
     */
    public String lineId;
    /**
     * orderAmt
     * 订单金额
     */
    public double orderAmt;
    /**
     * orderPayAmt
     * 订单实付金额
     */
    public double orderPayAmt;
    /**
     * couponAmt
     * 优惠金额
     */
    public double couponAmt;
    /**
     * 平台服务费
     */
    public double platformAmt;
    /**
     * 第三方服务费
     */
    public double thirdAmt;
    /**
     * 筹码价
     */
    public double xbPrice;
    /**
     * highestPrice
     * 最高价格
     */
    public double highestPrice;
    /**
     * 开始日期
     */
    public String beginDt;
    public String stopDistance;
    /**
     * Count of days as an int, kept separate from the string dates beginDt and endDt.
     */
    public int validDays;
    /**
     * finishFlag
     * 是否生效 0：否 1：是
     */
    public String finishFlag;
    public String state;
    public String updateTime;
    public String userId;
    /**
     * status
     * 0 生效
     * 1失效
     * 2 冻结
     */
    public int orderStatus;
    public LineModel line;
}
