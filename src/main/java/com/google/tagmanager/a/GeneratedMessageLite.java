/*
 * Base for generated lite messages. The default parseUnknownField skips each tag into the
 * unknown-field stream, makeExtensionsImmutable does nothing, and getParserForType throws, so each
 * concrete message type must supply its own parser.
 */
package com.google.tagmanager.a;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.Serializable;

public abstract class GeneratedMessageLite extends AbstractMessageLite implements Serializable {
    public GeneratedMessageLite() {
    }

    /**
     * The byte argument is ignored; this behaves like the no-argument constructor.
     */
    public GeneratedMessageLite(byte unused) {
    }

    /**
     * By default every field goes to the unknown-field path; ExtendableMessage overrides this to claim registered
     * extensions.
     */
    protected boolean parseUnknownField(CodedInputStream input, CodedOutputStream unknownFields, ExtensionRegistryLite registry, int tag) throws IOException {
        return input.skipField(tag, unknownFields);
    }

    @Override
    public Parser<? extends MessageLite> getParserForType() {
        throw new UnsupportedOperationException("This is supposed to be overridden by subclasses.");
    }

    protected void makeExtensionsImmutable() {
    }
}
