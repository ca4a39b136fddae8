// Stand-in for protobuf-lite AbstractMessageLite (decompiler name a_2): the base class of s.
package com.google.tagmanager.a;

public abstract class a_2 implements ak {
}
