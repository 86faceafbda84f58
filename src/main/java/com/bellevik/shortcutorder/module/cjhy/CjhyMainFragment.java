/*
 * A fragment that collects an order (sender and receiver names and phones, a route, origin and
 * destination places, and a planned time) and hands it to the PCjhyPublishOrder presenter, which
 * prices and publishes it and reports back through the ICjhyPublishOrderView callbacks at the end
 * of the class. Input is a guided sequence tracked by currentStep: choosing a route opens the
 * origin search, and the origin and destination results open the date picker. Once the time step
 * is reached, each later change asks for a fresh price. setTravelOrder copies the form into the
 * presenter's travel order before every price or publish request. Picked places are kept in static
 * fields, so they are shared across instances.
 */
package com.bellevik.shortcutorder.module.cjhy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellevik.shortcutorder.util.DateFormatUtil;
import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.constants.TransferParameter;
import com.bellevik.shortcutorder.model.Route;
import com.bellevik.shortcutorder.module.OrderMainFragment;
import com.bellevik.shortcutorder.module.cjhy.present.PCjhyPublishOrder;
import com.bellevik.shortcutorder.module.cjhy.view.CellOrderEdit;
import com.bellevik.shortcutorder.module.cjhy.view.CellOrderText;
import com.bellevik.shortcutorder.route.PlaceInfo;
import com.bellevik.shortcutorder.util.CommonUtils;
import com.bellevik.shortcutorder.util.Constants;
import com.bellevik.shortcutorder.util.SPUtil;
import com.bellevik.shortcutorder.util.SharefUtil;
import com.bellevik.shortcutorder.widget.DatePickerPopup;
import com.bellevik.shortcutorder.widget.LocationSearchDialog;
import com.bellevik.shortcutorder.widget.RoutePopup;
import com.android.internal.telephony.ITelephony;
import com.jalvivik.aframework.base.fragment.FragmentParam;
import com.jalvivik.aframework.util.DeviceUtil;
import com.jalvivik.aframework.util.StringUtil;
import com.jalvivik.aframework.widget.alert.AlertView;
import com.jalvivik.aframework.widget.alert.AlertViewUtil;
import com.jalvivik.aframework.widget.alert.OnItemClickListener;
import com.jalvivik.aframework.widget.dialog.LoadingMini;
import com.jalvivik.aframework.widget.toasty.ToastyUtil;
import com.jalvivik.aframework.xbase.XFragment;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Calendar;

/**
 * The presenter is attached in initData and detached in onDestroy, so its callbacks reach this
 * view only between those two calls.
 */
public class CjhyMainFragment extends XFragment implements ICjhyPublishOrderView{


    @BindView(R.id.fhrNameCell)
    CellOrderEdit fhrNameCell;

    @BindView(R.id.fhrPhoneCell)
    CellOrderEdit fhrPhoneCell;

    @BindView(R.id.fcLocaleCell)
    CellOrderText fcLocaleCell;

    @BindView(R.id.tcLocaleCell)
    CellOrderText tcLocaleCell;

    @BindView(R.id.shrNameCell)
    CellOrderEdit shrNameCell;

    @BindView(R.id.shrPhoneCell)
    CellOrderEdit shrPhoneCell;


    @BindView(R.id.routeCell)
    CellOrderText routeCell;


    @BindView(R.id.plainTimeCell)
    CellOrderText plainTimeCell;

    @BindView(R.id.priceLayout)
    View priceLayout;


    @BindView(R.id.totalMoneyEt)
    EditText totalMoneyEt;

    @BindView(R.id.wlLayout)
    View wlLayout;


    @BindView(R.id.nextStep)
    Button nextStep;

    RoutePopup routeDialog;

    DatePickerPopup datePickerPopup;

    LocationSearchDialog locationSearchDialog;

    /**
     * Chosen from the "type" argument. CALL_TYPE pre-fills the sender phone and, after a
     * successful order, finishes the activity instead of going back.
     */
    private int type=Constants.HAND_TYPE;

    private PCjhyPublishOrder pCjhyPublishOrder;

