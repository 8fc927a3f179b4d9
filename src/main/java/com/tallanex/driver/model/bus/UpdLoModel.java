/*
 * Wraps a run, its current station and three integer settings: route point order, update interval
 * in milliseconds and report status.
 */
package com.tallanex.driver.model.bus;

import java.io.Serializable;

public class UpdLoModel implements Serializable {
    private final static long serialVersionUID = 1L;

    public RunModel sbRun;

    public StationModel sbRunStaion;

    //跟班上传的站序  --- routePointOrder
    public int sblsRoutePointOrder;

    //后台操作更新时间间隔 -- 毫秒
    public int updateOverTime;

    //跟班上传站时需要根据这个报上传站
    public int reportStationStatus;
}
