// Stand-in for protobuf-lite GeneratedMessageLite.Builder (obfuscated name u).
package com.google.tagmanager.a;

public abstract class u extends b {

    /** clone */
    public abstract u c();
}
