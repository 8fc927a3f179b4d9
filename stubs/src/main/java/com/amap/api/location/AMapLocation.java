/* Stand-in for the AMap SDK's AMapLocation (not served by any registry): an android.location.Location plus AMap's result code,
 * location type and the address parts found for the fix. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private int gpsAccuracyStatus = -1;
    private String province = "";
    private String city = "";
    private String district = "";
    private String road = "";
    private String street = "";
    private String poiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /** 0 when the location is good, otherwise why there is none (see getErrorInfo). */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** 1 for a GPS fix, 5 for a network (Wi-Fi/cell) fix, 0 when there is no fix. */
    public int getLocationType() {
        return locationType;
    }

    /** 1 good GPS accuracy, 0 poor, -1 unknown (not a GPS fix). */
    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getRoad() {
        return road;
    }

    public String getStreet() {
        return street;
    }

    public String getPoiName() {
        return poiName;
    }

    void setError(int code, String info) {
        errorCode = code;
        errorInfo = info;
    }

    void setLocationType(int type) {
        locationType = type;
    }

    void setGpsAccuracyStatus(int status) {
        gpsAccuracyStatus = status;
    }

    void setAddress(String province, String city, String district, String road, String street, String poiName) {
        this.province = nonNull(province);
        this.city = nonNull(city);
        this.district = nonNull(district);
        this.road = nonNull(road);
        this.street = nonNull(street);
        this.poiName = nonNull(poiName);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
