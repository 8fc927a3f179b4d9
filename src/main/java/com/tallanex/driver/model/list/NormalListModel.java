/*
 * Wraps NormalModel items in data, alongside code, state, messageCn and messageEn.
 */
package com.tallanex.driver.model.list;

import com.tallanex.driver.model.NormalModel;

import java.io.Serializable;
import java.util.List;

public class NormalListModel implements Serializable {
    public int code;

    public int state;

    public String messageCn;

    public String messageEn;

    public List<NormalModel> data;
}
