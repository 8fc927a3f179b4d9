/*
 * Describes a route group's route view: school and group names, payment validity, admin flag,
 * station id and station list.
 */
package com.tallanex.driver.model.bus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SbgRouteModel implements Serializable {

    private final static long serialVersionUID = 1L;

    public String schoolName;

    public String sbgName;

    public Integer payValid = 1;

    /**
     * Gson reads and writes this field under the JSON key available_time.
     */
    @SerializedName(value = "available_time")
    public String availableTime;

    public boolean isAdmin;

    public String stationId;

    /**
     * 如果是通行证则不需要下面的路线字段
     */
    public List<StationModel> list;
}
