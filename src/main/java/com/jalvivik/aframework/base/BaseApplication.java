/*
 * Serves as the process-wide Application and static access point. onCreate stores the instance and
 * registers lifecycle callbacks: these keep MyActivityManager's activity list current and count
 * started activities to tell StateChangeListeners when the app goes to or returns from the
 * background. It then installs a persistent cookie manager, loads toast, image and config
 * settings, and takes a network-state snapshot. Request code can merge a lazily built set of app
 * and device headers. Fragments exchange FragmentParam objects through a keyed listener map
 * guarded by a read-write lock.
 */
package com.jalvivik.aframework.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.jalvivik.aframework.base.fragment.FragmentParam;
import com.jalvivik.aframework.config.ConfigUtils;
import com.jalvivik.aframework.util.AppUtil;
import com.jalvivik.aframework.util.ChanelUtil;
import com.jalvivik.aframework.util.DeviceUtil;
import com.jalvivik.aframework.vendor.fresco.Phoenix;
import com.jalvivik.aframework.vendor.fresco.config.PhoenixConfig;
import com.jalvivik.aframework.vendor.network.cookie.PersistentCookieStore;
import com.jalvivik.aframework.vendor.network.state.NetUtil;
import com.jalvivik.aframework.widget.toasty.ToastyUtil;
import com.jalvivik.aframework.xbase.XDroidConf;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * application
 */
public class BaseApplication extends Application {
    /**
     * Assigned in onCreate; before then instance() returns null and getAppContext() throws.
     */
    private static BaseApplication instance;

