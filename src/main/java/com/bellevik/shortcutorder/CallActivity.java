/*
 * Screen that shows the order form for the caller of an incoming call. On creation it runs a
 * version check under the key "shortcutOrder" and exits if the check reports not existing. On each
 * resume it reads the stored "call_number", which PhoneStateReceiver writes before launching this
 * activity, together with the persisted "is_call_activity" flag. It rebuilds OrderMainFragment
 * only when the fragment has never been shown or the number has changed.
 */
package com.bellevik.shortcutorder;

import android.os.Bundle;

import com.bellevik.shortcutorder.module.OrderMainFragment;
import com.bellevik.shortcutorder.util.SPUtil;
import com.jalvivik.aframework.base.activity.BaseActivity;
import com.jalvivik.aframework.vendor.version.VersionListener;
import com.jalvivik.aframework.vendor.version.VersionManager;

public class CallActivity extends BaseActivity {

    /**
     * Starts as "dyx", the same default used when no number is stored, so a missing number does
     * not by itself force a rebuild.
     */
    String currentNumber = "dyx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.colorPrimaryDark);
        VersionManager.checkVersion(this, "shortcutOrder", new VersionListener() {
            @Override
            public void onVersionCheckOver(boolean isNotExists) {
                if (isNotExists)
                    CallActivity.this.exit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        String callNumber = (String) SPUtil.get(this.getApplicationContext(), "call_number", "dyx");
        Boolean isCallActivity = (Boolean) SPUtil.get(this.getApplicationContext(), "is_call_activity", false);
        // Trace: on the first resume the flag is false, so the fragment is built and the flag and
        // currentNumber are set. A later resume with the same number skips the rebuild, while a
        // new number written by the receiver makes the two strings differ and the fragment is
        // built again.
        if (!isCallActivity || !currentNumber.equals(callNumber)) {
            OrderMainFragment omf = new OrderMainFragment();
            Bundle extras = getIntent().getExtras();
            // The launching intent's extras already hold "type" from the receiver; "phoneNumber"
            // is added so the fragment receives both.
            extras.putString("phoneNumber", callNumber);
            omf.setArguments(extras);
            replaceContainerFrame(omf);
            SPUtil.put(this.getApplicationContext(), "is_call_activity", true);
            currentNumber = callNumber;
        }
    }

    @Override
    public void beforeExitDo() {
        super.beforeExitDo();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
