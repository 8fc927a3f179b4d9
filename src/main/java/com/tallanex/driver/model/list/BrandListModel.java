/*
 * Wraps a response whose data is a list of BrandCarModel items beside code, state and two
 * messages.
 */
package com.tallanex.driver.model.list;

import com.tallanex.driver.model.BrandCarModel;

import java.io.Serializable;
import java.util.List;

public class BrandListModel implements Serializable {
    public int code;

    public int state;

    public String messageCn;

    public String messageEn;

    public List<BrandCarModel> data;
}
