package com.selmevo.heytaxi.plist.model;

/**
 * A parsed plist: root is its top-level value, null when the document had none.
 */
public class PlistDocument {
    public PlistElement root;
}
