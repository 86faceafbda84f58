/*
 * Tests the hand-entered carpool order screen and supplies the helpers the other screen tests
 * reuse. startBound registers this device in the server stub's state, builds MainActivity into the
 * static controller, and waits until the route list is saved. openOrderScreen then taps "添加订单".
 * fill enters the number and drives the route popup, the hot-address dialog, the passenger popup
 * and the final confirm. startBound overwrites the shared controller, so each test class that uses
 * it ends with close in tearDown.
 */
package com.bellevik.shortcutorder.module.cjc;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellevik.shortcutorder.MainActivity;
import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.TestSupport;
import com.bellevik.shortcutorder.util.SPUtil;
import com.bellevik.shortcutorder.util.SharefUtil;
import com.bellevik.stub.CompanyServerStub;
import com.jalvivik.aframework.util.DeviceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.bellevik.shortcutorder.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "添加订单" opens OrderMainFragment; the carpool order by hand, its repeat path and refusals. */
@RunWith(RobolectricTestRunner.class)
public class CjcMainFragmentTest {
    /**
     * Static so that the static helpers, and test classes in other packages, reach the same
     * activity; close sets it back to null.
     */
    private static ActivityController<MainActivity> controller;

    /** Starts MainActivity on a device bound on the server; MainFragment fetches its routes. */
    public static MainActivity startBound() throws Exception {
        CompanyServerStub server = TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        JSONObject device = new JSONObject();
        device.put("tenantId", "T1001");
        // Adds this device, keyed by the id DeviceUtil reports, to the server's devices map under
        // tenant T1001, so MainActivity starts as a bound device.
        server.state().getJSONObject("devices").put(DeviceUtil.getDeviceId(app), device);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // bind_routes stays "" until the route fetch has been saved; waiting on it hands callers
        // an activity whose routes are loaded.
        TestSupport.await(() -> !"".equals(SPUtil.get(app, "bind_routes", "")));
        return controller.get();
    }

    /** startBound, then "添加订单" (OrderMainFragment). */
    public static View openOrderScreen() throws Exception {
        View root = startBound().getWindow().getDecorView();
        click(TestSupport.findText(root, "添加订单"));
        // Finding "城际货运" confirms the tap actually opened OrderMainFragment before callers look up
        // its views.
        assertNotNull(TestSupport.findText(root, "城际货运"));
        return root;
    }

    @After
    public void tearDown() {
        close();
    }

