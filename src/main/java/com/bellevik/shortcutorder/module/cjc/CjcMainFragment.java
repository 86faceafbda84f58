/*
 * Builds an intercity booking form and turns it into a TravelOrder that is submitted, optionally
 * followed by an SMS to a stored control number. The form is a guided sequence driven by
 * currentStep: picking a route opens the pickup search, a pickup opens the passenger picker, the
 * passenger choice opens the date picker, and the chosen time reveals the price area.
 * createTravelOrder reads the current views and fields, and both the price estimate and order
 * creation use it. Chosen places live in static fields, so every instance sees the same pickup and
 * drop-off. In call mode the phone number comes from the arguments, and a successful order closes
 * the activity.
 */
package com.bellevik.shortcutorder.module.cjc;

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
import com.bellevik.shortcutorder.module.OrderMainFragment;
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
import com.jalvivik.aframework.base.fragment.ProgressFragmentEx;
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

@ContentView(R.layout.fragment_cjc_main)
public class CjcMainFragment extends ProgressFragmentEx {

    View view;
    @ViewInject(R.id.send_sms)
    private Button sendSMSControl;
    @ViewInject(R.id.route)
    private TextView routeTextView;
    @ViewInject(R.id.route_btn)
    private View routeBtn;
    @ViewInject(R.id.date_btn)
    private View dateBtn;
    @ViewInject(R.id.date)
    private TextView planTimeTextView;
    @ViewInject(R.id.next_step)
    private Button createBtn;
    @ViewInject(R.id.has_passenger)
    private TextView hasPassengerTextView;
    @ViewInject(R.id.radio_pc_or_bc)
    private RadioGroup pcOrbcRadioGroup;
    @ViewInject(R.id.phone_number)
    private EditText phoneNumberView;
    @ViewInject(R.id.from_local_btn)
    private View fromLocalView;
    @ViewInject(R.id.to_local_btn)
    private View toLocalView;
    @ViewInject(R.id.ispoolcar_view)
    private View ispolcarView;
    @ViewInject(R.id.total_money)
    private EditText totalMoneyText;
    @ViewInject(R.id.from_local_text)
    private TextView fromLocalTextView;
    @ViewInject(R.id.to_local_text)
    private TextView toLocalTextView;
    @ViewInject(R.id.price_layout)
    private View priceLayout;

    /**
     * Passenger count, starting at 1; PassengerPopup works with the zero-based index hasPassenger
     * - 1.
     */
    private int hasPassenger;
    /**
     * 1 when the radio_pc button is checked, 0 for any other choice; createTravelOrder turns it
     * into a boolean.
     */
    private int isCarpool;
    /**
     * Null means travel now and produces an unscheduled order; a value makes the order scheduled
     * with this time.
     */
    Calendar planTime = null;
    /**
     * Must be set before confirming, pricing or searching places, because those paths read its
     * oid, names and city codes.
     */
    private Route curRoute = null;
    RoutePopup routeDialog;
    DatePickerPopup datePickerPopup;
    PassengerPopup passengerPopup;
    LocationSearchDialog locationSearchDialog;
    /**
     * Static, so shared by all instances of this fragment; a non-null value with non-blank text is
     * what puts coordinates into the order.
     */
    public static PlaceInfo fcPlace = null;
    public static PlaceInfo tcPlace = null;
    /**
     * Either CALL_TYPE or HAND_TYPE, read from the arguments; it decides whether the phone field
     * is locked and how a successful order leaves the screen.
     */
    private int type = Constants.HAND_TYPE;
    /**
     * Guided-flow position; the code uses 1, 2, 4, 5 and 6. Only 6 lets calculateTravelOrderPrice
     * ask CjcPriceService for an estimate.
     */
    private int currentStep = 1;

