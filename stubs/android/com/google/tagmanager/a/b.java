// Stand-in for protobuf-lite AbstractMessageLite.Builder (obfuscated name b).
package com.google.tagmanager.a;

public abstract class b implements al {

    /** clone */
    public abstract b d();
}
