/*
 * Same response shape holding BankCardModel items in data, plus code, state, messageCn and
 * messageEn.
 */
package com.tallanex.driver.model.list;

import com.tallanex.driver.model.BankCardModel;

import java.io.Serializable;
import java.util.List;

public class BankCardListModel implements Serializable {
    public int code;

    public int state;

    public String messageCn;

    public String messageEn;

    public List<BankCardModel> data;
}
