/*
 * Maps named category constants to fixed negative integer codes and gives a reverse lookup from a
 * code back to the constant's name.
 */
package com.tornelio.aota.model.help.data;

public enum CategoryEnum {

    CATEGORY_BASICS(-101),
    CATEGORY_KEYBOARD(-102),
    CATEGORY_CONNECTIONS(-103),
    CATEGORY_APPS(-104),
    CATEGORY_SETTINGS(-105),
    CATEGORY_MEDIA(-106),
    CATEGORY_CALLS(-107),
    CATEGORY_SHOP(-108),
    CATEGORY_CARE(-109),
    CATEGORY_RESOURCES(-110),

    CATEGORY_APPLICATIONS(-111),
    // No selected category position
    CATEGORY_NO_SELECTED_POSITION(-999),

    // Topic Categories
    CATEGORY_ALL_TOPICS(-201),
    CATEGORY_ALL_INTERACTIVE_TOPICS(-202),
    CATEGORY_ALL_TUTORIALS_DEMOS(-203);

    public final Integer value;

    CategoryEnum(Integer value) {
        this.value = value;
    }

    /**
     * Linear scan over all constants. For example, keyByValue(-111) returns
     * "CATEGORY_APPLICATIONS". An unknown code, or null, returns null, because equals(null) is
     * false.
     */
    public static String keyByValue(Integer value) {
        for (CategoryEnum keyEntry : values()) {
            if (keyEntry.value.equals(value)) {
                return keyEntry.toString();
            }
        }
        return null;
    }
}
