package com.jalvivik.aframework.base.fragment;

import android.os.Bundle;

/**
 * A typed set of string values handed between fragments (BaseApplication.transferParam or EventBus).
 */
public class FragmentParam {
    private final int type;
    private final Bundle values = new Bundle();

    public FragmentParam(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void put(String key, String value) {
        values.putString(key, value);
    }

    /**
     * 没有该key时为null
     */
    public String getString(String key) {
        return values.getString(key);
    }

    /**
     * The values as a Bundle (the param's own, not a copy).
     */
    public Bundle toBundle() {
        return values;
    }
}
