/*
 * Serializable contact with an id, a name and a mobile number.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

public class ContactModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String bcName;// 名字
    public String mobile;// 手机号

    public ContactModel() {
    }

    //	名字，电话
    public ContactModel(String bcName, String mobile) {
        // Only the name and mobile are set here; id stays null until it is assigned.
        super();
        this.bcName = bcName;
        this.mobile = mobile;
    }

}
