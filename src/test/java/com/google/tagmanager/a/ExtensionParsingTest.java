/*
 * These tests write protobuf wire bytes with CodedOutputStream and parse them with a test Message.
 * Its loop passes each tag to ExtendableMessage.parseUnknownField, together with an extension
 * registry and a stream for unknown fields. They check that registered extensions are stored in
 * message.extensions and that other fields are copied byte for byte to the unknown stream. COUNT
 * and registry() are shared by the first two tests, and the third builds its own packed enum
 * extension.
 */
package com.google.tagmanager.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/** A message extending ExtendableMessage claims its registered extension while parsing; other fields go to unknown fields. */
public class ExtensionParsingTest {

    /** A message with no fields of its own, open to extensions. */
    static final class Message extends ExtendableMessage {
        /**
         * Returned as the default instance and used as the containing type when extensions are
         * registered.
         */
        static final Message DEFAULT = new Message();

        @Override
        public MessageLite getDefaultInstanceForType() {
            return DEFAULT;
        }

        /**
         * Tests only parse, so building is not supported.
         */
        @Override
        public MessageLite.Builder toBuilder() {
            throw new UnsupportedOperationException();
        }

        @Override
        public MessageLite.Builder newBuilderForType() {
            throw new UnsupportedOperationException();
        }

        /** Reads tag by tag, as a generated parser does, and hands each field to ExtendableMessage. */
        static Message parse(byte[] data, ExtensionRegistryLite registry, CodedOutputStream unknownFields) throws IOException {
            Message message = new Message();
            // The package's own CodedInputStream wraps the library stream read from the bytes.
            CodedInputStream input = new CodedInputStream(com.google.protobuf.CodedInputStream.newInstance(data));
            int tag;
            // readTag returns 0 at the end of the input, and the loop also ends when
            // parseUnknownField returns false.
            while ((tag = input.readTag()) != 0 && message.parseUnknownField(input, unknownFields, registry, tag)) {
            }
            // CodedOutputStream buffers its output, so without this flush the caller would see an
            // empty or short unknown stream.
            unknownFields.flush();
            return message;
        }
    }

    /**
     * Non-packed int32 extension on field number 100, with no enum map.
     */
    static final ExtensionDescriptor COUNT = new ExtensionDescriptor(null, 100, WireFormat.FieldType.INT32, false);

    static ExtensionRegistryLite registry() {
        ExtensionRegistryLite registry = new ExtensionRegistryLite();
        // Registers COUNT against Message.DEFAULT, so only field 100 of this message type is
        // claimed.
        registry.add(new GeneratedExtension(Message.DEFAULT, null, COUNT));
        return registry;
    }

    @Test
    public void registeredExtensionLandsInFieldSet() throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(data);
        // Tag 100 << 3 | 0 = 800 is written as a two-byte varint, followed by 42 in one byte.
        out.writeInt32(100, 42);
        out.flush();

        ByteArrayOutputStream unknown = new ByteArrayOutputStream();
        Message message = Message.parse(data.toByteArray(), registry(), CodedOutputStream.newInstance(unknown));

        assertEquals(42, message.extensions.getField(COUNT));
        // Field 100 was claimed, so nothing was written to the unknown stream.
        assertEquals(0, unknown.size());
        // An empty registry claims nothing.
        assertNull(Message.parse(data.toByteArray(), new ExtensionRegistryLite(), CodedOutputStream.newInstance(unknown)).extensions.getField(COUNT));
    }

    @Test
    public void unknownFieldIsCopiedToUnknownFields() throws IOException {
        // Field 7 is written alone to get the exact bytes expected in the unknown stream: tag 7 <<
        // 3 | 2 = 58, length 4, then the text.
        ByteArrayOutputStream field7 = new ByteArrayOutputStream();
        CodedOutputStream out7 = CodedOutputStream.newInstance(field7);
        out7.writeString(7, "taxi");
        out7.flush();

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(data);
        out.writeString(7, "taxi");
        out.writeInt32(100, 5);
        out.flush();

        ByteArrayOutputStream unknown = new ByteArrayOutputStream();
        Message message = Message.parse(data.toByteArray(), registry(), CodedOutputStream.newInstance(unknown));

        assertEquals(5, message.extensions.getField(COUNT));
        // The unknown field keeps its own tag, and field 100 after it is still read into the
        // extensions.
        assertArrayEquals(field7.toByteArray(), unknown.toByteArray());
    }

    /** An enum number this build does not know, inside a packed list: the list reads on, and so does the message. */
    @Test
    public void packedEnumListSkipsAnUnknownNumber() throws IOException {
        // Only numbers 1 and 2 map to an enum value, and any other number, such as 9, maps to
        // null.
        Internal.EnumLiteMap<Internal.EnumLite> colors = number -> number == 1 || number == 2 ? () -> number : null;
        // Packed enum extension on field 101, using the colors map.
        ExtensionDescriptor packed = new ExtensionDescriptor(colors, 101, WireFormat.FieldType.ENUM, true);
        ExtensionRegistryLite registry = new ExtensionRegistryLite();
        registry.add(new GeneratedExtension(Message.DEFAULT, null, packed));

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(data);
        // Wire type 2 marks the packed list as length-delimited, and the length that follows is 3
        // because 1, 9 and 2 each take one varint byte.
        out.writeTag(101, 2);
        out.writeRawVarint32(3);
        out.writeEnumNoTag(1);
        out.writeEnumNoTag(9);
        out.writeEnumNoTag(2);
        out.writeString(7, "taxi");
        out.flush();

        ByteArrayOutputStream unknown = new ByteArrayOutputStream();
        Message message = Message.parse(data.toByteArray(), registry, CodedOutputStream.newInstance(unknown));

        // The unknown number 9 is left out of the list, and the string field after the packed
        // block is still parsed.
        assertEquals(Arrays.asList(1, 2), message.extensions.getField(packed));
        ByteArrayOutputStream field7 = new ByteArrayOutputStream();
        CodedOutputStream out7 = CodedOutputStream.newInstance(field7);
        out7.writeString(7, "taxi");
        out7.flush();
        // Only field 7 reaches the unknown stream, so the dropped 9 adds no bytes to it.
        assertArrayEquals(field7.toByteArray(), unknown.toByteArray());
    }
}
