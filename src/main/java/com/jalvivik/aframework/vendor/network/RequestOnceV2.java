/*
 * Sends one form-encoded POST and turns the reply into a ResponseEntity. run() performs the
 * network call on the calling thread, which is RequestUtilV2's worker thread. It then hands the
 * entity to the listener, either directly or by posting to the main looper. Session cookies and
 * user headers come from BaseApplication before the request is sent, and the reply headers go back
 * to it before the body is read. Every IO failure becomes a failed entity rather than an
 * exception.
 */
package com.jalvivik.aframework.vendor.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalvivik.aframework.base.BaseApplication;
import com.jalvivik.aframework.xbase.XDroidConf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次请求: 把参数以表单(UTF-8)POST 出去, 解析应答并交给监听器。
 * cookie 由 BaseApplication 设置的默认 CookieHandler 处理, HttpURLConnection 会自己使用它。
 */
public class RequestOnceV2 implements Runnable {
    private static final String TAG = "RequestOnceV2";

    public interface ResponseListener {
        void onResponse(ResponseEntity entity);
    }

    private final String url;
    private final Map<String, String> params;
    private final boolean onMainThread;
    private final ResponseListener listener;

    /**
     * Package-private: instances are only created by RequestUtilV2.request, which also decides the
     * thread.
     */
    RequestOnceV2(String url, Map<String, String> params, boolean onMainThread, ResponseListener listener) {
        this.url = url;
        this.params = params;
        this.onMainThread = onMainThread;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The request always runs here, even with no listener, so fire-and-forget calls still
        // reach the server.
        final ResponseEntity entity = execute();
        if (listener == null) {
            return;
        }
        if (onMainThread) {
            // A new Handler is made per request; the entity is final so the posted Runnable can
            // read it later on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(entity);
                }
            });
        } else {
            listener.onResponse(entity);
        }
    }

    private ResponseEntity execute() {
        HttpURLConnection conn = null;
        try {
            String body = formBody();
            if (XDroidConf.isDevMode()) {
                Log.d(TAG, "request " + url + " " + body);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect timeout is 10 s and read timeout 20 s, so a stalled server fails after at
            // most about 30 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            Map<String, String> headers = new HashMap<>();
            // BaseApplication fills the map for this URL; each entry overrides a same-named
            // request property set above.
            BaseApplication.instance().addSessionCookieAndUserHeaders(headers, url);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            int code = conn.getResponseCode();
            Map<String, String> responseHeaders = new HashMap<>();
            // Only the first value of each header is kept, and the status line (null key) is
            // skipped. With several Set-Cookie headers, only one reaches checkSessionCookie.
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    responseHeaders.put(h.getKey(), h.getValue().get(0));
                }
            }
            BaseApplication.instance().checkSessionCookie(responseHeaders, url);
            // Status 400 and above read the error stream, so a JSON error body from the server is
            // still parsed. A null stream gives "", which parse reports as a format error.
            String text = read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
            if (XDroidConf.isDevMode()) {
                Log.d(TAG, "response " + url + " " + code + " " + text);
            }
            return ResponseEntity.parse(text);
        } catch (IOException e) {
            if (XDroidConf.isDevMode()) {
                Log.d(TAG, "failed " + url, e);
            }
            // Covers connect, write and read failures as well as an unsupported-encoding error
            // from formBody.
            return ResponseEntity.failed("网络连接失败: " + e.getMessage());
        } finally {
            if (conn != null) {
                // Runs on success and on failure, once the connection has been created.
                conn.disconnect();
            }
        }
    }

    /** 参数编码为 a=1&b=2; 值为 null 的参数不发送 */
    private String formBody() throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (p.getValue() == null) {
                    continue;
                }
                // The separator goes only between pairs. For example, {a=1, b=null, c="x y"} gives
                // "a=1&c=x+y"; the pair order follows the map's iteration order.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks, closes it, and decodes the bytes as
     * UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
