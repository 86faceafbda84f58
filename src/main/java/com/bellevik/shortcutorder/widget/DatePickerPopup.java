/*
 * Shows a bottom-anchored popup with three linked wheels for picking a day, an hour and a
 * ten-minute slot, or the immediate "now" entry. updateDay rebuilds the day list from the current
 * clock and cascades into updateHour and updateMin. The day and hour wheels' change listeners
 * repeat that cascade, so each wheel's choices depend on the wheels to its left. dayList, hourList
 * and minList are shared between these builders and getDate, which reads the chosen labels back by
 * index. The OK button hands getDate's result to the registered OkClickListener, and that result
 * is null for "now".
 */
package com.bellevik.shortcutorder.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.widget.wheelview.OnWheelChangedListener;
import com.bellevik.shortcutorder.widget.wheelview.OnWheelScrollListener;
import com.bellevik.shortcutorder.widget.wheelview.WheelView;
import com.bellevik.shortcutorder.widget.wheelview.adapter.ArrayWheelAdapter;
import com.jalvivik.aframework.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerPopup extends PopupWindow {

	Context context;
	TextView btnCancel;
	TextView btnOk;
	private View mMenuView;
	private WheelView day;
	private WheelView hour;
	private WheelView min;
	private OkClickListener okClickListener = null;

	List<String> dayList = new ArrayList<String>();
	List<String> hourList = new ArrayList<String>();
	List<String> minList = new ArrayList<String>();
	/**
	 * Clock snapshot taken by updateDay. updateHour and updateMin compare against it, so the
	 * "today" limits match the moment the day list was built, not the moment a wheel moves.
	 */
	Date afterDate = null;

	/**
	 * 初始化
	 *
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public DatePickerPopup(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.view_date_picker, null);
		btnCancel = (TextView) mMenuView.findViewById(R.id.date_picker_cancle);
		btnOk = (TextView) mMenuView.findViewById(R.id.date_picker_ok);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okClickListener != null) {
					// getDate returns null while the first day entry is selected, so the listener
					// must accept null. The popup stays open after this call.
					okClickListener.onOkClick(getDate());
				}
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.BottomPopWindowSelectAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// Every touch on the full-width root is consumed. A release above the top of pop_layout,
		// in the area outside the picker panel, closes the popup.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		// Runs after inflation because initPicker looks the wheels up inside mMenuView.
		initPicker();
	}

	public void setOkClickListener(OkClickListener okClickListener) {
		this.okClickListener = okClickListener;
	}


	/**
	 * 滚轮滚动监听
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
			Calendar ca = Calendar.getInstance();//获取当前时间
			int nowHour = ca.get(Calendar.HOUR_OF_DAY);
			int nowMin = ca.get(Calendar.MINUTE);
			if (wheel == day && nowHour == 22 && nowMin > 50) {

			}
		}

		public void onScrollingFinished(WheelView wheel) {
		}
	};

	/**
	 * 初始化选择器
	 */
	private void initPicker() {
		day = (WheelView) mMenuView.findViewById(R.id.date_picker_day);
		day.setBackgroundColor(context.getResources().getColor(R.color.white));
		day.addScrollingListener(scrollListener);
		day.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateHour();
			}
		});


		hour = (WheelView) mMenuView.findViewById(R.id.date_picker_min);
		hour.setBackgroundColor(context.getResources().getColor(R.color.white));
		hour.setCyclic(false);
		hour.addScrollingListener(scrollListener);
		hour.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateMin();
			}
		});


		min = (WheelView) mMenuView.findViewById(R.id.date_picker_sec);
		min.setBackgroundColor(context.getResources().getColor(R.color.white));
		min.setCyclic(false);
		min.addScrollingListener(scrollListener);


		day.setVisibleItems(5);
		hour.setVisibleItems(5);
		min.setVisibleItems(5);

		day.setDrawShadows(false);
		hour.setDrawShadows(false);
		min.setDrawShadows(false);

		updateDay();
	}

	public void show(View view) {
		// Rebuilds the lists on every show, so the "today" entry and the start times follow the
		// current clock rather than the time the popup was built.
		updateDay();
		this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public void reset() {
		updateDay();
	}

	//更新日期数据
	private void updateDay() {
		dayList.clear();

		//下一个整十分钟仍在今天时才提供“今天”选项
		Date nowDate = new Date();
		afterDate = nowDate;
		dayList.add("现在");
		// Rounds up to the next multiple of ten minutes, and a minute already on a mark still
		// advances a full ten. At 14:37, 10 - 7 = 3 gives 14:40. At 23:50, 10 - 0 = 10 gives 00:00
		// of the next day, so by the rule above no today entry is offered.
		Date next10min = DateUtils.addMinutes(afterDate, 10 - afterDate.getMinutes() % 10);
		if (DateUtils.isSameDay(next10min)) {
			dayList.add("今天");
		}
		dayList.add("明天");
		dayList.add("后天");

		ArrayWheelAdapter adapter = new ArrayWheelAdapter<Object>(context, dayList.toArray());
		adapter.setTextSize(18);
		day.setViewAdapter(adapter);
		day.setCurrentItem(0);
		hour.setCurrentItem(0);
		updateHour();
	}

	//更新小时数据
	private void updateHour() {
		hourList.clear();
		// Index 0 is the "now" entry, which has no hour to choose, so a single placeholder is
		// shown.
		if (day.getCurrentItem() == 0) {
			hourList.add("--");
		} else {
			int startHour = 0;
			// Four entries means the today entry exists at index 1. Today starts at the current
			// hour, or at the next one after minute 50, when no ten-minute mark is left in the
			// hour. At 14:55 the list runs 15 to 23; at 14:50 it still starts at 14.
			if (dayList.size() == 4 && day.getCurrentItem() == 1) {
				startHour = afterDate.getHours();
				if (afterDate.getMinutes() > 50) {
					startHour = startHour + 1;
				}
			}
			for (int i = startHour; i < 24; i++) {
				hourList.add(i + "点");
			}
		}
		ArrayWheelAdapter hourAdapter = new ArrayWheelAdapter<Object>(context, hourList.toArray());
		hourAdapter.setTextSize(18);
		hour.setViewAdapter(hourAdapter);
		hour.setCurrentItem(0);
		updateMin();
	}

	//更新分钟数据
	private void updateMin() {
		minList.clear();
		if (day.getCurrentItem() == 0) {
			minList.add("--");
		} else {
			int startMin = 0;
			//选中“今天”的当前小时时，从下一个整十分钟开始
			if (dayList.size() == 4 && day.getCurrentItem() == 1) {
				// The hour is read back from its label, so labels must stay as the number followed
				// by one suffix character. At 14:37 with 14 selected, ceil(3.7) * 10 = 40 gives 40
				// and 50. Every other hour starts at 0.
				if (parseNumber(hourList.get(hour.getCurrentItem())) == afterDate.getHours()) {
					startMin = (int) Math.ceil(afterDate.getMinutes() / 10.0) * 10;
				}
			}
			// A do-while keeps the list from being empty. Starting from 0 it yields six entries, 0
			// to 50.
			do {
				minList.add(startMin + "分");
				startMin = startMin + 10;
			} while (startMin < 60);
		}
		ArrayWheelAdapter minAdapter = new ArrayWheelAdapter<Object>(context, minList.toArray());
		minAdapter.setTextSize(18);
		min.setViewAdapter(minAdapter);
		min.setCurrentItem(0);
	}

	/**
	 * Drops the last character, the unit suffix, and parses the rest. A placeholder such as "--"
	 * would throw, so callers use it only while a real day is selected.
	 */
	private int parseNumber(String item) {
		return Integer.parseInt(item.substring(0, item.length() - 1));
	}

	public Calendar getDate() {
		Calendar c = null;
		if (day.getCurrentItem() != 0) {
			c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int dayNow = c.get(Calendar.DATE);
			// Maps the wheel index to days from today. With the today entry, indexes 1 to 3 give 0
			// to 2. Without it, indexes 1 and 2 give 1 and 2, since index 1 is already tomorrow.
			int dayOffset = dayList.size() == 4 ? day.getCurrentItem() - 1 : day.getCurrentItem();
			// Calendar is lenient by default, so a day past the month's end rolls into the next
			// month: the 31st plus 1 becomes the 1st. Seconds and milliseconds keep the current
			// time's values.
			c.set(year, month, dayNow + dayOffset, parseNumber(hourList.get(hour.getCurrentItem())), parseNumber(minList.get(min.getCurrentItem())));
		}
		return c;
	}

	public interface OkClickListener {
		public void onOkClick(Calendar selectTime);
	}
}
