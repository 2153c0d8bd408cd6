package com.fenvonex.usnewspapers;

/**
 * Holds the list's sort setting, which getNewspapersByType reads: "az" sorts by name, "usage" by
 * counter, and anything else, such as the starting "manual", by the user's own order.
 */
public class Newspaper {

    /**
     * Static and shared, so tests set it back to "manual" before each case.
     */
    public static String sortMode = "manual";
}
