// Stand-in for protobuf-lite Parser (obfuscated name ao): only a return type here.
package com.google.tagmanager.a;

public interface ao {
}
