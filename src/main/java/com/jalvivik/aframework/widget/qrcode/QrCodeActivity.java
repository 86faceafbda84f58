/*
 * Scans a QR code from the camera preview. The camera is opened in onResume and released in
 * onPause. Preview starts once both the camera and the surface exist, whichever arrives last.
 * Every preview frame is decoded with ZXing until one succeeds; the activity then optionally posts
 * the result to EventBus and finishes.
 */
package com.jalvivik.aframework.widget.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvivik.aframework.R;
import com.jalvivik.aframework.base.fragment.FragmentParam;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * 二维码扫描：相机预览帧交给 ZXing 解码，扫到第一个二维码后（needResult 时）把结果以
 * type -2 的 FragmentParam（"request"、"qrCode"）发到 EventBus，然后关闭。
 */
public class QrCodeActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Non-null only between a successful onResume and onPause.
     */
    Camera camera;
    private SurfaceHolder holder;
    /**
     * One reader is shared across frames and reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity);
        holder = ((SurfaceView) findViewById(R.id.qrcode_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 23 and above, the camera stays closed until permission is granted. A denial
        // leaves the screen open with no preview.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 授权后 onResume 会再次执行
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera; a failure, such as the camera
            // being busy, closes the activity.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e("QrCodeActivity", "camera open failed", e);
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        // After a pause and resume, the surface may already exist and surfaceCreated will not fire
        // again, so preview is started here. On first launch, the callback starts it instead.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release, so no frame reaches onPreviewFrame after the
            // camera is gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The surface can be created before onResume has opened the camera; in that case onResume
        // starts the preview later.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("QrCodeActivity", "preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Frames that arrive after finish() are ignored, so at most one result is posted.
        if (isFinishing()) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        // Only the luminance plane at the start of the frame is read, covering the whole preview
        // size with no crop and no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            // Decode failures are normal for frames without a readable code; any other exception
            // from decode is not caught here.
            return; // 本帧没有可读的二维码，等下一帧
        } finally {
            // The reset runs on success and on failure, so no state carries over to the next
            // frame.
            reader.reset();
        }
        // Without the needResult extra, a successful scan just closes the screen.
        if (getIntent().getBooleanExtra("needResult", false)) {
            // The "request" extra is passed back unchanged, so the receiver can match the result
            // to the screen that asked for it.
            FragmentParam param = new FragmentParam(-2);
            param.put("request", getIntent().getStringExtra("request"));
            param.put("qrCode", result.getText());
            EventBus.getDefault().post(param);
        }
        // Finishing triggers onPause, which releases the camera.
        finish();
    }
}
