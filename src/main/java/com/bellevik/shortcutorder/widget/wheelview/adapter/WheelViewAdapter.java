package com.bellevik.shortcutorder.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 元素的适配器接口
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	
	/**
	 * 获取元素数量
	 * Gets the number of items in the adapter
	 * @return the items count
	 */
	int getItemsCount();

	/**
	 * 获取元素
	 * Get a View that displays the data at the specified position in the data
	 * set
	 * @param index          the item index
	 * @param cachedView     the old view to reuse if possible
	 * @param parent         the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 获取一个空元素
	 * Get a View that displays an empty wheel item placed before the first or after
	 * the last wheel item.
	 * @param cachedView     the old view to reuse if possible
	 * @param parent         the parent that this view will eventually be attached to
	 * @return the empty item View
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * @param observer the object that gets notified when the data set changes
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}
	 * @param observer the object to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
