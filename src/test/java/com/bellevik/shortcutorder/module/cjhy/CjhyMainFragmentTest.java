/*
 * Tests the freight order. Two call-log entries are seeded through CallRecordFragmentTest.callLog,
 * and the order screen is opened with CjcMainFragmentTest's helpers before switching to the "城际货运"
 * tab. Sender and receiver are filled from the call record list, then the route, start and
 * destination are picked. The test changes a server price and types a destination to show that the
 * price is asked again, then publishes. The order is read from the freightOrder array in the
 * stub's state. The shared static controller is closed in tearDown.
 */
package com.bellevik.shortcutorder.module.cjhy;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.TestSupport;
import com.bellevik.shortcutorder.fragment.CallRecordFragmentTest;
import com.bellevik.shortcutorder.module.cjc.CjcMainFragmentTest;
import com.bellevik.stub.CompanyServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bellevik.shortcutorder.TestSupport.click;
import static com.bellevik.shortcutorder.module.cjc.CjcMainFragmentTest.dialog;
import static com.bellevik.shortcutorder.module.cjc.CjcMainFragmentTest.popup;
import static com.bellevik.shortcutorder.module.cjc.CjcMainFragmentTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The freight order, sender and receiver from the call log, published on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CjhyMainFragmentTest {

    @After
    public void tearDown() {
        CjcMainFragmentTest.close();
    }

    @Test
    public void freightOrderIsPublished() throws Exception {
        // Each entry is a number and a name joined by a comma; picking a row later fills both
        // cells.
        CallRecordFragmentTest.callLog("13811112222,张三", "13833334444,李四");
        View root = CjcMainFragmentTest.openOrderScreen();
        click((View) TestSupport.findText(root, "城际货运").getParent());
        View sender = root.findViewById(R.id.fhrPhoneCell);
        // The end icon of the sender's phone cell opens the call record list; the chosen row fills
        // the phone cell and the name cell below it.
        click(sender.findViewById(R.id.endImg));
        tapRow((ListView) root.findViewById(R.id.record_list), "13811112222");
        assertEquals("13811112222", ((EditText) sender.findViewById(R.id.contentEt)).getText().toString());
        View name = root.findViewById(R.id.fhrNameCell);
        assertEquals("张三", ((EditText) name.findViewById(R.id.contentEt)).getText().toString());
        click(root.findViewById(R.id.shrPhoneCell).findViewById(R.id.endImg));
        tapRow((ListView) root.findViewById(R.id.record_list), "13833334444");

        click(root.findViewById(R.id.routeCell));
        CjcMainFragmentTest.pickRouteAndStart("石家庄--北京", "石家庄站");
        // Confirms the route popup after the start place is picked.
        click(TestSupport.findText(popup(), "确定"));
        click(root.findViewById(R.id.tcLocaleCell));
        tapRow((ListView) dialog().findViewById(R.id.search_list), "北京西站");
        TextView money = (TextView) root.findViewById(R.id.totalMoneyEt);
        // 100.0 is the freight price computed from the picked route and places.
        TestSupport.await(() -> "100.0".equals(money.getText().toString()));
        // The field cleared, then a typed destination in place of the picked one: the price is
        // asked again (rounded half-up) and the picked place's coordinates are dropped.
        CompanyServerStub.start().state().getJSONObject("tenants").getJSONObject("T1001")
                .getJSONArray("routes").getJSONObject(2).getJSONObject("prices").put("freight", 2.675);
        money.setText("");
        click(root.findViewById(R.id.tcLocaleCell));
        ((EditText) dialog().findViewById(R.id.search_keyword)).setText("北京西站南广场");
        click(dialog().findViewById(R.id.search_confirm));
        TestSupport.await(() -> "2.68".equals(money.getText().toString()));
        // The dispatcher edits the price: the order carries the typed amount.
        money.setText("99.9");

        click(root.findViewById(R.id.nextStep));
        // The freight confirm button reads "确定", unlike the carpool dialog's "确认".
        click(TestSupport.findText(dialog(), "确定"));
        JSONArray orders = CompanyServerStub.start().state().getJSONArray("freightOrder");
        // The freight array holds no orders beforehand, so this order is index 0.
        TestSupport.await(() -> orders.size() == 1);
        JSONObject order = orders.getJSONObject(0);
        assertEquals("13811112222", order.getString("contactTel"));
        assertEquals("张三", order.getString("contactName"));
        assertEquals("13833334444", order.getString("receiverTel"));
        assertEquals("李四", order.getString("receiverName"));
        // r103 is the route the "石家庄--北京" row maps to in the stub's data.
        assertEquals("r103", order.getString("serviceTypeId"));
        assertEquals("石家庄站", order.getString("fromLocale"));
        assertEquals(38.010, order.getDoubleValue("fromLocaleLat"), 1e-9);
        assertEquals("北京西站南广场", order.getString("toLocale"));
        assertNull(order.get("toLocaleLat"));
        assertEquals("99.9", order.getString("totalPrice"));
        TestSupport.await(() -> TestSupport.findText(root, "添加订单") != null);
    }
}
