/*
 * Holds one decoded server reply, or a failure made locally. parse reads the four envelope fields
 * from a fastjson object, and failed builds the network or format error case. The pare* helpers
 * convert named entries of data into Java types through fastjson.
 */
package com.jalvivik.aframework.vendor.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器的一次应答: {"success": bool, "bizCode": int, "msg": str, "data": object}
 */
public class ResponseEntity {
    /** 网络失败或应答不是 JSON 时的 bizCode */
    static final int CODE_FAILED = -1;

    /**
     * Fields are only written by parse and failed; there are no setters.
     */
    private boolean success;
    private int bizCode;
    private String msg;
    private Object data;

    /** 解析应答正文; 不是 JSON 对象时返回失败的应答 */
    static ResponseEntity parse(String body) {
        JSONObject json;
        try {
            // fastjson throws a RuntimeException on malformed text, and a valid array or scalar is
            // not a JSONObject; both end as the same format failure.
            Object parsed = JSON.parse(body);
            if (!(parsed instanceof JSONObject)) {
                return failed("服务器返回的数据格式错误");
            }
            json = (JSONObject) parsed;
        } catch (RuntimeException e) {
            return failed("服务器返回的数据格式错误");
        }
        ResponseEntity entity = new ResponseEntity();
        // Missing fields fall back to defaults: success false, bizCode 0, msg null, data null.
        entity.success = json.getBooleanValue("success");
        entity.bizCode = json.getIntValue("bizCode");
        entity.msg = json.getString("msg");
        entity.data = json.get("data");
        return entity;
    }

    /**
     * Gives success false, bizCode -1 and data null, so callers can tell a local failure from a
     * server bizCode of 0.
     */
    static ResponseEntity failed(String msg) {
        ResponseEntity entity = new ResponseEntity();
        entity.bizCode = CODE_FAILED;
        entity.msg = msg;
        return entity;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getBizCode() {
        return bizCode;
    }

    public String getMsg() {
        return msg;
    }

    /** data 为对象时是 fastjson 的 JSONObject, 没有 data 时为 null */
    public Object getData() {
        return data;
    }

    /** data 中 key 对应的对象; 没有时为 null */
    public <T> T pareToObject(String key, Class<T> clazz) {
        // Also returns null when data is an array or a scalar, not only when it is missing.
        if (!(data instanceof JSONObject)) {
            return null;
        }
        // fastjson converts the entry to clazz; a missing key gives null.
        return ((JSONObject) data).getObject(key, clazz);
    }

    /** data 中 key 对应的数组; 没有时为 null */
    public <T> List<T> pareToArray(String key, Class<T> clazz) {
        if (!(data instanceof JSONObject)) {
            return null;
        }
        JSONArray array = ((JSONObject) data).getJSONArray(key);
        // Each element is converted to clazz; a missing key gives null rather than an empty list.
        return array == null ? null : array.toJavaList(clazz);
    }
}
