/*
 * Runs a step-by-step order-entry form. The passenger's phone number comes either from a phone
 * call or from typing, and the user then picks a route, pickup and drop-off places, a passenger
 * count and a departure time. From these the form builds a TravelOrder, shows it in a confirmation
 * dialog and submits it through OrderManager. The currentStep counter chains the popups so that
 * each first selection opens the next one; reaching step 6 reveals the carpool choice, price field
 * and create button and starts fetching prices from CjcPriceService after every change. Picked
 * places live in static fields shared by all instances and are cleared by resetRoute. On success
 * the order can also be texted to a stored control number and, in call mode, the active call can
 * be ended.
 */
package com.bellevik.shortcutorder.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellevik.res_framework.model.ServiceTypes;
import com.bellevik.res_framework.model.TravelOrder;
import com.bellevik.res_framework.widget.dialog.BaseDialog2;
import com.bellevik.shortcutorder.MyApplication;
import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.constants.TransferParameter;
import com.bellevik.shortcutorder.manager.CjcPriceService;
import com.bellevik.shortcutorder.manager.OrderManager;
import com.bellevik.shortcutorder.model.Route;
import com.bellevik.shortcutorder.route.PlaceInfo;
import com.bellevik.shortcutorder.util.CommonUtils;
import com.bellevik.shortcutorder.util.Constants;
import com.bellevik.shortcutorder.util.DateFormatUtil;
import com.bellevik.shortcutorder.util.SPUtil;
import com.bellevik.shortcutorder.util.SharefUtil;
import com.bellevik.shortcutorder.widget.DatePickerPopup;
import com.bellevik.shortcutorder.widget.LocationSearchDialog;
import com.bellevik.shortcutorder.widget.PassengerPopup;
import com.bellevik.shortcutorder.widget.RoutePopup;
import com.android.internal.telephony.ITelephony;
import com.jalvivik.aframework.base.fragment.FragmentParam;
import com.jalvivik.aframework.base.fragment.ProgressTitleFragmentEx;
import com.jalvivik.aframework.base.fragment.Titlebar;
import com.jalvivik.aframework.util.DeviceUtil;
import com.jalvivik.aframework.util.StringUtil;
import com.jalvivik.aframework.util.sms.SMSUtil;
import com.jalvivik.aframework.widget.dialog.LoadingMini;
import com.jalvivik.aframework.widget.toast.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Calendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_order)
public class OrderFragment extends ProgressTitleFragmentEx {

    /**
     * In call mode this field is filled from the "phoneNumber" argument and disabled; in manual
     * mode the user types it or picks it from the call record list.
     */
    @ViewInject(R.id.phone_number)
    private EditText phoneNumberView;

    @ViewInject(R.id.from_local_btn)
    private View fromLocalView;
    @ViewInject(R.id.from_local_text)
    private TextView fromLocalTextView;

    @ViewInject(R.id.to_local_btn)
    private View toLocalView;
    @ViewInject(R.id.to_local_text)
    private TextView toLocalTextView;

    @ViewInject(R.id.route_btn)
    private View routeBtn;
    @ViewInject(R.id.route)
    private TextView routeTextView;

    /**
     * Hidden container for the carpool/charter radio group, made visible only when the date picker
     * is confirmed.
     */
    @ViewInject(R.id.ispoolcar_view)
    private View ispolcarView;
    @ViewInject(R.id.radio_pc_or_bc)
    private RadioGroup pcOrbcRadioGroup;

    @ViewInject(R.id.date_btn)
    private View dateBtn;
    @ViewInject(R.id.date)
    private TextView planTimeTextView;

    @ViewInject(R.id.has_passenger)
    private TextView hasPassengerTextView;
    @ViewInject(R.id.next_step)
    private Button createBtn;
    @ViewInject(R.id.send_sms)
    private Button sendSMSControl;

    @ViewInject(R.id.price_layout)
    private View priceLayout;
    @ViewInject(R.id.total_money)
    private EditText totalMoneyText;

    View view;
    RoutePopup routeDialog;
    LocationSearchDialog locationSearchDialog;

