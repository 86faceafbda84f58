/*
 * Builds the Fresco pipeline config that Phoenix.init expects, keeping memory chunks, transcoding
 * and decoding in Java code. Each get(...) call wraps the application context of whatever context
 * is given.
 */
package com.jalvivik.aframework.vendor.fresco.config;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Fresco 图片管线配置: 只用 Java 实现(内存块, 转码, 不用 native 代码)
 */
public class PhoenixConfig {
    private final Context context;

    private PhoenixConfig(Context context) {
        // Keeps the application context, so a config built from an activity does not hold that
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public static PhoenixConfig get(Context context) {
        return new PhoenixConfig(context);
    }

    public ImagePipelineConfig getImagePipelineConfig() {
        // A new config object is built on each call, so callers should build it once and pass it
        // to Phoenix.init.
        return ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
    }
}
