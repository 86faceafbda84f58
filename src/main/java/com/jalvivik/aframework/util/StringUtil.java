/*
 * Emptiness checks that accept null; isBlank also treats strings of only whitespace as empty.
 */
package com.jalvivik.aframework.util;

/**
 * 字符串判断
 */
public class StringUtil {

    /** null 或 "" */
    public static boolean IsEmptyOrNullString(String s) {
        return s == null || s.isEmpty();
    }

    /** null 或只有空白字符 */
    public static boolean isBlank(String s) {
        // trim removes characters up to U+0020, so "  \t" counts as blank.
        return s == null || s.trim().isEmpty();
    }
}