    public static void close() {
        if (controller != null) {
            // Runs the lifecycle down in order before dropping the reference. Because of the null
            // check, a second call, or a call when nothing was started, does nothing.
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Taps the row of list showing text. */
    public static void tapRow(ListView list, String text) throws Exception {
        // Rows appear after the adapter lays them out, so the helper waits until an attached child
        // shows the text; rows not attached as children are never found.
        TestSupport.await(() -> rowOf(list, text) != null);
        View row = rowOf(list, text);
        // performItemClick at the row's position reaches the list's item listener as a tap would.
        // Idling the main looper 150 ms then lets work posted after the click run.
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    private static View rowOf(ListView list, String text) {
        // Returns the first attached child whose subtree contains the text, or null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static View popup() {
        // The route, passenger and confirm pickers here are PopupWindows, read through the latest
        // one the application shadow recorded.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static View dialog() {
        // Address search opens as a dialog, so it is read from the latest dialog's decor view
        // instead.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Route row, then the start place from the city's hot addresses. */
    public static void pickRouteAndStart(String route, String place) throws Exception {
        tapRow((ListView) popup().findViewById(R.id.route_list), route);
        // Read after the route tap, so the dialog found is the one that tap opened.
        tapRow((ListView) dialog().findViewById(R.id.search_list), place);
    }

    /** Number, route, start place, passengers and "现在" as the time, as a dispatcher fills them in. */
    public static void fill(View root, String number, String passengers) throws Exception {
        ((TextView) root.findViewById(R.id.phone_number)).setText(number);
        click(root.findViewById(R.id.route_btn));
        pickRouteAndStart("石家庄--保定", "石家庄站");
        tapRow((ListView) popup().findViewById(R.id.passenger_list), passengers);
        // Confirms the latest popup without touching it, leaving its defaults in place.
        click(TestSupport.findText(popup(), "确定"));
    }

    @Test
    public void carpoolOrderIsPublishedAndSentBySms() throws Exception {
        View root = openOrderScreen();
        // The control number is the SMS recipient asserted below; refusesMissingFields shows that
        // without it sending stops with "总机号码为空".
        SharefUtil.getInstance(RuntimeEnvironment.getApplication()).putString("control_phone_number", "13800000000");
        fill(root, "13912345678", "2人");
        TextView money = (TextView) root.findViewById(R.id.total_money);
        // Waits for the computed 95.0 so the typed edit is not overwritten by the price answer.
        TestSupport.await(() -> "95.0".equals(money.getText().toString()));
        // The dispatcher edits the price: the order carries the typed amount.
        money.setText("95.3");

        click(TestSupport.findText(root, "发送短信"));
        click(TestSupport.findText(dialog(), "确认"));
        // Published: the app answers by going back to the main screen.
        TestSupport.await(() -> TestSupport.findText(root, "添加订单") != null);
        JSONArray orders = CompanyServerStub.start().state().getJSONArray("travelOrder");
        // One order exists beforehand, so the new one is the second entry.
        assertEquals(2, orders.size());
        JSONObject order = orders.getJSONObject(1);
        assertEquals("13912345678", order.getString("contactTel"));
        assertEquals("r101", order.getString("serviceTypeId"));
        assertEquals("石家庄站", order.getString("fromLocale"));
        // The latitude comes from the picked hot address, not from typed text.
        assertEquals(38.010, order.getDoubleValue("fromLocaleLat"), 1e-9);
        assertEquals(2, order.getIntValue("hasPassenger"));
        assertEquals("95.3", order.getString("totalPrice"));

        // The SMS is sent by starting an ACTION_SENDTO activity to the control number. Its
        // sms_body lists the passenger number, the route, "立即出行" for the time and the count.
        Intent sms = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000000", sms.getDataString());
        assertEquals("乘客手机号码:13912345678,从 石家庄石家庄站 到 保定,乘车时间:立即出行,2人拼车",
                sms.getStringExtra("sms_body"));
    }

    @Test
    public void repeatedOrderAsksBeforePublishing() throws Exception {
        View root = openOrderScreen();
        fill(root, "13900000001", "1人");
        JSONObject state = CompanyServerStub.start().state();
        // Two passes through the same submit. "取消" dismisses the repeat warning without
        // publishing; "继续下单" then publishes.
        for (String answer : new String[]{"取消", "继续下单"}) {
            click(TestSupport.findText(root, "下一步"));
            click(TestSupport.findText(dialog(), "确认"));
            TestSupport.await(() -> TestSupport.findText(dialog(), "订单重复提交提示") != null);
            StringBuilder texts = new StringBuilder();
            TestSupport.collectTexts(dialog(), texts);
            assertTrue(texts.toString().contains("石家庄 石家庄站 到 保定 保定站"));
            // Still one order on both passes: the repeat check runs before any publish, as the
            // last request's path shows.
            assertEquals(1, state.getJSONArray("travelOrder").size());
            assertEquals("/order/travelOrderManage/checkRepeat", state.getJSONObject("lastRequest").getString("path"));
            click(TestSupport.findText(dialog(), answer));
        }
        TestSupport.await(() -> TestSupport.findText(root, "添加订单") != null);
        assertEquals(2, state.getJSONArray("travelOrder").size());
        // The published order records the passenger number as createTel.
        assertEquals("13900000001", state.getJSONArray("travelOrder").getJSONObject(1).getString("createTel"));
    }

    /** The refusals, each after the one before is mended; then the title bar's "返回" goes back. */
    @Test
    public void refusesMissingFields() throws Exception {
        View root = openOrderScreen();
        TextView number = (TextView) root.findViewById(R.id.phone_number);
        // Each case is the number typed and the toast expected. The first empty case fails on the
        // unset control number. The loop sets that number after each case, so the second empty
        // case reaches the passenger check. Ten digits give an input error, and a valid number
        // without a route asks for the route.
        String[][] cases = {{"", "总机号码为空"}, {"", "乘客号码为空"}, {"1391234567", "乘客号码输入错误"},
                {"13912345678", "请设置线路"}};
        for (String[] c : cases) {
            number.setText(c[0]);
            click(TestSupport.findText(root, "发送短信"));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            SharefUtil.getInstance(RuntimeEnvironment.getApplication()).putString("control_phone_number", "13800000000");
        }
        // No refusal got as far as the confirm dialog.
        assertNull(ShadowDialog.getLatestDialog());
        click(TestSupport.findText(root, "返回"));
        assertNotNull(TestSupport.findText(root, "添加订单"));
    }
}
