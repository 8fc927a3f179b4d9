/* Stand-in for the AMap SDK's RegeocodeAddress (not served by any registry): the address found for a point ("" for parts
 * that are unknown). */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String province;
    private final String city;
    private final String district;

    RegeocodeAddress(String formatAddress, String province, String city, String district) {
        this.formatAddress = nonNull(formatAddress);
        this.province = nonNull(province);
        this.city = nonNull(city);
        this.district = nonNull(district);
    }

    public String getFormatAddress() {
        return formatAddress;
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

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
