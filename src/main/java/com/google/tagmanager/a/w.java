package com.google.tagmanager.a;

import java.io.IOException;

public abstract class w extends s implements x {
    public final p c;

    public w() {
        this.c = p.a();
    }

    public w(v builder) {
        // Freeze the builder's extensions and take them over.
        builder.b_3.c();
        // The builder's flag is cleared and this message takes builder.b_3 itself, so both refer
        // to one p instance.
        builder.c = false;
        this.c = builder.b_3;
    }

    public static p a(w message) {
        return message.c;
    }

    @Override
    protected final boolean a(j input, l unknownFields, n registry, int tag) throws IOException {
        boolean packed;
        boolean unknown;
        Object value;
        p extensions = this.c;
        ak defaultInstance = m();
        // The tag splits into a wire type and a field number, and the extension is looked up by
        // that number against the default instance.
        int wireType = bh.a(tag);
        z extension = registry.a(defaultInstance, bh.b(tag));
        if (extension != null) {
            // The wire type must match the declared type unpacked, or its packed form when both
            // flags on extension.b allow it; anything else goes to unknown fields.
            if (wireType == p.a(extension.b.a(), false)) {
                packed = false;
                unknown = false;
            } else if (extension.b.d && extension.b.c.c() && wireType == p.a(extension.b.a(), true)) {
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
            return input.a(tag, unknownFields);
        } else if (packed) {
            // In the packed case, a length prefix bounds the input, and the outer limit is
            // restored after the loop.
            int limit = input.b(input.i());
            if (extension.b.a() == bi.ENUM) {
                while (input.m() > 0) {
                    int rawValue = input.i();
                    ac enumValue = extension.b.e().a(rawValue);
                    if (enumValue == null) {
                        // An unrecognized value in a packed enum list is dropped; the rest of the
                        // list is still read.
                        continue;
                    }
                    extensions.b(extension.b, extension.a(enumValue));
                }
            } else {
                while (input.m() > 0) {
                    Object element = p.a(input, extension.b.a());
                    extensions.b(extension.b, element);
                }
            }
            input.c(limit);
        } else {
            switch (extension.b.b()) {
                case MESSAGE:
                    ak existing;
                    al builder;
                    // A singular message extension merges into the value already present; a
                    // repeated one always starts from a fresh builder.
                    if (!extension.b.c() && (existing = (ak) extensions.a(extension.b)) != null) {
                        builder = existing.k();
                    } else {
                        builder = null;
                    }
                    if (builder == null) {
                        builder = extension.a.l();
                    }
                    if (extension.b.a() == bi.GROUP) {
                        int fieldNumber = extension.b.d();
                        // Throws ae.h() once input.d reaches input.e; d is raised for the nested
                        // read and lowered after it.
                        if (input.d >= input.e) {
                            throw ae.h();
                        }
                        input.d++;
                        builder.b(input, registry);
                        input.a(bh.c(fieldNumber));
                        input.d--;
                    } else {
                        int length = input.i();
                        if (input.d >= input.e) {
                            throw ae.h();
                        }
                        // A length-delimited message limits the input to its length, must end on
                        // tag 0, and then restores the outer limit.
                        int oldLimit = input.b(length);
                        input.d++;
                        builder.b(input, registry);
                        input.a(0);
                        input.d--;
                        input.c(oldLimit);
                    }
                    value = builder.e();
                    break;
                case ENUM:
                    int rawValue = input.i();
                    value = extension.b.e().a(rawValue);
                    if (value == null) {
                        // Unknown enum numbers are kept as unknown varint fields.
                        unknownFields.b(tag);
                        unknownFields.b(rawValue);
                        return true;
                    }
                    break;
                default:
                    value = p.a(input, extension.b.a());
                    break;
            }
            // Repeated extensions go through b(), as in the packed loop; singular ones go through
            // a().
            if (extension.b.c()) {
                extensions.b(extension.b, extension.a(value));
            } else {
                extensions.a(extension.b, extension.a(value));
            }
        }
        return true;
    }

    @Override
    protected final void t() {
        this.c.c();
    }
}
