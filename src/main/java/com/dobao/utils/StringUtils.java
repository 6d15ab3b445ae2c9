/*
 * Treats a null or zero-length string as empty; a string of spaces is not empty.
 */
package com.dobao.utils;

public class StringUtils {

    public static boolean isStringEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
