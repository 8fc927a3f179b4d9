/* Stand-in for the AMap navigation engine's TrafficFacilityInfo (not served by any registry): only the parameter type of an AMapNaviListener callback. */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
