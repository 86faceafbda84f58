/*
 * Opens the system messaging app with the recipient and text filled in, rather than sending the
 * message itself.
 */
package com.jalvivik.aframework.util.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 短信
 */
public class SMSUtil {

    /** 打开系统短信应用, 收件人为 number, 内容为 text */
    public static void sendMessageBySysterm(Context context, String number, String text) {
        // The number is appended to "smsto:" as given.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", text);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