    PassengerPopup passengerPopup;
    DatePickerPopup datePickerPopup;

    /**
     * A null value means travel now: the label shows "立即出行" and the order is sent unscheduled with
     * no plan time.
     */
    Calendar planTime = null;
    private Route curRoute = null;
    /**
     * Passenger count starting at 1; the passenger popup works with zero-based indexes, so index =
     * count - 1.
     */
    private int hasPassenger = 1;
    /**
     * 1 means carpool and 0 means charter; createTravelOrder sends it as a boolean (isCarpool ==
     * 1).
     */
    private int isCarpool = 1;

    /**
     * Either HAND_TYPE for manual entry or CALL_TYPE when opened for a call. It decides whether
     * the phone field is editable, whether the route list opens by itself, how the screen is left
     * and whether the call may be ended.
     */
    private int type = Constants.HAND_TYPE;
    /**
     * Progress through the first pass of the form: 1 start, 2 route chosen, 4 pickup chosen, 5
     * date picker opened, 6 date confirmed. Only at 6 are prices requested from the server.
     */
    private int currentStep = 1;
    /**
     * Static, so a picked place is shared across instances of this fragment; resetRoute is the
     * only place in this class that clears them.
     */
    public static PlaceInfo fcPlace = null;
    public static PlaceInfo tcPlace = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection has to happen before init, because init uses the injected views and reads
        // view.findViewById.
        view = x.view().inject(this, inflater, container);

        // getArguments() must not be null here; the default applies only when the bundle lacks
        // "type".
        type = getArguments().getInt("type", Constants.HAND_TYPE);

        init();

