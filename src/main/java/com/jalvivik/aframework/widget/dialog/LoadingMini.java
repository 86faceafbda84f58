/*
 * Keeps a single loading Dialog shared across the app, tied to the activity that was current when
 * it was built. showLoading creates or reuses that dialog and updates its text; hideLoading
 * dismisses it and forgets it, so the next showLoading builds a fresh one.
 */
package com.jalvivik.aframework.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.jalvivik.aframework.R;
import com.jalvivik.aframework.base.MyActivityManager;

/**
 * Small loading box (spinner + text) over MyActivityManager's current activity.
 */
public class LoadingMini {
    private static final LoadingMini instance = new LoadingMini();

    private Dialog dialog;
    /**
     * Remembers the activity the dialog was built on, so a change of current activity can be
     * detected.
     */
    private Activity owner;

    private LoadingMini() {
    }

    public static LoadingMini getInstance() {
        return instance;
    }

    /**
     * 显示加载框；已显示时只更新文字
     */
    public void showLoading(String text) {
        Activity activity = MyActivityManager.getInstance().currentActivity();
        // With no tracked activity, nothing is shown and the call is ignored.
        if (activity == null) {
            return;
        }
        // If the current activity has changed, the old dialog is dropped so the box appears over
        // the new activity.
        if (dialog != null && owner != activity) {
            hideLoading();
        }
        if (dialog == null) {
            owner = activity;
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.framework_loading_mini);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Outside touches do not close the box, but the back key still can, because the dialog
            // stays cancelable.
            dialog.setCanceledOnTouchOutside(false);
        }
        ((TextView) dialog.findViewById(R.id.framework_loading_text)).setText(text);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭加载框；没有显示时不做任何事
     */
    public void hideLoading() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the fields means the next showLoading builds a new dialog for whatever
            // activity is then current.
            dialog = null;
            owner = null;
        }
    }
}
