/*
 * Holds a route offered to drivers: school, pricing and pickup data, whether the driver has
 * applied, and the head images of drivers who applied.
 */
package com.tallanex.driver.model.route;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PublishLineModel implements Serializable {
    /**
     * 预估费用
     */
    public String predictAmt;
    public String beginYm;
    public String schoolAddrY;
    public String lineId;
    /**
     * 学校名称
     */
    public String schoolName;
    public String jourDrPrice;
    public String schoolDistance;
    public String schoolAddrX;
    /**
     * 上下车方式
     * 0：取
     * 1：送
     * 2：都有
     */
    public String pickupMode;
    public String pickupModeDesc;
    public Integer jourTipAmt;
    /**
     * 是否申请接单
     */
    public int isApplyLine = 0;
    public List<String> applyDrHeadImages;

    /**
     * Gson maps the JSON keys upLineTimeVoList, downLineTimeVoList and lineStopVoList to
     * joinTimes, leaveTimes and stopUsers, so the Java names match LineModel while the wire names
     * differ.
     */
    @SerializedName("upLineTimeVoList")
    public List<TimeModel> joinTimes;
    @SerializedName("downLineTimeVoList")
    public List<TimeModel> leaveTimes;
    @SerializedName("lineStopVoList")
    public List<StopUserModel> stopUsers;
}
