/*
 * Turns answered incoming calls into a delayed launch of CallActivity. A ringing state only sets
 * the "call_state_ringing" flag. An off-hook state that follows that flag, with an 11-digit
 * incoming number that passes isFilter, clears the flag, stores the number as "call_number" and
 * posts a delayed start of CallActivity. The flag excludes outgoing calls, which go off-hook
 * without ringing first. The posted task starts the activity only after "is_first_install" has
 * been stored as false and "bind_routes" is non-empty. isTopActivy, showWindow and closeWindow are
 * not called from onReceive.
 */
package com.bellevik.shortcutorder;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bellevik.shortcutorder.util.Constants;
import com.bellevik.shortcutorder.util.SPUtil;
import com.bellevik.shortcutorder.util.SharefUtil;
import com.bellevik.shortcutorder.widget.OrderWindow;
import com.jalvivik.aframework.util.StringUtil;

import java.util.List;

public class PhoneStateReceiver extends BroadcastReceiver {

    private static final Object monitor = new Object();
    private TelephonyManager telMgr = null;
    @Override
    public void onReceive(final Context context, Intent intent) {
        telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (telMgr.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                Log.e("phoneReceiver", "....................主人，那家伙又来电话了...................");
                SPUtil.put(context, "call_state_ringing", true);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // 输出通话状态
                final String number = intent.getStringExtra("incoming_number");
                Log.e("phoneReceiver", "....................通话中...................");
                // The stored setting is in tens of milliseconds with a fixed 100 ms floor: the
                // default 20 gives 20 * 10 + 100 = 300 ms, and 0 gives 100 ms.
                final int startDelay = SharefUtil.getInstance(context).loadInt("start_delay", 20) * 10 + 100;
                // Requires exactly 11 characters, so numbers with a country prefix or of other
                // lengths never open the screen.
                if ((Boolean) SPUtil.get(context, "call_state_ringing", false) && number != null && number.length() == 11) {
                    if (isFilter(context, number)) {
                        SPUtil.put(context, "call_state_ringing", false);
                        SPUtil.put(context, "call_number", number);
                        synchronized (monitor) {
                            // The Handler is bound to the looper of the thread running onReceive,
                            // which for a manifest receiver is the main thread, so the delayed
                            // task runs there.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    // Defaults to true, so nothing launches until something has
                                    // stored "is_first_install" as false.
                                    Boolean is_first_install = (Boolean) SPUtil.get(context, "is_first_install", true);
                                    if (!is_first_install) {
                                        String bind_routes = (String) SPUtil.get(context, "bind_routes", "");
                                        if (!StringUtil.IsEmptyOrNullString(bind_routes)) {
                                            Intent i = new Intent(context, CallActivity.class);
                                            i.putExtra("type", Constants.CALL_TYPE);
                                            // Starting an activity from a receiver's Context
                                            // requires a new task, or startActivity throws.
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(i);
                                        }
                                    }
                                }
                            }, startDelay);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares the string form of the top task's top activity, in ComponentName.toString format,
     * with cmdName, so callers must pass that exact format. It returns false when the task list is
     * null.
     */
    public boolean isTopActivy(String cmdName, Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
                .getRunningTasks(1);
        String cmpNameTemp = null;
        if (null != runningTaskInfos) {
            cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
            Log.e("cmpname", "cmpname:" + cmpNameTemp);
        }
        if (null == cmpNameTemp) {
            return false;
        }
        return cmpNameTemp.equals(cmdName);
    }

    private void showWindow(Context ctx, String number, int width) {
        OrderWindow.show(ctx, number, width);
    }

    private void closeWindow(Context ctx) {
        OrderWindow.hide(ctx);
    }


    /**
     * The result equals the stored "order" setting, defaulting to true. The "white_list" value is
     * read but does not change the result.
     */
    private boolean isFilter(Context ctx, String number) {
        boolean isCall = false;
        boolean order = SharefUtil.getInstance(ctx).loadBoolean("order", true);
        if (order) {
            isCall = true;
            boolean whiteList = SharefUtil.getInstance(ctx).loadBoolean("white_list");
            if (whiteList) {

            }
        }
        return isCall;
    }

}
