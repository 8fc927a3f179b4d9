/*
 * Wraps NoticeModel items in data with code, state and two message strings.
 */
package com.tallanex.driver.model.list;

import com.tallanex.driver.model.NoticeModel;

import java.io.Serializable;
import java.util.List;

public class NoticeListModel implements Serializable {
    public int code;

    public int state;

    public String messageCn;

    public String messageEn;

    public List<NoticeModel> data;
}
