/*
 * Drives MainActivity under Robolectric as a device that is already bound, then checks two things.
 * First, jumping to the order screen and back brings back the very same views. Second, a
 * FragmentParam reaches only the fragment addressed by transferParam, or the fragments listening
 * on EventBus. openMainScreen seeds the preferences and builds a new activity for every test, and
 * close tears it down. idle drains the main looper so that work posted by navigation, tab switches
 * and event delivery has run before the assertions.
 */
package com.jalvivik.aframework.base.fragment;

import android.app.Application;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellevik.shortcutorder.MainActivity;
import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.TestSupport;
import com.bellevik.shortcutorder.fragment.MainFragment;
import com.bellevik.shortcutorder.fragment.OrderFragment;
import com.bellevik.shortcutorder.module.cjc.CjcMainFragment;
import com.bellevik.shortcutorder.module.cjhy.view.CellOrderEdit;
import com.bellevik.shortcutorder.util.SPUtil;
import com.jalvivik.aframework.base.BaseApplication;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.bellevik.shortcutorder.TestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jump and back, transferParam and EventBus, through MainActivity's screens on a bound device. */
@RunWith(RobolectricTestRunner.class)
public class FragmentNavigationTest {
    /**
     * Built and set up fresh for every test in openMainScreen.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The window's decor view, so lookups cover every view of the activity and not just one
     * fragment's layout.
     */
    private View root;

    @Before
    public void openMainScreen() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // Both preferences must be written before buildActivity, because setup() runs onCreate
        // through onResume, which read them. With is_first_install false and one bound route
        // (r101, 130100 to 130600), the app treats the device as installed and bound.
        SPUtil.put(app, "is_first_install", false);
        SPUtil.put(app, "bind_routes", "[{\"oid\":\"r101\",\"fcName\":\"石家庄\",\"fcCode\":\"130100\",\"tcName\":\"保定\",\"tcCode\":\"130600\"}]");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        root = controller.get().getWindow().getDecorView();
    }

    @After
    public void close() {
        // Runs the rest of the lifecycle so no live activity is carried into the next test.
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Runs every task queued on the main looper so far; anything the app posts to the main
        // thread is only visible after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void jumpToOrderScreenAndBackKeepsFirstScreen() throws Exception {
        ((SeekBar) root.findViewById(R.id.seekBar)).setProgress(50);
        // This reference is checked again after back, which fails if the first screen's views were
        // rebuilt instead of shown again.
        TextView addOrder = findText(root, "添加订单");
        TestSupport.click(addOrder);
        // isShown is false when the view or any ancestor is not visible, so this holds even though
        // the view still sits in the hierarchy.
        assertFalse(addOrder.isShown());
        assertTrue(findText(root, "城际拼车").isShown());

        // idle() afterwards runs what the back click queued on the main looper before the views
        // are checked.
        findText(root, "返回").performClick();
        idle();
        // the same views are shown again, not rebuilt ones
        assertTrue(addOrder.isShown());
        assertTrue(findText(root, "启用延迟时间：0.6秒").isShown());
        // assertNull expects findText to find no view with that text at all, so the order screen's
        // views are gone rather than merely hidden.
        assertNull(findText(root, "城际拼车"));
    }

    @Test
    public void paramsReachOnlyTheirFragment() throws Exception {
        // Opens the order screen, whose phone_number and control_phone_number fields receive the
        // params below.
        TestSupport.click(findText(root, "添加订单"));
        EditText phone = root.findViewById(R.id.phone_number);
        TextView control = root.findViewById(R.id.control_phone_number);
        // The same param object is delivered three ways below: addressed to OrderFragment,
        // addressed to CjcMainFragment, and posted on EventBus.
        FragmentParam picked = new FragmentParam(100);
        picked.put("number", "+86 13800001111");
        // Addressed to OrderFragment, it leaves the phone field empty, as the next line checks;
        // only delivery to CjcMainFragment's name fills it.
        BaseApplication.instance().transferParam(OrderFragment.class.getName(), picked);
        assertEquals("", phone.getText().toString());
        BaseApplication.instance().transferParam(CjcMainFragment.class.getName(), picked);
        // The number loses its country prefix: +86 13800001111 becomes 13800001111. The control
        // label stays at its bare prefix, so code 100 does not touch it.
        assertEquals("13800001111", phone.getText().toString());
        assertEquals("总机号码：", control.getText().toString());

        FragmentParam controlNumber = new FragmentParam(222);
        controlNumber.put("number", "13900000009");
        // Code 222 to MainFragment fills only the control label. The phone field keeps the earlier
        // number, so neither param spills into the other field.
        BaseApplication.instance().transferParam(MainFragment.class.getName(), controlNumber);
        assertEquals("总机号码：13900000009", control.getText().toString());
        assertEquals("13800001111", phone.getText().toString());

        // EventBus: XFragment.onReceiveMessageEvent (freight tab) and ProgressFragmentEx.receiveEvent (MainFragment)
        ((TabLayout) root.findViewById(R.id.mainTabs)).getTabAt(1).select();
        // Lets the switch to tab 1 finish before the event is posted.
        idle();
        picked.put("name", "张三");
        // picked now carries both number and name. Posted on EventBus, it fills fhrPhoneCell with
        // the number stripped of its prefix, as in the order screen.
        EventBus.getDefault().post(picked);
        idle();
        CellOrderEdit sender = root.findViewById(R.id.fhrPhoneCell);
        assertEquals("13800001111", sender.getContentEt().getText().toString());
        FragmentParam scan = new FragmentParam(-2);
        scan.put("request", MainFragment.class.getName());
        scan.put("qrCode", "not json");
        // Code -2 with request naming MainFragment, but qrCode is not JSON, so it must be refused
        // with the toast checked below.
        EventBus.getDefault().post(scan);
        idle();
        assertEquals("请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
    }
}
