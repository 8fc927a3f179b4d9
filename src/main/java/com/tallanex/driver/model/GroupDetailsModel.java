/*
 * Serializable group summary: the group id and name, user and group counts, and an int type.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

public class GroupDetailsModel implements Serializable {

    public String group_id;
    public String group_name;
    public int user_count;
    public int group_count;
    public int type;//1老师账号 2 管理员  3 疯狂管理员  4 孩子
}
