/*
 * Price data for a travel order, including seven prices keyed by head count, price1 through
 * price7. It also has helpers that pick one of those prices and turn it into a discount figure.
 * calculatePrice chooses a price by ride model and passenger count. discount compares that choice
 * with the single-passenger price times the counted seats and expresses the ratio out of ten. Both
 * helpers read prices only from the TravelOrderPrice passed in, not from the instance they are
 * called on. Two format overloads round float prices to two decimals and the discount ratio to
 * one.
 */
package com.bellevik.shortcutorder.model;

import android.content.Context;

import java.math.BigDecimal;

public class TravelOrderPrice {
    private float discountPrice = 0;
    /**
     * 订单总价
     */
    private double totalPrice;
    /**
     * 乘车人数
     */
    private int hasPassenger;
    /**
     * 是否拼车
     */
    private int isCarPool;
    /**
     * 线路类型
     */
    private String orderType = "new";
    private float price1;
    private float price2;
    private float price3;
    private float price4;
    private float price5;
    private float price6;
    private float price7;

    /**
     * 基础价格
     */
    private float basePrice;

    private float fcPrice;

    private float fcOtherPrice;

    private float tcPrice;

    private float tcOtherPrice;

    private float price;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getHasPassenger() {
        return hasPassenger;
    }

    public void setHasPassenger(int hasPassenger) {
        this.hasPassenger = hasPassenger;
    }

    public int getIsCarPool() {
        return isCarPool;
    }

    public void setIsCarPool(int isCarPool) {
        this.isCarPool = isCarPool;
    }

    public float getPrice1() {
        return price1;
    }

    public void setPrice1(float price1) {
        this.price1 = price1;
    }

    public float getPrice2() {
        return price2;
    }

    public void setPrice2(float price2) {
        this.price2 = price2;
    }

    public float getPrice3() {
        return price3;
    }

    public void setPrice3(float price3) {
        this.price3 = price3;
    }

    public float getPrice4() {
        return price4;
    }

    public void setPrice4(float price4) {
        this.price4 = price4;
    }

    public float getPrice5() {
        return price5;
    }

    public void setPrice5(float price5) {
        this.price5 = price5;
    }

    public float getPrice6() {
        return price6;
    }

    public void setPrice6(float price6) {
        this.price6 = price6;
    }

    public float getPrice7() {
        return price7;
    }

    public void setPrice7(float price7) {
        this.price7 = price7;
    }

    public float getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(float basePrice) {
        this.basePrice = basePrice;
    }

    public float getFcPrice() {
        return fcPrice;
    }

    public void setFcPrice(float fcPrice) {
        this.fcPrice = fcPrice;
    }

    public float getFcOtherPrice() {
        return fcOtherPrice;
    }

    public void setFcOtherPrice(float fcOtherPrice) {
        this.fcOtherPrice = fcOtherPrice;
    }

    public float getTcPrice() {
        return tcPrice;
    }

    public void setTcPrice(float tcPrice) {
        this.tcPrice = tcPrice;
    }

    public float getTcOtherPrice() {
        return tcOtherPrice;
    }

    public void setTcOtherPrice(float tcOtherPrice) {
        this.tcOtherPrice = tcOtherPrice;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public interface OnCalculateComplete {
        void doBack(TravelOrderPrice travelOrderPrice);
    }

    public void getTravelPrice(Context context, String orderId, OnCalculateComplete
            calculateComplete) {
    }

    /**
     * 计算价格
     */
    public double calculatePrice(int rideModel, int number, TravelOrderPrice orderPrice) {
        // Stays 0 for any count outside 1–7 in either model.
        double result=0;
        // Ride model 1 prices the exact count from its own field. Any other model bills by tier:
        // 1–4 people use price4, 5–6 use price6 and 7 use price7. For example, 3 people cost
        // price3 in model 1 but price4 otherwise.
        if (rideModel == 1) {
            switch (number) {
                case 1:
                    result = format(orderPrice.getPrice1());
                    break;
                case 2:
                    result = format(orderPrice.getPrice2());
                    break;
                case 3:
                    result = format(orderPrice.getPrice3());
                    break;
                case 4:
                    result = format(orderPrice.getPrice4());
                    break;
                case 5:
                    result = format(orderPrice.getPrice5());
                    break;
                case 6:
                    result =format( orderPrice.getPrice6());
                    break;
                case 7:
                    result =format( orderPrice.getPrice7());
                    break;
                default:
                    break;
            }
        } else {
            switch (number) {
                case 1:
                case 2:
                case 3:
                case 4:
                    result = format(orderPrice.getPrice4());
                    break;
                case 5:
                case 6:
                    result =format(orderPrice.getPrice6());
                    break;
                case 7:
                    result=format(orderPrice.getPrice7());
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Rounds the float's shortest decimal string half-up to two places, so 1.125f becomes 1.13.
     */
    private double format(float in){
        return (new BigDecimal(Float.toString(in))).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    /**
     * Chosen for double arguments such as the discount ratio. It rounds the double's exact binary
     * value half-up to one decimal, so 8.25 gives 8.3 and 8.0 stays 8.0.
     */
    private double format(double in){
        return (new BigDecimal(in)).setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 获取折扣
     **/
    public String discount(int rideModel, int number, TravelOrderPrice orderPrice) {
        String result = "";
        // The baseline always goes through model 1 with one passenger, so it is price1 rounded to
        // two decimals.
        double first = calculatePrice(1, 1, orderPrice);
        // This is looked up before the count is remapped below, so calculatePrice tiers from the
        // original count.
        double input = calculatePrice(rideModel, number, orderPrice);
        // Only model 0 raises the count to the tiers calculatePrice uses, so the divisor covers
        // the seats that price was charged for. calculatePrice tiers every model except 1, while
        // every model but 0 keeps the raw count here.
        if (rideModel == 0) {
            switch (number) {
                case 1:
                case 2:
                case 3:
                case 4:
                    number = 4;
                    break;
                case 5:
                case 6:
                    number = 6;
                    break;
                case 7:
                    number = 7;
                    break;
                default:
                    break;
            }
        }
        // Without a single-passenger price or a count there is no baseline, so no discount text
        // is produced.
        if (first == 0 || number == 0) {
            return result;
        }
        // With price1 50, rideModel 0, 3 passengers and price4 160, the ratio is 160 / (4 × 50) =
        // 0.8, shown as "8.0". A ratio of exactly 1 gives "". A count above 7 gives "0.0".
        double discount = input / (number * first);
        if (discount != 1) {
            discount = 10 * discount;
            // This calls the double overload, so the figure shown has one decimal.
            result = "" + format(discount);
        }
        return result;
    }
}
