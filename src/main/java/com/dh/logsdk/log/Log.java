/*
 * The SDK's debug log: every line goes through android.util.Log under one tag.
 */
package com.dh.logsdk.log;

public class Log {

    public static final String TAG = "DHSDK";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
