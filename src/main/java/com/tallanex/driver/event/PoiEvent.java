/*
 * Pairs a list index with a point-of-interest item from the AMap search services.
 */
package com.tallanex.driver.event;

import com.amap.api.services.core.PoiItem;

public class PoiEvent {

    public Integer index;
    public PoiItem poi;

    public PoiEvent(int index, PoiItem poi) {
        this.index = index;
        this.poi = poi;
    }
}
