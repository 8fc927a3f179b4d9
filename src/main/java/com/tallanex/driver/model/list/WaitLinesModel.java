/*
 * Wraps PublishLineModel items in data, plus code, state and two message strings.
 */
package com.tallanex.driver.model.list;

import com.tallanex.driver.model.route.PublishLineModel;

import java.io.Serializable;
import java.util.List;

public class WaitLinesModel implements Serializable {
    public int code;

    public int state;

    public String messageCn;

    public String messageEn;

    public List<PublishLineModel> data;
}
