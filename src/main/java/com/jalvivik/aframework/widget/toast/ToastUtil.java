/*
 * Shows a short Android toast with the given context.
 */
package com.jalvivik.aframework.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain short toasts.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
