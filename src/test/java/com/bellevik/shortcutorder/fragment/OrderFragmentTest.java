/*
 * Drives the legacy one-page order screen end to end under Robolectric. The test starts a bound
 * MainActivity through CjcMainFragmentTest's static helpers. It then asks the fragment in the
 * framework container to jump to OrderFragment, using a Bundle that names the class, the target
 * container and the type. Next it fills the form with the shared fill helper, submits, and reads
 * the new order from the travelOrder array in CompanyServerStub's state. tearDown closes the
 * shared activity controller, so the next test starts a fresh MainActivity.
 */
package com.bellevik.shortcutorder.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bellevik.shortcutorder.MainActivity;
import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.TestSupport;
import com.bellevik.shortcutorder.module.cjc.CjcMainFragmentTest;
import com.bellevik.shortcutorder.util.Constants;
import com.bellevik.stub.CompanyServerStub;
import com.jalvivik.aframework.base.fragment.ProgressFragmentEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bellevik.shortcutorder.TestSupport.click;
import static com.bellevik.shortcutorder.module.cjc.CjcMainFragmentTest.dialog;
import static org.junit.Assert.assertEquals;

/** The older one-page OrderFragment, opened through the framework's jump, publishes a carpool order. */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

    @After
    public void tearDown() {
        CjcMainFragmentTest.close();
    }

    @Test
    public void orderFragmentOpenedByJumpPublishes() throws Exception {
        MainActivity activity = CjcMainFragmentTest.startBound();
        View root = activity.getWindow().getDecorView();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentName", OrderFragment.class.getName());
        bundle.putInt("layoutId", R.id.framework_container_frame);
        bundle.putInt("type", Constants.HAND_TYPE);
        ((ProgressFragmentEx) activity.getSupportFragmentManager()
                .findFragmentById(R.id.framework_container_frame)).jump(bundle);
        // The jump runs asynchronously; waiting for the phone-number icon means OrderFragment's
        // views are attached before fill looks them up.
        TestSupport.await(() -> root.findViewById(R.id.img_phone_number) != null);
        CjcMainFragmentTest.fill(root, "13912345678", "3人");
        TextView money = (TextView) root.findViewById(R.id.total_money);
        // The computed 135.0 is awaited first so the typed 135.3 replaces it afterwards rather
        // than racing a late price answer.
        TestSupport.await(() -> "135.0".equals(money.getText().toString()));
        // The dispatcher edits the price: the order carries the typed amount.
        money.setText("135.3");

        click(TestSupport.findText(root, "下一步"));
        click(TestSupport.findText(dialog(), "确认"));
        JSONArray orders = CompanyServerStub.start().state().getJSONArray("travelOrder");
        // Publishing completes off the test thread, so the array is polled until it holds two
        // entries; the order just sent is read at index 1, after the one entry present before.
        TestSupport.await(() -> orders.size() == 2);
        assertEquals("13912345678", orders.getJSONObject(1).getString("contactTel"));
        assertEquals(3, orders.getJSONObject(1).getIntValue("hasPassenger"));
        assertEquals("135.3", orders.getJSONObject(1).getString("totalPrice"));
        // Returning to the main screen, shown by "添加订单" reappearing, is how the app answers a
        // successful publish.
        TestSupport.await(() -> TestSupport.findText(root, "添加订单") != null);
    }
}
