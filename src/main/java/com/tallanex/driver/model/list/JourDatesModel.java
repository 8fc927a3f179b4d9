/*
 * Wraps a response whose data is a plain list of strings, with code, state and two messages.
 */
package com.tallanex.driver.model.list;

import java.io.Serializable;
import java.util.List;

public class JourDatesModel implements Serializable {
    public int code;

    public List<String> data;

    public int state;

    public String messageCn;

    public String messageEn;
}
