/*
 * Holds one station row of a route view: its name, distance, optional image url, an int type, a
 * time, the source JourneyV3Model stop and the users at that station. Each constructor sets a
 * different subset of these and leaves the rest null or 0.
 */
package com.tallanex.driver.model.route;

import java.io.Serializable;
import java.util.List;

/**
 * 查询线路站点Model
 */
public class RouteStationModel implements Serializable {
    public String name;
    public String distance;
    public String url;
    public int type;
    public String time;
    public JourneyV3Model.StopUserModel stopUserModel;
    /**
     * 小孩信息
     */
    public List<RouteChildModel> routeChildModels;

    public RouteStationModel() {
    }

    public RouteStationModel(String name, String distance, int type) {
        this.name = name;
        this.distance = distance;
        this.type = type;
    }

    public RouteStationModel(String name, String distance, int type, List<RouteChildModel> routeChildModels) {
        this.name = name;
        this.distance = distance;
        this.type = type;
        this.routeChildModels = routeChildModels;
    }

    public RouteStationModel(String name, String distance, String url, int type) {
        this.name = name;
        this.distance = distance;
        this.type = type;
        this.url = url;
    }

    /**
     * The fullest constructor; routeChildModels is the only field it leaves unset, so a caller
     * that needs the station's users must assign that list afterwards.
     */
    public RouteStationModel(String name, String distance, String url, int type, String time, JourneyV3Model.StopUserModel stopUserModel) {
        this.name = name;
        this.distance = distance;
        this.type = type;
        this.url = url;
        this.time = time;
        this.stopUserModel = stopUserModel;
    }
}
