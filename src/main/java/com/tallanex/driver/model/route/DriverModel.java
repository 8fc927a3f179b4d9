/*
 * Holds a driver's profile: identity and contact data, home coordinates and region codes, image
 * URLs for ID card, licence and car, vehicle details, and account fields such as token and
 * freezeFlag.
 */
package com.tallanex.driver.model.route;

import java.io.Serializable;

/**
 * 司机模型
 */

public class DriverModel implements Serializable {
    public String address;
    public String state;
    public String carColor;
    public String userId;
    public String vehicleIdenNum;
    public String phoneNum;
    public String idcardNum;
    public String addressX;
    public String addressY;

    public String provinceCode;
    public String cityCode;
    public String areaCode;
    public String userImgUrl;

    public String idcardImgUrl;
    /**
     * appStatus is the only int field; every other field is a String, so numeric values such as
     * age, driverAge or drAmt must be parsed before any arithmetic.
     */
    public int appStatus;
    public String age;
    public String sex;
    public String realName;

    public String engineNum;
    public String carModel;

    public String drlicAimgUrl;
    public String drlicBimgUrl;
    public String carImgUrl;
    public String password;
    public String token;
    public String driverAge;
    public String drAmt;
    public String certificateObtainDate;
    public String driverLicNum;
    /**
     * 车牌号
     */
    public String carNum;
    public String driverNum;

    public String phoneCount;
    /**
     * 接单冻结标识
     * 0：正常
     * 1：冻结
     * 2：锁定
     */
    public String freezeFlag;
}
