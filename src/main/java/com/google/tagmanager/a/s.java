package com.google.tagmanager.a;

import java.io.IOException;
import java.io.Serializable;

public abstract class s extends a_2 implements Serializable {
    public s() {
    }

    public s(byte unused) {
    }

    /**
     * By default every field goes to the unknown-field path; w overrides this to claim registered
     * extensions.
     */
    protected boolean a(j input, l unknownFields, n registry, int tag) throws IOException {
        return input.a(tag, unknownFields);
    }

    @Override
    public ao b() {
        throw new UnsupportedOperationException("This is supposed to be overridden by subclasses.");
    }

    protected void t() {
    }
}
