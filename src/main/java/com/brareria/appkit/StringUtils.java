package com.brareria.appkit;

public class StringUtils {

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(String text) {
        // A string of spaces counts as not empty.
        return text == null || text.length() == 0;
    }
}
