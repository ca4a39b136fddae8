package com.selmevo.heytaxi.plist.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dict: its entries in document order. A missing key gives null.
 */
public class PlistDictionary extends PlistElement {
    private final Map<String, PlistElement> entries = new LinkedHashMap<String, PlistElement>();

    public PlistDictionary() {
        super(PlistType.DICT);
    }

    public final void put(String key, PlistElement element) {
        entries.put(key, element);
    }

    public final PlistElement getElement(String key) {
        return entries.get(key);
    }

    /**
     * Returns null when the key is missing or its value is not a string.
     */
    public final PlistText getText(String key) {
        PlistElement element = entries.get(key);
        return element instanceof PlistText ? (PlistText) element : null;
    }

    public final Map<String, PlistElement> getEntries() {
        return entries;
    }
}
