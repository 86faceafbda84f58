/*
 * Runs as a foreground service so the app stays alive in the background. Both binding and starting
 * post the same notification through startForeground, and tapping it opens MainActivity. Bound
 * clients reach the instance through MyBinder.
 */
package com.bellevik.shortcutorder.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.bellevik.shortcutorder.MainActivity;
import com.bellevik.shortcutorder.R;

/**
 * 开启并让其保持在后台运行
 */
public class WardService extends Service {

    private static final String TAG = WardService.class.getSimpleName();
    private MyBinder myBinder = new MyBinder();

    /**
     * Returned from onBind; getService gives bound clients direct access to this service instance.
     */
    public class MyBinder extends Binder{
        public WardService getService() {
            return WardService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e(TAG, "-----------------onCreate------------------");
    }

    @Override
    public IBinder onBind(Intent intent) {

        Log.e(TAG, "-----------------onBind------------------");
        setNotification();

        return myBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e(TAG, "-----------------onStartCommand------------------");
        setNotification();

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again, possibly with a null intent.
        return Service.START_STICKY;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setNotification() {

        Notification notification = new Notification.Builder(getApplicationContext())
                .setContentTitle("示例出行快捷订单系统")
                .setContentText("欢迎使用示例出行快捷订单系统，请保持程序后台运行")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(backMain()).build();

        // Id 110 is reused on each call, so repeated bind or start calls update one notification
        // instead of adding new ones.
        startForeground(110, notification);
    }

    @Override
    public void onDestroy() {

        Log.e(TAG, "-----------------onDestroy------------------");
        // Passing true also removes the notification when the service ends.
        stopForeground(true);
        super.onDestroy();
    }

    /*
 * 返回一个包含空Intent的PendingIntent
 */
    public PendingIntent getDefalutIntent(int flags) {
        // Request code 1 keeps this PendingIntent apart from backMain's, which uses request code
        // 0.
        return PendingIntent.getActivity(this, 1, new Intent(), flags);
    }

    public PendingIntent backMain() {

        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP reuses a MainActivity already at the top of its task instead of stacking a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 0, intent, 0);
    }
}
