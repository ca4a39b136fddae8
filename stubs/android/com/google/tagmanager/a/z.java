// Stand-in for protobuf-lite GeneratedMessageLite.GeneratedExtension (obfuscated name z): one extension of one message type.
package com.google.tagmanager.a;

import com.google.protobuf.WireFormat;

public class z {

    /** The default instance of the message type this extension extends. */
    public final ak containingTypeDefaultInstance;
    /** messageDefaultInstance: for a message-typed extension, else null. */
    public final ak a;
    /** descriptor */
    public final ExtensionDescriptor b;

    public z(ak containingTypeDefaultInstance, ak messageDefaultInstance, ExtensionDescriptor descriptor) {
        this.containingTypeDefaultInstance = containingTypeDefaultInstance;
        this.a = messageDefaultInstance;
        this.b = descriptor;
    }

    /** singularToFieldSetType: enum values are kept by their number. */
    public Object a(Object value) {
        if (b.b() == WireFormat.JavaType.ENUM)
            return ((ac) value).getNumber();
        return value;
    }
}
