package com.bellevik.shortcutorder;

import android.os.RemoteException;

import com.amap.api.maps.MapsInitializer;
import com.jalvivik.aframework.base.BaseApplication;
import com.jalvivik.aframework.vendor.network.RequestUtilV2;

import org.xutils.x;

public class MyApplication extends BaseApplication {

    /**
     * Runs once at process start and initializes, in order, the AMap SDK (a RemoteException is
     * only printed), xUtils, and then the framework's REST request utility.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            MapsInitializer.initialize(getApplicationContext());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        x.Ext.init(this);
        //启动REST服务
        RequestUtilV2.start();
    }
}
