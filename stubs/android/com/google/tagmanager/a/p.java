// Stand-in for protobuf-lite FieldSet (obfuscated name p): extension values by descriptor, read with the real CodedInputStream.
package com.google.tagmanager.a;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class p {

    private static final p EMPTY = new p();

    static {
        EMPTY.c();
    }

    private final Map<ExtensionDescriptor, Object> fields = new TreeMap<>();
    private boolean immutable;

    /** newFieldSet */
    public static p a() {
        return new p();
    }

    /** emptySet */
    public static p b() {
        return EMPTY;
    }

    /** makeImmutable */
    public void c() {
        immutable = true;
    }

    /** getField */
    public Object a(ExtensionDescriptor descriptor) {
        return fields.get(descriptor);
    }

    /** setField */
    public void a(ExtensionDescriptor descriptor, Object value) {
        checkMutable();
        fields.put(descriptor, value);
    }

    /** addRepeatedField */
    @SuppressWarnings("unchecked")
    public void b(ExtensionDescriptor descriptor, Object value) {
        checkMutable();
        List<Object> values = (List<Object>) fields.get(descriptor);
        if (values == null) {
            values = new ArrayList<>();
            fields.put(descriptor, values);
        }
        values.add(value);
    }

    private void checkMutable() {
        if (immutable)
            throw new UnsupportedOperationException("The field set is immutable.");
    }

    /** getWireFormatForFieldType */
    public static int a(bi type, boolean isPacked) {
        return isPacked ? WireFormat.WIRETYPE_LENGTH_DELIMITED : type.a.getWireType();
    }

    /** readPrimitiveField: one scalar value of the given type. */
    public static Object a(j input, bi type) throws IOException {
        CodedInputStream in = input.in;
        switch (type) {
            case DOUBLE: return in.readDouble();
            case FLOAT: return in.readFloat();
            case INT64: return in.readInt64();
            case UINT64: return in.readUInt64();
            case INT32: return in.readInt32();
            case FIXED64: return in.readFixed64();
            case FIXED32: return in.readFixed32();
            case BOOL: return in.readBool();
            case STRING: return in.readString();
            case BYTES: return in.readBytes();
            case UINT32: return in.readUInt32();
            case SFIXED32: return in.readSFixed32();
            case SFIXED64: return in.readSFixed64();
            case SINT32: return in.readSInt32();
            case SINT64: return in.readSInt64();
            default:
                // GROUP, MESSAGE and ENUM are read by the caller.
                throw new IllegalArgumentException("Not a primitive field type: " + type);
        }
    }
}
