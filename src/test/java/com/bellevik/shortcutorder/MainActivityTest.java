/*
 * Tests picking the control number from the contacts, with a fake contacts provider registered
 * under ContactsContract.AUTHORITY. The provider answers two queries: a contact URI returns its
 * own id, and the phone table returns one number only for contact id 7. The test clicks the
 * control number view, checks the pick intent and its request code, returns a result pointing at
 * contact 7, and expects the number to be saved in SharefUtil and shown with its label.
 */
package com.bellevik.shortcutorder;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.bellevik.shortcutorder.util.SharefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The control number picked from the contacts is saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Contacts: contact 7 with the phone row 13911112222. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection; addRow throws unless that projection has
            // exactly one column, because every row below holds one value.
            MatrixCursor cursor = new MatrixCursor(projection);
            // For a contact URI ending in /7 the path starts with "/contacts/", and the row holds
            // "7", its last segment.
            if (uri.getPath().startsWith("/contacts/")) {
                cursor.addRow(new Object[]{uri.getLastPathSegment()});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && "7".equals(args[0])) {
                cursor.addRow(new Object[]{"13911112222"});
            }
            // Other URIs return an empty cursor with the asked-for columns.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedContactBecomesControlNumber() throws Exception {
        TestSupport.server();
        // Makes the activity's ContentResolver queries to the contacts authority reach the fake
        // provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestSupport.await(() -> "设备未绑定!".equals(ShadowToast.getTextOfLatestToast())); // first-install query
        TestSupport.click(activity.findViewById(R.id.control_phone_number));
        // The click must start the picker for a result, not as a plain activity start.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The request code is 222; the result below is delivered under it.
        assertEquals(222, pick.requestCode);

        // receiveResult matches the pick intent to its request code and calls onActivityResult
        // with RESULT_OK and contact 7's URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        // The activity resolved contact 7 to its phone row and stored the number.
        assertEquals("13911112222", SharefUtil.getInstance(activity).loadString("control_phone_number"));
        TextView shown = activity.findViewById(R.id.control_phone_number);
        // The label and the number are shown together in the same view.
        assertEquals("总机号码：13911112222", shown.getText().toString());
        controller.pause().stop().destroy();
    }
}
