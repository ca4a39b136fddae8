// Stand-in for Google Analytics v3 EasyTracker (obfuscated name p): keeps the hits it is sent, no network.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class p {

    private static p instance;

    /** Every hit sent, in order: screen views from a(Activity) and the events given to send. */
    public final List<Map<String, String>> hits = new ArrayList<>();
    /** Activities started and not stopped yet. */
    public int activeActivities;

    /** getInstance */
    public static synchronized p a(Context context) {
        if (instance == null)
            instance = new p();
        return instance;
    }

    /** activityStart: records a screen view named after the activity. */
    public void a(Activity activity) {
        activeActivities++;
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "appview");
        hit.put("&cd", activity.getClass().getName());
        send(hit);
    }

    /** activityStop */
    public void a() {
        activeActivities--;
    }

    public void send(Map<String, String> hit) {
        hits.add(new HashMap<>(hit));
    }
}
