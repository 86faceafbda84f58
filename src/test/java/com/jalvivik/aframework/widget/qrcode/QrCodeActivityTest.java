/*
 * Binds the device by scanning a QR code: the title bar's right button starts QrCodeActivity, and
 * a frame holding the code is fed to its camera. The tenant id read from the code opens
 * InitSettingDialog2, and its bind button registers the device with the server. The second test
 * feeds codes that lack a tenantId and submits an empty name; both must be refused, with no new
 * dialog and no regDevice request. scan() encodes text with ZXing into a grayscale preview frame
 * and pushes it through the shadow camera.
 */
package com.jalvivik.aframework.widget.qrcode;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bellevik.shortcutorder.MainActivity;
import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.TestSupport;
import com.bellevik.shortcutorder.fragment.MainFragment;
import com.bellevik.shortcutorder.util.SPUtil;
import com.bellevik.shortcutorder.widget.InitSettingDialog2;
import com.bellevik.stub.CompanyServerStub;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalvivik.aframework.util.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a device by scanning the tenant's QR code (MainFragment, QrCodeActivity, InitSettingDialog2). */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {
    /**
     * Its state() shows which devices are bound and what the last request was.
     */
    private CompanyServerStub server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the startup device query's toast has appeared, so the tests start after that
        // reply and do not mistake its toast for their own.
        TestSupport.await(() -> "设备未绑定!".equals(ShadowToast.getTextOfLatestToast())); // first-install query
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    @Test
    public void scanAndNameBindTheDevice() throws Exception {
        main.get().findViewById(R.id.framework_titlebar_right).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent names MainFragment as the requester and asks for a result; the second
        // test builds the same extras by hand.
        assertEquals(MainFragment.class.getName(), intent.getStringExtra("request"));
        assertTrue(intent.getBooleanExtra("needResult", false));

        scan(intent, "{\"tenantId\": \"T1001\"}");
        InitSettingDialog2 dialog = (InitSettingDialog2) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("张三13900000000");
        dialog.findViewById(R.id.bind_device_btn).performClick();
        String id = DeviceUtil.getDeviceId(main.get());
        // Binding ends with is_first_install set to false. await polls for it because the request
        // is asynchronous, and the default true keeps the Boolean cast from failing before the
        // flag exists.
        TestSupport.await(() -> !(Boolean) SPUtil.get(main.get(), "is_first_install", true));

        // The server's devices map, keyed by device id, must hold the tenant from the code and the
        // name that was typed.
        JSONObject device = server.state().getJSONObject("devices").getJSONObject(id);
        assertEquals("T1001", device.getString("tenantId"));
        assertEquals("张三13900000000", device.getString("name"));
        TextView label = main.get().findViewById(R.id.bind_info_tv);
        assertEquals("设备编号：" + id + " 已授权", label.getText().toString());
    }

    @Test
    public void wrongCodeAndEmptyNameAreRefused() throws Exception {
        // Same extras as the title bar button sets, so these scans need no click first.
        Intent intent = new Intent().putExtra("request", MainFragment.class.getName())
                .putExtra("needResult", true);
        // Kept so each refused code can be shown not to have opened a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        // An object without tenantId, plain text and a JSON array must each give the same toast.
        // reset clears earlier toasts so each assertion sees its own, and the code itself is the
        // failure message.
        for (String code : new String[]{"{\"tenant\": \"T1001\"}", "T1001", "[1]"}) {
            ShadowToast.reset();
            scan(intent, code);
            assertEquals(code, "请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
            assertEquals(before, ShadowDialog.getLatestDialog());
        }

        scan(intent, "{\"tenantId\": \"T1001\"}");
        InitSettingDialog2 dialog = (InitSettingDialog2) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bind_device_btn).performClick();
        TestSupport.await(() -> true);
        assertEquals("请输入姓名+电话号码！", ShadowToast.getTextOfLatestToast());
        // The empty name must not have caused a regDevice request; path() gives null when no
        // request was recorded.
        assertNotEquals("/device/regDevice", path());
        assertTrue(dialog.isShowing());
    }

    private String path() {
        JSONObject last = server.state().getJSONObject("lastRequest");
        return last == null ? null : last.getString("path");
    }

    /** Runs QrCodeActivity with the intent and shows its camera a frame holding a QR code of text. */
    private void scan(Intent intent, String text) throws Exception {
        // Granted on the application before setup, because the activity's camera already exists
        // right after setup(), as the next lines use it.
        shadowOf(main.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<QrCodeActivity> qr = Robolectric.buildActivity(QrCodeActivity.class, intent).setup();
        // The preview size matches the QR matrix size, so one frame byte stands for one matrix
        // pixel.
        int size = 240;
        Camera.Parameters parameters = qr.get().camera.getParameters();
        parameters.setPreviewSize(size, size);
        qr.get().camera.setParameters(parameters);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // One byte per pixel, row by row: 240 × 240 = 57,600 bytes, the luminance part of a
        // preview frame.
        byte[] frame = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // BitMatrix.get takes x, then y. A set bit is a dark module and becomes 0; the
                // rest become 255, which the cast stores as -1 but which reads as 255 unsigned.
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // Delivers the frame as the camera's preview callback would. Any readable code must make
        // the activity finish, whether its text is accepted or refused.
        shadowOf(qr.get().camera).invokePreviewCallback(frame);
        assertTrue(qr.get().isFinishing());
        // Tears the scanner down so the next scan builds a new one.
        qr.pause().stop().destroy();
        TestSupport.await(() -> true);
    }
}
