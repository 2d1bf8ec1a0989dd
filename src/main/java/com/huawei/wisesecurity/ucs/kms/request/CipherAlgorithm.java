/*
 * Maps cipher algorithm indexes and short names to the cipher transformation string and to the
 * matching CipherAlg constant. AES_GCM, index 1, is the only entry, and each lookup throws
 * UcsException 4001 when nothing matches.
 */
package com.huawei.wisesecurity.ucs.kms.request;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CipherAlg;
import com.huawei.hms.videoeditor.apk.support.UcsException;

public enum CipherAlgorithm {
    /**
     * The index is the number callers pass in; KmsCryptoCtx.checkParam compares its cryptoAlg with
     * it.
     */
    AES_GCM(1, "AES", "AES/GCM/NoPadding", CipherAlg.AES_GCM);
    
    private final String algName;
    private final String algValue;
    private final CipherAlg cipherAlg;
    private final int index;

    CipherAlgorithm(int index, String algName, String algValue, CipherAlg cipherAlg) {
        this.algName = algName;
        this.algValue = algValue;
        this.cipherAlg = cipherAlg;
        this.index = index;
    }

    /**
     * Despite its name, this returns the transformation string, not algName: 1 gives
     * "AES/GCM/NoPadding". Zero or a negative fails before the scan, and 2 fails after it.
     */
    public static String getAlgName(int i) throws UcsException {
        if (i <= 0) {
            throw new UcsException(4001L, "algorithm not support");
        }
        for (CipherAlgorithm cipherAlgorithm : values()) {
            if (cipherAlgorithm.getIndex() == i) {
                return cipherAlgorithm.getAlgValue();
            }
        }
        throw new UcsException(4001L, "algorithm not support.");
    }

    /**
     * Matches algName case-sensitively, so "AES" gives "AES/GCM/NoPadding" but "aes" throws. Null
     * or empty input throws the separate "empty" message.
     */
    public static String getAlgValue(String name) throws UcsException {
        if (TextUtils.isEmpty(name)) {
            throw new UcsException(4001L, "algorithm is empty.");
        }
        for (CipherAlgorithm cipherAlgorithm : values()) {
            if (cipherAlgorithm.getAlgName().equals(name)) {
                return cipherAlgorithm.getAlgValue();
            }
        }
        throw new UcsException(4001L, "algorithm not support.");
    }

    /**
     * Same index rules as getAlgName, but returns the CipherAlg constant.
     */
    public static CipherAlg getCipherAlgValue(int i) throws UcsException {
        if (i <= 0) {
            throw new UcsException(4001L, "algorithm not support");
        }
        for (CipherAlgorithm cipherAlgorithm : values()) {
            if (cipherAlgorithm.getIndex() == i) {
                return cipherAlgorithm.cipherAlg;
            }
        }
        throw new UcsException(4001L, "algorithm not support");
    }

    public int getIndex() {
        return this.index;
    }

    public String getAlgValue() {
        return this.algValue;
    }

    public String getAlgName() {
        return this.algName;
    }
}
