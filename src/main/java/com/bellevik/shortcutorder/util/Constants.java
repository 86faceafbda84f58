/*
 * Holds app-wide constants: two int call-mode values and a set of string keys. AddressService uses
 * CITY_HOT_ADDRESS as the name of its SharedPreferences file.
 */
package com.bellevik.shortcutorder.util;

/**
 * 常量参数值
 */
public class Constants {

    public static int CALL_TYPE = 0; // 拨打电话
    public static int HAND_TYPE = 1;// 免提通话

    public static final String AUTO_END_CALL = "auto_end_call";    // 电话接通后多久自动挂断

    public static final String AUTO_HANDS_FREE = "auto_hands_free"; // 是否免提通话

    public static final String CALL_STATE_RINGING = "call_state_ringing";    // 标记手机已响铃

    public static final String CALL_NUMBER = "call_number"; // 电话呼叫的号码

    public static final String IS_CALL_ACTIVITY = "is_call_activity";   // call_activity是否可见

    public static final String BIND_DEVICE_NAME = "bind_device_name";   // 绑定蓝牙的名称

    public static final String BIND_ROUTES = "bind_routes"; // 绑定的车次

    public static final String CONTROL_PHONE_NUMBER = "control_phone_number"; // 控制手机号

    public static final String START_DELAY = "start_delay"; // 延时启动时间设置

    public static final String WHITE_LIST_PER = "white_list";   // 是否白名单通行

    public static final String ORDER_PER = "order"; // 是否为预约通行

    public static final String IS_FIRST_INSTALL = "is_first_install";   // 第一次安装

    /**
     * Used as a file name, not as a key; inside that file each city code maps to a JSON array of
     * places.
     */
    public static final String CITY_HOT_ADDRESS = "city_hot_address";   // 缓存城市热门地址
}
