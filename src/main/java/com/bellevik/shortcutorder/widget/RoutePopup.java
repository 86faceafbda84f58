/*
 * Shows a full-width popup at the bottom of the screen that lists bound routes and lets the user
 * pick one. show() reloads routeList from the "bind_routes" preference, which holds a JSON array,
 * and then binds a new MyAdapter. Tapping a row stores selectPosition, repaints the radio buttons,
 * reports that Route to the registered ItemClickListener and dismisses the popup. The OK button
 * reports the route at selectPosition. Tapping the title calls gerRoute(), which asks the server
 * for this device's routes, saves them back under "bind_routes" and rebinds the list.
 * selectPosition is shared by the click handlers, setSelect() and getView(), which checks only the
 * matching row.
 */
package com.bellevik.shortcutorder.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.constants.UrlMapping;
import com.bellevik.shortcutorder.model.Route;
import com.bellevik.shortcutorder.util.SPUtil;
import com.jalvivik.aframework.util.DeviceUtil;
import com.jalvivik.aframework.util.StringUtil;
import com.jalvivik.aframework.vendor.network.RequestOnceV2;
import com.jalvivik.aframework.vendor.network.RequestUtilV2;
import com.jalvivik.aframework.vendor.network.ResponseEntity;
import com.jalvivik.aframework.widget.dialog.LoadingMini;
import com.jalvivik.aframework.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 线路选择弹出框
 */
public class RoutePopup extends PopupWindow {

	private View mMenuView;
	/**
	 * Survives across show() calls, so after a reload with fewer routes it can point past the end
	 * of the list.
	 */
	private int selectPosition = 0;
	TextView btnCancel;
	TextView btnOk;
	ListView listView;
	/**
	 * show() and gerRoute() replace this list object, not just its contents. Because MyAdapter
	 * keeps its own reference, each replacement is followed by creating and setting a new adapter.
	 */
	List<Route> routeList = new ArrayList<>();
	MyAdapter myAdapter;
	Context context;
	private ItemClickListener itmeClickListener = null;
	public void setItemClickListener(ItemClickListener itmeClickListener) {
		this.itmeClickListener = itmeClickListener;
	}
	public interface ItemClickListener {
		void onItemClick(Route route);
	}
	public RoutePopup(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_route, null);
		btnCancel = (TextView) mMenuView.findViewById(R.id.popup_cancle);
		btnOk = (TextView) mMenuView.findViewById(R.id.popup_ok);
		listView = (ListView) mMenuView.findViewById(R.id.route_list);
		// 取消按钮
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();// 销毁弹出框
			}
		});
		// 设置按钮监听
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Skips the callback for an empty list or a stale index, e.g. selectPosition 3
				// with only 2 routes loaded, but still dismisses.
				if(itmeClickListener!=null && selectPosition < routeList.size()){
					itmeClickListener.onItemClick(routeList.get(selectPosition));
				}
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		// 设置弹出窗口的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗口可获取焦点
		this.setFocusable(true);
		// 设置弹出窗口动画
		this.setAnimationStyle(R.style.BottomPopWindowSelectAnimation);
		// 实例化一个彩色drawable对象
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置
		// 如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// The event's y is relative to mMenuView, so any touch above the top edge of
				// pop_layout falls in the backdrop. Only ACTION_UP there dismisses, and returning
				// true consumes every touch, including those inside the panel.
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
		init();

	}

	private void init() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Updated before the callback so getView checks the tapped row and the listener
				// receives routeList.get(position).
				selectPosition = position;
				myAdapter.notifyDataSetChanged();

					if (itmeClickListener != null) {
						itmeClickListener.onItemClick(routeList.get(selectPosition));
					}
					dismiss();

			}
		});
		TextView title = (TextView) mMenuView.findViewById(R.id.route_title);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//点击更换路线
				gerRoute();
			}
		});
	}

	/**
	 * Has no effect until show() has created an adapter, so a call made before the first show() is
	 * dropped and selectPosition stays unchanged.
	 */
	public void setSelect(int position) {
		if (myAdapter != null) {
			selectPosition = position;
			myAdapter.notifyDataSetChanged();
		}

	}

	public int getSelect() {

		return selectPosition;
	}

	public void show(View view) {
		// If the stored string is empty, this cleared list stays in use and the popup shows no
		// rows; otherwise parseArray supplies a fresh list.
		routeList.clear();
		// Written by gerRoute() from the server's "route" field; the empty default means no routes
		// are bound.
		String value = (String) SPUtil.get(context, "bind_routes", "");
		if(!StringUtil.IsEmptyOrNullString(value)) {
			routeList = JSON.parseArray(value, Route.class);
		}
		myAdapter = new MyAdapter(context, routeList);
		listView.setAdapter(myAdapter);
		this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void gerRoute() {
		LoadingMini.getInstance().showLoading("正在获取线路...");
		Map<String, String> params = new HashMap<>();
		params.put("deviceSN", DeviceUtil.getDeviceId(context));

		RequestUtilV2.request(UrlMapping.URL_QUERY_DEVICE_ROUTES(), params, new RequestOnceV2.ResponseListener() {
			@Override
			public void onResponse(ResponseEntity entity) {
				LoadingMini.getInstance().hideLoading();
				// With data, the raw "route" JSON is both persisted and parsed for display; with
				// null data, the stored routes are cleared. On failure, bizCode 1 sets
				// is_first_install and clears the routes; any other code leaves the stored routes
				// as they were and shows no message.
				if (entity.isSuccess()) {
					//获取成功
					if(entity.getData() != null){
						SPUtil.put(context, "bind_routes", ((JSONObject) entity.getData()).getString("route"));
						ToastUtil.show(context, "获取线路成功!");
						routeList.clear();
						// The clear() above empties the list the old adapter still holds, and this
						// line swaps in the parsed list that the new adapter will use.
						routeList = entity.pareToArray("route", Route.class);
						myAdapter = new MyAdapter(context, routeList);
						listView.setAdapter(myAdapter);
					}else{
						ToastUtil.show(context, "线路未授权!");
						SPUtil.put(context, "bind_routes", "");
					}
				}else{
					if(entity.getBizCode() == 1){
						//终端未绑定
						SPUtil.put(context, "is_first_install", true);
						SPUtil.put(context, "bind_routes", "");
					}
				}
			}
		});
	}

	
	/**
	 * Wraps whatever list it is given. getItem and getItemId both return the position rather than
	 * the Route, so callers read routes from routeList directly.
	 */
	public class MyAdapter extends BaseAdapter {

		Context context;
		List<Route> list;
		LayoutInflater mInflater;

		public MyAdapter(Context context, List<Route> mList) {
			this.context = context;
			list = mList;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {

			return list.size();
		}

		public Object getItem(int position) {

			return position;
		}

		public long getItemId(int position) {

			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.single_selection_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.routeName = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.select = (RadioButton) convertView
						.findViewById(R.id.radio_button);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Row text joins the two names as "fcName--tcName", e.g. "A--B".
			viewHolder.routeName.setText(list.get(position).getFcName()+"--"+list.get(position).getTcName());
			if(selectPosition == position){
				viewHolder.select.setChecked(true);
			}else{
				viewHolder.select.setChecked(false);
			}
			return convertView;
		}

	}

	public class ViewHolder {
		TextView routeName;
		RadioButton select;
	}
}
