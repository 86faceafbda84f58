/*
 * Asks the server to price a travel order and caches the returned charge for display.
 * calculatePrice wraps queryTravelOrderPrice in an Observable. A successful response stores the
 * parsed OrderCharge in the shared orderCharge field, and a failed one clears it. The string
 * getters all read that cached field, so they show what the latest response left there. Before any
 * success they return "0.00" or "". Prices are rounded by formatPrice and concatenated as doubles,
 * so 12.5 shows as "12.5".
 */
package com.bellevik.shortcutorder.manager;

import com.alibaba.fastjson.JSON;
import com.bellevik.res_framework.model.OrderCharge;
import com.bellevik.res_framework.model.TravelOrder;
import com.bellevik.shortcutorder.constants.UrlMapping;
import com.jalvivik.aframework.vendor.network.RequestOnceV2;
import com.jalvivik.aframework.vendor.network.RequestUtilV2;
import com.jalvivik.aframework.vendor.network.ResponseEntity;
import com.jalvivik.aframework.widget.toasty.ToastyUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class CjcPriceService {
    /**
     * Created eagerly at class load, so all callers share one instance and one cached charge.
     */
    private static CjcPriceService ourInstance = new CjcPriceService();

    public static CjcPriceService getInstance() {
        return ourInstance;
    }

    private OrderCharge orderCharge;

    public OrderCharge getOrderCharge() {
        return orderCharge;
    }

    /**
     * Each subscription sends a fresh request and emits one value, true when a charge was parsed
     * and false otherwise; the code calls neither onComplete nor onError.
     */
    public Observable<Boolean> calculatePrice(final TravelOrder travelOrder) {
        return Observable.create(
            new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(final ObservableEmitter e) throws Exception {
                    queryTravelOrderPrice(travelOrder, new RequestOnceV2.ResponseListener() {
                        @Override
                        public void onResponse(ResponseEntity entity) {
                            if (entity.isSuccess()) {
                                orderCharge = entity.pareToObject("orderCharge", OrderCharge.class);
                                e.onNext(true);
                            } else {
                                ToastyUtil.showWarning(entity.getMsg());
                                orderCharge = null;
                                // A business code of 150 or more also empties the coupon IDs on
                                // the caller's own TravelOrder, so the next calculation on that
                                // order sends none.
                                if (entity.getBizCode() >= 150) {
                                    travelOrder.setCouponCodeIds("");
                                }
                                e.onNext(false);
                            }
                        }
                    });
                }
            });

    }

    /**
     * The whole order is serialized with fastjson into the single travelOrder parameter.
     */
    public void queryTravelOrderPrice(TravelOrder travelOrder, RequestOnceV2.ResponseListener responseListener) {
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("travelOrder", JSON.toJSONString(travelOrder));
        RequestUtilV2.request(UrlMapping.charge_calculateChargeByOrderForManager(), mapParams, false, true, responseListener);
    }

    /**
     * 获取原价
     */
    public String getOriginalCharge() {
        return orderCharge == null ? "0.00" : "" + formatPrice(orderCharge.getOriginalCharge().floatValue());
    }

    /**
     * 获取最终价格
     */
    public String getPrice() {
        if (orderCharge == null) {
            return "0.00";
        }
        // A null discount and the value -10 both fall back to the original charge: original 30
        // with discount 25 gives "25.0", and with -10 it gives "30.0".
        if (orderCharge.getDiscountCharge() == null || orderCharge.getDiscountCharge().floatValue() == -10) {
            return "" + formatPrice(orderCharge.getOriginalCharge().floatValue());
        }
        return "" + formatPrice(orderCharge.getDiscountCharge().floatValue());
    }

    /**
     * 获取优惠券折扣
     */
    public String getDiscountByCoupon() {
        String result = "";
        if (orderCharge != null && orderCharge.getDiscountCharge() != null) {
            // Parses getPrice's string back, so 30 and 25 give "5.0", and a discount of -10 gives
            // "0.0".
            result = "" + formatPrice(orderCharge.getOriginalCharge().floatValue()
            - Float.parseFloat(getPrice()));
        }
        return result;
    }

    /**
     * 获取折扣
     */
    public String getDiscount(int billType, int spaceOrPeople) {
        String result = "";
        // Returning here on a zero count keeps it from becoming a zero divisor below.
        if (orderCharge == null || spaceOrPeople == 0) {
            return result;
        }
        // For billType 0 the count is raised to its seat tier: 1–4 become 4 and 5–6 become 6,
        // while 7 and counts above 7 stay as given.
        if (billType == 0) {
            switch (spaceOrPeople) {
                case 1:
                case 2:
                case 3:
                case 4:
                    spaceOrPeople = 4;
                    break;
                case 5:
                case 6:
                    spaceOrPeople = 6;
                    break;
                case 7:
                    spaceOrPeople = 7;
                    break;
                default:
                    break;
            }
        }
        // With a standard charge of 50, billType 0 and 3 people, the base is 50 × 4 = 200. An
        // original charge of 160 then gives a ratio of 0.8, shown as "8.0". A ratio of exactly 1
        // leaves "".
        float standardPrice = orderCharge.getStandardCharge() * spaceOrPeople;
        float discount = orderCharge.getOriginalCharge() / (standardPrice);
        if (discount != 1) {
            discount = 10 * discount;
            result = "" + formatPrice(discount);
        }
        return result;
    }

    /**
     * The float's shortest decimal form is rounded half-up to 2 places. For example, 1.125f gives
     * 1.13 and 2.675f gives 2.68.
     */
    private double formatPrice(float number) {
        return (new BigDecimal(Float.toString(number))).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
