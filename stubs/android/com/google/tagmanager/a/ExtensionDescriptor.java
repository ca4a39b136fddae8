// Stand-in for protobuf-lite GeneratedMessageLite.ExtensionDescriptor: the descriptor of one extension.
package com.google.tagmanager.a;

import com.google.protobuf.Internal;

/**
 * Unlike protobuf-lite's descriptor, this one keeps no packed flag and has no isPacked();
 * descriptors sort by field number.
 */
public final class ExtensionDescriptor implements Comparable<ExtensionDescriptor> {

    private final Internal.EnumLiteMap<?> enumTypeMap;
    private final int number;
    public final WireFormat.FieldType type;
    public final boolean isRepeated;

    public ExtensionDescriptor(Internal.EnumLiteMap<?> enumTypeMap, int number, WireFormat.FieldType type,
                               boolean isRepeated) {
        this.enumTypeMap = enumTypeMap;
        this.number = number;
        this.type = type;
        this.isRepeated = isRepeated;
    }

    public WireFormat.FieldType getLiteType() {
        return type;
    }

    public com.google.protobuf.WireFormat.JavaType getLiteJavaType() {
        return type.real.getJavaType();
    }

    public boolean isRepeated() {
        return isRepeated;
    }

    public int getNumber() {
        return number;
    }

    public Internal.EnumLiteMap<?> getEnumType() {
        return enumTypeMap;
    }

    @Override
    public int compareTo(ExtensionDescriptor other) {
        return Integer.compare(number, other.number);
    }
}
