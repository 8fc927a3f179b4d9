/*
 * Serializable wrapper that carries one list of NoticeModel messages.
 */
package com.tallanex.driver.model;

import java.io.Serializable;
import java.util.List;

public class BaseListModel implements Serializable {

    public List<NoticeModel> messageList;
}
