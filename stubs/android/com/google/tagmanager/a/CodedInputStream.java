// Stand-in for protobuf-lite CodedInputStream: wraps the real one, and keeps the nesting depth
// where its callers read and write it.
package com.google.tagmanager.a;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class CodedInputStream {

    final com.google.protobuf.CodedInputStream in;
    public int recursionDepth;
    public int recursionLimit = 64;

    public CodedInputStream(com.google.protobuf.CodedInputStream in) {
        this.in = in;
    }

    /** 0 at the end of the input. */
    public int readTag() throws IOException {
        return in.readTag();
    }

    /** Copies the skipped field to output. */
    public boolean skipField(int tag, CodedOutputStream output) throws IOException {
        return in.skipField(tag, output);
    }

    public void checkLastTagWas(int tag) throws IOException {
        in.checkLastTagWas(tag);
    }

    public int readRawVarint32() throws IOException {
        return in.readRawVarint32();
    }

    public int pushLimit(int byteLimit) throws IOException {
        return in.pushLimit(byteLimit);
    }

    public void popLimit(int oldLimit) {
        in.popLimit(oldLimit);
    }

    public int getBytesUntilLimit() {
        return in.getBytesUntilLimit();
    }
}