    /**
     * Set by the two end-image listeners just before the contact picker opens. It is read when the
     * CALL_RECORD_SELECT event comes back, so the last tapped cell decides which party gets the
     * contact.
     */
    private int selectLinkManType=0;//0：发货人  1：收货人

    /**
     * These are static, so a picked place outlives this instance and is visible to any other
     * instance. They hold the coordinates that setTravelOrder copies, and resetRoute clears them.
     */
    public static PlaceInfo fcPlace=null;
    public static PlaceInfo tcPlace=null;

    /**
     * The steps are ordered so that each forward move triggers the next picker. Code in this class
     * never sets currentStep back to an earlier value.
     */
    public static final int SELECT_ROUTE_STEP=1;
    public static final int SELECT_FC_STEP=2;
    public static final int SELECT_TC_STEP=3;
    public static final int SELECT_TIME_STEP=4;

    /**
     * It moves from ROUTE to FC on the first route pick and from FC to TC on the first origin
     * result. The date popup's OK sets it to TIME from any step.
     */
    private int currentStep=SELECT_ROUTE_STEP;

    /**
     * Stays null until the route popup returns a route; setTravelOrder refuses to build the order
     * while it is null.
     */
    private Route curRoute=null;

    @Override
    public int getLayoutId() {
        return R.layout.frgament_cjhy_main;
    }

