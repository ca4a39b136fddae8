// Stand-in for protobuf-lite CodedOutputStream (obfuscated name l): wraps the real CodedOutputStream.
package com.google.tagmanager.a;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class l {

    final CodedOutputStream out;

    public l(CodedOutputStream out) {
        this.out = out;
    }

    /** writeRawVarint32 */
    public void b(int value) throws IOException {
        out.writeRawVarint32(value);
    }
}
