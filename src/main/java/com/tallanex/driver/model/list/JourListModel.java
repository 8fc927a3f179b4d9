/*
 * Wraps JourModel items in data with code, state, two message strings and a currentDate string.
 */
package com.tallanex.driver.model.list;

import com.tallanex.driver.model.JourModel;

import java.io.Serializable;
import java.util.List;

public class JourListModel implements Serializable {
    public int code;

    public List<JourModel> data;

    public int state;

    public String currentDate;

    public String messageCn;

    public String messageEn;
}
