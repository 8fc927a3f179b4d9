/*
 * Ranks MembersModel items by their typeSort value alone, for use as a sort comparator.
 */
package com.tallanex.driver.model.comparator;

import com.tallanex.driver.model.MembersModel;

import java.util.Comparator;

public class MemberComparator implements Comparator<MembersModel> {

    @Override
    public int compare(MembersModel lhs, MembersModel rhs) {

        // Equal values tie, and unlisted values also return 0 against each other, so a stable sort
        // keeps their relative order.
        if(lhs.typeSort == rhs.typeSort) {
            return 0;
        }

        //排序: typeSort 3, 4, 1, 5, 2, 其余
        if(lhs.typeSort == 3) {
            return -1;
        }
        if(rhs.typeSort == 3) {
            return 1;
        }

        if(lhs.typeSort == 4) {
            return -1;
        }
        if(rhs.typeSort == 4) {
            return 1;
        }

        if(lhs.typeSort == 1) {
            return -1;
        }
        if(rhs.typeSort == 1) {
            return 1;
        }
        if(lhs.typeSort == 1 && rhs.typeSort == 1) {
            return 0;
        }
        if(lhs.typeSort == 5) {
            return -1;
        }
        if(rhs.typeSort == 5) {
            return 1;
        }
        if(lhs.typeSort == 2) {
            return -1;
        }
        if(rhs.typeSort == 2) {
            return 1;
        }
        return 0;
    }
}
