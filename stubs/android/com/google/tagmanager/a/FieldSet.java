// Stand-in for protobuf-lite FieldSet: extension values by descriptor, read with the real CodedInputStream.
package com.google.tagmanager.a;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps extension values in a TreeMap keyed by descriptor and reads scalars through the wrapped
 * real stream; unlike protobuf-lite's FieldSet, it checks neither a value's type nor whether a
 * descriptor is repeated.
 */
public final class FieldSet {

    private static final FieldSet EMPTY = new FieldSet();

    static {
        EMPTY.makeImmutable();
    }

    private final Map<ExtensionDescriptor, Object> fields = new TreeMap<>();
    private boolean immutable;

    public static FieldSet newFieldSet() {
        return new FieldSet();
    }

    public static FieldSet emptySet() {
        return EMPTY;
    }

    /**
     * Repeated lists stay mutable after this call, whereas protobuf-lite wraps them as
     * unmodifiable lists here.
     */
    public void makeImmutable() {
        immutable = true;
    }

    public Object getField(ExtensionDescriptor descriptor) {
        return fields.get(descriptor);
    }

    public void setField(ExtensionDescriptor descriptor, Object value) {
        checkMutable();
        fields.put(descriptor, value);
    }

    @SuppressWarnings("unchecked")
    public void addRepeatedField(ExtensionDescriptor descriptor, Object value) {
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

    public static int getWireFormatForFieldType(WireFormat.FieldType type, boolean isPacked) {
        return isPacked ? com.google.protobuf.WireFormat.WIRETYPE_LENGTH_DELIMITED : type.real.getWireType();
    }

    /** One scalar value of the given type. */
    public static Object readPrimitiveField(CodedInputStream input, WireFormat.FieldType type, boolean checkUtf8)
            throws IOException {
        com.google.protobuf.CodedInputStream in = input.in;
        switch (type) {
            case DOUBLE: return in.readDouble();
            case FLOAT: return in.readFloat();
            case INT64: return in.readInt64();
            case UINT64: return in.readUInt64();
            case INT32: return in.readInt32();
            case FIXED64: return in.readFixed64();
            case FIXED32: return in.readFixed32();
            case BOOL: return in.readBool();
            case STRING: return checkUtf8 ? in.readStringRequireUtf8() : in.readString();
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
