// Stand-in for protobuf-lite MessageLite (obfuscated name ak): the message calls s, v and w make.
package com.google.tagmanager.a;

public interface ak {

    /** getParserForType */
    ao b();

    /** getDefaultInstanceForType */
    ak m();

    /** toBuilder */
    al k();

    /** newBuilderForType */
    al l();
}
