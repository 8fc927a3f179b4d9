/*
 * Serializable parent profile in which every field is a string: identity and identity_id, two
 * photo fields, nickname, child id, work address, sex, registration time, and flags and channel
 * values.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

public class ParentsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String identity;
    public String photo;
    public String mohu_photo;
    public String nickname;
    public String child_id;
    public String identity_id;
    public String work_address;
    public String sex;
    public String reg_time;
    public String is_help;

    public String is_all;
    public String channel_id;
    public String send_type;
}
