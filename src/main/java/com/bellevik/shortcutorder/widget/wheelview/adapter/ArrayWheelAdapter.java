/*
 * Adapts an array to the wheel. Each row is a centred, single-line TextView showing the element's
 * toString, and empty rows show blank text. Cached views are reused when they are TextViews and
 * restyled on every call. Changing the text size notifies registered observers through a
 * DataSetObservable, so an attached wheel rebuilds its rows.
 */
package com.bellevik.shortcutorder.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组滚轮适配器：每项是显示 toString() 的 TextView
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    /**
     * In sp, as setTextSize applies it with COMPLEX_UNIT_SP.
     */
    private static final int DEFAULT_TEXT_SIZE = 16;
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int PADDING_DP = 8;

    private Context context;
    private T[] items;
    private int textSize = DEFAULT_TEXT_SIZE;
    /**
     * Holds the registered observers (a WheelView's dataObserver); notifyChanged calls onChanged
     * on each of them.
     */
    private DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 文字大小（sp）
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        observable.notifyChanged();
    }

    @Override
    public int getItemsCount() {
        // getItem indexes the array directly, so index must lie in 0..length-1.
        return items.length;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        TextView view = getTextView(cachedView);
        // A null element shows as blank text rather than "null".
        view.setText(items[index] == null ? "" : items[index].toString());
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView view = getTextView(cachedView);
        view.setText("");
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    private TextView getTextView(View cachedView) {
        // Any other cached view type is dropped for a new TextView. Styling is applied on every
        // call, so reused views pick up a changed textSize.
        TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
        // 8dp of vertical padding, e.g. 24px at density 3.
        int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setTextColor(TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        view.setPadding(0, padding, 0, padding);
        return view;
    }
}
