/*
 * Full-screen dialog that registers the device under a typed name for a tenant supplied when the
 * dialog is opened, then closes with an exit animation. showDialog stores tenantId before showing.
 * bindDevice sends it, with the device id and name, through RequestUtilV2. The reply callback
 * writes is_first_install, bind_device_name and bind_routes to shared preferences and notifies
 * ChangeBindListener. gerRoute queries the device's routes and stores them as JSON array text,
 * updating the same flags.
 */
package com.bellevik.shortcutorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.constants.UrlMapping;
import com.bellevik.shortcutorder.util.SPUtil;
import com.jalvivik.aframework.util.DeviceUtil;
import com.jalvivik.aframework.util.StringUtil;
import com.jalvivik.aframework.vendor.network.RequestOnceV2;
import com.jalvivik.aframework.vendor.network.RequestUtilV2;
import com.jalvivik.aframework.vendor.network.ResponseEntity;
import com.jalvivik.aframework.widget.dialog.LoadingMini;
import com.jalvivik.aframework.widget.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化设置弹框
 */
public class InitSettingDialog2 extends Dialog {

	private ChangeBindListener changeBindListener = null;

	View rootView;

	EditText name;
	Button bindDeviceBtn;

	Context mContext;
	/**
	 * Starts empty and is replaced by showDialog, so a registration made after a plain show
	 * carries an empty tenant.
	 */
	private String tenantId = "";

	public InitSettingDialog2(Context context) {
		super(context);
		this.mContext = context;
	}

	public void setOnChangeBindListener(ChangeBindListener changeBindListener) {
		this.changeBindListener = changeBindListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.view_init_setting2, null);

		setContentView(rootView);

		Window dialogWindow = getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

		initView();
	}

	private void initView() {
		name = (EditText) findViewById(R.id.name);
		bindDeviceBtn = (Button) findViewById(R.id.bind_device_btn);

		bindDeviceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindDevice();
			}
		});

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	private void bindDevice() {
		// An empty name stops here, before any request is sent, and the toast asks for name plus
		// phone number.
		if (StringUtil.IsEmptyOrNullString(name.getText().toString())) {
			ToastUtil.show(getContext(), "请输入姓名+电话号码！");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceSN", DeviceUtil.getDeviceId(getContext()));
		params.put("deviceName", name.getText().toString());
		params.put("tenantId", tenantId);

		LoadingMini.getInstance().showLoading("正在提交数据...");
		RequestUtilV2.request(UrlMapping.URL_REG_DEVICE(), params, new RequestOnceV2.ResponseListener() {

			public void onResponse(ResponseEntity entity) {
				// Hidden before the branch, so the loading indicator is also cleared when the
				// request fails.
				LoadingMini.getInstance().hideLoading();
				if (entity.isSuccess()) {
					SPUtil.put(getContext(), "is_first_install", false);
					SPUtil.put(getContext(), "bind_device_name", name.getText().toString());
					// Clearing bind_routes on success keeps routes stored for an earlier binding
					// from carrying over to the new one.
					SPUtil.put(getContext(), "bind_routes", "");
					ToastUtil.show(getContext(), "授权成功！");
				}

				// Notifies with true and closes the dialog after any response, successful or not,
				// so the stored flags are the only record of the result.
				if (changeBindListener != null)
					changeBindListener.onChangeBind(true);

				hideDialog();
			}
		});
	}

	private void gerRoute() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceSN", DeviceUtil.getDeviceId(getContext()));

		RequestUtilV2.request(UrlMapping.URL_QUERY_DEVICE_ROUTES(), params, new RequestOnceV2.ResponseListener() {

			public void onResponse(ResponseEntity entity) {
				if (entity.isSuccess()) {
					if (entity.getData() != null) {
						SPUtil.put(getContext(), "is_first_install", false);
						// Here the data is a JSON array, stored whole as its JSON text rather than
						// as a single field.
						SPUtil.put(getContext(), "bind_routes", ((JSONArray) entity.getData()).toJSONString());
						ToastUtil.show(getContext(), "获取线路成功!");
						if (changeBindListener != null)
							changeBindListener.onChangeBind(true);
					} else {
						ToastUtil.show(getContext(), "线路未授权!");
						// Success without data means no routes are granted, and any earlier stored
						// routes are dropped.
						SPUtil.put(getContext(), "bind_routes", "");
					}

					// Closes only on a successful response; a failed query leaves the dialog open.
					hideDialog();
				} else {
					// Business code 1 marks the device as unbound, so the first-install flag is
					// set again. Other failure codes change nothing.
					if (entity.getBizCode() == 1) { //设备未绑定
						ToastUtil.show(getContext(), "设备未绑定!");
						SPUtil.put(getContext(), "is_first_install", true);
						SPUtil.put(getContext(), "bind_routes", "");
						if (changeBindListener != null)
							changeBindListener.onChangeBind(true);
					}
				}
			}
		});
	}


	public void showDialog(String tenantId) {
		// Stored before show, so the tenant is in place before the button can be pressed.
		this.tenantId = tenantId;
		show();
		// The first call to show runs onCreate, which assigns rootView, so the animation is
		// attached after it.
		rootView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pop_bottom));
	}

	public void hideDialog() {
		// Valid only after show has run onCreate and assigned rootView. dismiss is deferred until
		// the exit animation ends.
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.hide_bottom);
		rootView.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
	}


	public interface ChangeBindListener {
		void onChangeBind(boolean isOk);
	}
}
