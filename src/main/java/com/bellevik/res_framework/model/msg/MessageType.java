/*
 * Integer codes that tag message types, grouped by the comments into travel-order statuses, driver
 * states, driver responses, coupon and payment events, and business events. They are plain int
 * constants rather than an enum, so a message carries only the number and receivers compare it by
 * value; nothing here maps a number back to a name. The codes 1 to 31 are each used exactly once
 * across the travel-order, driver-record and driver groups, so one int names a type whatever its
 * group. 40 and 100 to 104 stand apart. The business codes run from 10000 to 10150 in steps of 10,
 * with 11000 and 11010 above them, and NOTIFY_DRIVER_SET_OUT takes 11010 though it is declared
 * among the low codes. TRAVEL_CONFIRM (10030) and TRAVEL_CONFIRM_PAY (10140) carry the same label
 * but different values, so a receiver must match on the number, not the label. A new code has to
 * avoid every value already taken.
 */
package com.bellevik.res_framework.model.msg;

/**
 * 消息类型
 */
public class MessageType {

    //////////////班车////////////////

    /**
     * 已发布
     */
    public static final int TRAVELORDER_PUBLISH = 9;

    /**
     * 重新发布
     */
    public static final int TRAVELORDER_REPUBLISH = 10;

    /**
     * 匹配中
     */
    public static final int TRAVELORDER_DISPATCHING = 11;

    /**
     * 已匹配
     */
    public static final int TRAVELORDER_DISPATCHED = 12;

    /**
     * 正在接乘客
     */
    public static final int TRAVELORDER_GETON = 13;

    /**
     * 前往目的地
     */
    public static final int TRAVELORDER_TRAVELING = 14;

    /**
     * 已到达目的地
     */
    public static final int TRAVELORDER_ARRIVED = 15;

    /**
     * 已支付
     */
    public static final int TRAVELORDER_PAYED = 16;

    /**
     * 已评价
     */
    public static final int TRAVELORDER_RATED = 17;

    /**
     * 已拒绝变更
     */
    public static final int TRAVELORDER_REQUEST_FOR_CHANGE_REJECTED = 30;


    //班车 TRAVELORDER
    /**
     * 取消
     */
    public static final int TRAVELORDER_CANCEL = 7;

    /**
     * 完成
     */
    public static final int TRAVELORDER_COMPLETE = 8;

    /**
     * 顺风车正在申请变更
     */
    public static final int TRAVELORDER_REQUEST_FOR_CHANGE = 29;

    /**
     * 已抵达预约地点
     **/
    public static final int TRAVELORDER_ARRIVEAPPOINT = 31;

    //司机上下线 DRIVER
    /**
     * 已休息
     */
    public static final int DRIVER_STATE_XIUXI = 18;

    /**
     * 收乘乘客中
     */
    public static final int DRIVER_STATE_SFC = 19;

    /**
     * 出车中
     */
    public static final int DRIVER_STATE_DJ = 20;

    /**
     * 司机位置 DRIVER_LOCATION
     */
    public static final int DRIVER_LOCATION = 21;

    /**
     * 确认支付
     */
    public static final int DRIVER_CONFIRM_PAY = 104;

    /**
     * 管理后台用户充值
     */
    public static final int MANAGER_POWER_CHANGED = 40;
    //司机回应
    /**
     * 取消
     */
    public final static int DRIVINGRECORD_CANCEL = 1;
    /**
     * 完成
     */
    public final static int DRIVINGRECORD_COMPLETE = 2;
    /**
     * 发车
     */
    public final static int DRIVINGRECORD_SEND = 6;
    /**
     * 蛇形接乘
     */
    public final static int DRIVINGRECORD_WAITING = 3;
    /**
     * 即将接乘
     */
    public final static int DRIVINGRECORD_FULL = 4;

    /**
     * 上车
     */
    public final static int DRIVINGRECORD_GETON = 5;

    /**
     * 行程开始
     */
    public final static int TRAVELORDER_DISPATCHED_YY = 25;
    /**
     * 乘客已变更，需重新匹配
     */
    public final static int TRAVELORDER_REPUBLISH_YY = 26;
    /**
     * 实时行程已取消
     */
    public final static int TRAVELORDER_REPUBLISH_NOW = 27;

    /**
     * 通知顺风车司机出发去接驾
     */
    public final static int NOTIFY_DRIVER_SET_OUT = 11010;

    /**
     * 订单确认完成
     */
    public final static int TRAVELORDER_CONFIRM = 28;

    /**
     * 使用优惠劵
     */
    public static final int USE_COUPON_CODE = 100;

    /**
     * 新的优惠码
     */
    public static final int NEW_COUPON_CODE = 101;

    /**
     * 乘客已支付
     */
    public static final int PASSENGER_PAY_SUCCESS = 102;


    /**
     * 乘客无法上车
     */
    public static final int PASSENGER_CANNOT_GET_ON_CAR = 103;


    //////////////////////////BUSINESS///////////////////
    /**
     * 顺风车注册成功
     */
    public static final int DRIVING_START_YY = 11000;


    /**
     * 顺风车发布
     */
    public static final int TRAVEL_PUBLISH = 10000;

    /**
     * 顺风车取消支付
     */
    public static final int TRAVEL_CANCEL = 10010;

    /**
     * 顺风车确认支付
     */
    public static final int TRAVEL_CONFIRM = 10030;

    /**
     * 顺风车已派单
     */
    public static final int TRAVEL_DISPATCHED = 10020;

    /**
     * 顺风车拒绝
     */
    public static final int TRAVEL_REFUSE = 10040;
    /**
     * 顺风车申请变更
     */
    public static final int TRAVEL_REQUEST_FOR_CHANGE = 10050;

    /**
     * 顺风车拒绝变更
     */
    public static final int TRAVEL_REQUEST_FOR_CHANGE_REJECTED = 10060;

    /**
     * 顺风车重新派单
     */
    public static final int TRAVEL_DISPATCH_BACK = 10070;

    /**
     * 顺风车乘客从本地出发，开始前往目的地
     */
    public static final int TRAVEL_ARRIVE_FROM_LOCAL = 10080;

    /**
     * 顺风车无法上车
     */
    public static final int TRAVEL_CANNOT_GET_ON_CAR = 10090;
    /**
     * 顺风车上车
     */
    public static final int TRAVEL_GET_ON_CAR = 10100;

    /**
     * 顺风车乘客到达目的地
     */
    public static final int TRAVEL_ARRIVE_TO_LOCAL = 10110;
    /**
     * 顺风车已完成
     */
    public static final int TRAVEL_COMPLETE = 10120;


    /**
     * 顺风车支付成功
     */
    public static final int TRAVEL_PAY_SUCCESS = 10130;

    /**
     * 顺风车确认支付
     */
    public static final int TRAVEL_CONFIRM_PAY = 10140;

    /**
     * 顺风车已评价
     */
    public static final int TRAVEL_RATED = 10150;


    /**
     * The three undocumented codes here fill 22 to 24, the gap between DRIVER_LOCATION (21) and
     * TRAVELORDER_DISPATCHED_YY (25). They are declared in descending order, 24, 23 and then 22,
     * so source order does not follow value.
     */
    public static final int DRIVER_YY_START = 24;

    /**
     * Value 23 is used by no other constant in this class, so it can be matched on its own.
     */
    public static final int MIX_LOCATION = 23;

    /**
     * 22 is the lowest of the three and sits directly after DRIVER_LOCATION at 21.
     */
    public static final int PASSENGER_LOCATION = 22;
}
