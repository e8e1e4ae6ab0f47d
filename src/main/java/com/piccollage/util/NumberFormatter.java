/*
 * Turns an int count into a short label by working in tenths of a thousand and stepping up a
 * suffix each time the value reaches 10000 tenths.
 */
package com.piccollage.util;

/**
 * Short forms of counts for display, e.g. 999 -> "999", 1500 -> "1.5K", 2000000 -> "2M".
 */
public class NumberFormatter {
    private static final String[] SUFFIXES = {"K", "M", "B"};

    /**
     * Counts below 1000 (and negative ones) are written in full. Larger counts are divided by
     * 1000 until below 1000 and shown with one decimal, cut rather than rounded so that 999999
     * gives "999.9K" and never "1000K"; a zero decimal is dropped (1000 -> "1K", 1099 -> "1K").
     */
    public static String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        long tenths = count / 100;
        int suffix = 0;
        // 2000000 starts at 20000 tenths, drops to 20 with suffix "M" and prints "2M".
        // Integer.MAX_VALUE ends at 21 tenths with suffix "B" ("2.1B"), so the index never passes
        // the array.
        while (tenths >= 10000) {
            tenths /= 1000;
            suffix++;
        }
        long whole = tenths / 10;
        long decimal = tenths % 10;
        return (decimal == 0 ? String.valueOf(whole) : whole + "." + decimal) + SUFFIXES[suffix];
    }

}