    public CjcMainFragment() {
        hasPassenger = 1;
        isCarpool = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection has to come first, because init touches the injected views and reads the
        // arguments.
        view = x.view().inject(this, inflater, container);
        // getArguments() must not be null here; a bundle without a "type" key falls back to
        // HAND_TYPE.
        type = getArguments().getInt("type", Constants.HAND_TYPE);
        init();
        // The base class's view is returned, and the inflated form is handed over later through
        // setContentView in onActivityCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setContentView(view);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void obtainData() {
        super.obtainData();
        // No remote data is fetched; registering the transfer listener is enough before reporting
        // the load as finished.
        setTransferParamListener();
        loadOver(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The speaker is turned on at each resume when the "auto_hands_free" preference is true.
        if (SharefUtil.getInstance(getContext()).loadBoolean("auto_hands_free", false))
            DeviceUtil.openSpeaker(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the call-related preference flags so a later screen does not see this fragment as
        // an active call.
        SPUtil.put(getContext(), "is_call_activity", false);
        SPUtil.put(getContext(), "call_number", "dyx");
    }

    private void init() {
        // In call mode the number comes from the "phoneNumber" argument and cannot be edited; hand
        // mode leaves the field editable and empty.
        if (this.type == Constants.CALL_TYPE) {
            this.phoneNumberView.setText(getArguments().getString("phoneNumber"));
            this.phoneNumberView.setEnabled(false);
        } else if (this.type == Constants.HAND_TYPE) {
            this.phoneNumberView.setEnabled(true);
        }


        this.datePickerPopup = new DatePickerPopup(getContext());
        this.datePickerPopup.update();
        this.datePickerPopup.setOkClickListener(new DatePickerPopup.OkClickListener() {
            @Override
            public void onOkClick(Calendar calendar) {
                // A null calendar stands for travel now, matching the null check used in the
                // summary, the SMS and createTravelOrder.
                planTime = calendar;
                datePickerPopup.dismiss();
                if (calendar == null)
                    planTimeTextView.setText("立即出行");
                else
                    planTimeTextView.setText(DateFormatUtil.formatPlanTime(planTime.getTime()));
                // 显示预估价格
                currentStep = 6;
                // Any time choice moves the flow to step 6 (set just above), whatever the earlier
                // step was, so from here on every change re-prices through CjcPriceService.
                ispolcarView.setVisibility(View.VISIBLE);
                createBtn.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.VISIBLE);
                calculateTravelOrderPrice();
            }
        });

        dateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerPopup.show(v);
            }
        });

        this.passengerPopup = new PassengerPopup(getContext());
        // Presets the popup to the current count; with the default of 1 that is index 0.
        this.passengerPopup.setSelect(this.hasPassenger - 1);
        this.passengerPopup.setItemClickListener(new PassengerPopup.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Index 2, for example, gives 3 passengers and the label "3人".
                hasPassenger = index + 1;
                hasPassengerTextView.setText(hasPassenger + "人");
                // Only the first passenger choice in the flow opens the date picker and moves to
                // step 5; later choices only re-price.
                if (currentStep == 4) {
                    datePickerPopup.show(view);
                    currentStep = 5;
                }
                dateBtn.setVisibility(View.VISIBLE);
                // Before step 6 this only resets the price field to 0.
                calculateTravelOrderPrice();
            }
        });

        // Kept final so both this listener and the route listener below can use it; the route
        // listener makes it visible.
        final View passengerBtn = view.findViewById(R.id.passenger_btn);
        passengerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passengerPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        this.routeDialog = new RoutePopup(getContext());
        this.routeDialog.setItemClickListener(new RoutePopup.ItemClickListener() {
            @Override public void onItemClick(Route route) {
                // Selecting a different route (by oid) clears both places and both place texts;
                // picking the same route again keeps them.
                if (curRoute == null || !curRoute.getOid().equals(route.getOid())) {
                    resetRoute(-1);
                }
                curRoute = route;
                routeTextView.setText(curRoute.getFcName() + "--" + curRoute.getTcName());
                // Only the first route pick advances to step 2 and opens the pickup search by
                // itself.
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
            @Override public void onClick(View v) {
                routeDialog.show(v);
                // Hides the soft keyboard that the phone field may have opened while the route
                // popup is shown.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(phoneNumberView.getWindowToken(), 0);
            }
        });

        pcOrbcRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_pc) {
                    isCarpool = 1;
                } else {
                    isCarpool = 0;
                }
                calculateTravelOrderPrice();
            }
        });

        if (this.type == Constants.CALL_TYPE) {
            // In call mode the route popup opens on its own 500 ms after the form is built,
            // starting the guided flow without a tap.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    routeDialog.show(view);
                }
            }, 500);
        }

        totalMoneyText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the price field selects its text, so typing replaces the estimate
                    // instead of appending to it.
                    totalMoneyText.selectAll();
                }
            }
        });
    }

    @Event(R.id.from_local_btn)
    private void selectFromLocale(View view) {
        // Type 0 is the pickup search, and type 1 (below) is the drop-off search.
        searchLocale(0);
    }

    @Event(R.id.to_local_btn)
    private void selectToLocale(View view) {
        searchLocale(1);
    }

    private void searchLocale(final int type) {
        // The search dialog opens 100 ms later instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doSearchLocation(type);
            }
        }, 100);
    }
    @Event(R.id.next_step)
    private void create(View view) {
        // Action 0 only creates the order, while action 1 (send_sms) also sends the SMS after
        // success.
        this.showTips(0);
    }

    @Event(R.id.send_sms)
    private void sendSMS(View view) {
        this.showTips(1);
    }

    private void showTips(final int action) {
        // Checks run in this order, and the first failure shows a toast and stops: the control
        // number (SMS only), a non-empty passenger number, exactly 11 characters, then a chosen
        // route.
        if (action == 1 && StringUtil.IsEmptyOrNullString(SharefUtil.getInstance(getContext()).loadString("control_phone_number"))) {
            ToastUtil.show(MyApplication.instance().getBaseContext(), "总机号码为空");
        } else if (StringUtil.IsEmptyOrNullString(this.phoneNumberView.getText().toString())) {
            ToastUtil.show(MyApplication.instance().getBaseContext(), "乘客号码为空");
        } else if (this.phoneNumberView.getText().toString().length() != 11) {
            ToastUtil.show(MyApplication.instance().getBaseContext(), "乘客号码输入错误");
        } else if (this.curRoute == null) {
            ToastUtil.show(MyApplication.instance().getBaseContext(), "请设置线路");
        } else {
            BaseDialog2.Builder builder = new BaseDialog2.Builder(this.getContext());
            // An HTML summary with each value colored #ff6600; the place texts are read from the
            // views, so a cleared place shows only the city name.
            String message = "乘客手机号码:" +
                    CommonUtils.createColorHtml(phoneNumberView.getText().toString(), "#ff6600") + "<br>" +
                    " 从 " + CommonUtils.createColorHtml(curRoute.getFcName() + " " + fromLocalTextView.getText(), "#ff6600") +
                    " <br>到 " + CommonUtils.createColorHtml(curRoute.getTcName() + " " + toLocalTextView.getText(), "#ff6600") + " 乘车人数:" +
                    CommonUtils.createColorHtml(this.hasPassengerTextView.getText().toString(), "#ff6600") + "<br>" + " 乘车时间:" +
                    CommonUtils.createColorHtml(this.planTime == null ? "立即出行" : DateFormatUtil.formatPlanTime(this.planTime.getTime()), "#ff6600") +
                    " 是否拼车:" + CommonUtils.createColorHtml(this.isCarpool == 1 ? "拼车" : "不拼车", "#ff6600");
            BaseDialog2 dialog = builder.setTitle("订单确认").setMessage(message)
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            createTravel(action);
                            dialog.dismiss();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }

    private void createTravel(final int action) {
        OrderManager orderManager = new OrderManager();
        // The order is built from the form as it is at confirm time, and the outcome comes back
        // through this callback.
        orderManager.createOrder(getContext(), createTravelOrder(action), new OrderManager.OrderManagerInterFace() {
            @Override
            public void createSuccess(TravelOrder order) {
                if (action == 1) { // 发送短信
                    // The SMS text is rebuilt from the views at success time, and non-carpool is
                    // written as "包车" here rather than "不拼车".
                    String smsStr = "乘客手机号码:" +
                            phoneNumberView.getText().toString() + "," +
                            "从 " + curRoute.getFcName() + fromLocalTextView.getText() +
                            " 到 " + curRoute.getTcName() + toLocalTextView.getText() + "," +
                            "乘车时间:" +
                            (planTime == null ? "立即出行" : DateFormatUtil.formatPlanTime(planTime.getTime())) + "," +
                            hasPassengerTextView.getText().toString() +
                            (isCarpool == 1 ? "拼车" : "包车");
                    SMSUtil.sendMessageBySysterm(
                            getContext(),
                            SharefUtil.getInstance(getContext()).loadString("control_phone_number"),
                            smsStr);
                }
                // Hand mode goes back one screen; call mode finishes the activity and may hang up
                // the call when "auto_end_call" is set.
                if (type == Constants.HAND_TYPE)
                    getActivity().onBackPressed();
                if (type == Constants.CALL_TYPE) {
                    getActivity().finish();
                    if (SharefUtil.getInstance(getContext()).loadBoolean("auto_end_call", false))
                        endCall(getContext());
                }

            }

            @Override
            public void createFailed() {
                ToastUtil.show(getContext(), "创建订单失败");
            }
        });
    }

    private TravelOrder createTravelOrder(int action) {
        // Used both for price estimates (with action 0) and for real orders; the contact number
        // and creator number are both the passenger field.
        TravelOrder order = new TravelOrder();
        order.setContactTel(this.phoneNumberView.getText().toString());
        order.setCreateTel(this.phoneNumberView.getText().toString());
        // Coordinates go in only when a place was picked from search results and the text is not
        // blank; typed text sends just its name.
        if (fcPlace != null && !StringUtil.IsEmptyOrNullString(fromLocalTextView.getText().toString().trim())) {
            order.setFromLocaleLng(fcPlace.getLng());
            order.setFromLocaleLat(fcPlace.getLat());
            order.setFromLocale(fcPlace.getName());
        } else {
            order.setFromLocale(this.fromLocalTextView.getText().toString());
        }
        if (tcPlace != null && !StringUtil.IsEmptyOrNullString(toLocalTextView.getText().toString().trim())) {
            order.setToLocaleLng(tcPlace.getLng());
            order.setToLocaleLat(tcPlace.getLat());
            order.setToLocale(tcPlace.getName());
        } else {
            order.setToLocale(this.toLocalTextView.getText().toString());
        }

        order.setSource(3);
        order.setType(ServiceTypes.ServiceType.CJC.getValue());
        // curRoute is non-null here because showTips checks it before createTravel, and
        // calculateTravelOrderPrice checks it before calling this.
        order.setServiceTypeId(this.curRoute.getOid());
        if (planTime != null) {
            order.setIsScheduled(true);
            // Only scheduled orders carry a plan time, formatted by DateFormatUtil.toStr.
            order.setPlanTime(DateFormatUtil.toStr(planTime.getTime()));
        } else {
            order.setIsScheduled(false);
        }

        order.setHasPassenger(this.hasPassenger);
        // 是否拼车
        order.setIsCarpool(this.isCarpool == 1);

        // 携带的物品
        JSONObject carryInfoObj = new JSONObject();
        // Carry info is always sent as all-false flags, serialized to a JSON string such as
        // {"luggage":false,"pet":false,"kid":false}.
        carryInfoObj.put("luggage", false);
        carryInfoObj.put("pet", false);
        carryInfoObj.put("kid", false);
        order.setCarryInfo(carryInfoObj.toJSONString());
        // Blank text leaves the total price unset; "35.5" becomes BigDecimal 35.5, while
        // non-numeric text makes parseDouble throw NumberFormatException.
        if (!StringUtil.isBlank(this.totalMoneyText.getText().toString()))
            order.setTotalPrice(BigDecimal.valueOf(Double.parseDouble(totalMoneyText.getText().toString())));
        return order;
    }

    /**
     * Calls the hidden getITelephony method through reflection and asks the returned ITelephony to
     * end the call; any exception is logged and swallowed, leaving the call up.
     */
    public synchronized void endCall(Context ctx) {
        TelephonyManager mTelMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        Class<TelephonyManager> c = TelephonyManager.class;
        try {
            Method getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null);
            getITelephonyMethod.setAccessible(true);// 私有化函数也能使用
            Log.i("OrderFragment", "End call.");
            ITelephony iTelephony = (ITelephony) getITelephonyMethod.invoke(mTelMgr, (Object[]) null);
            iTelephony.endCall();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("OrderFragment", "Fail to answer ring call.");
        }
    }

    @Event(R.id.select_contact)
    private void selectPhone(View view) {
        // The parent fragment is cast to OrderMainFragment, so this button works only when the
        // fragment sits inside it.
        OrderMainFragment fragment = (OrderMainFragment) this.getParentFragment();
        fragment.jumpToSelectPhone();
    }

    @Event(R.id.edit_price)
    private void editPrice(View view) {
        // Makes the price field focusable and selects its text, so a typed value replaces the
        // estimate.
        totalMoneyText.setFocusable(true);
        totalMoneyText.selectAll();
    }

    @Override
    public void onTransferParam(FragmentParam param) {
        super.onTransferParam(param);
        switch (param.getType()) {
            case TransferParameter.CALL_RECORD_SELECT:
                // A CALL_RECORD_SELECT parameter fills the phone field; "+86 12345678901", for
                // example, becomes "12345678901".
                String tel = param.getString("number");
                // A null number would throw on the contains call below.
                assert tel != null;
                if (tel.contains("+86"))
                    tel = tel.replace("+86", "").trim();
                phoneNumberView.setText(tel);
                break;
            default:
                break;
        }
    }

    private void calculateTravelOrderPrice() {
        // Only step 6 with a route requests an estimate; a true result copies the charge into the
        // field, and a false one leaves the field as it was, with the loading indicator hidden
        // either way.
        if (currentStep == 6 && this.curRoute != null) {
            LoadingMini.getInstance().showLoading("正在计算费用...");
            CjcPriceService.getInstance().calculatePrice(createTravelOrder(0)).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean aBoolean) throws Exception {
                    LoadingMini.getInstance().hideLoading();
                    if (aBoolean)
                        setPrice();
                }
            });
        } else {
            setPrice();
        }
    }

    private void setPrice() {
        // Shows the original charge only when CjcPriceService holds an order charge, the flow is
        // at step 6 and a route is set; otherwise shows "0".
        if (CjcPriceService.getInstance().getOrderCharge() != null && currentStep == 6 && this.curRoute != null)
            this.totalMoneyText.setText(CjcPriceService.getInstance().getOriginalCharge());
        else
            this.totalMoneyText.setText(Integer.toString(0));
    }

    /**
     * @param type 0 上车地, 1 下车地, 其他值两者都清空
     */
    private void resetRoute(int type) {
        // Types 0 and 1 drop only the coordinates and keep the typed text; any other value also
        // clears both place texts.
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

    private void doSearchLocation(int type) {
        // The dialog and its listener are created once and reused; the listener's type parameter
        // comes from the dialog and hides the method's own parameter.
        if (locationSearchDialog == null) {
            locationSearchDialog = new LocationSearchDialog(this.getContext());
            locationSearchDialog.setLocationSearchFinishListener(new LocationSearchDialog.OnLocationSearchFinishListener() {
                @Override
                public void locationSearchFinish(String place, int type, boolean isInput) {
                    // Typed input keeps the text but clears fcPlace, so the order carries only the
                    // name; a picked result is parsed from JSON into PlaceInfo.
                    if (type == 0) {
                        if (isInput) {
                            fromLocalTextView.setText(place);
                            resetRoute(0);
                        } else {
                            fcPlace = JSON.parseObject(place, PlaceInfo.class);
                            fromLocalTextView.setText(fcPlace.getName());
                        }
                        // A pickup at step 2 advances to step 4 and opens the passenger picker.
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
                        // A drop-off chosen at step 4 opens the passenger picker again and leaves
                        // the step at 4.
                        if (currentStep == 4) {
                            currentStep = 4;
                            passengerPopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    }
                    calculateTravelOrderPrice();
                }
            });
        }
        // The dialog receives type plus the matching city, for example {"type":0,"cityCode":<from
        // code>,"cityName":<from name>}; curRoute must be set, and the place buttons only appear
        // after a route is chosen.
        JSONObject obj = new JSONObject();
        obj.put("type", type);
        if (type == 0) {
            obj.put("cityCode", this.curRoute.getFcCode());
            obj.put("cityName", this.curRoute.getFcName());
        } else {
            obj.put("cityCode", this.curRoute.getTcCode());
            obj.put("cityName", this.curRoute.getTcName());
        }
        locationSearchDialog.showSearchDialog(obj);
    }
}
