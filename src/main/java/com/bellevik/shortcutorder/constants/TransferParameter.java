/*
 * Integer codes passed between screens. The values 100, 101, 222 and 333 are distinct, so a
 * receiver can tell them apart.
 */
package com.bellevik.shortcutorder.constants;

public class TransferParameter {
    /**
     * 通话纪录携带参数
     */
    public final static int CALL_RECORD_SELECT = 100;


    /**
     * 选择号码携带参数
     */
    public final static int RESULTL_CONTROL_PHONE_SELECT = 222;

    /**
     * 点位消息
     */
    public final static int PLACE_MSG = 101;


    public static final int NEW_ORDER = 333;




}
