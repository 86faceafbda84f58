/*
 * A java.net CookieStore backed by one SharedPreferences file, so HttpURLConnection's cookies
 * survive process restarts. Each cookie is one JSON string stored under a key made from its name,
 * domain and path. add writes an absolute expiry time. load, used by every read, drops entries
 * whose expiry has passed and deletes them from the file. Every public method is synchronized on
 * the store, and writes use apply(), so they reach disk asynchronously.
 */
package com.jalvivik.aframework.vendor.network.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvivik.aframework.base.BaseApplication;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 保存在 SharedPreferences 中的 CookieStore, cookie 在进程重启后仍在; 过期的 cookie 被丢弃。
 * 每个 cookie 存为一条 JSON, 记下它来自的主机和到期时间(-1 为不过期)。
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFS = "framework_cookie_store";

    /**
     * One entry per cookie, keyed by key(); the file holds nothing else, so removeAll clears it
     * entirely.
     */
    private final SharedPreferences prefs;

    public PersistentCookieStore() {
        // BaseApplication.getAppContext() must already return a context when the store is
        // constructed.
        prefs = BaseApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        // A null URI gives a null host; for a cookie without a domain, the key then contains
        // "null" in the domain slot.
        String host = uri == null ? null : uri.getHost();
        String key = key(cookie, host);
        // An already-expired cookie, such as one sent with max-age 0, deletes the stored copy with
        // the same key. This is how a server removes a cookie.
        if (cookie.hasExpired()) {
            prefs.edit().remove(key).apply();
            return;
        }
        JSONObject json = new JSONObject();
        json.put("name", cookie.getName());
        json.put("value", cookie.getValue());
        json.put("domain", cookie.getDomain());
        json.put("path", cookie.getPath());
        json.put("secure", cookie.getSecure());
        json.put("httpOnly", cookie.isHttpOnly());
        json.put("version", cookie.getVersion());
        json.put("host", host);
        long maxAge = cookie.getMaxAge();
        // Example: a max-age of 3600 at time T gives T + 3,600,000 ms. A negative max-age stores
        // -1, which never expires, even across restarts.
        json.put("expiresAt", maxAge < 0 ? -1 : System.currentTimeMillis() + maxAge * 1000);
        prefs.edit().putString(key, json.toJSONString()).apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        String host = uri.getHost();
        List<HttpCookie> result = new ArrayList<>();
        for (JSONObject json : load()) {
            HttpCookie cookie = toCookie(json);
            String domain = cookie.getDomain();
            // A cookie matches if it was received from this exact host (ignoring case) or its
            // domain matches the host. A URI without a host matches nothing.
            if (host != null && (host.equalsIgnoreCase(json.getString("host"))
                    || (domain != null && HttpCookie.domainMatches(domain, host)))) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        List<HttpCookie> result = new ArrayList<>();
        for (JSONObject json : load()) {
            result.add(toCookie(json));
        }
        return result;
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> result = new ArrayList<>();
        for (JSONObject json : load()) {
            String host = json.getString("host");
            try {
                // Builds an http URI from the source host, or from the domain when there is no
                // host; duplicate URIs and invalid ones are skipped.
                URI uri = new URI("http", host != null ? host : json.getString("domain"), null, null);
                if (!result.contains(uri)) {
                    result.add(uri);
                }
            } catch (URISyntaxException ignored) {
            }
        }
        return result;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String key = key(cookie, uri == null ? null : uri.getHost());
        // The return value reports whether an entry was stored before the call; apply() then
        // removes it asynchronously.
        boolean had = prefs.contains(key);
        prefs.edit().remove(key).apply();
        return had;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !prefs.getAll().isEmpty();
        prefs.edit().clear().apply();
        return had;
    }

    /** 所有未过期的 cookie; 过期的顺便删除 */
    private List<JSONObject> load() {
        List<JSONObject> list = new ArrayList<>();
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Every stored value is assumed to be a JSON string written by add.
            JSONObject json = JSON.parseObject(String.valueOf(entry.getValue()));
            long expiresAt = json.getLongValue("expiresAt");
            // -1 is kept; any time at or before now is dropped, including 0 from an entry that
            // lacks expiresAt.
            if (expiresAt >= 0 && expiresAt <= now) {
                editor.remove(entry.getKey());
            } else {
                list.add(json);
            }
        }
        // All removals are applied in one edit.
        editor.apply();
        return list;
    }

    private static HttpCookie toCookie(JSONObject json) {
        HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
        cookie.setDomain(json.getString("domain"));
        cookie.setPath(json.getString("path"));
        cookie.setSecure(json.getBooleanValue("secure"));
        cookie.setHttpOnly(json.getBooleanValue("httpOnly"));
        cookie.setVersion(json.getIntValue("version"));
        long expiresAt = json.getLongValue("expiresAt");
        // Converts back to remaining seconds. For example, 90,500 ms left gives a max-age of 90,
        // truncated down.
        cookie.setMaxAge(expiresAt < 0 ? -1 : (expiresAt - System.currentTimeMillis()) / 1000);
        return cookie;
    }

    /** 与 HttpCookie.equals 一致: 名称 + 域 + 路径; 没有域时用来源主机 */
    private static String key(HttpCookie cookie, String host) {
        // Lower-casing makes names that differ only in case share a key, so the later cookie
        // overwrites the earlier one.
        String domain = cookie.getDomain() != null ? cookie.getDomain() : host;
        return (cookie.getName() + "|" + domain + "|" + cookie.getPath()).toLowerCase();
    }
}
