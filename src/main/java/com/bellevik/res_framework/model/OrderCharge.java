package com.bellevik.res_framework.model;

/**
 * 订单费用: the server's price answer for an order.
 */
public class OrderCharge {

    private Float originalCharge; // 原价
    private Float discountCharge; // 优惠后价格, null when there is no discount
    private Float standardCharge; // 单人标准价

    public Float getOriginalCharge() {
        return originalCharge;
    }

    public void setOriginalCharge(Float originalCharge) {
        this.originalCharge = originalCharge;
    }

    public Float getDiscountCharge() {
        return discountCharge;
    }

    public void setDiscountCharge(Float discountCharge) {
        this.discountCharge = discountCharge;
    }

    public Float getStandardCharge() {
        return standardCharge;
    }

    public void setStandardCharge(Float standardCharge) {
        this.standardCharge = standardCharge;
    }
}
