/*
 * Holds one coordinate point, with x as longitude and y as latitude, plus dis, curIndex and
 * corrDistance for path smoothing; the two-argument constructor leaves those three at zero.
 */
package com.tallanex.driver.model.location;

/**
 * 位置坐标点对象
 */
public class CPoint {
    /**
     * x经度
     */
    public double x;
    /**
     * y纬度
     */
    public double y;
    /**
     * dis到地图平滑区间中点的距离（记录中间点的距离为0.0）
     */
    public double dis;
    /**
     * curIndex当前坐标在LatLngList中的位置信息
     */
    public int curIndex;
    /**
     * corrDistance与当前车辆结束位置与插入坐标中开始位置的距离差
     */
    public float corrDistance;

    public CPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public CPoint(double x, double y, int curIndex, float corrDistance) {
        this.x = x;
        this.y = y;
        this.curIndex = curIndex;
        this.corrDistance = corrDistance;
    }

    /**
     * Prints only the coordinates, so x 116.4 and y 39.9 give "CPoint [116.4,39.9]" whatever dis,
     * curIndex and corrDistance hold.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("CPoint [").append(x).append(",").append(y).append("]");
        return str.toString();
    }
}
