/*
 * Tests MainFragment on MainActivity against CompanyServerStub, whose state JSON is edited
 * directly to bind the device to a tenant or to change its routes. start builds the activity and
 * waits until its start-up query settles, either with the unbound toast or with is_first_install
 * turned false; tearDown destroys the last controller. The tests cover settings that survive a
 * restart, add-order fetching routes and opening OrderMainFragment, refusals for an unknown device
 * and for tenants without routes, and binding through the init setting dialog. One refusal case
 * swaps the stub's HTTP handler for a single crafted answer and restores it in finally.
 */
package com.bellevik.shortcutorder.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellevik.shortcutorder.MainActivity;
import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.TestSupport;
import com.bellevik.shortcutorder.module.OrderMainFragment;
import com.bellevik.shortcutorder.util.SPUtil;
import com.bellevik.shortcutorder.widget.InitSettingDialog;
import com.bellevik.stub.CompanyServerStub;
import com.jalvivik.aframework.util.DeviceUtil;
import com.jalvivik.aframework.widget.qrcode.QrCodeActivity;
import com.sun.net.httpserver.HttpHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: settings, the init settings dialog, routes and "添加订单". */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private CompanyServerStub server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The key of this device in the server's "devices" object.
     */
    private String id;

    @Before
    public void setUp() {
        server = TestSupport.server();
        id = DeviceUtil.getDeviceId(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Destroys the controller from the latest start(); a test that restarts has already
        // destroyed the earlier one.
        controller.pause().stop().destroy();
    }

    @Test
    public void settingsAreShownAgainAfterRestart() throws Exception {
        start();
        // On a fresh install these clicks turn the order switch off and both auto switches on.
        click(R.id.order_switch);
        click(R.id.auto_end_call);
        click(R.id.auto_hands_free);
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(50);
        assertEquals("启用延迟时间：0.6秒", text(R.id.delay_text));

        // After a full restart the shown values must come from storage, not from the old views.
        controller.pause().stop().destroy();
        start();
        assertFalse(((Switch) activity.findViewById(R.id.order_switch)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.auto_end_call)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.auto_hands_free)).isChecked());
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        assertEquals("启用延迟时间：0.6秒", text(R.id.delay_text));
    }

    @Test
    public void addOrderFetchesRoutesThenOpensOrderScreen() throws Exception {
        // Bound on the server and marked bound locally, so no first-install query gets in the way.
        bindOnServer("T1001");
        SPUtil.put(RuntimeEnvironment.getApplication(), "is_first_install", false);
        start();
        click(R.id.add_order);
        // The order screen only opens after the route answer arrives from the worker thread.
        TestSupport.await(() -> order() != null && order().isVisible());
        // The stub's reset data give tenant T1001 three routes.
        assertEquals(3, routes());

        click(R.id.route_btn);
        // The route button shows its list in a PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.route_list);
        assertEquals(3, list.getAdapter().getCount());
        // Drops the third route on the server only, so a refetch is needed to see it.
        server.state().getJSONObject("tenants").getJSONObject("T1001").getJSONArray("routes").remove(2);
        // Tapping the title refetches; both the stored routes and the open list fall to two.
        popup.getContentView().findViewById(R.id.route_title).performClick();
        TestSupport.await(() -> routes() == 2);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unknownDeviceAndTenantWithoutRoutesAreRefused() throws Exception {
        // Marked bound locally but unknown to the server.
        SPUtil.put(RuntimeEnvironment.getApplication(), "is_first_install", false);
        start();
        // Before any query the label follows the local flag.
        assertEquals("设备编号：" + id + " 已授权", text(R.id.bind_info_tv));
        click(R.id.add_order);
        // The server's refusal puts is_first_install back to true.
        TestSupport.await(() -> (Boolean) SPUtil.get(activity, "is_first_install", false));
        assertEquals("设备编号：" + id + " 未授权", text(R.id.bind_info_tv));
        Dialog alert = ShadowDialog.getLatestDialog();
        // "去绑定" in the alert starts QrCodeActivity.
        TestSupport.findText(alert.getWindow().getDecorView(), "去绑定").performClick();
        assertEquals(QrCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Tenant T1002 exists but has no routes in the stub's data.
        bindOnServer("T1002");
        SPUtil.put(activity, "is_first_install", false);
        click(R.id.add_order);
        TestSupport.await(() -> "线路未授权!".equals(ShadowToast.getTextOfLatestToast()));
        // The default "x" tells an emptied value apart from a missing key.
        assertEquals("", SPUtil.get(activity, "bind_routes", "x"));
        assertNull(order());

        // A server whose answer has data but an empty route: refused once, not asked again and again.
        AtomicReference<HttpHandler> slot =
                (AtomicReference<HttpHandler>) System.getProperties().get(CompanyServerStub.class.getName() + ".handler");
        // The stub publishes its handler in an AtomicReference under a system property, so a test
        // can swap it.
        HttpHandler stub = slot.get();
        AtomicInteger asked = new AtomicInteger();
        // Only the route query is answered here; every other path goes on to the original handler.
        slot.set(exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/device/queryDeviceRoutes")) {
                stub.handle(exchange);
                return;
            }
            // Counts route queries to prove the refusal is not retried.
            asked.incrementAndGet();
            // success with data, but the route is an empty string.
            byte[] body = "{\"success\":true,\"bizCode\":0,\"msg\":\"ok\",\"data\":{\"route\":\"\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // System properties outlive the test, so the original handler must be put back even when
        // an assertion fails.
        try {
            ShadowToast.reset();
            click(R.id.add_order);
            TestSupport.await(() -> "线路未授权!".equals(ShadowToast.getTextOfLatestToast()));
            // 300 ms and an idle give a repeated query time to show up before the count is
            // checked.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, asked.get());
            assertNull(order());
        } finally {
            slot.set(stub);
        }
    }

    @Test
    public void initSettingDialogBindsByNameAndFetchesRoutes() throws Exception {
        start();
        click(R.id.open_init_setting);
        // The button opens an InitSettingDialog.
        InitSettingDialog dialog = (InitSettingDialog) ShadowDialog.getLatestDialog();
        // Bound on the server after the dialog opens, before the bind button is pressed.
        bindOnServer("T1001");
        ((EditText) dialog.findViewById(R.id.name)).setText("李四13900000002");
        dialog.findViewById(R.id.bind_device_btn).performClick();
        // Binding clears is_first_install locally.
        TestSupport.await(() -> !(Boolean) SPUtil.get(activity, "is_first_install", true));
        assertEquals("李四13900000002", device().getString("name"));
        assertEquals("设备编号：" + id + " 已授权", text(R.id.bind_info_tv));

        dialog.findViewById(R.id.route_btn).performClick();
        TestSupport.await(() -> routes() == 3);
        // After routes arrive the dialog closes itself within 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(dialog.isShowing());
    }

    /** Starts MainActivity; on an unbound device waits for the answer to its first-install route query. */
    private void start() throws Exception {
        ShadowToast.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Start-up has settled once the unbound toast shows or the device counts as bound.
        TestSupport.await(() -> "设备未绑定!".equals(ShadowToast.getTextOfLatestToast())
                || !(Boolean) SPUtil.get(activity, "is_first_install", true));
    }

    private void click(int viewId) throws Exception {
        TestSupport.click(activity.findViewById(viewId));
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private void bindOnServer(String tenantId) {
        JSONObject device = new JSONObject();
        device.put("tenantId", tenantId);
        server.state().getJSONObject("devices").put(id, device);
    }

    private JSONObject device() {
        return server.state().getJSONObject("devices").getJSONObject(id);
    }

    private int routes() {
        String routes = (String) SPUtil.get(activity, "bind_routes", "");
        // An empty stored value counts as 0 routes; otherwise the JSON array's size.
        return routes.isEmpty() ? 0 : JSON.parseArray(routes).size();
    }

    private OrderMainFragment order() {
        // Returns null while no OrderMainFragment has been added.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderMainFragment) {
                return (OrderMainFragment) f;
            }
        }
        return null;
    }
}
