package com.huawei.wisesecurity.ucs_kms;

import com.huawei.wisesecurity.ucs.kms.request.KeyAlgorithm;

import java.util.Collections;
import java.util.List;

/**
 * Key types (inner indexes) that have a public key to hand out: the EC key pairs.
 */
public final class SupportedKeyTypes {
    public static final List<Integer> publicKeyTypes = Collections.singletonList(KeyAlgorithm.EC_NIST_P.getInnerIndex());

    private SupportedKeyTypes() {
    }
}
