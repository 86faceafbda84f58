/*
 * Checks WardService's foreground behaviour. MainActivity is started once so that the service
 * intent it sends can be captured, and then it is torn down. WardService is then run by
 * Robolectric with that same intent, through create and startCommand. The test checks the
 * foreground notification's title and that its content PendingIntent opens MainActivity. Finally,
 * destroying the service must leave foreground and remove the notification.
 */
package com.bellevik.shortcutorder.service;

import android.app.Notification;
import android.content.Intent;

import com.bellevik.shortcutorder.MainActivity;
import com.bellevik.shortcutorder.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity starts WardService, which runs in the foreground; its notification leads to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class WardServiceTest {

    @Test
    public void runsInForegroundAndItsNotificationOpensMain() {
        // Started first so MainActivity's startup requests have a server to reach.
        TestSupport.server();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first service MainActivity started; its intent is replayed below.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WardService.class.getName(), started.getComponent().getClassName());
        main.pause().stop().destroy();

        // startCommand passes flags 0 and start id 1, as a first start would.
        ServiceController<WardService> controller = Robolectric.buildService(WardService.class, started).create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());
        Notification notification = service.getLastForegroundNotification();
        // True when the notification was shown through the foreground call.
        assertTrue(service.isLastForegroundNotificationAttached());
        assertEquals("示例出行快捷订单系统", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        controller.destroy();
        // Both must hold: foreground stopped and the notification removed.
        assertTrue(service.isForegroundStopped() && service.getNotificationShouldRemoved());
    }
}
