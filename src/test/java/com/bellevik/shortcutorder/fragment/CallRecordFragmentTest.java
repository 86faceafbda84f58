/*
 * Tests the call-record picker in the order screen against a fake call log. callLog builds a
 * cursor of the given rows and registers a provider under CallLog.AUTHORITY that returns it for
 * any query, so the fragment sees exactly those rows. The test expects duplicates, landlines and
 * short numbers to be dropped and a +86 number kept. The list stops at 15 entries, and tapping a
 * named row closes the picker and fills the order's phone field without the country prefix.
 */
package com.bellevik.shortcutorder.fragment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevik.shortcutorder.R;
import com.bellevik.shortcutorder.TestSupport;
import com.bellevik.shortcutorder.bean.CallRecord;
import com.bellevik.shortcutorder.module.cjc.CjcMainFragmentTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.bellevik.shortcutorder.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The call-log picker lists up to 15 mobile numbers; a tap fills the number in the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordFragmentTest {

    /** A call log holding rows "number" or "number,name", newest first. */
    public static void callLog(String... rows) {
        // Columns: number, cached name, type, date, duration.
        final MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION});
        for (int i = 0; i < rows.length; i++) {
            // "number,name" splits into two fields; a bare number gets a null name.
            String[] row = rows[i].split(",");
            // Each row is type 1 (incoming) and lasts 30 s; the date drops 1 ms per row, so row
            // order is newest first.
            cursor.addRow(new Object[]{row[0], row.length > 1 ? row[1] : null, 1, 1700000000000L - i, 30});
        }
        // The provider ignores URI, projection and selection, and returns the same cursor each
        // time.
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return cursor; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @After
    public void tearDown() {
        // Closes the order screen that CjcMainFragmentTest opened.
        CjcMainFragmentTest.close();
    }

    @Test
    public void listsFifteenMobileNumbersAndHandsOneBack() throws Exception {
        // Same number twice, a landline, a five-digit number, then a +86 number with a name.
        List<String> rows = new ArrayList<>(Arrays.asList(
                "13900000110", "13900000110", "01012345678", "95588", "+86 13700000000,张三"));
        // The kept entries: 13900000110 once and the +86 number.
        StringBuilder expected = new StringBuilder("13900000110,+86 13700000000,");
        // Adds 13900000111 to 13900000124 (14 numbers); expected stops at ...123, giving 2 + 13 =
        // 15.
        for (int i = 11; i < 25; i++) {
            rows.add("139000001" + i);
            expected.append(i < 24 ? "139000001" + i + "," : "");
        }
        callLog(rows.toArray(new String[0]));
        View root = CjcMainFragmentTest.openOrderScreen();
        // The "通话记录" label opens the picker.
        click(TestSupport.findText(root, "通话记录"));

        ListView list = (ListView) root.findViewById(R.id.record_list);
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            listed.append(((CallRecord) list.getAdapter().getItem(i)).getNumber()).append(',');
        }
        assertEquals(expected.toString(), listed.toString());
        // tapRow picks the row showing the name in full-width brackets.
        CjcMainFragmentTest.tapRow(list, "（张三）");
        // The "选择号码" title is gone, so the picker has closed.
        assertNull(TestSupport.findText(root, "选择号码"));
        // "+86 " is dropped from the number that is filled in.
        assertEquals("13700000000", ((TextView) root.findViewById(R.id.phone_number)).getText().toString());
    }
}
