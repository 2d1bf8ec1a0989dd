/*
 * Lists the supported key algorithms, each with a public index, an inner index, an algorithm name
 * and a digest name that is empty for EC and AES. Lookups go by inner index or by name.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.UcsException;

public enum KeyAlgorithm {
    EC_NIST_P(1, 2, "EC", ""),
    AES(2, 5, "AES", ""),
    HMAC_SHA256(3, 6, "HmacSHA256", "SHA-256");
    
    public String algName;
    public String digests;
    public int index;
    public int innerIndex;

    KeyAlgorithm(int index, int innerIndex, String algName, String digests) {
        this.index = index;
        this.algName = algName;
        this.digests = digests;
        this.innerIndex = innerIndex;
    }

    /**
     * Matches innerIndex, not index: 5 gives AES, while 2 gives EC_NIST_P rather than AES.
     */
    public static KeyAlgorithm getKeyAlgorithm(int i) throws UcsException {
        for (KeyAlgorithm keyAlgorithm : values()) {
            if (keyAlgorithm.getInnerIndex() == i) {
                return keyAlgorithm;
            }
        }
        throw new UcsException(4001L, "algorithm not support");
    }

    public int getIndex() {
        return this.index;
    }

    public int getInnerIndex() {
        return this.innerIndex;
    }

    /**
     * Name matching ignores case, so "hmacsha256" gives HMAC_SHA256. Null or empty names throw the
     * "empty" error instead of "not support".
     */
    public static KeyAlgorithm getKeyAlgorithm(String name) throws UcsException {
        if (!TextUtils.isEmpty(name)) {
            for (KeyAlgorithm keyAlgorithm : values()) {
                if (keyAlgorithm.algName.equalsIgnoreCase(name)) {
                    return keyAlgorithm;
                }
            }
            throw new UcsException(4001L, "algorithm not support");
        }
        throw new UcsException(4001L, "algorithm is empty.");
    }

    public String getAlgName() {
        return this.algName;
    }

    public String getDigests() {
        return this.digests;
    }
}
