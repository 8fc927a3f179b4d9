/*
 * Holds one track point as latitude and longitude doubles, both passed to the constructor.
 */
package com.tallanex.driver.model.location;

/**
 * 路径轨迹点
 */

public class LatLngModel {
    public double latitude;
    public double longitude;

    public LatLngModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
