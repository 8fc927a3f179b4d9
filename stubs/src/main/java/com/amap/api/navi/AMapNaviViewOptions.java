/* Stand-in for the AMap navigation SDK's AMapNaviViewOptions (not served by any registry): settings of an AMapNaviView. */
package com.amap.api.navi;

public class AMapNaviViewOptions {
    private boolean autoLockCar;

    public AMapNaviViewOptions() {
    }

    public void setAutoLockCar(boolean autoLockCar) {
        this.autoLockCar = autoLockCar;
    }
}
