/*
 * Runs every request on one shared daemon thread, so requests execute one at a time in submission
 * order. It can drop a request while an identical one is still queued or running. start() must be
 * called before any request(...), which throws otherwise.
 */
package com.jalvivik.aframework.vendor.network;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络请求入口: start() 启动执行请求的工作线程, request(...) 把一次请求交给它
 */
public class RequestUtilV2 {
    /**
     * Stays null until start(), so request(...) can detect a missing start.
     */
    private static ExecutorService worker;
    /** 正在执行且要求去重的请求(URL + 参数) */
    private static final Set<String> running = Collections.synchronizedSet(new HashSet<String>());

    /** 启动工作线程; 重复调用无影响 */
    public static synchronized void start() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "RequestUtilV2");
                    // A daemon thread does not keep the process's JVM alive by itself.
                    t.setDaemon(true);
                    return t;
                }
            });
        }
    }

    /** 同 request(url, params, false, true, listener) */
    public static void request(String url, Map<String, String> params, RequestOnceV2.ResponseListener listener) {
        request(url, params, false, true, listener);
    }

    /**
     * dropRepeat: 相同请求(URL 和参数相同)还未完成时丢弃本次(防止连点重复提交); onMainThread: 在主线程回调(false 在工作线程)
     */
    public static void request(String url, Map<String, String> params, boolean dropRepeat, boolean onMainThread,
                               RequestOnceV2.ResponseListener listener) {
        if (worker == null) {
            throw new IllegalStateException("RequestUtilV2.start() has not been called");
        }
        // TreeMap sorts the params, so insertion order does not matter. For example, URL "u" with
        // {b=2, a=1} gives the key "u{a=1, b=2}". With dropRepeat false the key is null and
        // nothing is de-duplicated.
        final String key = dropRepeat ? url + (params == null ? "" : new TreeMap<>(params).toString()) : null;
        // add returns false when the key is already present, so the duplicate is dropped silently
        // and its listener is never called.
        if (key != null && !running.add(key)) {
            return;
        }
        final RequestOnceV2 once = new RequestOnceV2(url, params, onMainThread, listener);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    once.run();
                } finally {
                    // The finally block frees the key even if the request or the listener throws.
                    // With onMainThread, the key is freed once the callback is posted, which can
                    // be before the listener has run.
                    if (key != null) {
                        running.remove(key);
                    }
                }
            }
        });
    }
}
