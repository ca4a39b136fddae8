// Stand-in for protobuf-lite GeneratedMessageLite.Builder: the base class of ExtendableBuilder.
package com.google.tagmanager.a;

public abstract class Builder extends AbstractMessageLite.Builder {

    /** clone, typed as this class (the compiler's bridge, named apart from Object.clone()). */
    public abstract Builder c();
}
