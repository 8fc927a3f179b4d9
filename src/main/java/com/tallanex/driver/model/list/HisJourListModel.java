/*
 * Wraps a response holding JourneyModel history entries in data, plus code, state and two message
 * strings.
 */
package com.tallanex.driver.model.list;

import com.tallanex.driver.model.route.JourneyModel;

import java.io.Serializable;
import java.util.List;

public class HisJourListModel implements Serializable {
    public int code;

    public List<JourneyModel> data;

    public int state;

    public String messageCn;

    public String messageEn;
}
