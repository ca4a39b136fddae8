// Stand-in for Google Analytics v3 MapBuilder (obfuscated name au): builds an event hit as a map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class au {

    private final Map<String, String> fields = new HashMap<>();

    /** createEvent(category, action, label) */
    public static au a(String category, String action, String label) {
        au builder = new au();
        builder.fields.put("&t", "event");
        builder.fields.put("&ec", category);
        builder.fields.put("&ea", action);
        builder.fields.put("&el", label);
        return builder;
    }

    /** build */
    public Map<String, String> a() {
        return new HashMap<>(fields);
    }
}
