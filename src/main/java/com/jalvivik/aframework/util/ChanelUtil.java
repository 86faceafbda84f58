/*
 * Reads the CHANNEL meta-data value of the app's own application entry and returns it as a string,
 * or "" when it is absent.
 */
package com.jalvivik.aframework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道: manifest 中 &lt;meta-data android:name="CHANNEL"&gt; 的值
 */
public class ChanelUtil {

    /** 渠道名; 没有配置时为 "" */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            // String.valueOf also covers meta-data values that come back as numbers or booleans
            // rather than strings.
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
