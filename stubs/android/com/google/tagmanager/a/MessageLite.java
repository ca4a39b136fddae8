// Stand-in for protobuf-lite MessageLite: the message calls that GeneratedMessageLite, ExtendableBuilder
// and ExtendableMessage make.
package com.google.tagmanager.a;

import com.google.protobuf.Parser;

import java.io.IOException;

public interface MessageLite {

    Parser<? extends MessageLite> getParserForType();

    MessageLite getDefaultInstanceForType();

    Builder toBuilder();

    Builder newBuilderForType();

    interface Builder {

        Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException;

        MessageLite build();
    }
}
