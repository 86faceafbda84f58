/*
 * Title bar that inflates its own layout of a left text button, a centre title and a right image
 * button, and passes clicks on the two buttons to one OnButtonClickListener. Setters change text,
 * size, colour, image and visibility of these parts. A size of zero or less, or a colour of 0,
 * leaves that attribute as it was.
 */
package com.jalvivik.aframework.base.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.aframework.R;

/**
 * Title bar of ProgressTitleFragmentEx: a left button (arrow + text), the title and a right image
 * button (hidden until setRightVisibility).
 */
public class Titlebar extends RelativeLayout {
    private TextView leftView;
    private TextView titleView;
    private ImageView rightView;
    /**
     * Only one listener is held; setting another replaces it, and null silences both buttons.
     */
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout's views directly to this RelativeLayout, so
        // findViewById below finds them.
        inflate(context, R.layout.framework_titlebar, this);
        setBackgroundResource(R.color.res_primary);
        leftView = (TextView) findViewById(R.id.framework_titlebar_left);
        titleView = (TextView) findViewById(R.id.framework_titlebar_title);
        rightView = (ImageView) findViewById(R.id.framework_titlebar_right);
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnButtonClickListener may be called at
                // any point after construction.
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    /**
     * size in sp; -1 keeps the default size, color 0 the default colour
     */
    public void setTitleText(String text, float size, int color) {
        // The same size and colour rules as the left button apply, via setText.
        setText(titleView, text, size, color);
    }

    public void setLeftText(String text, float size, int color) {
        setText(leftView, text, size, color);
    }

    public void setLeftVisibility(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setRightImageResource(int resId) {
        rightView.setImageResource(resId);
    }

    public void setRightVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    private static void setText(TextView view, String text, float size, int color) {
        view.setText(text);
        // Any size of zero or less keeps the current size, e.g. -1 or 0.
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
        // Because 0 means keep the current colour, fully transparent black cannot be set as a text
        // colour here.
        if (color != 0) {
            view.setTextColor(color);
        }
    }
}
