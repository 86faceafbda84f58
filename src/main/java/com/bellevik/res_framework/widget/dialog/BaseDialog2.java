/*
 * Builds a title-and-message prompt with two buttons through a chained Builder; the dialog's own
 * constructor is private, so create() is the only way to get one. Builder setters only record
 * values; create() inflates the layout, fills the title, renders the message as HTML and wires
 * each button, handing it BUTTON_NEGATIVE or BUTTON_POSITIVE as the which argument.
 */
package com.bellevik.res_framework.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bellevik.res_framework.R;

/**
 * 通用提示框：标题、HTML 内容、左右两个按钮
 */
public class BaseDialog2 extends Dialog {

    /**
     * Private, so instances come only from Builder.create().
     */
    private BaseDialog2(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * @param message HTML 文本
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Builds a new dialog on every call, so one Builder can produce several; values left unset
         * reach the views as null, and a null message is shown as empty text.
         */
        @SuppressWarnings("deprecation")
        public BaseDialog2 create() {
            final BaseDialog2 dialog = new BaseDialog2(context);
            // Must run before setContentView below, since Android rejects window features
            // requested after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets only the inflated layout's own background show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            View view = LayoutInflater.from(context).inflate(R.layout.widget_base_dialog2, null);
            ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) view.findViewById(R.id.dialog_message)).setText(message == null ? "" : Html.fromHtml(message));
            // Each button learns its which code here, and its listener receives that code on
            // click.
            bindButton(dialog, (TextView) view.findViewById(R.id.dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            bindButton(dialog, (TextView) view.findViewById(R.id.dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(view);
            return dialog;
        }

        // 按钮调用自己的监听，没有监听时只关闭
        private void bindButton(final BaseDialog2 dialog, TextView button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is set the dialog is not dismissed for it, so the listener
                    // must dismiss the dialog itself if it should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
