// Stand-in for protobuf-lite ExtensionRegistryLite: extensions by (containing type, field number).
package com.google.tagmanager.a;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class ExtensionRegistryLite {

    // Default instances are compared by identity.
    private final Map<MessageLite, Map<Integer, GeneratedExtension>> extensions = new IdentityHashMap<>();

    public void add(GeneratedExtension extension) {
        Map<Integer, GeneratedExtension> byNumber = extensions.get(extension.containingTypeDefaultInstance);
        if (byNumber == null) {
            byNumber = new HashMap<>();
            extensions.put(extension.containingTypeDefaultInstance, byNumber);
        }
        byNumber.put(extension.descriptor.getNumber(), extension);
    }

    public GeneratedExtension findLiteExtensionByNumber(MessageLite containingTypeDefaultInstance, int fieldNumber) {
        Map<Integer, GeneratedExtension> byNumber = extensions.get(containingTypeDefaultInstance);
        return byNumber == null ? null : byNumber.get(fieldNumber);
    }
}
