/*
 * Keeps one TravelOrder that callers fill in through getTravelOrder, then sends it as JSON to the
 * server either for a price quote or to publish it. calculateOrderPrice posts the order and
 * reports the rounded original charge or the server message to the view. publishOrder either first
 * asks the server whether this contact phone already has a similar order, reporting a match as a
 * colored HTML warning, or, with ignoreRepeat true, goes straight to createOrder. Every result
 * reaches the view through getV() from inside a response callback.
 */
package com.bellevik.shortcutorder.module.cjhy.present;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.bellevik.res_framework.model.OrderCharge;
import com.bellevik.res_framework.model.ServiceTypes;
import com.bellevik.res_framework.model.TravelOrder;
import com.bellevik.shortcutorder.constants.UrlMapping;
import com.bellevik.shortcutorder.module.cjhy.ICjhyPublishOrderView;
import com.bellevik.shortcutorder.util.CommonUtils;
import com.jalvivik.aframework.base.BaseApplication;
import com.jalvivik.aframework.util.DeviceUtil;
import com.jalvivik.aframework.vendor.network.RequestOnceV2;
import com.jalvivik.aframework.vendor.network.RequestUtilV2;
import com.jalvivik.aframework.vendor.network.ResponseEntity;
import com.jalvivik.aframework.xbase.XPresent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCjhyPublishOrder extends XPresent<ICjhyPublishOrderView> {

    /**
     * The single order object used by every request; it is serialized afresh on each call, so the
     * server always receives its current state.
     */
    private TravelOrder travelOrder = new TravelOrder();

    public PCjhyPublishOrder() {
        // Set only here, so they stay in every serialized request unless a caller overwrites them
        // through getTravelOrder.
        travelOrder.setSource(3);
        travelOrder.setType(ServiceTypes.ServiceType.CJHY.getValue());
    }

    public void calculateOrderPrice() {
        Map<String, String> params = new HashMap<>();
        params.put("freightOrder", JSON.toJSONString(travelOrder));

        RequestUtilV2.request(UrlMapping.charge_calculateChargeByFreightOrderForManager(), params, false, true,
                new RequestOnceV2.ResponseListener() {
                    @Override
                    public void onResponse(ResponseEntity responseEntity) {
                        if (responseEntity.isSuccess()) {
                            OrderCharge orderCharge = responseEntity.pareToObject("orderCharge", OrderCharge.class);
                            // formatPrice rounds to two places, and appending "" turns the double
                            // into text, so 12.5f becomes "12.5" rather than "12.50".
                            getV().calculateOrderPriceSuccess(formatPrice(orderCharge.getOriginalCharge()) + "");
                        } else {
                            getV().calculateOrderPriceFailed(responseEntity.getMsg());
                        }
                    }
                });
    }

    public void publishOrder(Context context, boolean ignoreRepeat) {
        // With ignoreRepeat false, the order is created only after checkRepeat finds no match or
        // its request fails.
        if (!ignoreRepeat) {
            checkRepeat(context);
        } else {
            createOrder();
        }
    }

    private void checkRepeat(Context context) {
        Map<String, String> param = new HashMap<>();
        // The duplicate check is keyed on the contact phone, the service type id, the CJHY type
        // and this device's id.
        param.put("tel", travelOrder.getContactTel());
        param.put("serviceTypeId", travelOrder.getServiceTypeId());
        param.put("serviceType", ServiceTypes.ServiceType.CJHY.getValue() + "");
        param.put("deviceSN", DeviceUtil.getDeviceId(context));

        RequestUtilV2.request(UrlMapping.order_freightOrderManage_checkRepeat(), param, true, true, new RequestOnceV2.ResponseListener() {
            @Override
            public void onResponse(ResponseEntity responseEntity) {
                if (responseEntity.isSuccess()) {
                    List<TravelOrder> orderList = responseEntity.pareToArray("freightOrder", TravelOrder.class);
                    // Only the first returned order is shown; an empty or missing list counts as
                    // no duplicate, and publishing goes ahead.
                    if (orderList != null && !orderList.isEmpty()) {
                        TravelOrder repeatOrder = orderList.get(0);
                        // Builds an HTML message with the key values colored; a null plan time is
                        // shown as the text for leaving immediately.
                        String str = "当前用户近期已经有未完成的带货订单,用户手机号码:" + CommonUtils.createColorHtml(repeatOrder.getCreateTel(), "#ff6600") + "<br>" + " 从 " + CommonUtils.createColorHtml(repeatOrder.getFcName() + " " + repeatOrder.getFromLocale(), "#ff6600") + " 到 " + CommonUtils.createColorHtml(repeatOrder.getTcName() + " " + repeatOrder.getToLocale(), "#ff6600") + " 发货时间:" + CommonUtils.createColorHtml((repeatOrder.getPlanTime() == null ? "立即出行" : repeatOrder.getPlanTime()), "#ff6600");
                        getV().publishOrderRepeat(str);

                    } else {
                        createOrder();
                    }
                } else {
                    // A failed check does not block publishing; the order is created anyway.
                    createOrder();
                }

            }
        });
    }

    private void createOrder() {
        Map<String, String> param = new HashMap<>();
        param.put("freightOrder", JSON.toJSONString(travelOrder));
        // Uses the application context, because createOrder receives no Context of its own.
        param.put("deviceSN", DeviceUtil.getDeviceId(BaseApplication.getAppContext()));

        RequestUtilV2.request(UrlMapping.order_freightOrderManage_managerPublishOrder(), param, true, true,
                new RequestOnceV2.ResponseListener() {
                    @Override
                    public void onResponse(ResponseEntity responseEntity) {
                        if (responseEntity.isSuccess()) {
                            getV().publishOrderSuccess(responseEntity.getMsg());
                        } else {
                            getV().publishOrderFailed(responseEntity.getMsg());
                        }
                    }
                });
    }

    /**
     * Rounds the float's shortest decimal form half-up, so 2.675f gives 2.68.
     */
    private double formatPrice(float number) {
        BigDecimal decimal = new BigDecimal(Float.toString(number));
        // doubleValue returns the nearest double to the two-place result, so 19.995f becomes 20.0.
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Returns the live order, not a copy, so edits made by the caller are what the next request
     * sends.
     */
    public TravelOrder getTravelOrder() {
        return travelOrder;
    }
}
