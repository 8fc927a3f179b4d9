package com.tallanex.driver.model.route;

import com.tallanex.driver.model.AppUserModel;
import com.tallanex.driver.model.ChildModel;

import java.io.Serializable;
import java.util.List;

public class StopUserModel implements Serializable {
    /**
     * 搭车站点ID
     */
    public String stopId;
    /**
     * userId
     * 车主用户Id
     */
    public String userId;
    /**
     * 用户信息
     */
    public AppUserModel userInfo;
    /**
     * 路线Id
     */
    public String lineId;
    /**
     * stopAddr
     * 站点地址
     */
    public String stopAddr;
    /**
     * saddrY
     * 纬度
     */
    public String saddrY;
    /**
     * beginYm
     * 开始月份
     */
    public String beginYm;
    /**
     * endLineDate
     * 停止时间
     */
    public String endLineDate;
    /**
     * endLineReason
     * 停止原因
     */
    public String endLineReason;
    /**
     * joinStopSeq
     * 加入站点序号
     */
    public int joinStopSeq;
    /**
     * leaveStopSeq
     * 退出站点序号
     */
    public String leaveStopSeq;
    /**
     * operatorId
     * 制单人
     */
    public String operatorId;
    /**
     * stopRunStatus
     * 站点运行状态
     */
    public String stopRunStatus;
    /**
     * createTime
     * 创建时间
     */
    public String createTime;
    /**
     * updateTime
     * 更新时间
     */
    public String updateTime;
    /**
     * beginDt
     * 开始日期
     */
    public String beginDt;
    /**
     * state
     * 状态
     */
    public String state;
    /**
     * stopDistance
     * 坐标距离
     */
    public String stopDistance;
    /**
     * stopNums
     * 当月订单数
     */
    public String stopNums;
    /**
     * applyCode
     * 申请号
     */
    public String applyCode;
    /**
     * stopDis
     * 站点距离
     */
    public String stopDis;
    /**
     * A string like the other amounts; parse before arithmetic.
     */
    public String stopFee;
    public List<ChildModel> childs;
    /**
     * saddrX
     * 经度
     */
    public String saddrX;
    /**
     * 站点名称
     */
    public String stopName;
    public String happenTime;
}
