/*
 * Shows short toasts whose background is tinted by kind, using the application context. The three
 * colours are read once by initConfigToasty, which must run before the show methods produce any
 * colour.
 */
package com.jalvivik.aframework.widget.toasty;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Toast;

import com.jalvivik.aframework.R;
import com.jalvivik.aframework.base.BaseApplication;

/**
 * Coloured toasts (error / warning / success) shown with the application context.
 */
public class ToastyUtil {
    /**
     * All three colours are 0 until initConfigToasty runs; in that case show leaves the toast
     * uncoloured.
     */
    private static int errorColor;
    private static int warningColor;
    private static int successColor;

    /**
     * 读取提示的颜色，在BaseApplication启动时调用
     */
    public static void initConfigToasty() {
        errorColor = BaseApplication.getAppContext().getResources().getColor(R.color.framework_toasty_error);
        warningColor = BaseApplication.getAppContext().getResources().getColor(R.color.framework_toasty_warning);
        successColor = BaseApplication.getAppContext().getResources().getColor(R.color.framework_toasty_success);
    }

    public static void showError(String text) {
        show(text, errorColor);
    }

    public static void showWarning(String text) {
        show(text, warningColor);
    }

    public static void showSuccess(String text) {
        show(text, successColor);
    }

    private static void show(String text, int color) {
        // The application context lets these toasts be shown without a current activity.
        Toast toast = Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_SHORT);
        // Text toasts of newer systems have no view to colour.
        View view = toast.getView();
        if (view != null && view.getBackground() != null && color != 0) {
            // SRC_IN recolours the background while keeping its shape; the text colour is not
            // changed.
            view.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        toast.show();
    }
}
