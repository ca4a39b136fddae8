package com.google.tagmanager.a;

public abstract class v extends u implements x
{
    public boolean c;
    public p b_3 = p.b();

    @Override
    public u c()
    {
        return f();
    }

    @Override
    public Object clone()
    {
        return f();
    }

    @Override
    public b d()
    {
        return f();
    }

    /**
     * c(), clone() and d() all route here, so a subclass overrides only this method.
     */
    public v f() {
        throw new UnsupportedOperationException("This is supposed to be overridden by subclasses.");
    }
}
