package com.jalvivik.aframework.util;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * ButterKnife binding entry points.
 */
public class KnifeKit {

    /**
     * A view binds its own children.
     */
    public static Unbinder bind(View target) {
        return ButterKnife.bind(target);
    }

    /**
     * Binds target's fields to the views under source.
     */
    public static Unbinder bind(Object target, View source) {
        return ButterKnife.bind(target, source);
    }
}
