// Stand-in for protobuf-lite GeneratedMessageLite.ExtendableMessageOrBuilder: no member is used.
package com.google.tagmanager.a;

public interface ExtendableMessageOrBuilder {
}
