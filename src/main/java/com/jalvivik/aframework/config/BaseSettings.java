/*
 * Loads the base configuration from an asset properties file once per process and answers lookups
 * from it. A missing or unreadable file gives an empty Properties, so getBaseUrl and getDomainUrl
 * return null and getModuleByKey returns "".
 */
package com.jalvivik.aframework.config;

import com.jalvivik.aframework.base.BaseApplication;

import java.util.Properties;

/**
 * 服务器地址等基础设置, 来自 assets/config/baseConfig.properties
 * (baseUrl, domainUrl, module.&lt;key&gt;)
 */
public class BaseSettings {
    private static BaseSettings instance;

    private final Properties prop;

    private BaseSettings() {
        // Needs BaseApplication.getAppContext to be available before the first getInstance call.
        Properties p = ConfigUtils.loadConfig(BaseApplication.getAppContext(), "config/baseConfig.properties");
        prop = p != null ? p : new Properties();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized BaseSettings getInstance() {
        if (instance == null) {
            instance = new BaseSettings();
        }
        return instance;
    }

    /** 资源请求的根地址, 不以 "/" 结尾 */
    public String getBaseUrl() {
        return prop.getProperty("baseUrl");
    }

    /** 各模块共用的域名地址 */
    public String getDomainUrl() {
        return prop.getProperty("domainUrl");
    }

    /** 模块前缀, 如 "auth" -> "/auth"; 没有配置时为 "" */
    public String getModuleByKey(String key) {
        // For example, key "auth" reads the property "module.auth".
        return prop.getProperty("module." + key, "");
    }
}
