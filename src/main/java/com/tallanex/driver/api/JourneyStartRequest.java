package com.tallanex.driver.api;

import com.tallanex.driver.config.ApiUrls2;

/**
 * Starts a journey by id after the driver's check-in; answers as JourneyEndRequest does (no payload).
 */
public class JourneyStartRequest extends JourneyEndRequest {

    public void requestJourneyStart(String jourId) {
        postJourney(ApiUrls2.JOURNEY_START_URL, jourId);
    }
}
