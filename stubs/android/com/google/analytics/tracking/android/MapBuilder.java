// Stand-in for Google Analytics v3 MapBuilder: builds an event hit as a map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> fields = new HashMap<>();

    /** An event hit; value may be null. */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.fields.put("&t", "event");
        builder.fields.put("&ec", category);
        builder.fields.put("&ea", action);
        builder.fields.put("&el", label);
        if (value != null)
            builder.fields.put("&ev", value.toString());
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<>(fields);
    }
}
