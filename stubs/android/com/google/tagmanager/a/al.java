// Stand-in for protobuf-lite MessageLite.Builder (obfuscated name al).
package com.google.tagmanager.a;

import java.io.IOException;

public interface al {

    /** mergeFrom(CodedInputStream, ExtensionRegistryLite) */
    al b(j input, n registry) throws IOException;

    /** build */
    ak e();
}
