/*
 * Submits a travel order after two validation stages and reports the result through callbacks.
 * createOrder starts validOrder, which checks the contact phone and route locally and then calls
 * validOrderRepeat to ask the server for earlier orders. An empty or missing list leads straight
 * to createTravelOrder. A non-empty list opens a dialog whose continue button submits the order
 * anyway. The nested interfaces carry each stage's outcome to the next. The public
 * OrderManagerInterFace is called only from the submit request's response.
 */
package com.bellevik.shortcutorder.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.bellevik.res_framework.model.ServiceTypes;
import com.bellevik.res_framework.model.TravelOrder;
import com.bellevik.res_framework.widget.dialog.BaseDialog2;
import com.bellevik.shortcutorder.constants.UrlMapping;
import com.bellevik.shortcutorder.util.CommonUtils;
import com.jalvivik.aframework.util.DeviceUtil;
import com.jalvivik.aframework.util.StringUtil;
import com.jalvivik.aframework.vendor.network.RequestOnceV2;
import com.jalvivik.aframework.vendor.network.RequestUtilV2;
import com.jalvivik.aframework.vendor.network.ResponseEntity;
import com.jalvivik.aframework.widget.dialog.LoadingMini;
import com.jalvivik.aframework.widget.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderManager {
    public interface OrderManagerInterFace {
        void createSuccess(TravelOrder travelOrder);

        void createFailed();
    }

    /**
     * validOrder reports to one of these: validFailed after a local check fails, otherwise
     * validRepeat or validSuccess from the server check.
     */
    interface OrderManagerValidInterFace {
        void validSuccess();

        void validFailed(String msg);

        void validRepeat(List<TravelOrder> orderList);
    }

    interface OrderManagerRepeatInterFace {
        void validOrderRepeat(List<TravelOrder> orderList);
    }

    public void createOrder(final Context context, final TravelOrder order, final OrderManagerInterFace orderManagerInterFace) {
        validOrder(context, order, new OrderManagerValidInterFace() {
            @Override
            public void validSuccess() {
                createTravelOrder(context, order, orderManagerInterFace);
            }

            @Override
            public void validFailed(String msg) {
                // A validation failure only shows a toast; orderManagerInterFace gets neither
                // createSuccess nor createFailed.
                ToastUtil.show(context, msg);
            }

            @Override
            public void validRepeat(List<TravelOrder> orderList) {
                // Only the first returned order is described. validOrder sends this branch only a
                // non-empty list, so get(0) always has an element.
                TravelOrder travelOrder = orderList.get(0);
                BaseDialog2.Builder builder = new BaseDialog2.Builder(context);
                // The message is HTML with <br> line breaks, and each value is wrapped by
                // CommonUtils.createColorHtml in the same orange. A null plan time shows the
                // leave-now label, and the carpool flag picks one of two labels.
                String message = "当前乘客近期已经有未出行的订单,乘客手机号码:" + CommonUtils.createColorHtml(travelOrder.getCreateTel(), "#ff6600")
                    + "<br>" + " 从 "
                    + CommonUtils.createColorHtml(travelOrder.getFcName() + " " + travelOrder.getFromLocale(), "#ff6600") + " 到 "
                    + CommonUtils.createColorHtml(travelOrder.getTcName() + " " + travelOrder.getToLocale(), "#ff6600") + " 乘车人数:"
                    + CommonUtils.createColorHtml(travelOrder.getHasPassenger() + "人", "#ff6600") + " 乘车时间:"
                    + CommonUtils.createColorHtml(travelOrder.getPlanTime() == null ? "立即出行" : travelOrder.getPlanTime(), "#ff6600")
                    + " 是否拼车:"
                    + CommonUtils.createColorHtml(travelOrder.getIsCarpool() ? "拼车" : "不拼车", "#ff6600");
                // The negative button, labelled to continue ordering, submits the same order
                // despite the duplicate. The positive button only dismisses, and no callback
                // follows.
                BaseDialog2 dialog = builder.setTitle("订单重复提交提示").setMessage(message).setNegativeButton("继续下单",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            createTravelOrder(context, order, orderManagerInterFace);
                            dialog.dismiss();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
                dialog.show();
            }
        });
    }

    private void validOrder(final Context context, final TravelOrder order, final OrderManagerValidInterFace orderManagerValidInterFace) {
        // The phone is checked before the route, so an order missing both reports only the phone
        // message.
        if (StringUtil.IsEmptyOrNullString(order.getContactTel())) {
            orderManagerValidInterFace.validFailed("电话号码不能为空!");
        } else if (StringUtil.IsEmptyOrNullString(order.getServiceTypeId())) {
            orderManagerValidInterFace.validFailed("线路不能为空!");
        } else {
            validOrderRepeat(context, order, new OrderManagerRepeatInterFace() {
                @Override
                public void validOrderRepeat(List<TravelOrder> orderList) {
                    // A null list, which validOrderRepeat also sends when its request fails,
                    // counts as no duplicates.
                    if (orderList != null && orderList.size() > 0) {
                        orderManagerValidInterFace.validRepeat(orderList);
                    } else {
                        orderManagerValidInterFace.validSuccess();
                    }
                }
            });
        }
    }

    private void validOrderRepeat(final Context context, final TravelOrder order, final OrderManagerRepeatInterFace orderManagerRepeatInterFace) {
        Map<String, String> param = new HashMap<>();
        // The duplicate check keys on the creator phone, not the contact phone checked earlier. It
        // also sends the route, the CJC service type value and this device's ID.
        param.put("tel", order.getCreateTel());
        param.put("serviceTypeId", order.getServiceTypeId());
        param.put("serviceType", ServiceTypes.ServiceType.CJC.getValue()+"");
        param.put("deviceSN", DeviceUtil.getDeviceId(context));
        RequestUtilV2.request(UrlMapping.order_checkRepeat(), param, true, true, new RequestOnceV2
            .ResponseListener() {
            @Override
            public void onResponse(ResponseEntity entity) {
                if (entity.isSuccess()) {
                    orderManagerRepeatInterFace.validOrderRepeat(entity.pareToArray("travelOrder", TravelOrder.class));
                } else {
                    orderManagerRepeatInterFace.validOrderRepeat(null);
                }
            }
        });
    }

    /**
     * The loading indicator is hidden first in the response, before either callback. createSuccess
     * receives the same order object that was sent, and nothing else is read from the response.
     */
    private void createTravelOrder(Context context, final TravelOrder order, final OrderManagerInterFace orderManagerInterFace) {
        LoadingMini.getInstance().showLoading("正在提交数据...");
        Map<String, String> param = new HashMap<>();
        param.put("travelOrder", JSON.toJSONString(order));
        param.put("deviceSN", DeviceUtil.getDeviceId(context));
        RequestUtilV2.request(UrlMapping.order_managerPublishOrder(), param, true, true, new RequestOnceV2.ResponseListener() {
            @Override
            public void onResponse(ResponseEntity entity) {
                LoadingMini.getInstance().hideLoading();
                if (entity.isSuccess()) {
                    orderManagerInterFace.createSuccess(order);
                } else {
                    orderManagerInterFace.createFailed();
                }
            }
        });
    }
}
