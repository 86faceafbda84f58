package com.bellevik.shortcutorder.module.cjhy;

import com.jalvivik.aframework.xbase.XView;

/**
 * Callbacks that the publish-order presenter calls on its view: one success and failure pair for
 * the price quote, plus three publishing outcomes, one of them a duplicate-order warning.
 */
public interface ICjhyPublishOrderView extends XView {
    void calculateOrderPriceSuccess(String price);

    void calculateOrderPriceFailed(String msg);

    void publishOrderFailed(String msg);

    void publishOrderRepeat(String msg);

    void publishOrderSuccess(String msg);
}
