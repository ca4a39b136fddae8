/*
 * Builder base whose c(), clone() and d() all delegate to f(), which throws
 * UnsupportedOperationException unless a subclass overrides it; extensions starts as
 * FieldSet.emptySet().
 */
package com.google.tagmanager.a;

public abstract class ExtendableBuilder extends Builder implements ExtendableMessageOrBuilder
{
    public boolean extensionsIsMutable;
    public FieldSet extensions = FieldSet.emptySet();

    @Override
    public Builder c()
    {
        return f();
    }

    @Override
    public Object clone()
    {
        return f();
    }

    @Override
    public AbstractMessageLite.Builder d()
    {
        return f();
    }

    public ExtendableBuilder f() {
        throw new UnsupportedOperationException("This is supposed to be overridden by subclasses.");
    }
}
