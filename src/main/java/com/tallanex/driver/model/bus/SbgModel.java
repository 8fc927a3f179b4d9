/*
 * Holds a group's id, integer type, name and photo, with field names kept in snake_case.
 */
package com.tallanex.driver.model.bus;

import java.io.Serializable;

public class SbgModel implements Serializable {

    private final static long serialVersionUID = 1L;

    public String sbg_id;
    public Integer sbg_type;
    public String sbg_name;
    public String group_photo;
}
