/*
 * Holds one live stream record: its id, push address, RTMP and HLS pull addresses, a stream key,
 * expiry time and uid, all as strings, serializable under a fixed serialVersionUID.
 */
package com.tallanex.driver.model.live;

import java.io.Serializable;

/**
 * 直播Model
 */

public class LivePushModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 是主键，用来定位一条直播
     */
    public String id;
    /**
     * 推流的服务器地址
     */
    public String rtmpPushUrl;
    /**
     * 拉流的rtmp 服务器地址
     */
    public String rtmpPullUrl;
    /**
     * 拉流的hls 服务器地址
     */
    public String hlsPullUrl;
    /**
     * 用来判断直播是否有效
     */
    public String streamKey;
    /**
     * 直播过期时间
     */
    public String expireTime;
    public String uid;
}
