/*
 * Holds one admin approval record of a route group: group and school ids, admin users, name, term
 * end, invite code, status, times, type, photo and final station.
 */
package com.tallanex.driver.model.bus;

import java.io.Serializable;

public class SbgASAModel implements Serializable {
    private final static long serialVersionUID = 1L;

    public String sbgId;
    public String schoolId;
    public String adminUserId;
    public Integer standbyAdminUserId;
    public String sbgName;
    public String endOfTermTime;
    public String inviteCode;
    public Integer status;
    public String createTime;
    public String updateTime;
    public Integer sbgType;

    public String groupPhoto;
    public String FinalStation;
}
