/*
 * Asks the server configured in BaseSettings whether an app code exists, through RequestUtilV2. It
 * then reports the outcome to a VersionListener, so RequestUtilV2.start() must have been called
 * first.
 */
package com.jalvivik.aframework.vendor.version;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.jalvivik.aframework.config.BaseSettings;
import com.jalvivik.aframework.vendor.network.RequestOnceV2;
import com.jalvivik.aframework.vendor.network.RequestUtilV2;
import com.jalvivik.aframework.vendor.network.ResponseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 向公司服务器检查应用编号是否存在 (baseUrl + "/app/checkAppCode", 应答 data {"exists": bool})
 */
public class VersionManager {

    /**
     * 在主线程回调 listener; 网络失败等无法确认时回调 false, 不影响应用使用
     */
    public static void checkVersion(Activity activity, String appCode, final VersionListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("appCode", appCode);
        // The three-argument request means no de-duplication and a callback on the main thread.
        RequestUtilV2.request(BaseSettings.getInstance().getBaseUrl() + "/app/checkAppCode", params,
                new RequestOnceV2.ResponseListener() {
                    @Override
                    public void onResponse(ResponseEntity entity) {
                        // The result is true only when the reply succeeded, data is an object, and
                        // "exists" is false or missing. A missing field reads as false, so {}
                        // counts as not existing.
                        boolean notExists = false;
                        if (entity.isSuccess() && entity.getData() instanceof JSONObject) {
                            notExists = !((JSONObject) entity.getData()).getBooleanValue("exists");
                        }
                        listener.onVersionCheckOver(notExists);
                    }
                });
    }
}
