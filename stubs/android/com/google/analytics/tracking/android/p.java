// Stand-in for Google Analytics v3 EasyTracker (obfuscated name p): logs the hits it is sent, no network.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class p {

    private static p instance;

    /** getInstance */
    public static synchronized p a(Context context) {
        if (instance == null)
            instance = new p();
        return instance;
    }

    /** activityStart: records a screen view named after the activity. */
    public void a(Activity activity) {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "appview");
        hit.put("&cd", activity.getClass().getName());
        send(hit);
    }

    /** activityStop */
    public void a() {
    }

    public void send(Map<String, String> hit) {
        ar.b("hit " + hit);
    }
}
