/*
 * A contract for creating a key of a given bit size under an alias, with failures reported as
 * UcsException.
 */
package com.huawei.wisesecurity.ucs_kms;

import com.huawei.hms.videoeditor.apk.support.UcsException;

public interface AlgorithmKeyGenerator {
    void generateKey(String alias, int keySize) throws UcsException;
}
