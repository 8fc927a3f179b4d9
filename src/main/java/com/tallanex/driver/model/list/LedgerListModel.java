/*
 * Wraps LedgerModel entries in data with code, state and two message strings.
 */
package com.tallanex.driver.model.list;

import com.tallanex.driver.model.pay.LedgerModel;

import java.io.Serializable;
import java.util.List;

public class LedgerListModel implements Serializable {
    public int code;

    public int state;

    public String messageCn;

    public String messageEn;

    public List<LedgerModel> data;
}
