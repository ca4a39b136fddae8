// Stand-in for protobuf-lite InvalidProtocolBufferException, on the real exception.
package com.google.tagmanager.a;

/**
 * The message for the recursion limit differs in wording from protobuf's own.
 */
public class InvalidProtocolBufferException extends com.google.protobuf.InvalidProtocolBufferException {

    public InvalidProtocolBufferException(String description) {
        super(description);
    }

    public static InvalidProtocolBufferException recursionLimitExceeded() {
        return new InvalidProtocolBufferException("Protocol message nested deeper than the recursion limit of the input.");
    }
}
