package com.selmevo.heytaxi.plist.model;

/**
 * One plist value. A true or false element carries only its type.
 */
public class PlistElement {
    private final PlistType type;

    public PlistElement(PlistType type) {
        this.type = type;
    }

    public final PlistType getType() {
        return type;
    }
}
