/*
 * Wraps a list of ActivityModel items in data, with an int code and state and two message strings.
 */
package com.tallanex.driver.model.list;

import com.tallanex.driver.model.ActivityModel;

import java.io.Serializable;
import java.util.List;

public class ActivityListModel implements Serializable {
    public int code;

    public int state;

    public String messageCn;

    public String messageEn;

    public List<ActivityModel> data;
}
