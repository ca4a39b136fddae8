package com.google.tagmanager.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/** J19: a message extending w claims its registered extension while parsing; other fields go to unknown fields. */
public class ExtensionParsingTest {

    /** A message with no fields of its own, open to extensions. */
    static final class Message extends w {
        static final Message DEFAULT = new Message();

        @Override
        public ak m() {
            return DEFAULT;
        }

        @Override
        public al k() {
            throw new UnsupportedOperationException();
        }

        @Override
        public al l() {
            throw new UnsupportedOperationException();
        }

        /** Reads tag by tag, as a generated parser does, and hands each field to w. */
        static Message parse(byte[] data, n registry, CodedOutputStream unknownFields) throws IOException {
            Message message = new Message();
            j input = new j(CodedInputStream.newInstance(data));
            l unknown = new l(unknownFields);
            int tag;
            while ((tag = input.a()) != 0 && message.a(input, unknown, registry, tag)) {
            }
            unknownFields.flush();
            return message;
        }
    }

    static final ExtensionDescriptor COUNT = new ExtensionDescriptor(null, 100, bi.INT32, false);

    static n registry() {
        n registry = new n();
        registry.a(new z(Message.DEFAULT, null, COUNT));
        return registry;
    }

    @Test
    public void registeredExtensionLandsInFieldSet() throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(data);
        out.writeInt32(100, 42);
        out.flush();

        ByteArrayOutputStream unknown = new ByteArrayOutputStream();
        Message message = Message.parse(data.toByteArray(), registry(), CodedOutputStream.newInstance(unknown));

        assertEquals(42, message.c.a(COUNT));
        assertEquals(0, unknown.size());
        // An empty registry claims nothing.
        assertNull(Message.parse(data.toByteArray(), new n(), CodedOutputStream.newInstance(unknown)).c.a(COUNT));
    }

    @Test
    public void unknownFieldIsCopiedToUnknownFields() throws IOException {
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

        assertEquals(5, message.c.a(COUNT));
        assertArrayEquals(field7.toByteArray(), unknown.toByteArray());
    }

    /** An enum number this build does not know, inside a packed list: the list reads on, and so does the message. */
    @Test
    public void packedEnumListSkipsAnUnknownNumber() throws IOException {
        EnumLiteMap colors = number -> number == 1 || number == 2 ? () -> number : null;
        ExtensionDescriptor packed = new ExtensionDescriptor(colors, 101, bi.ENUM, true);
        n registry = new n();
        registry.a(new z(Message.DEFAULT, null, packed));

        ByteArrayOutputStream data = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(data);
        out.writeTag(101, 2);
        out.writeRawVarint32(3);
        out.writeEnumNoTag(1);
        out.writeEnumNoTag(9);
        out.writeEnumNoTag(2);
        out.writeString(7, "taxi");
        out.flush();

        ByteArrayOutputStream unknown = new ByteArrayOutputStream();
        Message message = Message.parse(data.toByteArray(), registry, CodedOutputStream.newInstance(unknown));

        assertEquals(Arrays.asList(1, 2), message.c.a(packed));
        ByteArrayOutputStream field7 = new ByteArrayOutputStream();
        CodedOutputStream out7 = CodedOutputStream.newInstance(field7);
        out7.writeString(7, "taxi");
        out7.flush();
        assertArrayEquals(field7.toByteArray(), unknown.toByteArray());
    }
}
