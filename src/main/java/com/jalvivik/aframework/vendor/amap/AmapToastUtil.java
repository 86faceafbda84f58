/*
 * Shows a short toast for a map-search error code. Two codes have their own message and every
 * other code falls back to a general failure message.
 */
package com.jalvivik.aframework.vendor.amap;

import android.content.Context;
import android.widget.Toast;

/**
 * 以 toast 说明地图搜索的错误码
 */
public class AmapToastUtil {

    public static void showerror(Context context, int code) {
        String msg;
        switch (code) {
            case 1900:
                msg = "地点数据读取失败";
                break;
            case 1901:
                msg = "搜索关键字无效";
                break;
            default:
                msg = "地点搜索失败";
                break;
        }
        // The code is always appended, e.g. 1901 shows its message followed by "(1901)".
        Toast.makeText(context, msg + "(" + code + ")", Toast.LENGTH_SHORT).show();
    }
}
