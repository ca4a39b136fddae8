// Stand-in for protobuf-lite ExtensionRegistryLite (obfuscated name n): extensions by (containing type, field number).
package com.google.tagmanager.a;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class n {

    // Default instances are compared by identity.
    private final Map<ak, Map<Integer, z>> extensions = new IdentityHashMap<>();

    /** add */
    public void a(z extension) {
        Map<Integer, z> byNumber = extensions.get(extension.containingTypeDefaultInstance);
        if (byNumber == null) {
            byNumber = new HashMap<>();
            extensions.put(extension.containingTypeDefaultInstance, byNumber);
        }
        byNumber.put(extension.b.d(), extension);
    }

    /** findLiteExtensionByNumber */
    public z a(ak containingTypeDefaultInstance, int fieldNumber) {
        Map<Integer, z> byNumber = extensions.get(containingTypeDefaultInstance);
        return byNumber == null ? null : byNumber.get(fieldNumber);
    }
}
