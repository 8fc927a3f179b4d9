/*
 * Pairs a list index with an optional journey model. The one- and two-argument constructors leave
 * journey null.
 */
package com.tallanex.driver.event;

import com.tallanex.driver.model.route.JourneyV3Model;

public class JourneyEvent {

    public Integer index;
    public JourneyV3Model journey;

    public JourneyEvent(int index) {
        this.index = index;
    }

    public JourneyEvent(int index, int count) {
        this.index = index;
    }

    public JourneyEvent(int index, JourneyV3Model journey) {
        this.index = index;
        this.journey = journey;
    }
}
