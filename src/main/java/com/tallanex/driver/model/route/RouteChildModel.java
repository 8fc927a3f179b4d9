/*
 * Holds one user shown under a route station: nickname, image URL, userId and the two int codes
 * type and click.
 */
package com.tallanex.driver.model.route;

import java.io.Serializable;

/**
 * 查询线路用户
 */
public class RouteChildModel implements Serializable {
    public String nickName;
    public String iamgeUrl;
    public int type;
    public int click;
    public String userId;

    public RouteChildModel() {
    }

    /**
     * This constructor leaves userId null; the five-argument one below takes userId as its third
     * argument, between iamgeUrl and type.
     */
    public RouteChildModel(String nickName, String iamgeUrl, int type, int click) {
        this.nickName = nickName;
        this.iamgeUrl = iamgeUrl;
        this.type = type;
        this.click = click;
    }

    public RouteChildModel(String nickName, String iamgeUrl, String userId,int type, int click) {
        this.nickName = nickName;
        this.iamgeUrl = iamgeUrl;
        this.type = type;
        this.click = click;
        this.userId = userId;
    }
}
