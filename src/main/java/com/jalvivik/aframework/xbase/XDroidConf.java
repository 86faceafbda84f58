package com.jalvivik.aframework.xbase;

/**
 * Framework switches: dev mode (turns on the framework's request logging).
 */
public class XDroidConf {
    private static boolean devMode = false;

    public static void devMode(boolean isDevMode) {
        devMode = isDevMode;
    }

    public static boolean isDevMode() {
        return devMode;
    }
}
