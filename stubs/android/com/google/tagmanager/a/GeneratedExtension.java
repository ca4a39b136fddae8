// Stand-in for protobuf-lite GeneratedMessageLite.GeneratedExtension: one extension of one message type.
package com.google.tagmanager.a;

import com.google.protobuf.Internal;

public class GeneratedExtension {

    /** The default instance of the message type this extension extends. */
    public final MessageLite containingTypeDefaultInstance;
    /** For a message-typed extension, else null. */
    public final MessageLite messageDefaultInstance;
    public final ExtensionDescriptor descriptor;

    public GeneratedExtension(MessageLite containingTypeDefaultInstance, MessageLite messageDefaultInstance,
                              ExtensionDescriptor descriptor) {
        this.containingTypeDefaultInstance = containingTypeDefaultInstance;
        this.messageDefaultInstance = messageDefaultInstance;
        this.descriptor = descriptor;
    }

    /** Enum values are kept by their number. */
    public Object singularToFieldSetType(Object value) {
        if (descriptor.getLiteJavaType() == com.google.protobuf.WireFormat.JavaType.ENUM)
            return ((Internal.EnumLite) value).getNumber();
        return value;
    }
}
