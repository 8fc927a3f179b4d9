/*
 * Bundles a SchoolBusGroupModel with the group's member list, an available-time string and the
 * sbgAvailable value.
 */
package com.tallanex.driver.model.bus;

import com.tallanex.driver.model.MembersModel;

import java.io.Serializable;
import java.util.List;

public class SbgGroupInfoModel implements Serializable {

    private final static long serialVersionUID = 1L;

    public SchoolBusGroupModel schoolBusGroupModel;

    public String availableTime;

    public List<MembersModel> list;

    public Integer sbgAvailable;
}
