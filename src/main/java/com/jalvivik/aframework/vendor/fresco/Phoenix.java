/*
 * Starts Fresco with a pipeline config built by the caller, passing no drawee config; call it once
 * before any image view is used.
 */
package com.jalvivik.aframework.vendor.fresco;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * 图片加载(Fresco)初始化
 */
public class Phoenix {

    /** 用给定的管线配置初始化 Fresco, 不加载本地(native)代码 */
    public static void init(Context context, ImagePipelineConfig config) {
        Fresco.initialize(context, config, null, false);
    }
}
