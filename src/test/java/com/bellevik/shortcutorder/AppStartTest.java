/*
 * Robolectric test that starts the whole app: it checks the Application instance, builds
 * MainActivity through setup() and reads the texts under the window's decor view. GraphicsMode
 * NATIVE makes drawing produce real pixels, so the view tree, laid out at 480x800, can be saved as
 * a PNG while its visible texts are printed to stdout.
 */
package com.bellevik.shortcutorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalvivik.aframework.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app starts (MyApplication, then MainActivity with MainFragment). Also the README's start
 * command: it prints the texts the main screen shows and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsAndShowsMainScreen() throws Exception {
        // Starts and resets the stub server before the activity makes its first network call.
        TestSupport.server();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // BaseApplication.instance() must be the very object that Robolectric created.
        assertEquals(RuntimeEnvironment.getApplication(), BaseApplication.instance());

        // setup() drives create, start, postCreate, resume and makes the activity visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // The condition holds at once, so this idles the main looper a single time to run the work
        // the start-up posted.
        TestSupport.await(() -> true);

        assertNotNull(TestSupport.findText(root, "示例出行快捷订单系统"));
        StringBuilder texts = new StringBuilder();
        TestSupport.collectTexts(root, texts);
        System.out.println("== main screen ==\n" + texts);
        // Unbound device label, and the delay text that a fresh install shows.
        assertTrue(texts.toString().contains("设备编号：") && texts.toString().contains("未授权"));
        assertTrue(texts.toString().contains("启用延迟时间：0.3秒"));

        // Exact 480x800 specs lay the tree out at the bitmap's size; without measure and layout
        // the views have zero size and draw nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the test's working directory; FileOutputStream throws if target/ does not
        // exist.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
        // Runs the activity to the end of its lifecycle so it does not linger into later tests.
        controller.pause().stop().destroy();
    }
}
