/*
 * Bottom popup listing headcounts from 1 to 7 with a radio mark on the selected one; tapping a row
 * marks it, reports its zero-based index and closes, while the cancel button or a tap above the
 * panel just closes.
 */
package com.bellevik.shortcutorder.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bellevik.shortcutorder.R;

/**
 * 乘车人数选择弹出框（1人 到 7人）
 */
public class PassengerPopup extends PopupWindow {

	/** 价格规则支持的最多人数 */
	private static final int MAX_PASSENGER = 7;

	private View mMenuView;
	/**
	 * Starts at 0, so 1人 is checked until setSelect or a tap changes it.
	 */
	private int selectPosition = 0;
	ListView listView;
	MyAdapter myAdapter;
	private ItemClickListener itemClickListener = null;

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener {
		/** index 从 0 开始，0 表示 1人 */
		void onItemClick(int index);
	}

	public PassengerPopup(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.widget_passenger_popup, null);
		listView = (ListView) mMenuView.findViewById(R.id.passenger_list);
		myAdapter = new MyAdapter(inflater);
		listView.setAdapter(myAdapter);
		// 取消按钮
		mMenuView.findViewById(R.id.passenger_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 选中一行即回调并关闭
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the row before calling back, so the listener and the next opening see the
				// new selection.
				setSelect(position);
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position);
				}
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes key input such as back, which closes it.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.BottomPopWindowSelectAnimation);
		// A semi-transparent black backdrop dims the area around the panel.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点击选择框上方的区域关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top edge inside the popup view; a release above it lands on the
				// dimmed area and closes the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
					dismiss();
				}
				// Every touch is consumed, including those on the dimmed area that do not close
				// it.
				return true;
			}
		});
	}

	/**
	 * 标记选中的行（从 0 开始）
	 */
	public void setSelect(int index) {
		selectPosition = index;
		myAdapter.notifyDataSetChanged();
	}

	class MyAdapter extends BaseAdapter {

		LayoutInflater mInflater;

		MyAdapter(LayoutInflater inflater) {
			mInflater = inflater;
		}

		public int getCount() {
			// Fixed at MAX_PASSENGER rows, so index 6 means 7 people.
			return MAX_PASSENGER;
		}

		public Object getItem(int position) {
			// Row text is the count plus 人, e.g. position 2 gives 3人.
			return (position + 1) + "人";
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.widget_passenger_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.passenger_name)).setText((String) getItem(position));
			((RadioButton) convertView.findViewById(R.id.passenger_radio)).setChecked(selectPosition == position);
			return convertView;
		}
	}
}
