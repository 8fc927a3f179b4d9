/*
 * Serializable pairing of one journey date-time string with a list of JourneyV3Model entries.
 */
package com.tallanex.driver.model;

import com.tallanex.driver.model.route.JourneyV3Model;

import java.io.Serializable;
import java.util.List;

public class JourModel implements Serializable {

	public String jourDateTm;
	public List<JourneyV3Model> driverLatestJourVoList;
}
