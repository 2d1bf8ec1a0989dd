/*
 * Sets the public constant UNDEFINED to zero in a static initializer that also fills a local
 * Hashtable mapping SHA-family digest names to integer values.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Hashtable;

public final class DigestKeySizes {
    public static final int UNDEFINED;

    static {
        UNDEFINED = 0;
        Hashtable hashtable = new Hashtable();
        hashtable.put("SHA-1", 128);
        hashtable.put("SHA-224", 192);
        hashtable.put("SHA-256", 256);
        hashtable.put("SHA-384", 256);
        hashtable.put("SHA-512", 256);
        hashtable.put("SHA-512/224", 192);
        hashtable.put("SHA-512/256", 256);
    }
}
