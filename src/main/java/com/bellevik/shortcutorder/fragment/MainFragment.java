/*
 * Home screen that shows and saves call-handling switches, a start-delay slider, the switchboard
 * number and the device's authorization state, and gates order entry on device binding. The stored
 * "is_first_install" flag marks an unbound device; getRoute sends the device id to the server and
 * on success clears that flag and stores "bind_routes". addOrder prompts for QR binding while
 * unbound, fetches routes when none are stored, and otherwise opens OrderMainFragment. Scanner
 * results arrive in receiveEvent, where a tenantId opens the bind dialog, and the picked
 * switchboard contact arrives in onTransferParam. onEquipmentChangeBind redraws the authorization
 * label from the stored flag.
 */
package com.bellevik.shortcutorder.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.constants.TransferParameter;
import com.bellevik.shortcutorder.constants.UrlMapping;
import com.bellevik.shortcutorder.module.OrderMainFragment;
import com.bellevik.shortcutorder.util.CommonUtils;
import com.bellevik.shortcutorder.util.Constants;
import com.bellevik.shortcutorder.util.SPUtil;
import com.bellevik.shortcutorder.util.SharefUtil;
import com.bellevik.shortcutorder.widget.InitSettingDialog;
import com.bellevik.shortcutorder.widget.InitSettingDialog2;
import com.jalvivik.aframework.base.fragment.FragmentParam;
import com.jalvivik.aframework.base.fragment.ProgressTitleFragmentEx;
import com.jalvivik.aframework.base.fragment.Titlebar;
import com.jalvivik.aframework.util.DeviceUtil;
import com.jalvivik.aframework.util.StringUtil;
import com.jalvivik.aframework.vendor.network.RequestOnceV2;
import com.jalvivik.aframework.vendor.network.RequestUtilV2;
import com.jalvivik.aframework.vendor.network.ResponseEntity;
import com.jalvivik.aframework.widget.alert.AlertView;
import com.jalvivik.aframework.widget.alert.OnItemClickListener;
import com.jalvivik.aframework.widget.qrcode.QrCodeActivity;
import com.jalvivik.aframework.widget.toast.ToastUtil;
import com.jalvivik.aframework.widget.toasty.ToastyUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main)
public class MainFragment extends ProgressTitleFragmentEx {
    /**
     * 当前fragment的View对象
     */
    View view;
    /**
     * Tags scanner requests so receiveEvent acts only on results started from this fragment.
     */
    private static final String QR_REQUEST = MainFragment.class.getName();

