/*
 * Maps signature algorithm numbers 1 and 2 to a short name, a signature algorithm string and a
 * CryptoAlgorithm constant. Each lookup rejects non-positive numbers with an "empty" message and
 * unmatched ones with "not support", both under code 4001.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.CryptoAlgorithm;

public enum SignAlgorithm {
    /**
     * Index 1 pairs ES256 with SHA256withECDSA, and index 2 pairs HS256 with HmacSHA256.
     */
    SHA256_WITH_ECDSA(1, "ES256", "SHA256withECDSA", CryptoAlgorithm.ECDSA),
    HMAC_SHA256(2, "HS256", "HmacSHA256", CryptoAlgorithm.HMAC_SHA256);
    
    private final int algIndex;
    private final String algName;
    private final String algValue;
    private final CryptoAlgorithm signAlg;

    SignAlgorithm(int algIndex, String algName, String algValue, CryptoAlgorithm signAlg) {
        this.algIndex = algIndex;
        this.algName = algName;
        this.algValue = algValue;
        this.signAlg = signAlg;
    }

    /**
     * Returns the CryptoAlgorithm, e.g. 2 gives CryptoAlgorithm.HMAC_SHA256.
     */
    public static CryptoAlgorithm getSignAlg(int i) throws UcsException {
        // A non-positive index is reported as empty, which is distinct from an unknown positive
        // index such as 3.
        if (i <= 0) {
            throw new UcsException(4001L, "algorithm is empty.");
        }
        for (SignAlgorithm signAlgorithm : values()) {
            if (signAlgorithm.getAlgIndex() == i) {
                return signAlgorithm.signAlg;
            }
        }
        throw new UcsException(4001L, "algorithm not support");
    }

    /**
     * Returns the short name: 1 gives "ES256", 2 gives "HS256", and 3 throws after the scan.
     */
    public static String getSignAlgName(int i) throws UcsException {
        if (i <= 0) {
            throw new UcsException(4001L, "algorithm is empty.");
        }
        for (SignAlgorithm signAlgorithm : values()) {
            if (signAlgorithm.getAlgIndex() == i) {
                return signAlgorithm.getAlgName();
            }
        }
        throw new UcsException(4001L, "algorithm not support");
    }

    /**
     * Returns the algorithm string for the same index: 1 gives "SHA256withECDSA", and 0 throws
     * before the scan.
     */
    public static String getSignAlgValue(int i) throws UcsException {
        if (i <= 0) {
            throw new UcsException(4001L, "algorithm is empty.");
        }
        for (SignAlgorithm signAlgorithm : values()) {
            if (signAlgorithm.getAlgIndex() == i) {
                return signAlgorithm.getAlgValue();
            }
        }
        throw new UcsException(4001L, "algorithm not support");
    }

    public int getAlgIndex() {
        return this.algIndex;
    }

    public String getAlgValue() {
        return this.algValue;
    }

    public String getAlgName() {
        return this.algName;
    }
}
