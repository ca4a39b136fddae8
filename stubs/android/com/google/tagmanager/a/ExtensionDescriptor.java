// Stand-in for protobuf-lite GeneratedMessageLite.ExtensionDescriptor (unnamed in the source; the type of z.b).
package com.google.tagmanager.a;

import com.google.protobuf.WireFormat;

public final class ExtensionDescriptor implements Comparable<ExtensionDescriptor> {

    private final EnumLiteMap enumTypeMap;
    private final int number;
    /** type */
    public final bi c;
    /** isRepeated */
    public final boolean d;

    public ExtensionDescriptor(EnumLiteMap enumTypeMap, int number, bi type, boolean isRepeated) {
        this.enumTypeMap = enumTypeMap;
        this.number = number;
        this.c = type;
        this.d = isRepeated;
    }

    /** getLiteType */
    public bi a() {
        return c;
    }

    /** getLiteJavaType */
    public WireFormat.JavaType b() {
        return c.a.getJavaType();
    }

    /** isRepeated */
    public boolean c() {
        return d;
    }

    /** getNumber */
    public int d() {
        return number;
    }

    /** getEnumType */
    public EnumLiteMap e() {
        return enumTypeMap;
    }

    @Override
    public int compareTo(ExtensionDescriptor other) {
        return Integer.compare(number, other.number);
    }
}
