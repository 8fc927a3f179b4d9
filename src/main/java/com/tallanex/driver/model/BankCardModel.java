/*
 * Serializable bank card record that links a card number, bank type and branch name to a user id,
 * real name, phone and city; every field is a string.
 */
package com.tallanex.driver.model;

import java.io.Serializable;

public class BankCardModel implements Serializable {

    public String bankDetname;
    public String bankType;
    public String bankNum;
    public String bankId;
    public String userId;
    public String realName;
    public String cityShort;
    public String phoneNum;
    public String bankTypeStr;

}
