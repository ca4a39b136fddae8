// Stand-in for protobuf-lite AbstractMessageLite: the base class of GeneratedMessageLite.
package com.google.tagmanager.a;

public abstract class AbstractMessageLite implements MessageLite {

    public abstract static class Builder implements MessageLite.Builder {

        /** clone, typed as this class (the compiler's bridge, named apart from Object.clone()). */
        public abstract Builder d();
    }
}
