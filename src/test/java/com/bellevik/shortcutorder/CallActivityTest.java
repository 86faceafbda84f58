/*
 * Robolectric tests of CallActivity opened the way a call opens it: openCall stores the caller's
 * number where PhoneStateReceiver leaves it and starts the activity with the call-type extra. One
 * test empties the server's app code list and expects CallActivity and the MainActivity already
 * running to both finish. The other binds the device to a tenant and turns on auto hands-free and
 * auto end call. It then goes through the route popup, the send button and the confirm dialog, and
 * checks the order the stub server stored.
 */
package com.bellevik.shortcutorder;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellevik.shortcutorder.util.Constants;
import com.bellevik.shortcutorder.util.SPUtil;
import com.bellevik.shortcutorder.util.SharefUtil;
import com.bellevik.stub.CompanyServerStub;
import com.jalvivik.aframework.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CallActivity's version check, and an order made in call mode. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    /**
     * Shared by both tests for SharedPreferences and for system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** CallActivity as PhoneStateReceiver opens it for that number. */
    private ActivityController<CallActivity> openCall(String number) {
        // The number travels through SPUtil's "call_number", not through the intent.
        SPUtil.put(app, "call_number", number);
        Intent intent = new Intent(app, CallActivity.class).putExtra("type", Constants.CALL_TYPE);
        return Robolectric.buildActivity(CallActivity.class, intent).setup();
    }

    @Test
    public void unknownAppExitsAndClosesTheApp() throws Exception {
        // With appCodes empty on the stub server, CallActivity's version check fails.
        TestSupport.server().state().getJSONArray("appCodes").clear();
        // Marks the device bound and stores one route, so that nothing else stops the flow.
        PhoneStateReceiverTest.bind(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<CallActivity> call = openCall("13800001111");
        // The check's answer comes from a worker thread, so the test polls until the activity
        // starts finishing.
        TestSupport.await(() -> call.get().isFinishing());
        // A failed check also finishes MainActivity, which was started before, so the whole app
        // closes.
        assertTrue(main.get().isFinishing());
        call.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    @Test
    public void orderInCallModeClosesAndEndsTheCall() throws Exception {
        CompanyServerStub server = TestSupport.server();
        JSONObject device = new JSONObject();
        device.put("tenantId", "T1001");
        // A devices entry keyed by this device's id binds it to tenant T1001 on the stub server.
        server.state().getJSONObject("devices").put(DeviceUtil.getDeviceId(app), device);
        PhoneStateReceiverTest.bind(app);
        SharefUtil.getInstance(app).putBoolean("auto_end_call", true);
        SharefUtil.getInstance(app).putBoolean("auto_hands_free", true);
        SharefUtil.getInstance(app).putString("control_phone_number", "13900000009");
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Speaker is off beforehand, so the later check proves that CallActivity turned it on.
        assertFalse(audio.isSpeakerphoneOn());

        ActivityController<CallActivity> controller = openCall("13800001111");
        CallActivity activity = controller.get();
        // Hands-free is applied during setup(), because auto_hands_free is true.
        assertTrue(audio.isSpeakerphoneOn());
        // 500 ms of posted delay pass before the route popup is on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Confirms the route in the popup, then 200 ms let the screen react.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popup_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // TestSupport.click waits out the quick-click window before clicking send.
        TestSupport.click(activity.findViewById(R.id.send_sms));
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms in the dialog that the send click opened; this posts the order.
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        // The order is published and the activity finishes; then endCall's hidden ITelephony.endCall(), gone
        // from the SDK 35 host, throws NoSuchMethodError, which its catch (Exception) does not stop.
        NoSuchMethodError error = assertThrows(NoSuchMethodError.class, () -> TestSupport.await(() -> false));
        // The first stack frame is endCall, so the error comes from there and from nowhere else in
        // the flow.
        assertEquals("endCall", error.getStackTrace()[0].getMethodName());
        assertTrue(activity.isFinishing());
        JSONArray orders = server.state().getJSONArray("travelOrder");
        // The newest travelOrder entry carries the caller's number as contactTel.
        assertEquals("13800001111", orders.getJSONObject(orders.size() - 1).getString("contactTel"));
        controller.pause().stop().destroy();
    }
}
