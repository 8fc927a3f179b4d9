/*
 * Groups one route group's schedule data: its stations, member and admin lists, route and key
 * points, the current run and any admin approval records, with plain flags and strings for the
 * rest.
 */
package com.tallanex.driver.model.bus;

import com.tallanex.driver.model.MembersModel;

import java.io.Serializable;
import java.util.List;

public class BusScheduleModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isAdmin;

    public boolean sbgDefault;
    public boolean sbRunning;
    public String sbgId;
    public String sbgName;
    public String term_time;
    public String available_time;

    public List<StationModel> stations;

    public List<MembersModel> adminMember;

    public LocationModel locations;

    /**
     * Both lists hold SbLKPModel points; the type field of each point tells start, route, end and
     * key points apart.
     */
    public List<SbLKPModel> sbLineRoutePoints;
    public List<SbLKPModel> sbLineKeyPoints;

    /**
     * 区分是校车(0)还是网约车(1)
     */
    public Integer type;

    //路线跟车全员是否关闭
    public Integer sbgAvailable;

    //网约车特有字段
    //服务方式 0：包车 1：拼车
    public String mode;

    public RunModel run;
    public List<StationModel> stationList;

    //是否有管理员（跟班）同意申请的信息
    public boolean sbgASAExist;
    //管理员（跟班）同意申请的信息
    public List<SbgASAModel> sbgASAList;
}
