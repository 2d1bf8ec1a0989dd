package com.huawei.wisesecurity.ucs.kms.request;

/**
 * The digest of a PBKDF2 derivation.
 */
public enum PbkdfMdType {
    SHA256(1);

    public final int index;

    PbkdfMdType(int index) {
        this.index = index;
    }
}
