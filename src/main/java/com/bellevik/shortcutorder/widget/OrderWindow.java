/*
 * Keeps at most one floating window showing a caller's number above other apps: show adds it once
 * and later only updates the text, and hide removes it.
 */
package com.bellevik.shortcutorder.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellevik.shortcutorder.R;

/**
 * 来电时显示在其它界面之上的号码小窗
 */
public class OrderWindow {

	/**
	 * Static, so the single window is shared by every caller in the process; null means none is
	 * attached.
	 */
	private static View windowView = null;

	/**
	 * 显示号码；已显示时只更新号码
	 */
	@SuppressWarnings("deprecation")
	public static void show(Context context, String number, int width) {
		Context appContext = context.getApplicationContext();
		if (windowView == null) {
			windowView = LayoutInflater.from(appContext).inflate(R.layout.widget_order_window, null);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// From Android O onward only the application overlay type is allowed for such windows;
			// earlier versions use the phone type.
			params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE;
			// Not focusable, so keys go to the app beneath, and not touch-modal, so touches
			// outside the window pass through to it.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			params.format = PixelFormat.TRANSLUCENT;
			params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			// Width is applied only when the window is first added; later show calls ignore their
			// width.
			params.width = width;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			((TextView) windowView.findViewById(R.id.order_window_number)).setText(number);
			getWindowManager(appContext).addView(windowView, params);
		} else {
			((TextView) windowView.findViewById(R.id.order_window_number)).setText(number);
		}
	}

	/**
	 * 移除小窗
	 */
	public static void hide(Context context) {
		if (windowView != null) {
			getWindowManager(context.getApplicationContext()).removeView(windowView);
			// Clearing the reference lets the next show add a fresh window.
			windowView = null;
		}
	}

	private static WindowManager getWindowManager(Context context) {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}
}
