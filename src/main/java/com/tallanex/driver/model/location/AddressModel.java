/*
 * Carries one saved address: addrX and addrY coordinates and detail text as strings, plus an int
 * addrType; the only constructor sets those four and leaves the ids and timestamps null until
 * assigned.
 */
package com.tallanex.driver.model.location;

import java.io.Serializable;

/**
 * 地址Model
 */

public class AddressModel implements Serializable {
    public String createTime;
    public String updateTime;
    public String userId;
    public String addrId;
    public String addrX;
    public String addrY;
    public String detailAddr;
    /**
     * 学校类型（0：幼儿园 1:高中 2:大学）
     */
    public int addrType;

    public AddressModel(String addrX, String addrY, String detailAddr, int addrType) {
        this.addrX = addrX;
        this.addrY = addrY;
        this.detailAddr = detailAddr;
        this.addrType = addrType;
    }
}
