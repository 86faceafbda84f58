/*
 * Reads the app's own version name from PackageManager, returning "" when the lookup fails or no
 * name is set.
 */
package com.jalvivik.aframework.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtil {

    /** 版本名(versionName); 取不到时为 "" */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when no version name is declared.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
