/*
 * Broadcast receiver whose only action is to log a fixed error-level tag with an empty message.
 */
package com.bellevik.shortcutorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WifiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("-------------------WifiReceiver--------------------", "");
    }
}
