package com.jalvivik.aframework.vendor.version;

/**
 * 应用编号检查结果
 */
public interface VersionListener {
    /** @param isNotExists 服务器确认该应用编号不存在时为 true */
    void onVersionCheckOver(boolean isNotExists);
}
