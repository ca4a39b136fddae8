// Stand-in for protobuf-lite Internal.EnumLite (obfuscated name ac): an enum value with its wire number.
package com.google.tagmanager.a;

import com.google.protobuf.Internal;

public interface ac extends Internal.EnumLite {
}