    public static BaseApplication instance() {
        return instance;
    }




    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initConfig(), which reaches the context through getAppContext() and
        // therefore through this field.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MyActivityManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {//当应用处于后台,退后台,再返回来,导致onActivityStarted从0 到 1
                // count is the number of started, not yet stopped activities, so going from 0 to 1
                // means returning to the foreground. Example: with count 0 in the background, the
                // user reopens the app; listeners receive false and count becomes 1.
                if (count == 0) {
                    if (mStateChangeListener.size() > 0) {
                        for (StateChangeListener listener : mStateChangeListener) {
                            listener.onStateChange(false);
                        }
                    }
                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means no activity is visible, so listeners receive true. When one
                // activity replaces another, the new one starts before the old one stops, so count
                // goes 1→2→1 and no event fires.
                count--;
                if (count == 0) {
                    if (mStateChangeListener.size() > 0) {
                        for (StateChangeListener listener : mStateChangeListener) {
                            listener.onStateChange(true);
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MyActivityManager.getInstance().removeActivity(activity);
            }
        });
        //初始化cookie
        initCookie();
        initConfig();
        initData();
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs before onCreate, so classes in secondary dex files can already be loaded during
        // onCreate.
        MultiDex.install(this);
    }
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
    /**********************************cookie*******************************/
    private CookieManager manager;
    private void initCookie() {
        // Set as the JVM-wide default handler, so HttpURLConnection requests store and send
        // cookies through PersistentCookieStore, which accepts every cookie.
        manager = new CookieManager(new PersistentCookieStore(), CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(manager);
    }

    /**
     * 初始常规化化数据
     */
    private void initData() {
        // Captured once at startup into the static mNetWorkState; this method does not refresh it
        // later.
        mNetWorkState = NetUtil.getNetworkState(getApplicationContext());
    }

    public void removeAllCookie() {
        if(manager != null){
            manager.getCookieStore().removeAll();
        }
    }

    public final void checkSessionCookie(Map<String, String> responseHeaders, String url) {
        if (responseHeaders.containsKey("Set-Cookie")) {

        }
    }

    /**
     * 把应用和设备信息放入请求头中
     * @param requestHeaders
     * @param url
     */
    public final void addSessionCookieAndUserHeaders(Map<String, String> requestHeaders, String url) {
        // The map is filled on the first call only. The deviceId entry is then re-read and
        // replaced whenever it differs from the current id. putAll overwrites any same-named
        // headers the caller already set.
        if (infoHeaders.isEmpty()) {
            infoHeaders.put("version", AppUtil.getVersion(instance.getApplicationContext()) );
            infoHeaders.put("packageName", instance.getApplicationContext().getPackageName());
            infoHeaders.put("deviceId", DeviceUtil.getDeviceId(instance.getApplicationContext()));
            infoHeaders.put("clientType", "ANDROID");
            infoHeaders.put("chanel", ChanelUtil.getChannel(instance.getApplicationContext()));
        }
        if (infoHeaders.get("deviceId") == null || !infoHeaders.get("deviceId").equals(DeviceUtil.getDeviceId(instance.getApplicationContext()))) {
            infoHeaders.put("deviceId", DeviceUtil.getDeviceId(instance.getApplicationContext()));
        }
        requestHeaders.putAll(infoHeaders);
    }
    /**========*fragment间交互*===============*/
    private HashMap<String, TransferParamListener> hashMapListener = new HashMap<>();
    /**
     * Mutations take the write lock and deliveries the read lock, so several transfers can run at
     * once. A listener must not register or remove listeners from inside onTransferParam, because
     * ReentrantReadWriteLock cannot upgrade a held read lock to a write lock.
     */
    public void setTransferParamListener(String id, TransferParamListener listener) {
        rwl.writeLock().lock();
        try {
            hashMapListener.put(id, listener);
        } finally {
            rwl.writeLock().unlock();
        }
    }
    public void removeTransferParamListener(String id) {
        rwl.writeLock().lock();
        try {
            hashMapListener.remove(id);
        } finally {
            rwl.writeLock().unlock();
        }
    }
    public void transferParam(String sendTo, FragmentParam param) {
        rwl.readLock().lock();
        try {
            // An id with no registered listener is ignored without notice.
            if (hashMapListener.containsKey(sendTo)) {
                hashMapListener.get(sendTo).onTransferParam(param);
            }
        } finally {
            rwl.readLock().unlock();
        }
    }

    /**
     * 广播参数给所有控件
     *
     * @param param
     */
    public void transferParamToAll(FragmentParam param) {
        rwl.readLock().lock();
        try {
            for (Map.Entry<String, TransferParamListener> entry : hashMapListener
                    .entrySet()) {
                entry.getValue().onTransferParam(param);
            }
        } finally {
            rwl.readLock().unlock();
        }
    }

    /**
     * Guards only hashMapListener; the state-change list and infoHeaders are accessed without it.
     */
    final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    /**********************网络状态********************************************/
    public static int mNetWorkState;
    public void reLogin(String url) {
    }
    /**************fragment传参******************************************/
    public interface TransferParamListener {
        void onTransferParam(FragmentParam fragmentParam);
    }
    /*****************************应用前后台变化*************************************/
    private volatile ArrayList<StateChangeListener> mStateChangeListener = new ArrayList<>();
    public interface StateChangeListener {
        void  onStateChange(boolean onBackGround);
    }
    public int count = 0;
    public void addListener(StateChangeListener stateChangeListener) {
        if (!mStateChangeListener.contains(stateChangeListener)) {
            mStateChangeListener.add(stateChangeListener);
        }
    }

    public void removeListener(StateChangeListener listener) {
        mStateChangeListener.remove(listener);
    }
    public void removeAllListener(){
        mStateChangeListener.clear();
    }
    private Map<String, String> infoHeaders = new HashMap<>();

    /**
     * Returns the live map, so changes made by the caller appear in later requests.
     */
    public Map<String, String> getInfoHeaders() {
        return infoHeaders;
    }

    /**
     * Unlike the lazy fill in addSessionCookieAndUserHeaders, this overwrites all five entries
     * every time it is called.
     */
    public void updateInfoHeaders() {
        infoHeaders.put("version", AppUtil.getVersion(instance.getApplicationContext()));
        infoHeaders.put("packageName", instance.getApplicationContext().getPackageName());
        infoHeaders.put("deviceId", DeviceUtil.getDeviceId(instance.getApplicationContext()));
        infoHeaders.put("clientType", "ANDROID");
        infoHeaders.put("chanel", ChanelUtil.getChannel(instance.getApplicationContext()));
    }

    /**************加载配置文件************************************************************/
    private void initConfig() {
        //初始化提示
        ToastyUtil.initConfigToasty();
        //初始化Fresco
        Phoenix.init(this, PhoenixConfig.get(this).getImagePipelineConfig());
        // If no properties are loaded, neither the crash handler nor the dev mode is set. Only the
        // value "rel" turns dev mode off; any other value turns it on. The developMode key must be
        // present, because equals is called on it directly.
        Properties prop = ConfigUtils.loadConfig(BaseApplication.getAppContext(), "config/baseConfig.properties");
        if (prop != null) {
            String developMode = prop.getProperty("developMode");
            // 设置CrashHandler
            CrashHandler.getInstance().init();
            if(developMode.equals("rel")){
                XDroidConf.devMode(false);
            }else{
                XDroidConf.devMode(true);
            }
        }
    }
}
