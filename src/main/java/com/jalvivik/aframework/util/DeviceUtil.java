/*
 * Returns the system ANDROID_ID when it is non-empty. Otherwise it returns a random UUID without
 * dashes that is stored in private preferences on the first call and read back on later calls. It
 * also turns the speakerphone on.
 */
package com.jalvivik.aframework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备相关: 设备编号, 免提
 */
public class DeviceUtil {
    private static final String PREFS = "framework_device";

    /**
     * 本设备的编号: 系统的 ANDROID_ID; 没有时生成一个 UUID 并保存, 以后一直用它
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The lock stops two threads in this process from each creating and saving a different
        // UUID.
        synchronized (DeviceUtil.class) {
            id = prefs.getString("device_id", null);
            if (id == null) {
                // Removing the dashes leaves 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                // commit writes synchronously, so the id is stored before the lock is released.
                prefs.edit().putString("device_id", id).commit();
            }
        }
        return id;
    }

    /** 打开免提 */
    public static void openSpeaker(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
    }
}
