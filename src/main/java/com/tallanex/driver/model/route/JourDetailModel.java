package com.tallanex.driver.model.route;

import java.io.Serializable;
import java.util.List;

/**
 * 出行详情
 */
public class JourDetailModel implements Serializable {
    /**
     * Any of these lists may be null if the key is absent from the response.
     */
    public List<StopUserModel> stopUsers;
    public List<TimeModel> joinTimes;
    public List<TimeModel> leaveTimes;
}
