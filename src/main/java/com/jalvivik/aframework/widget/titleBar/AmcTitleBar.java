/*
 * A RelativeLayout that inflates its own layout and exposes setters for the left button's text,
 * icon, click handler and colours, and for the centred title.
 */
package com.jalvivik.aframework.widget.titleBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvivik.aframework.R;

/**
 * Title bar for XML layouts: a left button (image + text) and a centred title.
 */
public class AmcTitleBar extends RelativeLayout {
    private TextView leftView;
    private TextView titleView;

    public AmcTitleBar(Context context) {
        // The one-argument constructor is for code; the two-argument one is called when the bar is
        // inflated from XML.
        this(context, null);
    }

    public AmcTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated directly into this view, so the two TextViews are looked up as
        // its children.
        inflate(context, R.layout.framework_amc_title_bar, this);
        // The default background comes from a resource; setColor replaces it with a raw colour.
        setBackgroundResource(R.color.res_primary);
        leftView = (TextView) findViewById(R.id.framework_amc_left);
        titleView = (TextView) findViewById(R.id.framework_amc_title);
    }

    /**
     * 背景色和文字颜色（颜色值，不是资源id）
     */
    public void setColor(int background, int text) {
        setBackgroundColor(background);
        leftView.setTextColor(text);
        titleView.setTextColor(text);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftText(String text) {
        leftView.setText(text);
    }

    /**
     * 左侧图标，显示在左侧文字前
     */
    public void setLeftImageResource(int resId) {
        // A resId of 0 removes the icon and leaves only the text.
        leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        // Only the left text view is clickable, and its area includes the icon.
        leftView.setOnClickListener(listener);
    }
}
