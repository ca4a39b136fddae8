// Stand-in for protobuf-lite CodedInputStream (obfuscated name j): wraps the real CodedInputStream.
package com.google.tagmanager.a;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class j {

    final CodedInputStream in;
    /** recursionDepth */
    public int d;
    /** recursionLimit */
    public int e = 64;

    public j(CodedInputStream in) {
        this.in = in;
    }

    /** readTag: 0 at the end of the input. */
    public int a() throws IOException {
        return in.readTag();
    }

    /** skipField(tag, output): copies the skipped field to output. */
    public boolean a(int tag, l output) throws IOException {
        return in.skipField(tag, output.out);
    }

    /** checkLastTagWas */
    public void a(int tag) throws IOException {
        in.checkLastTagWas(tag);
    }

    /** readRawVarint32 */
    public int i() throws IOException {
        return in.readRawVarint32();
    }

    /** pushLimit */
    public int b(int byteLimit) throws IOException {
        return in.pushLimit(byteLimit);
    }

    /** popLimit */
    public void c(int oldLimit) {
        in.popLimit(oldLimit);
    }

    /** getBytesUntilLimit */
    public int m() {
        return in.getBytesUntilLimit();
    }
}
