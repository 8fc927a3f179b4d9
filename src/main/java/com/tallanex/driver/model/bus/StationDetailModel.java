/*
 * Gathers one station's detail view: station id, order and name, group and setting ids, school
 * name, an admin flag, on and off time-address detail, and its member list.
 */
package com.tallanex.driver.model.bus;

import com.tallanex.driver.model.MembersModel;

import java.io.Serializable;
import java.util.List;

public class StationDetailModel implements Serializable {

    private final static long serialVersionUID = 1L;

    public String stationId;

    public String order;

    public String sbgName;

    public String name;

    /**
     * 班车路线Id
     */
    public String sbgId;

    public String sblsId;

    public String schoolName;

    public boolean isAdmin;

    /**
     * 站的时间 & 地址
     */
    public AllTADetailModel detail;

    public List<MembersModel> list;
}
