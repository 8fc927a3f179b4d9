/* Stand-in for the AMap SDK's PoiItem (not served by any registry): one place found by a POI search, with its point, names and
 * administrative area. */
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String provinceName = "";
    private String cityName = "";
    private String adName = "";
    private String provinceCode = "";
    private String cityCode = "";
    private String adCode = "";

    public PoiItem(LatLonPoint latLonPoint, String title, String snippet) {
        this.latLonPoint = latLonPoint;
        this.title = nonNull(title);
        this.snippet = nonNull(snippet);
    }

    public String getTitle() {
        return title;
    }

    /** The address text of the place ("" when unknown). */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    /** Name of the district (area). */
    public String getAdName() {
        return adName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = nonNull(provinceName);
    }

    public void setCityName(String cityName) {
        this.cityName = nonNull(cityName);
    }

    public void setAdName(String adName) {
        this.adName = nonNull(adName);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public String toString() {
        return title;
    }
}
