// Stand-in for protobuf-lite ExtendableMessageOrBuilder (obfuscated name x): no member is used.
package com.google.tagmanager.a;

public interface x {
}
