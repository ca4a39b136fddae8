// Stand-in for protobuf-lite Internal.EnumLiteMap (unnamed in the source; the type of ExtensionDescriptor.e()).
package com.google.tagmanager.a;

public interface EnumLiteMap {

    /** findValueByNumber: null for a number the enum does not know. */
    ac a(int number);
}
