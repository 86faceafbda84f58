/*
 * Checks which button positions AlertView and AlertViewUtil deliver to an OnItemClickListener, and
 * that each click closes its dialog. It first answers the app's own startup alert, whose first
 * button must open QrCodeActivity, then uses the same activity as the context for the other
 * alerts.
 */
package com.jalvivik.aframework.widget.alert;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.bellevik.shortcutorder.MainActivity;
import com.bellevik.shortcutorder.TestSupport;
import com.jalvivik.aframework.widget.qrcode.QrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The positions AlertView and AlertViewUtil deliver; a button closes the alert. */
@RunWith(RobolectricTestRunner.class)
public class AlertViewTest {

    /** Clicks the button with that text in the newest dialog, which must close. */
    private static void click(String text) {
        // ShadowDialog reports the most recently shown dialog, so each click must follow the show
        // it targets. idle runs the dismissal before isShowing is checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestSupport.findText(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonsDeliverTheirPositions() throws Exception {
        TestSupport.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // the app's own alert: the server calls a new device unbound, "去绑定" (position 0) opens the scanner
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        click("去绑定");
        // The intent the click started; getNextStartedActivity gives null when none was started,
        // and the next line would then throw.
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), scanner.getComponent().getClassName());

        final List<Integer> positions = new ArrayList<>();
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(Object alertView, int position) {
                positions.add(position);
            }
        };
        AlertView alert = new AlertView("标题", "<b>内容</b>", "取消", new String[]{"删除"}, new String[]{"甲", "乙"},
                activity, AlertView.Style.Alert, listener);
        // The same AlertView is shown again for each button, since each click closes it. The
        // expected positions are -1 for the cancel text, then 0, 1 and 2 for 删除, 甲 and 乙 in order.
        for (String text : new String[]{"取消", "删除", "甲", "乙"}) {
            alert.show();
            click(text);
        }
        // The one-button form gives 0 for 确定. The two-button form gives -1 for 取消 and 0 for 继续下单,
        // which makes up the tail of the expected list.
        AlertViewUtil.showAlertView("订单确认", "内容", listener);
        click("确定");
        AlertViewUtil.showAlertView("订单重复提交提示", "内容", "取消", "继续下单", listener);
        click("取消");
        AlertViewUtil.showAlertView("订单重复提交提示", "内容", "取消", "继续下单", listener);
        click("继续下单");
        assertEquals(Arrays.asList(-1, 0, 1, 2, 0, -1, 0), positions);
        controller.pause().stop().destroy();
    }
}
