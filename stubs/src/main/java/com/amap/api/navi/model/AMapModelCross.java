/* Stand-in for the AMap navigation SDK's AMapModelCross (not served by any registry): only the parameter type of an AMapNaviListener callback. */
package com.amap.api.navi.model;

public class AMapModelCross {
}
