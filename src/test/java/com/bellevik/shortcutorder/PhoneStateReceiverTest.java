/*
 * Drives the manifest's phone state receiver with real broadcasts. broadcast sets the shadow
 * TelephonyManager's call state, sends ACTION_PHONE_STATE_CHANGED with the number extra and idles
 * the looper; startedAfter moves the clock forward and takes the next started activity. A call
 * opens CallActivity only after a ring, with the order switch on and routes stored; off-hook with
 * a 10- or 12-digit number or with none opens nothing. The tests check the exact delay, one open
 * per ring and each refused case.
 */
package com.bellevik.shortcutorder;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bellevik.shortcutorder.util.SPUtil;
import com.bellevik.shortcutorder.util.SharefUtil;
import com.bellevik.shortcutorder.widget.RoutePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone state broadcasts (through the manifest's receiver) that open CallActivity. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {
    /**
     * One route, in the JSON array form that bind stores under bind_routes.
     */
    static final String ROUTES = "[{\"oid\":\"r101\",\"fcName\":\"石家庄\",\"fcCode\":\"130100\",\"tcName\":\"保定\",\"tcCode\":\"130600\"}]";
    private final Application app = RuntimeEnvironment.getApplication();

    /** A bound device with stored routes, as MainFragment leaves it. */
    static void bind(Application app) {
        // is_first_install false marks the device as already bound.
        SPUtil.put(app, "is_first_install", false);
        SPUtil.put(app, "bind_routes", ROUTES);
    }

    private void broadcast(int callState, String number) {
        // The receiver reads the state from TelephonyManager, not from the intent, so the shadow
        // is set first.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(callState);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", number));
        // Idles so the receiver has run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent startedAfter(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // getNextStartedActivity consumes the intent it returns, and returns null when nothing
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void answeredCallOpensCallActivityWithTheNumber() throws Exception {
        TestSupport.server();
        bind(app);
        // start_delay 50 is the setting MainFragmentTest shows as 0.6 s; here the activity starts
        // at exactly 600 ms.
        SharefUtil.getInstance(app).putInt("start_delay", 50);
        broadcast(TelephonyManager.CALL_STATE_RINGING, null);
        // The ring is remembered in SPUtil until the off-hook.
        assertTrue((Boolean) SPUtil.get(app, "call_state_ringing", false));
        broadcast(TelephonyManager.CALL_STATE_OFFHOOK, "13800001111");
        // 599 ms after off-hook nothing has started yet.
        assertNull(startedAfter(599));
        // One more millisecond reaches 600 ms and the start.
        Intent intent = startedAfter(1);
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        // answered once: the next off-hook without a new ring opens nothing
        broadcast(TelephonyManager.CALL_STATE_OFFHOOK, "13800001111");
        // 1000 ms is well past the 600 ms delay, so a late start would show here.
        assertNull(startedAfter(1000));

        // Built from the very intent that the receiver sent.
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        EditText phone = controller.get().findViewById(R.id.phone_number);
        assertEquals("13800001111", phone.getText().toString());
        // A number that came from the call is shown but cannot be edited.
        assertFalse(phone.isEnabled());
        // 500 ms after setup the route popup is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PopupWindow routes = shadowOf(app).getLatestPopupWindow();
        assertTrue(routes instanceof RoutePopup && routes.isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void callsThatOpenNothing() {
        // No server is started; none of these cases reaches the network before the intent.
        bind(app);
        // no ring before
        broadcast(TelephonyManager.CALL_STATE_OFFHOOK, "13800001111");
        assertNull(startedAfter(1000));
        broadcast(TelephonyManager.CALL_STATE_RINGING, null);
        // After a ring: 10 digits, then 12 digits, then no number at all.
        broadcast(TelephonyManager.CALL_STATE_OFFHOOK, "1380000111");
        broadcast(TelephonyManager.CALL_STATE_OFFHOOK, "138000011112");
        broadcast(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertNull(startedAfter(1000));
        // Order switch off.
        SharefUtil.getInstance(app).putBoolean("order", false);
        broadcast(TelephonyManager.CALL_STATE_OFFHOOK, "13800001111");
        assertNull(startedAfter(1000));
        // order switch on again, but no routes stored
        SharefUtil.getInstance(app).putBoolean("order", true);
        // Empty stored routes also block opening.
        SPUtil.put(app, "bind_routes", "");
        broadcast(TelephonyManager.CALL_STATE_OFFHOOK, "13800001111");
        assertNull(startedAfter(1000));
        SPUtil.put(app, "bind_routes", ROUTES);
        // A new ring comes before the off-hook that is expected to open.
        broadcast(TelephonyManager.CALL_STATE_RINGING, null);
        broadcast(TelephonyManager.CALL_STATE_OFFHOOK, "13800001111");
        // With a ring, a valid number, the switch on and routes stored, CallActivity starts within
        // 1000 ms.
        assertEquals(CallActivity.class.getName(), startedAfter(1000).getComponent().getClassName());
    }
}
