/*
 * Full-screen place picker: showSearchDialog records which end is being chosen and the city, takes
 * over the input-tips callback, and shows the dialog with an empty keyword and the city's hot
 * addresses. Typing replaces the list with input tips, clearing the keyword brings hot addresses
 * back, and each change cancels the pending search first. Picking a row reports that PlaceInfo as
 * JSON, while the confirm button reports the raw text; both then cancel searches and dismiss.
 */
package com.bellevik.shortcutorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.route.AddressService;
import com.bellevik.shortcutorder.route.PlaceInfo;
import com.jalvivik.aframework.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点搜索弹框（全屏）：城市热门地址、输入提示，或直接使用输入的文字
 */
public class LocationSearchDialog extends Dialog {

	private OnLocationSearchFinishListener locationSearchFinishListener = null;

	Context mContext;
	View rootView;
	TextView cityView;
	EditText keywordEdit;
	ListView listView;
	PlaceAdapter placeAdapter;

	private int type;
	private String cityCode;
	private String cityName;

	public LocationSearchDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public void setLocationSearchFinishListener(OnLocationSearchFinishListener locationSearchFinishListener) {
		this.locationSearchFinishListener = locationSearchFinishListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.widget_location_search, null);
		setContentView(rootView);
		// Called after setContentView, so the layout size applied here makes the window fill the
		// screen.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		initView();
	}

	private void initView() {
		cityView = (TextView) findViewById(R.id.search_city);
		keywordEdit = (EditText) findViewById(R.id.search_keyword);
		listView = (ListView) findViewById(R.id.search_list);
		placeAdapter = new PlaceAdapter();
		listView.setAdapter(placeAdapter);

		findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		// 直接使用输入的文字
		findViewById(R.id.search_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = keywordEdit.getText().toString().trim();
				// Blank input after trimming keeps the dialog open with a prompt instead of
				// reporting.
				if (text.isEmpty()) {
					ToastUtil.show(getContext(), "请输入地点");
					return;
				}
				if (locationSearchFinishListener != null) {
					locationSearchFinishListener.locationSearchFinish(text, type, true);
				}
				close();
			}
		});

		// 选中一个地点
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the adapter's current list, so the row index maps to the item that list
				// currently displays.
				PlaceInfo placeInfo = placeAdapter.list.get(position);
				if (locationSearchFinishListener != null) {
					locationSearchFinishListener.locationSearchFinish(JSON.toJSONString(placeInfo), type, false);
				}
				close();
			}
		});

		// The watcher is added only after the adapter exists, because any text change may set its
		// list.
		keywordEdit.addTextChangedListener(textWatcher);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			AddressService.getInstance().cancelSearch();
			String keyword = s.toString().trim();
			// An empty keyword, including one made only of spaces, shows hot addresses instead of
			// tips.
			if (keyword.isEmpty()) {
				showHotAddress();
			} else {
				AddressService.getInstance().searchTips(keyword, cityCode);
			}
		}
	};

	/**
	 * @param obj {"type": 0 出发地 / 1 目的地, "cityCode", "cityName"}
	 */
	public void showSearchDialog(JSONObject obj) {
		// obj must not be null; getIntValue reads a missing type as 0, the start place.
		type = obj.getIntValue("type");
		cityCode = obj.getString("cityCode");
		cityName = obj.getString("cityName");

		// 输入提示只有一个接收者，打开时接过来
		AddressService.getInstance().setInputtipsListener(new AddressService.InputtipsListener() {
			@Override
			public void onReturn(List<PlaceInfo> placeInfos) {
				// 关键字已清空时不再显示过时的提示
				if (isShowing() && !keywordEdit.getText().toString().trim().isEmpty()) {
					placeAdapter.setList(placeInfos);
				}
			}
		});

		// show() must come before the view calls below, because the first show runs onCreate,
		// which finds cityView and keywordEdit.
		show();
		cityView.setText(cityName);
		// The watcher is removed while the text is cleared so the reset does not trigger its own
		// search; showHotAddress then loads the list once.
		keywordEdit.removeTextChangedListener(textWatcher);
		keywordEdit.setText("");
		keywordEdit.addTextChangedListener(textWatcher);
		showHotAddress();
	}

	private void showHotAddress() {
		// Empties the list at once so results from the previous keyword do not stay visible while
		// hot addresses load.
		placeAdapter.setList(new ArrayList<PlaceInfo>());
		AddressService.getInstance().searchAllHotAddress(cityCode, new AddressService.PlacesSearchListener() {
			@Override
			public void onReturn(List<PlaceInfo> placeInfos) {
				// 期间已输入关键字时以输入提示为准
				if (keywordEdit.getText().toString().trim().isEmpty()) {
					placeAdapter.setList(placeInfos);
				}
			}
		});
	}

	private void close() {
		// Cancels any search still running before dismissing.
		AddressService.getInstance().cancelSearch();
		dismiss();
	}

	public interface OnLocationSearchFinishListener {
		/**
		 * @param place   isInput 为 true 时是输入的文字，否则是 PlaceInfo 的 JSON
		 * @param type    打开时传入的 type
		 * @param isInput 是否为直接输入
		 */
		void locationSearchFinish(String place, int type, boolean isInput);
	}

	class PlaceAdapter extends BaseAdapter {

		/**
		 * Starts empty so getCount is 0 before any results arrive; setList swaps in the caller's
		 * list instead of copying it.
		 */
		List<PlaceInfo> list = new ArrayList<PlaceInfo>();

		void setList(List<PlaceInfo> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when no row view is offered for reuse.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_location_item, parent, false);
			}
			PlaceInfo placeInfo = list.get(position);
			((TextView) convertView.findViewById(R.id.place_name)).setText(placeInfo.getName());
			((TextView) convertView.findViewById(R.id.place_district)).setText(placeInfo.getDistrict());
			return convertView;
		}
	}
}
