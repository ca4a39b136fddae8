/*
 * Message base that keeps extension fields in a FieldSet and fills it while parsing. The builder
 * constructor freezes the builder's set and shares it with the new message. parseUnknownField
 * looks each tag's field number up in the registry against this type's default instance. It then
 * skips the field into unknownFields, reads a packed list, or reads one message, group, enum or
 * primitive value and adds or sets it in extensions. makeExtensionsImmutable freezes the set.
 */
package com.google.tagmanager.a;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;

import java.io.IOException;

public abstract class ExtendableMessage extends GeneratedMessageLite implements ExtendableMessageOrBuilder {
    public final FieldSet extensions;

    /**
     * Without a builder the message starts with its own new, empty FieldSet.
     */
    public ExtendableMessage() {
        this.extensions = FieldSet.newFieldSet();
    }

    public ExtendableMessage(ExtendableBuilder builder) {
        // Freeze the builder's extensions and take them over.
        builder.extensions.makeImmutable();
        // The builder's flag is cleared and this message takes builder.extensions itself, so both
        // refer to one FieldSet instance.
        builder.extensionsIsMutable = false;
        this.extensions = builder.extensions;
    }

    /**
     * Returns the message's own FieldSet, so callers see and share the same instance.
     */
    public static FieldSet a(ExtendableMessage message) {
        return message.extensions;
    }

    /**
     * Returns true once the tag is consumed; for fields it cannot match, the result of skipField
     * is passed through. A tag packs field number and wire type, e.g. tag 26 is field 3 (26 >> 3)
     * with wire type 2 (26 & 7, length-delimited).
     */
    @Override
    protected final boolean parseUnknownField(CodedInputStream input, CodedOutputStream unknownFields, ExtensionRegistryLite registry, int tag) throws IOException {
        boolean packed;
        boolean unknown;
        Object value;
        MessageLite defaultInstance = getDefaultInstanceForType();
        int wireType = WireFormat.getTagWireType(tag);
        // Null when no extension with this number is registered for this message type, which sends
        // the field to skipField below.
        GeneratedExtension extension = registry.findLiteExtensionByNumber(defaultInstance, WireFormat.getTagFieldNumber(tag));
        if (extension != null) {
            // The wire type must match the declared type unpacked, or its packed form when both
            // flags on extension.descriptor allow it; anything else goes to unknown fields.
            if (wireType == FieldSet.getWireFormatForFieldType(extension.descriptor.getLiteType(), false)) {
                packed = false;
                unknown = false;
            } else if (extension.descriptor.isRepeated && extension.descriptor.type.isPackable() && wireType == FieldSet.getWireFormatForFieldType(extension.descriptor.getLiteType(), true)) {
                packed = true;
                unknown = false;
            } else {
                packed = false;
                unknown = true;
            }
        } else {
            packed = false;
            unknown = true;
        }

        if (unknown) {
            return input.skipField(tag, unknownFields);
        } else if (packed) {
            // A packed list is one length-prefixed run of values; pushLimit bounds reading to that
            // run and returns the outer limit, restored by popLimit after the loop.
            int limit = input.pushLimit(input.readRawVarint32());
            if (extension.descriptor.getLiteType() == WireFormat.FieldType.ENUM) {
                while (input.getBytesUntilLimit() > 0) {
                    int rawValue = input.readRawVarint32();
                    Internal.EnumLite enumValue = extension.descriptor.getEnumType().findValueByNumber(rawValue);
                    if (enumValue == null) {
                        // An unrecognized value in a packed enum list is dropped; the rest of the
                        // list is still read.
                        continue;
                    }
                    extensions.addRepeatedField(extension.descriptor, extension.singularToFieldSetType(enumValue));
                }
            } else {
                while (input.getBytesUntilLimit() > 0) {
                    Object element = FieldSet.readPrimitiveField(input, extension.descriptor.getLiteType(), false);
                    extensions.addRepeatedField(extension.descriptor, element);
                }
            }
            input.popLimit(limit);
        } else {
            switch (extension.descriptor.getLiteJavaType()) {
                case MESSAGE:
                    MessageLite existing;
                    MessageLite.Builder builder;
                    // A singular message already present is merged into rather than replaced, so
                    // two occurrences of the field on the wire combine; repeated fields always
                    // start from a fresh builder.
                    if (!extension.descriptor.isRepeated() && (existing = (MessageLite) extensions.getField(extension.descriptor)) != null) {
                        builder = existing.toBuilder();
                    } else {
                        builder = null;
                    }
                    if (builder == null) {
                        builder = extension.messageDefaultInstance.newBuilderForType();
                    }
                    if (extension.descriptor.getLiteType() == WireFormat.FieldType.GROUP) {
                        int fieldNumber = extension.descriptor.getNumber();
                        // Throws once recursionDepth reaches recursionLimit; the depth is raised for
                        // the nested read and lowered after it.
                        if (input.recursionDepth >= input.recursionLimit) {
                            throw InvalidProtocolBufferException.recursionLimitExceeded();
                        }
                        input.recursionDepth++;
                        builder.mergeFrom(input, registry);
                        // A group has no length prefix and ends with an END_GROUP tag carrying the
                        // same field number; checkLastTagWas throws if the nested parse stopped on
                        // anything else.
                        input.checkLastTagWas(WireFormat.makeTag(fieldNumber, WireFormat.WIRETYPE_END_GROUP));
                        input.recursionDepth--;
                    } else {
                        // A length-delimited message is read inside a limit of its length;
                        // checkLastTagWas(0) confirms the nested parse ended at that limit rather
                        // than on an end-group tag.
                        int length = input.readRawVarint32();
                        if (input.recursionDepth >= input.recursionLimit) {
                            throw InvalidProtocolBufferException.recursionLimitExceeded();
                        }
                        int oldLimit = input.pushLimit(length);
                        input.recursionDepth++;
                        builder.mergeFrom(input, registry);
                        input.checkLastTagWas(0);
                        input.recursionDepth--;
                        input.popLimit(oldLimit);
                    }
                    value = builder.build();
                    break;
                case ENUM:
                    int rawValue = input.readRawVarint32();
                    value = extension.descriptor.getEnumType().findValueByNumber(rawValue);
                    if (value == null) {
                        // Unknown enum numbers are kept as unknown varint fields.
                        unknownFields.writeRawVarint32(tag);
                        unknownFields.writeRawVarint32(rawValue);
                        // The field counts as consumed even though it went to unknownFields, so
                        // nothing is stored in extensions.
                        return true;
                    }
                    break;
                default:
                    value = FieldSet.readPrimitiveField(input, extension.descriptor.getLiteType(), false);
                    break;
            }
            // Repeated extensions are added, as in the packed loop; singular ones are set.
            if (extension.descriptor.isRepeated()) {
                // singularToFieldSetType converts the parsed value into the form the FieldSet
                // stores, in both the repeated and singular cases.
                extensions.addRepeatedField(extension.descriptor, extension.singularToFieldSetType(value));
            } else {
                extensions.setField(extension.descriptor, extension.singularToFieldSetType(value));
            }
        }
        return true;
    }

    @Override
    protected final void makeExtensionsImmutable() {
        this.extensions.makeImmutable();
    }
}
