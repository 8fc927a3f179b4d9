/*
 * Holds one boarding or leaving time entry of a line: happenTime, a joinFlag, seqNo for ordering
 * and weekDay, plus ids and timestamps.
 */
package com.tallanex.driver.model.route;

import java.io.Serializable;

/**
 * 上下车时间Model
 */

public class TimeModel implements Serializable {
    public String id;
    public String lineId;
    public String operatorId;
    public String happenTime;
    public int joinFlag;
    public int seqNo;
    public int weekDay;
    public String createTime;
    public String updateTime;
}
