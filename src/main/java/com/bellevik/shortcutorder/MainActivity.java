/*
 * Launcher screen that hosts MainFragment and starts WardService. A picked contact is resolved to
 * its first phone number through two content queries, first the contact id and then its phone
 * rows, and forwarded to MainFragment by class name.
 */
package com.bellevik.shortcutorder;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.bellevik.shortcutorder.constants.TransferParameter;
import com.bellevik.shortcutorder.fragment.MainFragment;
import com.bellevik.shortcutorder.service.WardService;
import com.jalvivik.aframework.base.BaseApplication;
import com.jalvivik.aframework.base.activity.BaseActivity;
import com.jalvivik.aframework.base.fragment.FragmentParam;

/**
 * 主界面 (launcher): shows MainFragment, starts WardService, and hands the picked control number to MainFragment.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.colorPrimaryDark);
        replaceContainerFrame(new MainFragment());
        // Runs on every creation; starting a service that is already running does not create a
        // second instance, it only delivers another start command.
        startService(new Intent(this, WardService.class));
    }

    /**
     * MainFragment starts the contact picker through this activity, so the picked contact arrives here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a missing result intent, so nothing
        // is forwarded for them.
        if (requestCode != TransferParameter.RESULTL_CONTROL_PHONE_SELECT || resultCode != RESULT_OK || data == null) {
            return;
        }
        String number = readPhoneNumber(data);
        if (number != null) {
            // The request code doubles as the parameter's key and the number travels under
            // "number"; a contact without any phone number forwards nothing.
            FragmentParam param = new FragmentParam(TransferParameter.RESULTL_CONTROL_PHONE_SELECT);
            param.put("number", number);
            BaseApplication.instance().transferParam(MainFragment.class.getName(), param);
        }
    }

    /**
     * The first phone number of the picked contact, or null when it has none.
     */
    private String readPhoneNumber(Intent data) {
        String contactId = null;
        // The picked URI is queried only for the contact's _ID, which the phone query below needs.
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{ContactsContract.Contacts._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactId = cursor.getString(0);
            }
            cursor.close();
        }
        if (contactId == null) {
            return null;
        }
        String number = null;
        // With no sort order given, the first row is whichever number the provider returns first.
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (phones != null) {
            if (phones.moveToFirst()) {
                number = phones.getString(0);
            }
            phones.close();
        }
        return number;
    }
}
