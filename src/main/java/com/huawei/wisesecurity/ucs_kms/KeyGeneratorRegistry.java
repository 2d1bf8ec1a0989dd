/*
 * Maps the string form of an algorithm index to the generator for that algorithm. The map is
 * filled once when the class loads and is read by AndroidKeyStoreStrategy through String.valueOf
 * of the context's algorithm index.
 */
package com.huawei.wisesecurity.ucs_kms;

import java.util.HashMap;
import java.util.Map;

public class KeyGeneratorRegistry {
    /**
     * A public, mutable HashMap shared by all callers. An index that has no entry makes get return
     * null, and AndroidKeyStoreStrategy checks for that.
     */
    public static final Map<String, AlgorithmKeyGenerator> generators = new HashMap<>();

    static {
        generators.put("2", new EcKeyGenerator());
        generators.put("5", new AesKeyGenerator());
        generators.put("6", new HmacKeyGenerator());
    }
}
