package com.jalvivik.aframework.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取 assets 中的配置文件
 */
public class ConfigUtils {

    /**
     * @param path assets 下的路径, 如 "config/baseConfig.properties"
     * @return 配置内容(UTF-8), 读不到时返回 null
     */
    public static Properties loadConfig(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            Properties prop = new Properties();
            prop.load(new InputStreamReader(in, "UTF-8"));
            return prop;
        } catch (IOException e) {
            return null;
        }
    }
}
