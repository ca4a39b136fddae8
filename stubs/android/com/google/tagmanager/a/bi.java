// Stand-in for protobuf-lite WireFormat.FieldType (obfuscated name bi): each constant maps onto the real one.
package com.google.tagmanager.a;

import com.google.protobuf.WireFormat;

public enum bi {
    DOUBLE, FLOAT, INT64, UINT64, INT32, FIXED64, FIXED32, BOOL, STRING, GROUP, MESSAGE, BYTES, UINT32, ENUM,
    SFIXED32, SFIXED64, SINT32, SINT64;

    final WireFormat.FieldType a = WireFormat.FieldType.valueOf(name());

    /** isPackable */
    public boolean c() {
        return a.isPackable();
    }
}
