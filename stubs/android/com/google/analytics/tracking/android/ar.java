// Stand-in for Google Analytics v3 SDK log (obfuscated name ar): writes to android.util.Log.
package com.google.analytics.tracking.android;

public class ar {

    private static final String TAG = "GAV3";

    public static void b(String message) {
        android.util.Log.i(TAG, message);
    }
}
