/*
 * Holds a string value whose type is always STRING, set by the constructor.
 */
package com.selmevo.heytaxi.plist.model;

/**
 * A string value.
 */
public class PlistText extends PlistElement {
    private final String value;

    public PlistText(String value) {
        super(PlistType.STRING);
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
