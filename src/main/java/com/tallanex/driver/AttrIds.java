/*
 * Holds five public static arrays of fixed int constants, grouped by name, and nothing in this
 * file reads them.
 */
package com.tallanex.driver;

public final class AttrIds {
    /**
     * The final modifier fixes only the array references. Any caller can still overwrite elements,
     * and every other reader of the array would then see the change.
     */
    public static final int[] toolbarIds = {
            2130903283,
            2130903284,
            2130903285,
            2130903286,
            2130903287,
            2130903288,
            2130903289,
            2130903290,
            2130903291,
            2130903292
    };
    public static final int[] shadowIds = {
            2130903328
    };
    public static final int[] bottomBarIds = {
            2130903320,
            2130903321,
            2130903322,
            2130903323,
            2130903324,
            2130903325,
            2130903326,
            2130903327
    };
    public static final int[] tabIndicatorIds = {
            2130903336,
            2130903337
    };
    public static final int[] menuItemIds = {
            2130903190,
            2130903191,
            2130903192,
            2130903240,
            2130903241,
            2130903242,
            2130903243,
            2130903258
    };
}
