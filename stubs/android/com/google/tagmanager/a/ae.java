// Stand-in for protobuf-lite InvalidProtocolBufferException (obfuscated name ae), on the real exception.
package com.google.tagmanager.a;

import com.google.protobuf.InvalidProtocolBufferException;

public class ae extends InvalidProtocolBufferException {

    public ae(String description) {
        super(description);
    }

    /** recursionLimitExceeded */
    public static ae h() {
        return new ae("Protocol message nested deeper than the recursion limit of the input.");
    }
}
