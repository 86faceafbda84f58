/*
 * Holds one eagerly created instance reached through getInstance; it has no fields or other
 * methods.
 */
package com.bellevik.shortcutorder.util;

public class Settings {
    private static Settings ourInstance = new Settings();

    public static Settings getInstance() {
        return ourInstance;
    }
}
