// Stand-in for Google Analytics v3 EasyTracker: logs the hits it is sent, no network.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {

    private static EasyTracker instance;

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null)
            instance = new EasyTracker();
        return instance;
    }

    /** Records a screen view named after the activity. */
    public void activityStart(Activity activity) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "appview");
        hit.put("&cd", activity.getClass().getName());
        send(hit);
    }

    public void activityStop(Activity activity) {
    }

    public void send(Map<String, String> hit) {
        Log.i("hit " + hit);
    }
}
