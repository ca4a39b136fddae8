// Stand-in for Google Analytics v3 SDK's Log: writes to android.util.Log.
package com.google.analytics.tracking.android;

public class Log {

    private static final String TAG = "GAV3";

    public static void i(String message) {
        android.util.Log.i(TAG, message);
    }
}
