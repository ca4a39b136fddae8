package com.selmevo.heytaxi.plist.model;

/**
 * The plist value kinds this reader understands.
 */
public enum PlistType {
    TRUE,
    FALSE,
    STRING,
    DICT
}
