// Stand-in for protobuf-lite WireFormat: tag arithmetic and field types, on the real WireFormat.
package com.google.tagmanager.a;

/**
 * Tag arithmetic matches protobuf's, but FieldType has only isPackable(), so callers get the wire
 * and Java types from its real constant.
 */
public final class WireFormat {

    public static final int WIRETYPE_END_GROUP = com.google.protobuf.WireFormat.WIRETYPE_END_GROUP;

    private static final int TAG_TYPE_BITS = 3;

    public static int getTagWireType(int tag) {
        return tag & ((1 << TAG_TYPE_BITS) - 1);
    }

    public static int getTagFieldNumber(int tag) {
        return com.google.protobuf.WireFormat.getTagFieldNumber(tag);
    }

    public static int makeTag(int fieldNumber, int wireType) {
        return (fieldNumber << TAG_TYPE_BITS) | wireType;
    }

    /** Each constant maps onto the real one. */
    public enum FieldType {
        DOUBLE, FLOAT, INT64, UINT64, INT32, FIXED64, FIXED32, BOOL, STRING, GROUP, MESSAGE, BYTES, UINT32, ENUM,
        SFIXED32, SFIXED64, SINT32, SINT64;

        final com.google.protobuf.WireFormat.FieldType real = com.google.protobuf.WireFormat.FieldType.valueOf(name());

        public boolean isPackable() {
            return real.isPackable();
        }
    }
}
