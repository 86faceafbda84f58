/*
 * Wraps AlertView for the common case of a cancel button and one confirm button over the tracked
 * current activity. The alert is shown immediately.
 */
package com.jalvivik.aframework.widget.alert;

import com.jalvivik.aframework.base.MyActivityManager;

/**
 * Shortcuts for a two-button AlertView over the current activity: cancel (-1) and confirm (0).
 */
public class AlertViewUtil {

    public static void showAlertView(String title, String message, OnItemClickListener listener) {
        // Supplies default Chinese labels for the cancel and confirm buttons.
        showAlertView(title, message, "取消", "确定", listener);
    }

    public static void showAlertView(String title, String message, String cancel, String confirm,
                                     OnItemClickListener listener) {
        // With no destructive buttons, the confirm button is the first numbered one and so reports
        // position 0.
        new AlertView(title, message, cancel, null, new String[]{confirm},
                MyActivityManager.getInstance().currentActivity(), AlertView.Style.Alert, listener).show();
    }
}
