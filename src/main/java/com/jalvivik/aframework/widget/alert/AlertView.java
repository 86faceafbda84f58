/*
 * Builds a plain Dialog from the framework_alert_view layout. It fills in the title and message,
 * or hides them when they are null, and appends buttons as equal-width cells separated by 1-pixel
 * dividers. Each button's click listener captures its own position. The dialog is not cancelable
 * unless setCancelable(true) is called, so normally only a button closes it. show() must be called
 * to display it.
 */
package com.jalvivik.aframework.widget.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivik.aframework.R;
import com.jalvivik.aframework.base.MyActivityManager;

/**
 * Alert dialog: title, HTML message and buttons (cancel first, then the destructive and the other
 * buttons). A button closes the alert, then calls the listener with its position: the destructive
 * and other buttons are numbered from 0, cancel is -1. Shown over the given activity, or over
 * MyActivityManager's current one when the context is not an activity.
 */
public class AlertView {
    public enum Style {
        Alert
    }

    private final Dialog dialog;
    private final OnItemClickListener onItemClickListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Any non-activity context, such as the application context, is replaced by the tracked
        // current activity, because the Dialog window is attached to the context it is given.
        Context host = context instanceof Activity ? context : MyActivityManager.getInstance().currentActivity();
        dialog = new Dialog(host);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.framework_alert_view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With setCancelable(false), back and outside touches do nothing by default, so each close
        // goes through a button and reaches the listener.
        dialog.setCancelable(false);

        TextView titleView = (TextView) dialog.findViewById(R.id.framework_alert_title);
        TextView msgView = (TextView) dialog.findViewById(R.id.framework_alert_msg);
        // A null title or message hides its view entirely, while an empty string keeps an empty
        // view.
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (msg == null) {
            msgView.setVisibility(View.GONE);
        } else {
            // The message is read as HTML, so tags such as <br> are applied, and a literal "<" in
            // plain text needs escaping.
            msgView.setText(Html.fromHtml(msg));
        }

        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.framework_alert_buttons);
        if (cancel != null) {
            // Cancel is added first, so it sits in the first cell of the row.
            addButton(buttons, cancel, -1, R.color.framework_alert_cancel);
        }
        // Positions run through destructive and then others. For example, destructive {"Delete"}
        // and others {"Save", "Share"} give Delete 0, Save 1, Share 2, while cancel stays -1.
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                addButton(buttons, text, position++, R.color.framework_alert_destructive);
            }
        }
        if (others != null) {
            for (String text : others) {
                addButton(buttons, text, position++, R.color.framework_alert_other);
            }
        }
    }

    private void addButton(LinearLayout buttons, String text, final int position, int colorRes) {
        // Dividers go only between buttons, never before the first one.
        if (buttons.getChildCount() > 0) {
            View divider = new View(buttons.getContext());
            divider.setBackgroundResource(R.color.framework_divider);
            buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        TextView button = new TextView(buttons.getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(16);
        button.setTextColor(buttons.getResources().getColor(colorRes));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener can open
                // another alert over the same activity.
                dismissImmediately();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
            }
        });
        // Width 0 with weight 1 gives every button an equal share of the row.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * 是否可点击外部或返回键关闭（关闭时不回调）
     */
    public AlertView setCancelable(boolean cancelable) {
        // The single flag controls both the back key and touches outside the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismissImmediately() {
        dialog.dismiss();
    }
}
