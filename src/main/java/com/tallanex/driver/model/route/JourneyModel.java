/*
 * Describes one driver journey: ids, planned and actual times, begin, finish and join flags, the
 * driver, the line, upcoming stop users and route points. getGoStatus folds the two int flags into
 * a single progress code.
 */
package com.tallanex.driver.model.route;

import com.tallanex.driver.model.bus.SbLKPModel;

import java.io.Serializable;
import java.util.List;

/**
 * 出行模型
 */

public class JourneyModel implements Serializable {
    /**
     * 出行ID
     */
    public String jourId;
    /**
     * 路线ID
     */
    public String lineId;
    /**
     * 司机ID
     */
    public String driverId;
    /**
     * 出车日期时间
     */
    public String jourDateTm;
    /**
     * 实际开始时间
     */
    public String trBeginTime;
    /**
     * 实际结束时间
     */
    public String trEndTime;
    /**
     * 计划开始时间
     */
    public String plBeginTime;
    /**
     * 计划结束时间
     */
    public String plEndTime;
    /**
     * beginFlag
     * 开始标识，0否，1是
     */
    public int beginFlag;
    /**
     * finishFlag
     * 结束标识，0否,1是
     */
    public int finishFlag;
    /**
     * joinFlag
     * 是否是联盟车，0否
     */
    public Integer joinFlag;
    /**
     * 点名类型
     */
    public int needVideoFlag;
    /**
     * 正在使用用的地图车子图标
     */
    public String location;
    /**
     * 司机信息
     */
    public DriverModel driver;
    /**
     * 线路信息
     */
    public LineModel line;
    /**
     * 司机下一站信息
     */
    public List<StopUserModel> stopUsers;
    /**
     * 路线转序点
     */
    public List<SbLKPModel> sbLineRoutePoints;

    /**
     * Maps beginFlag and finishFlag to 0 when both are 0, to 1 when begin is 1 and finish is 0,
     * and to 2 when both are 1; any other pair, such as beginFlag 0 with finishFlag 1, keeps the
     * starting value 0.
     */
    public int getGoStatus() {
        int stats = 0;
        if(beginFlag == 0 && finishFlag == 0) {
            stats = 0;
        } else if(beginFlag == 1 && finishFlag == 0) {
            stats = 1;
        } else if(beginFlag == 1 && finishFlag == 1) {
            stats = 2;
        }
        return stats;
    }
}
