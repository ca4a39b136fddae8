// Stand-in for protobuf-lite WireFormat (obfuscated name bh): tag arithmetic, on the real WireFormat.
package com.google.tagmanager.a;

import com.google.protobuf.WireFormat;

public final class bh {

    private static final int TAG_TYPE_BITS = 3;

    /** getTagWireType */
    public static int a(int tag) {
        return tag & ((1 << TAG_TYPE_BITS) - 1);
    }

    /** getTagFieldNumber */
    public static int b(int tag) {
        return WireFormat.getTagFieldNumber(tag);
    }

    /** makeTag(fieldNumber, WIRETYPE_END_GROUP) */
    public static int c(int fieldNumber) {
        return (fieldNumber << TAG_TYPE_BITS) | WireFormat.WIRETYPE_END_GROUP;
    }
}
