/*
 * Compares two objects by String natural order after casting both, so a non-String argument throws
 * ClassCastException.
 */
package com.tallanex.driver.util;

import java.util.Comparator;

final class StringComparator implements Comparator {
    @Override
    public int compare(Object obj1, Object obj2) {
        String str1 = (String) obj1;
        String str2 = (String) obj2;

        return str1.compareTo(str2);
    }
}