    @Override
    public void initData(Bundle bundle) {
        // getArguments() is read without a null check, so the fragment must be created with an
        // argument Bundle.
        type=getArguments().getInt("type",Constants.HAND_TYPE);


        // The presenter is created and attached before any listener is registered, because every
        // listener below writes into pCjhyPublishOrder.getTravelOrder().
        pCjhyPublishOrder=new PCjhyPublishOrder();
        pCjhyPublishOrder.attachV(this);

        // For an incoming-call order the caller's number arrives as "phoneNumber" and becomes the
        // sender phone.
        if(type==Constants.CALL_TYPE){
            String phoneNumber=getArguments().getString("phoneNumber","");
            fhrPhoneCell.getContentEt().setText(phoneNumber);

        }else if(type==Constants.HAND_TYPE){
        }


        // Tapping the end image of a phone cell opens contact selection through the parent
        // fragment.
        fhrPhoneCell.getEndImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLinkManType=0;
                jumpToLinkManSelect();

            }
        });

        shrPhoneCell.getEndImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLinkManType=1;
                jumpToLinkManSelect();
            }
        });

        routeDialog=new RoutePopup(getContext());
        routeDialog.setItemClickListener(new RoutePopup.ItemClickListener() {
            @Override
            public void onItemClick(Route route) {
                // A first route, or one with a different oid, invalidates both places and their
                // texts because they belong to the old route's cities. Picking the same route
                // again keeps them.
                if(curRoute==null||!curRoute.getOid().equals(route.getOid())){
                    resetRoute(-1);
                }
                curRoute=route;
                pCjhyPublishOrder.getTravelOrder().setServiceTypeId(curRoute.getOid());
                pCjhyPublishOrder.getTravelOrder().setFcName(curRoute.getFcName());
                pCjhyPublishOrder.getTravelOrder().setTcName(curRoute.getTcName());


                routeCell.getContentTv().setText(curRoute.getFcName() + "--" + curRoute.getTcName());

                // Only the first route pick auto-opens the origin search. A later route change
                // just updates the order.
                if(currentStep==SELECT_ROUTE_STEP){
                    currentStep=SELECT_FC_STEP;

                    // The search opens 100 ms later, posted on a new Handler, so it does not open
                    // in the middle of the popup's click dispatch.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            //execute the task
                            doSearchLocation(0);
                        }
                    }, 100);
                }

                // The price area and the next button stay hidden until a route exists.
                wlLayout.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.VISIBLE);
                nextStep.setVisibility(View.VISIBLE);

                // Once the time step has been reached, a route change immediately re-prices the
                // order.
                if(currentStep==SELECT_TIME_STEP){
                    doCalculatePrice();
                }

            }
        });


        datePickerPopup=new DatePickerPopup(getContext());
        datePickerPopup.update();
        datePickerPopup.setOkClickListener(new DatePickerPopup.OkClickListener() {

            @Override
            public void onOkClick(Calendar calendar) {
                datePickerPopup.dismiss();
                // A null calendar means the immediate-travel choice: the planned time becomes an
                // empty string and isScheduled becomes false. A picked date stores a display
                // string in the cell and DateFormatUtil.toStr's string in the order.
                if(calendar==null){
                    plainTimeCell.getContentTv().setText("立即出行");
                    pCjhyPublishOrder.getTravelOrder().setPlanTime("");
                    pCjhyPublishOrder.getTravelOrder().setIsScheduled(false);
                }else {
                    plainTimeCell.getContentTv().setText(DateFormatUtil.formatPlanTime(calendar.getTime()));
                    pCjhyPublishOrder.getTravelOrder().setPlanTime(DateFormatUtil.toStr(calendar.getTime()));
                    pCjhyPublishOrder.getTravelOrder().setIsScheduled(true);
                }

                // This is set here whatever the earlier step was, so picking a time first still
                // enables automatic re-pricing for every later change.
                currentStep=SELECT_TIME_STEP;
                doCalculatePrice();


            }
        });




    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns on the speaker whenever the "auto_hands_free" preference is true.
        if(SharefUtil.getInstance(getContext()).loadBoolean("auto_hands_free",false)){
            DeviceUtil.openSpeaker(getContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching before nulling ensures the presenter no longer holds this view once the
        // fragment is gone.
        pCjhyPublishOrder.detachV();
        pCjhyPublishOrder=null;

        // Resets the shared "is_call_activity" flag to false and writes a fixed value to
        // "call_number" when the fragment is destroyed.
        SPUtil.put(getContext(), "is_call_activity", false);
        SPUtil.put(getContext(), "call_number", "dyx");
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onReceiveMessageEvent(FragmentParam event) {
        super.onReceiveMessageEvent(event);
        switch (event.getType()) {
            // CALL_RECORD_SELECT carries a picked contact. selectLinkManType, set by the end-image
            // click, decides whether it fills the sender or the receiver.
            case TransferParameter.CALL_RECORD_SELECT:
                String number = event.getString("number");
                String name = event.getString("name");
                if (number != null) {
                    // Removes the country prefix so that, for example, "+86 12345678901" becomes
                    // "12345678901" and passes the 11-character check in setTravelOrder.
                    if (number.contains("+86")) {
                        number = number.replace("+86", "").trim();
                    }
                    // The sender branch writes both the form and the order's create fields,
                    // replacing a null name with an empty string.
                    if (selectLinkManType == 0) {
                        fhrNameCell.getContentEt().setText(name==null?"":name);
                        fhrPhoneCell.getContentEt().setText(number);

                        pCjhyPublishOrder.getTravelOrder().setCreateName(name==null?"":name);
                        pCjhyPublishOrder.getTravelOrder().setCreateTel(number);

                    }
                    // The receiver branch fills the receiver cells and the order's receiver
                    // fields.
                    if(selectLinkManType==1){
                        shrNameCell.getContentEt().setText(name);
                        shrPhoneCell.getContentEt().setText(number);
                        pCjhyPublishOrder.getTravelOrder().setReceiverName(name);
                        pCjhyPublishOrder.getTravelOrder().setReceiverTel(number);
                    }
                }
                break;
        }
    }


    /**
     * A single ButterKnife click handler serves all five cells and dispatches on the view id.
     */
    @OnClick({R.id.fcLocaleCell,R.id.tcLocaleCell, R.id.plainTimeCell,R.id.routeCell,R.id.nextStep})
    public void onCellClick(View view) {
        switch (view.getId()){
            case R.id.fcLocaleCell:
                // The same 100 ms delay as after a route pick; 0 asks for the origin.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        //execute the task
                        doSearchLocation(0);
                    }
                }, 100);
                break;
            case R.id.tcLocaleCell:
                // 1 asks for the destination.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        //execute the task
                        doSearchLocation(1);
                    }
                }, 100);
                break;
            case R.id.plainTimeCell:
                datePickerPopup.show(view);
                break;
            case R.id.nextStep:
                // Only this path passes true, so the sender phone is checked only before
                // publishing. If validation passes, a confirmation with orange-highlighted fields
                // is shown.
                if(setTravelOrder(true)){
                    String message="用户手机号码:"+ CommonUtils.createColorHtml(fhrPhoneCell.getContentEt().getText().toString(),"#ff6600")
                            +"<br>"+" 从 "+CommonUtils.createColorHtml(curRoute.getFcName()+" "+fcLocaleCell.getContentTv().getText(),"#ff6600")
                            +" <br>到 "+CommonUtils.createColorHtml(curRoute.getTcName()+" "+tcLocaleCell.getContentTv().getText(),"#ff6600")
                            +" 发货时间:"+CommonUtils.createColorHtml(StringUtil.isBlank(pCjhyPublishOrder.getTravelOrder().getPlanTime())?"立即出行":DateFormatUtil.formatPlanTime(pCjhyPublishOrder.getTravelOrder().getPlanTime()),"#ff6600");
                    AlertViewUtil.showAlertView("订单确认", message,new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 0 submits. false tells publishOrder that this is not a
                            // resubmission after a repeat warning.
                            if (position == 0) {
                                    ((AlertView)o).dismissImmediately();
                                    LoadingMini.getInstance().showLoading("正在提交...");
                                    pCjhyPublishOrder.publishOrder(getContext(),false);
                                }

                        }
                    });

                }
                break;
            case R.id.routeCell:
                routeDialog.show(view);

                // All four edit cells lose focus input so the keyboard does not cover the route
                // popup.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                //立即隐藏键盘
                imm.hideSoftInputFromWindow(fhrNameCell.getWindowToken(),0);
                imm.hideSoftInputFromWindow(fhrPhoneCell.getWindowToken(),0);
                imm.hideSoftInputFromWindow(shrPhoneCell.getWindowToken(),0);
                imm.hideSoftInputFromWindow(shrNameCell.getWindowToken(),0);
                break;
        }
    }

    /**
     * Every check runs before any write, so a false return leaves the travel order untouched. The
     * route and place fields are always overwritten from the current form.
     */
    private boolean setTravelOrder(boolean isCheckFhr){
        if(isCheckFhr){
            if(StringUtil.IsEmptyOrNullString(fhrPhoneCell.getContentEt().getText().toString())){
                ToastyUtil.showWarning("发货人号码为空");
                return false;
            }

            // Only the length is checked: "1234567890" (10 characters) is rejected, while any 11
            // characters pass.
            if(fhrPhoneCell.getContentEt().getText().toString().length()!=11){
                ToastyUtil.showWarning("发货人号码输入错误");
                return false;
            }
        }

        if(curRoute==null){
            ToastyUtil.showWarning("请设置线路");
            return false;
        }

        // Coordinates are copied only when a place was picked from search and the cell still shows
        // text. For typed input, only the text is set and earlier coordinates are dropped.
        if(fcPlace!=null&&!StringUtil.IsEmptyOrNullString(fcLocaleCell.getContentTv().getText().toString().trim())){
            pCjhyPublishOrder.getTravelOrder().setFromLocaleLng(fcPlace.getLng());
            pCjhyPublishOrder.getTravelOrder().setFromLocaleLat(fcPlace.getLat());
            pCjhyPublishOrder.getTravelOrder().setFromLocale(fcPlace.getName());
        }else {
            pCjhyPublishOrder.getTravelOrder().setFromLocaleLng(null);
            pCjhyPublishOrder.getTravelOrder().setFromLocaleLat(null);
            pCjhyPublishOrder.getTravelOrder().setFromLocale(fcLocaleCell.getContentTv().getText().toString().trim());
        }

        if(tcPlace!=null&&!StringUtil.IsEmptyOrNullString(tcLocaleCell.getContentTv().getText().toString().trim())){
            pCjhyPublishOrder.getTravelOrder().setToLocaleLng(tcPlace.getLng());
            pCjhyPublishOrder.getTravelOrder().setToLocaleLat(tcPlace.getLat());
            pCjhyPublishOrder.getTravelOrder().setToLocale(tcPlace.getName());
        }else {
            pCjhyPublishOrder.getTravelOrder().setToLocaleLng(null);
            pCjhyPublishOrder.getTravelOrder().setToLocaleLat(null);
            pCjhyPublishOrder.getTravelOrder().setToLocale(tcLocaleCell.getContentTv().getText().toString().trim());
        }

        // The price is read back from totalMoneyEt, which the price callbacks fill; a blank field
        // leaves the total price unset.
        String totalMoney = totalMoneyEt.getText().toString();
        // After a price failure the field holds "0.00", so the order then carries 0.00 as its
        // price.
        pCjhyPublishOrder.getTravelOrder().setTotalPrice(StringUtil.isBlank(totalMoney) ? null : BigDecimal.valueOf(Double.parseDouble(totalMoney)));

        // The contact fields always come from the sender cells. The create fields are filled only
        // when a contact is picked for the sender.
        pCjhyPublishOrder.getTravelOrder().setContactTel(fhrPhoneCell.getContentEt().getText().toString());
        pCjhyPublishOrder.getTravelOrder().setContactName(fhrNameCell.getContentEt().getText().toString());

        pCjhyPublishOrder.getTravelOrder().setReceiverTel(shrPhoneCell.getContentEt().getText().toString());
        pCjhyPublishOrder.getTravelOrder().setReceiverName(shrNameCell.getContentEt().getText().toString());
        return true;
    }


    /**
     * The cast requires this fragment to be hosted inside an OrderMainFragment.
     */
    private void jumpToLinkManSelect(){
        ((OrderMainFragment)getParentFragment()).jumpToSelectPhone();

    }

    /**
     * It reads curRoute for the city code and name, so it runs only after a route has been chosen.
     * The dialog and its listener are created once and reused; the type argument (0 origin, 1
     * destination) goes to the dialog on each call.
     */
    private void doSearchLocation(int type){


        if(locationSearchDialog==null){
            locationSearchDialog=new LocationSearchDialog(getContext());

            locationSearchDialog.setLocationSearchFinishListener(new LocationSearchDialog.OnLocationSearchFinishListener() {
                @Override
                public void locationSearchFinish(String place, int type, boolean isInput) {
                    if(type==0){
                        if(isInput){
                            fcLocaleCell.getContentTv().setText(place);
                            pCjhyPublishOrder.getTravelOrder().setFromLocale(place);
                            resetRoute(0);
                        }else {
                            fcPlace = JSON.parseObject(place, PlaceInfo.class);
                            fcLocaleCell.getContentTv().setText(fcPlace.getName());
                            pCjhyPublishOrder.getTravelOrder().setFromLocale(fcPlace.getName());
                        }
                        // The first origin result moves to the destination step and opens the date
                        // picker.
                        if(currentStep==SELECT_FC_STEP){
                            currentStep=SELECT_TC_STEP;
                            datePickerPopup.show(getView());

                        }
                    }else {
                        if(isInput){
                            tcLocaleCell.getContentTv().setText(place);
                            pCjhyPublishOrder.getTravelOrder().setToLocale(place);
                            resetRoute(1);
                        }else {
                            tcPlace = JSON.parseObject(place, PlaceInfo.class);
                            tcLocaleCell.getContentTv().setText(tcPlace.getName());
                            pCjhyPublishOrder.getTravelOrder().setToLocale(tcPlace.getName());
                        }

                        // While still in the destination step, a destination result opens the date
                        // picker. This does not advance currentStep; only the picker's OK does
                        // that.
                        if(currentStep==SELECT_TC_STEP){
                            datePickerPopup.show(getView());
                        }

                    }
                    // After the time step, any place change re-prices the order.
                    if(currentStep==SELECT_TIME_STEP){
                        doCalculatePrice();
                    }

                }
            });

        }

        // The request limits the search to the route's origin city for type 0 and its destination
        // city otherwise.
        JSONObject obj=new JSONObject();
        obj.put("type",type);
        if(type==0){
            obj.put("cityCode",curRoute.getFcCode());
            obj.put("cityName",curRoute.getFcName());
        }else {
            obj.put("cityCode",curRoute.getTcCode());
            obj.put("cityName",curRoute.getTcName());
        }
        locationSearchDialog.showSearchDialog(obj);
    }

    /**
     * Passes false so a price can be computed before a sender phone is entered. The loading view
     * is hidden by either price callback.
     */
    private void doCalculatePrice(){
        if(setTravelOrder(false)){
            LoadingMini.getInstance().showLoading("正在计算价格...");
            pCjhyPublishOrder.calculateOrderPrice();
        }

    }

    /**
     * 0 and 1 clear only the coordinates on one side and leave the typed text just set by the
     * caller. Any other value, as -1 on a route change, clears both places and both cell texts.
     */
    private void resetRoute(int type){
        switch (type){
            case 0:
                fcPlace=null;
                break;
            case 1:
                tcPlace=null;
                break;
            default:
                fcPlace=null;
                tcPlace=null;
                fcLocaleCell.getContentTv().setText("");
                tcLocaleCell.getContentTv().setText("");
                break;
        }
    }

    /**
     * Reaches the hidden getITelephony method through reflection and calls endCall on the result.
     * Any exception is logged and swallowed, so the order flow continues even if the call is not
     * ended.
     */
    public synchronized void endCall(Context ctx) {
        TelephonyManager mTelMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        Method getITelephonyMethod;
        Class<TelephonyManager> telClass = TelephonyManager.class;

        try {
            getITelephonyMethod = telClass.getDeclaredMethod("getITelephony",
                    (Class[]) null);
            // If the method is not public, override it to allow the invocation.
            getITelephonyMethod.setAccessible(true);
            Log.i("OrderFragment", "End call.");

            ITelephony iTelephony=(ITelephony) getITelephonyMethod.invoke(mTelMgr, (Object[]) null);
            iTelephony.endCall();
        } catch (Exception e) {
            // Fail to answer ring call.
            e.printStackTrace();
            Log.i("OrderFragment", "Fail to answer ring call.");
        }
    }

    @Override
    public void calculateOrderPriceSuccess(String price) {
        LoadingMini.getInstance().hideLoading();
        // The returned price string is what setTravelOrder later parses into the total price.
        totalMoneyEt.setText(price);
    }

    @Override
    public void calculateOrderPriceFailed(String failedTips) {
        LoadingMini.getInstance().hideLoading();
        ToastyUtil.showWarning(failedTips);
        // On failure the field is reset to "0.00" rather than cleared.
        totalMoneyEt.setText("0.00");
    }

    @Override
    public void publishOrderSuccess(String tips) {
        LoadingMini.getInstance().hideLoading();
        ToastyUtil.showSuccess("下单成功");
        // A hand-entered order returns to the previous screen. A call order closes the activity
        // and ends the call only if the "auto_end_call" preference is true.
        if(type==Constants.HAND_TYPE){
            getActivity().onBackPressed();
        }
        if(type==Constants.CALL_TYPE){
            getActivity().finish();
            if(SharefUtil.getInstance(getContext()).loadBoolean("auto_end_call",false)){
                endCall(getContext());
            }
        }
    }

    @Override
    public void publishOrderRepeat(String tips) {
        LoadingMini.getInstance().hideLoading();
        // The presenter reports a duplicate with tips. Position 0 resubmits with true, the flag
        // that marks a repeated submission.
        AlertViewUtil.showAlertView("订单重复提交提示",tips,"取消", "继续下单", new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {
                    LoadingMini.getInstance().showLoading("正在提交...");
                    pCjhyPublishOrder.publishOrder(getContext(),true);
                }
            }
        });
    }

    @Override
    public void publishOrderFailed(String err) {
        // The loading view shown before publishing is hidden here as well, and the error text is
        // shown as a warning.
        LoadingMini.getInstance().hideLoading();
        ToastyUtil.showWarning(err);
    }
}
