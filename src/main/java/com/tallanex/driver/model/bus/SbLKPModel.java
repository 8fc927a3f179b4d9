package com.tallanex.driver.model.bus;

import java.io.Serializable;

/**
 * One point of a route line. The type values 1, 10, 100 and 1000 look like separate digits, but a
 * point holds one value.
 */
public class SbLKPModel implements Serializable {

    private final static long serialVersionUID = 1L;

    public String sbgId;

    public String sblsId;

    public String pointId;

    public String location;

    /**
     * type 1:起点  type 10:全程路线点  type 100:终点 type1000：关键点
     */
    public int type;

    /**
     * 排序, 1-255, 不得重复
     */
    public int pointOrder;

    /**
     * 路线点上下车按照顺序  1-255
     */
    public int routePointOrder;
}