        // The inflated view is not returned directly; it is handed to the base class through
        // setContentView in onActivityCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(view);
        titlebar.setTitleText(getResources().getString(R.string.app_title) + "快捷订单系统", -1f, 0);
        titlebar.setLeftText("返回", -1f, 0);
        titlebar.setOnButtonClickListener(new Titlebar.OnButtonClickListener() {
            @Override
            public void onLeftClick() {
                // Manual mode goes back within the activity, while call mode closes the whole
                // activity.
                if (type == Constants.HAND_TYPE) {
                    getActivity().onBackPressed();
                }

                if (type == Constants.CALL_TYPE) {
                    getActivity().finish();
                }
            }

            @Override
            public void onRightClick() {

            }
        });

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void obtainData() {
        super.obtainData();
        setTransferParamListener();

        loadOver(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The "auto_hands_free" preference turns the speaker on every time the screen resumes, not
        // just once.
        if (SharefUtil.getInstance(getContext()).loadBoolean("auto_hands_free", false)) {
            DeviceUtil.openSpeaker(getContext());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the stored call flags when the form is destroyed, whether or not an order was
        // created.
        SPUtil.put(getContext(), "is_call_activity", false);
        SPUtil.put(getContext(), "call_number", "dyx");
    }

    /**
     * Wires every popup so that each selection updates its label and state, may open the next
     * popup, and then recalculates the price.
     */
    private void init() {
        if (type == Constants.CALL_TYPE) {
            phoneNumberView.setText(getArguments().getString("phoneNumber"));
            phoneNumberView.setEnabled(false);
        } else if (type == Constants.HAND_TYPE) {
            phoneNumberView.setEnabled(true);
        }

        datePickerPopup = new DatePickerPopup(getContext());
        datePickerPopup.update();
        datePickerPopup.setOkClickListener(new DatePickerPopup.OkClickListener() {

            @Override
            public void onOkClick(Calendar calendar) {
                planTime = calendar;
                datePickerPopup.dismiss();
                // The picker reports null for immediate travel, so the label is set without
                // formatting a time.
                if (calendar == null) {
                    planTimeTextView.setText("立即出行");
                } else {
                    planTimeTextView.setText(DateFormatUtil.formatPlanTime(planTime.getTime()));
                }
                // The step must be set to 6 before calculateTravelOrderPrice, since that method
                // only queries the server at step 6.
                currentStep = 6;
                ispolcarView.setVisibility(View.VISIBLE);
                createBtn.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.VISIBLE);
                calculateTravelOrderPrice();
            }
        });

        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerPopup.show(view);
            }
        });

        passengerPopup = new PassengerPopup(getContext());
        // Pre-selects index 0 for the default of one passenger.
        passengerPopup.setSelect(hasPassenger - 1);
        passengerPopup.setItemClickListener(new PassengerPopup.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // For example, index 2 gives 3 passengers and the label "3人".
                hasPassenger = index + 1;
                hasPassengerTextView.setText(hasPassenger + "人");
                // Only the first pass (step 4, reached after the pickup was chosen) opens the date
                // picker automatically; later count changes just update the label and price.
                if (currentStep == 4) {
                    datePickerPopup.show(view);
                    currentStep = 5;
                }
                dateBtn.setVisibility(View.VISIBLE);
                calculateTravelOrderPrice();
            }
        });
        final View passengerBtn = view.findViewById(R.id.passenger_btn);
        passengerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passengerPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        routeDialog = new RoutePopup(getContext());
        routeDialog.setItemClickListener(new RoutePopup.ItemClickListener() {
            @Override
            public void onItemClick(Route route) {
                // Choosing the first route, or a route with a different oid, clears both places
                // and their labels; re-selecting the same route keeps them.
                if (curRoute == null || !curRoute.getOid().equals(route.getOid())) {
                    resetRoute(-1);
                }
                curRoute = route;
                routeTextView.setText(curRoute.getFcName() + "--" + curRoute.getTcName());
                // Only the very first route choice opens the pickup search automatically; later
                // choices just update the label.
                if (currentStep == 1) {
                    currentStep = 2;
                    searchLocale(0);
                }
                fromLocalView.setVisibility(View.VISIBLE);
                toLocalView.setVisibility(View.VISIBLE);
                passengerBtn.setVisibility(View.VISIBLE);
                calculateTravelOrderPrice();
            }
        });

        routeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                routeDialog.show(view);
                // Closes the keyboard that the phone field may have opened while the route list is
                // shown.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneNumberView.getWindowToken(), 0);
            }
        });

        pcOrbcRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id other than radio_pc counts as charter (0).
                if (i == R.id.radio_pc) {
                    isCarpool = 1;
                } else {
                    isCarpool = 0;
                }
                calculateTravelOrderPrice();
            }
        });

        if (type == Constants.CALL_TYPE) {
            // In call mode the route list opens by itself, posted 100 ms later rather than shown
            // directly inside init.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    routeDialog.show(view);
                }
            }, 100L);
        }

        // Selecting everything on focus lets a typed price replace the calculated one.
        totalMoneyText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    totalMoneyText.selectAll();
                }
            }
        });
    }

    @Event(R.id.from_local_btn)
    private void selectFromLocale(View view) {
        searchLocale(0);
    }

    @Event(R.id.to_local_btn)
    private void selectToLocale(View view) {
        searchLocale(1);
    }

    /**
     * 搜索地址
     *
     * @param type 出发点0  目的地1
     */
    private void searchLocale(final int type) {
        // The search dialog is opened 100 ms later through doSearchLocation instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doSearchLocation(type);
            }
        }, 100L);
    }

    @Event(R.id.next_step)
    private void create(View view) {
        showTips(0);
    }

    @Event(R.id.send_sms)
    private void sendSMS(View view) {
        showTips(1);
    }

    /**
     * 创建提示窗口
     *
     * @param action 0 仅创建订单，1 创建订单并发送短信
     */
    private void showTips(final int action) {
        // Checks run in order and stop at the first failure: control number (SMS only), then phone
        // empty, then length, then route. Each failure shows a toast and no dialog.
        if (action == 1 && StringUtil.IsEmptyOrNullString(SharefUtil.getInstance(getContext()).loadString("control_phone_number"))) {
            ToastUtil.show(MyApplication.instance().getBaseContext(), "总机号码为空");
            return;
        }
        if (StringUtil.IsEmptyOrNullString(phoneNumberView.getText().toString())) {
            ToastUtil.show(MyApplication.instance().getBaseContext(), "乘客号码为空");
            return;
        }
        // Exactly 11 characters are required; numbers picked from the call record lose a "+86"
        // prefix in onTransferParam so that they can pass this check.
        if (phoneNumberView.getText().toString().length() != 11) {
            ToastUtil.show(MyApplication.instance().getBaseContext(), "乘客号码输入错误");
            return;
        }
        if (curRoute == null) {
            ToastUtil.show(MyApplication.instance().getBaseContext(), "请设置线路");
            return;
        }

        BaseDialog2.Builder builder = new BaseDialog2.Builder(this.getContext());
        // The confirmation text is HTML, with each value wrapped by createColorHtml in an orange
        // highlight; place labels are appended after the route's city names.
        String showStr = "乘客手机号码:" +
                CommonUtils.createColorHtml(phoneNumberView.getText().toString(), "#ff6600") + "<br>" +
                " 从 " + CommonUtils.createColorHtml(curRoute.getFcName() + " " + fromLocalTextView.getText(), "#ff6600") +
                " <br>到 " + CommonUtils.createColorHtml(curRoute.getTcName() + " " + toLocalTextView.getText(), "#ff6600") +
                " 乘车人数:" + CommonUtils.createColorHtml(hasPassengerTextView.getText().toString(), "#ff6600") + "<br>" +
                " 乘车时间:" + CommonUtils.createColorHtml(planTime == null ? "立即出行" :
                DateFormatUtil.formatPlanTime(planTime.getTime()), "#ff6600") +
                " 是否拼车:" + CommonUtils.createColorHtml(isCarpool == 1 ? "拼车" : "不拼车", "#ff6600");

        BaseDialog2 dialog = builder.setTitle("订单确认").setMessage(showStr).
                setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        createTravel(action);

                        dialogInterface.dismiss();
                    }
                }).
                setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                    }
                }).create();
        dialog.show();
    }

    /**
     * 创建订单
     */
    private void createTravel(final int action) {
        OrderManager orderManager = new OrderManager();
        // Only the confirm button reaches this method. The success callback reads the form fields
        // again to build the SMS and decide how to leave.
        orderManager.createOrder(getContext(), createTravelOrder(action), new OrderManager.OrderManagerInterFace() {
            @Override
            public void createSuccess(TravelOrder order) {
                if (action == 1) {
                    // The SMS is built from the current form values, not from the returned order,
                    // and ends with the passenger label followed by "拼车" or "包车".
                    String smsStr = "乘客手机号码:" + phoneNumberView.getText().toString() + ","
                            + "从 " + curRoute.getFcName() + fromLocalTextView.getText()
                            + " 到 " + curRoute.getTcName() + toLocalTextView.getText()
                            + "," + "乘车时间:" + (planTime == null ? "立即出行" : DateFormatUtil.formatPlanTime(planTime.getTime())) + ","
                            + hasPassengerTextView.getText().toString() + (isCarpool == 1 ? "拼车" : "包车");
                    SMSUtil.sendMessageBySysterm(getContext(),
                            SharefUtil.getInstance(getContext()).loadString("control_phone_number"), smsStr);
                }
                if (type == Constants.HAND_TYPE) {
                    getActivity().onBackPressed();
                }


                if (type == Constants.CALL_TYPE) {
                    getActivity().finish();
                    // The call is ended only in call mode when the "auto_end_call" preference is
                    // true, and only after the activity has been asked to finish.
                    if (SharefUtil.getInstance(getContext()).loadBoolean("auto_end_call", false)) {
                        endCall(getContext());
                    }
                }

            }

            @Override
            public void createFailed() {
                ToastUtil.show(getContext(), "创建订单失败");
            }
        });
    }

    /**
     * 创建订单对象
     */
    private TravelOrder createTravelOrder(int action) {
        TravelOrder travelOrder = new TravelOrder();
        travelOrder.setContactTel(phoneNumberView.getText().toString());
        travelOrder.setCreateTel(phoneNumberView.getText().toString());
        // Coordinates are sent only when a place was picked from search results and the label is
        // not blank. Typed text clears the place through resetRoute, so only the typed name is
        // sent.
        if (fcPlace != null && !StringUtil.IsEmptyOrNullString(fromLocalTextView.getText().toString().trim())) {
            travelOrder.setFromLocaleLng(fcPlace.getLng());
            travelOrder.setFromLocaleLat(fcPlace.getLat());
            travelOrder.setFromLocale(fcPlace.getName());
        } else {
            travelOrder.setFromLocale(fromLocalTextView.getText().toString());
        }
        if (tcPlace != null && !StringUtil.IsEmptyOrNullString(toLocalTextView.getText().toString().trim())) {
            travelOrder.setToLocaleLng(tcPlace.getLng());
            travelOrder.setToLocaleLat(tcPlace.getLat());
            travelOrder.setToLocale(tcPlace.getName());
        } else {
            travelOrder.setToLocale(toLocalTextView.getText().toString());
        }
        travelOrder.setSource(3);
        travelOrder.setType(ServiceTypes.ServiceType.CJC.getValue());
        travelOrder.setServiceTypeId(curRoute.getOid());
        // When planTime is set the order is scheduled and the time is sent as text from
        // DateFormatUtil.toStr; otherwise only the unscheduled flag is set.
        if (planTime != null) {
            travelOrder.setIsScheduled(true);
            travelOrder.setPlanTime(DateFormatUtil.toStr(planTime.getTime()));
        } else {
            travelOrder.setIsScheduled(false);
        }
        travelOrder.setHasPassenger(hasPassenger);
        travelOrder.setIsCarpool(isCarpool == 1);
        // Carry info is always sent as a JSON string with luggage, pet and kid all false.
        JSONObject carryInfoObj = new JSONObject();
        carryInfoObj.put("luggage", false);
        carryInfoObj.put("pet", false);
        carryInfoObj.put("kid", false);
        travelOrder.setCarryInfo(carryInfoObj.toJSONString());

        // A blank price field leaves the total price unset. Any other text must parse as a double,
        // because Double.parseDouble throws on anything else.
        if (!StringUtil.isBlank(totalMoneyText.getText().toString())) {
            travelOrder.setTotalPrice(BigDecimal.valueOf(Double.parseDouble(totalMoneyText.getText().toString())));
        }

        return travelOrder;
    }

    /**
     * 挂断电话
     */
    public synchronized void endCall(Context ctx) {
        // Uses reflection to find TelephonyManager's non-public getITelephony method, invokes it
        // on the system service and calls endCall on the returned ITelephony. Any exception along
        // the way is printed and logged, so the order flow continues either way.
        TelephonyManager mTelMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        Class<TelephonyManager> c = TelephonyManager.class;
        try {
            Method getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null);
            // 解除私有限制
            getITelephonyMethod.setAccessible(true);
            Log.i("OrderFragment", "End call.");
            ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(mTelMgr, (Object[]) null);
            iTelephony.endCall();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("OrderFragment", "Fail to answer ring call.");
        }

    }

    @Event(R.id.img_phone_number)
    private void selectPhone(View view) {
        Bundle bundle = new Bundle();
        // The picked number comes back through onTransferParam as CALL_RECORD_SELECT.
        bundle.putString("fragmentName", CallRecordFragment.class.getName());
        // Passes this fragment's container id so that the call record screen opens in the same
        // container.
        bundle.putInt("layoutId", getContainerResourcesId());
        jump(bundle);
    }

    @Event(R.id.edit_price)
    private void editPrice(View view) {
        // Gives the price field focus ability and selects its text so that a manual amount can
        // overwrite the calculated one.
        totalMoneyText.setFocusable(true);
        totalMoneyText.selectAll();
    }

    @Override
    public void onTransferParam(FragmentParam param) {
        super.onTransferParam(param);
        switch (param.getType()) {
            case TransferParameter.CALL_RECORD_SELECT: {
                // The number must be present in the bundle. For example, "+86 13812345678" becomes
                // "13812345678", which then passes the 11-character check.
                String tel = param.toBundle().getString("number");
                assert tel != null;
                if (tel.contains("+86")) {
                    tel = tel.replace("+86", "").trim();
                }
                phoneNumberView.setText(tel);
                break;
            }
        }
    }

    /**
     * 计算订单价格
     */
    private void calculateTravelOrderPrice() {
        // The server is asked only at step 6 with a route set. The request is built from the
        // current form, including whatever price is in the field. The loading indicator is hidden
        // on every result, and a false result leaves the price field unchanged.
        if (currentStep == 6 && curRoute != null) {
            LoadingMini.getInstance().showLoading("正在计算费用...");
            CjcPriceService.getInstance().calculatePrice(createTravelOrder(0)).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean aBoolean) throws Exception {
                    LoadingMini.getInstance().hideLoading();
                    if (aBoolean) {
                        setPrice();
                    }
                }
            });
        } else {
            setPrice();
        }
    }

    private void setPrice() {
        // Shows the service's original charge only when an order charge exists and the form is at
        // step 6 with a route; in every other case the field is reset to "0".
        if (CjcPriceService.getInstance().getOrderCharge() != null && currentStep == 6 && curRoute != null) {
            totalMoneyText.setText(CjcPriceService.getInstance().getOriginalCharge());
        } else {
            totalMoneyText.setText(Integer.toString(0));
        }
    }

    /**
     * 重置线路
     *
     * @param type 0 出发点，1 目的地，其他值两者都重置
     */
    private void resetRoute(int type) {
        // Cases 0 and 1 clear only the stored place and leave the typed label in place; any other
        // value also blanks both labels.
        switch (type) {
            case 0:
                fcPlace = null;
                break;
            case 1:
                tcPlace = null;
                break;
            default:
                fcPlace = null;
                tcPlace = null;
                fromLocalTextView.setText("");
                toLocalTextView.setText("");
                break;
        }
    }

    /**
     * 搜索关键字
     */
    private void doSearchLocation(final int type) {
        // The dialog and its listener are created once and reused for both sides; the listener's
        // own type argument, not this method's, decides which side is updated.
        if (locationSearchDialog == null) {
            locationSearchDialog = new LocationSearchDialog(getContext());
            locationSearchDialog.setLocationSearchFinishListener(new LocationSearchDialog.OnLocationSearchFinishListener() {
                @Override
                public void locationSearchFinish(String place, int type, boolean isInput) {
                    if (type == 0) {
                        // isInput means the user typed free text; otherwise place is a JSON string
                        // that is parsed into a PlaceInfo and used for coordinates.
                        if (isInput) {
                            fromLocalTextView.setText(place);
                            resetRoute(0);
                        } else {
                            fcPlace = JSON.parseObject(place, PlaceInfo.class);
                            fromLocalTextView.setText(fcPlace.getName());
                        }
                        // The first pickup choice at step 2 moves to step 4 and opens the
                        // passenger popup, which then opens the date picker.
                        if (currentStep == 2) {
                            currentStep = 4;
                            passengerPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }

                    } else {
                        if (isInput) {
                            toLocalTextView.setText(place);
                            resetRoute(1);
                        } else {
                            tcPlace = JSON.parseObject(place, PlaceInfo.class);
                            toLocalTextView.setText(tcPlace.getName());
                        }
                        if (currentStep == 4) {
                            currentStep = 4;
                            passengerPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                    // Every place change recalculates the price, though the server is queried only
                    // once step 6 has been reached.
                    calculateTravelOrderPrice();
                }
            });
        }

        // The search is limited to the chosen route's city on the requested side, so curRoute must
        // be set; the route listener sets it before the first search is posted.
        JSONObject obj = new JSONObject();
        obj.put("type", type);
        if (type == 0) {
            obj.put("cityCode", curRoute.getFcCode());
            obj.put("cityName", curRoute.getFcName());
        } else {
            obj.put("cityCode", curRoute.getTcCode());
            obj.put("cityName", curRoute.getTcName());
        }
        locationSearchDialog.showSearchDialog(obj);
    }

}