    @ViewInject(R.id.order_switch)
    private Switch orderSwitch;
    @ViewInject(R.id.auto_hands_free)
    private Switch autoHandsFree;
    @ViewInject(R.id.auto_end_call)
    private Switch autoEndCall;
    @ViewInject(R.id.seekBar)
    private SeekBar delaySeekBar;
    @ViewInject(R.id.control_phone_number)
    private TextView controlPhoneTextView;
    @ViewInject(R.id.delay_text)
    private TextView delayTextView;
    @ViewInject(R.id.bind_info_tv)
    private TextView bindInfoTv;
    @ViewInject(R.id.bind_device_name)
    private TextView bindDeviceName;

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = x.view().inject(this, inflater, container);
        // init reads and writes the injected views, so it must run after injection.
        init();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(view);
        titlebar.setTitleText(getResources().getString(R.string.app_title) + "快捷订单系统", -1, 0);
        titlebar.setLeftVisibility(View.GONE);
        titlebar.setRightImageResource(R.drawable.title_bar_qr);
        titlebar.setRightVisibility(View.VISIBLE);
        titlebar.setOnButtonClickListener(new Titlebar.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onRightClick() {
                // The scan result is expected back in receiveEvent with a matching "request"
                // value, not through onActivityResult.
                Intent intent = new Intent(getActivity(), QrCodeActivity.class);
                intent.putExtra("request", QR_REQUEST);
                intent.putExtra("needResult", true);
                getActivity().startActivity(intent);

            }
        });
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void obtainData() {
        super.obtainData();
        loadOver(true);
        setTransferParamListener();
    }

    /**
     * 初始化设置
     */
    private void init() {
        // An unbound device quietly queries its routes once (isEnter false), so no navigation
        // follows.
        if ((boolean) SPUtil.get(getContext(), "is_first_install", true)) {
            getRoute(false);
        }

        orderSwitch.setChecked(SharefUtil.getInstance(getContext()).loadBoolean("order", true));
        autoEndCall.setChecked(SharefUtil.getInstance(getContext()).loadBoolean("auto_end_call", false));
        autoHandsFree.setChecked(SharefUtil.getInstance(getContext()).loadBoolean("auto_hands_free", false));
        controlPhoneTextView.setText("总机号码：" + SharefUtil.getInstance(getContext()).loadString("control_phone_number"));
        String bindInfoStr = "设备编号：" + DeviceUtil.getDeviceId(getContext());
        // When getRoute's response changes the flag, onEquipmentChangeBind rewrites this label.
        if ((boolean) SPUtil.get(getContext(), "is_first_install", true)) {
            bindInfoTv.setText(bindInfoStr + " 未授权");
        } else {
            bindInfoTv.setText(bindInfoStr + " 已授权");

        }

        // Each switch saves its state under the same key it was loaded from; defaults are order
        // on, auto end call and hands-free off.
        orderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharefUtil.getInstance(getContext()).putBoolean("order", isChecked);
            }
        });
        autoEndCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharefUtil.getInstance(getContext()).putBoolean("auto_end_call", isChecked);
            }
        });
        autoHandsFree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharefUtil.getInstance(getContext()).putBoolean("auto_hands_free", isChecked);
            }
        });
        delaySeekBar.setProgress(SharefUtil.getInstance(getContext()).loadInt("start_delay", 20));
        // Delay seconds = (progress*10 + 100)/1000, i.e. 10 ms per step from 0.1 s; the default
        // progress 20 gives (200+100)/1000 = 0.3 s.
        float delayF = (float) ((SharefUtil.getInstance(getContext()).loadInt("start_delay", 20) * 10 + 100.0) / 1000);
        delayTextView.setText(Html.fromHtml("启用延迟时间：" + CommonUtils.createColorHtml(delayF + "秒", "#ff6600")));
        delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same formula as in init, so the two must stay in step; progress 50 shows 0.6 s.
                float s = (float) ((progress * 10 + 100.0) / 1000);
                String str = "启用延迟时间：" + CommonUtils.createColorHtml(s + "秒", "#ff6600");
                delayTextView.setText(Html.fromHtml(str));
                // The raw slider progress is stored, not the seconds shown.
                SharefUtil.getInstance(getContext()).putInt("start_delay", progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * 做增加订单处理
     */
    @Event(R.id.add_order)
    private void addOrder(final View v) {
        // Unbound devices are sent to the QR binding prompt instead of the order screen.
        if ((boolean) SPUtil.get(getContext(), "is_first_install", true)) {
            openQr();
        } else {
            String routesStr = (String) SPUtil.get(getContext(), "bind_routes", "");
            if (StringUtil.IsEmptyOrNullString(routesStr)) {
                // With isEnter true, a successful route fetch calls addOrder again, which then
                // reaches the jump below.
                getRoute(true);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("fragmentName", OrderMainFragment.class.getName());
                bundle.putInt("layoutId", getContainerResourcesId());
                // HAND_TYPE marks this entry as a manual order for OrderMainFragment.
                bundle.putInt("type", Constants.HAND_TYPE);
                jump(bundle);

            }

        }

    }

    /**
     * 设置总机号码
     */
    @Event(R.id.control_phone_number)
    private void selectControlPhone(final View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/contact");
        // MainActivity hands the picked contact to onTransferParam under the same code.
        getActivity().startActivityForResult(intent, TransferParameter.RESULTL_CONTROL_PHONE_SELECT);
    }


    @Event(R.id.open_init_setting)
    private void openInitSetting(final View v) {
        // The dialog's callback only refreshes the label, which is recomputed from the stored
        // flag.
        InitSettingDialog initSettingDialog = new InitSettingDialog(getContext());
        initSettingDialog.setOnChangeBindListener(new InitSettingDialog.ChangeBindListener() {
            @Override
            public void onChangeBind(boolean state) {
                onEquipmentChangeBind(state);
            }
        });
        initSettingDialog.showDialog();
    }



    /**
     * 收到一些event信息的事件。
     */
    @Override
    public void onTransferParam(FragmentParam param) {
        super.onTransferParam(param);
        switch (param.getType()) {
            case TransferParameter.RESULTL_CONTROL_PHONE_SELECT:
                // Missing numbers are stored as ""; the label is then reloaded from storage, not
                // from the bundle.
                SharefUtil.getInstance(getContext()).putString("control_phone_number", param.toBundle().getString("number", ""));
                controlPhoneTextView.setText("总机号码：" + SharefUtil.getInstance(getContext()).loadString("control_phone_number"));
                break;
        }

    }

    @Override
    public void receiveEvent(FragmentParam event) {
        super.receiveEvent(event);
        // Type -2 marks a scanner result; only those tagged with QR_REQUEST are handled.
        if(event.getType() == -2){
            if(event.getString("request").equals(QR_REQUEST)){
                Log.e(QR_REQUEST,event.getString("qrCode"));
                String qrCode = event.getString("qrCode");
                if(StringUtil.isBlank(qrCode)){
                    ToastyUtil.showError("请扫描正确的二维码");
                }else {
                    JSONObject obj = null;
                    // A string that is not a JSON object leaves obj null and falls through to the
                    // error toast below.
                    try {
                        obj = JSON.parseObject(qrCode);
                    } catch (JSONException e) {
                        // 二维码内容不是JSON对象
                    }
                    // Only a JSON object carrying a tenantId opens the bind dialog.
                    if(obj != null && obj.containsKey("tenantId")){

                        openBindDialog(obj.getString("tenantId"));
                    }else{
                        ToastyUtil.showError("请扫描正确的二维码");

                    }

                }

            }
        }

    }
    /**
     * Shows the bind dialog for the scanned tenant; its callback refreshes the authorization
     * label.
     */
    private void openBindDialog( String tenantId) {
        InitSettingDialog2 initSettingDialog = new InitSettingDialog2(getContext());
        initSettingDialog.setOnChangeBindListener(new InitSettingDialog2.ChangeBindListener() {
            @Override
            public void onChangeBind(boolean state) {
                onEquipmentChangeBind(state);
            }
        });
        initSettingDialog.showDialog(tenantId);
    }

    /**
     * state is not used; the label depends only on "is_first_install".
     */
    private void onEquipmentChangeBind(boolean state){
        String bindInfoStr = "设备编号：" + DeviceUtil.getDeviceId(getContext());
        if ((boolean) SPUtil.get(getContext(), "is_first_install", true)) {
            bindInfoTv.setText(bindInfoStr + " 未授权");
        } else {
            bindInfoTv.setText(bindInfoStr + " 已授权");

        }
    }
    /**
     * isEnter chooses whether a successful fetch continues into addOrder.
     */
    private void getRoute(final boolean isEnter) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceSN", DeviceUtil.getDeviceId(getContext()));
        RequestUtilV2.request(UrlMapping.URL_QUERY_DEVICE_ROUTES(), params, new RequestOnceV2.ResponseListener() {
            @Override
            public void onResponse(ResponseEntity responseObject) {
                if (responseObject.isSuccess()) {
                    // Any successful response marks the device bound, even when the route is
                    // missing below.
                    SPUtil.put(getContext(), "is_first_install", false);
                    JSONObject routeData = (JSONObject) responseObject.getData();
                    // Data without a route clears bind_routes, so the next addOrder fetches
                    // routes again.
                    if (routeData != null && !StringUtil.IsEmptyOrNullString(routeData.getString("route"))) {
                        SPUtil.put(getContext(), "bind_routes", routeData.getString("route"));

                        onEquipmentChangeBind(true);
                        if (isEnter) {
                            // addOrder does not use its View argument, so null is passed.
                            addOrder(null);
                        }
                    } else {
                        ToastUtil.show(getContext(), "线路未授权!");
                        SPUtil.put(getContext(), "bind_routes", "");
                    }
                } else {
                    // bizCode 1 means the device is not bound: show the QR prompt and reset the
                    // flag and stored routes; other failure codes leave stored state as it was.
                    if (responseObject.getBizCode() == 1) {
                        openQr();
                        ToastUtil.show(getContext(), "设备未绑定!");
                        SPUtil.put(getContext(), "is_first_install", true);
                        SPUtil.put(getContext(), "bind_routes", "");
                        onEquipmentChangeBind(true);


                    }
                }
            }
        });
    }
    private void openQr(){
        // One button, so position 0 is the only choice that starts the scanner.
        AlertView mAlertView = new AlertView("绑定设备", "你还没有绑定设备，请先扫描二维码绑定设备", null, null,
                new String[]{"去绑定"},
               getContext(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    //打开二维码扫描
                    Intent intent = new Intent(getActivity(), QrCodeActivity.class);
                    intent.putExtra("request", QR_REQUEST);
                    intent.putExtra("needResult", true);
                    getActivity().startActivity(intent);
                }
            }
        });
        // Cancelable, so the prompt can be dismissed without binding.
        mAlertView.setCancelable(true).show();

    }

}
