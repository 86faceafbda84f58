package com.android.internal.telephony;

/**
 * Stand-in for the platform's hidden ITelephony interface of Android 9 and earlier, so that the
 * app's call to endCall() compiles. android-all 35 has its own copy without endCall(); at run time
 * under SDK 35 Robolectric loads that copy (see ../shared/BUILD.md).
 */
public interface ITelephony {
    boolean endCall() throws android.os.RemoteException;
}
