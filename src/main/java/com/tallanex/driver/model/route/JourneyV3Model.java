/*
 * Describes a journey from the newer interface, with jourState, beginFlag and finishFlag held as
 * strings and its stops held as the inner StopUserModel. getGoStatus turns the two flag strings
 * into the same 0, 1 or 2 progress code as JourneyModel.
 */
package com.tallanex.driver.model.route;

import java.io.Serializable;
import java.util.List;

/**
 * 出行 仟码新接口
 */

public class JourneyV3Model implements Serializable {
    public String jourId;
    public String lineId;
    public String driverId;
    /**
     * 线路状态
     * state = 0 线路暂不考虑
     * state = 1 线路已生效未开始
     * state = 2 线路已生效进行中
     * state = 3 线路已完成
     */
    public String jourState;
    public String jourStateDesc;
    /**
     * ‘0’，表示车辆未启动，‘1’，表示车辆已启动
     */
    public String beginFlag;
    /**
     * ‘0’，表示行程未结束，‘1’，表示行程已结束，该值只判断这两种情况
     */
    public String finishFlag;
    /**
     * 0、2：表示司机接单失败、取消接单操作。
     * 1：司机接单成功。
     */
    public String joinFlagDesc;
    /**
     * 本次出行的站点列表
     */
    public List<StopUserModel> driverLatestJourStopVoList;

    public int getGoStatus() {
        int stats = 0;
        // Calls equals on the literals "0" and "1", so a null flag just fails the match; a null or
        // any unexpected value ends in the default 0.
        if("0".equals(beginFlag) && "0".equals(finishFlag)) {
            stats = 0;
        } else if("1".equals(beginFlag) && "0".equals(finishFlag)) {
            stats = 1;
        } else if("1".equals(beginFlag) && "1".equals(finishFlag)) {
            stats = 2;
        }
        return stats;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing JourneyV3Model;
     * RouteStationModel refers to it as JourneyV3Model.StopUserModel.
     */
    public class StopUserModel implements Serializable {
        public String happenTime;
        public String saddrX;
        public String stopId;
        /**
         * 站点图标地址
         */
        public String imageUrl;
        public String kidName;
        /**
         * 家长联系方式
         */
        public String phoneNum;
        public String stopName;
        public String schoolFlag;
        public String saddrY;
    }
}
