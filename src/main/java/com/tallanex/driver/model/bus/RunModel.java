/*
 * Describes one run of a route group with ids, status text, times and integer progress values;
 * getGoStatus folds start and arrive into one number.
 */
package com.tallanex.driver.model.bus;

import java.io.Serializable;

public class RunModel implements Serializable {

    private final static long serialVersionUID = 1L;

    public int liveVideoStatus;

    public String sbgId;
    public String sbrId;
    public String status;
    public String location;
    public String updateTime;
    public String name;
    public String startTime;
    public String endTime;
    public String adminUserId;
    public String extraInfo; // 上学(1), 下学(2)

    public Integer start;
    public Integer arrive;
    public Integer runType;
    public Integer nextRoutePointOrder;
    public Integer goOffRoute;

    /**
     * Maps start/arrive 0/0 to 0, 1/0 to 1 and 1/1 to 2; any other pair, such as 0/1, falls
     * through to 0. Both fields are unboxed, so a null start or arrive throws
     * NullPointerException.
     */
    public int getGoStatus() {
        int statusNum = 0;
        if(start == 0 && arrive == 0) {
            statusNum = 0;
        } else if(start == 1 && arrive == 0) {
            statusNum = 1;
        } else if(start == 1 && arrive == 1) {
            statusNum = 2;
        }
        return statusNum;
    }
}
