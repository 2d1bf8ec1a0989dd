package com.huawei.wisesecurity.ucs_kms;

import com.huawei.hms.videoeditor.apk.support.ExpiringException;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;
import com.huawei.wisesecurity.ucs.kms.request.KmsKeyCtx;

/**
 * Strategies form a chain; on failure each hands the same arguments to fallback. The chain must
 * end in null, or a failure recurses with no end.
 */
public abstract class KeyStrategy {
    public KeyStrategy fallback;

    public abstract void generateKey(KmsKeyCtx kmsKeyCtx, String str) throws ExpiringException;

    public abstract KeyInfo getKey(String str, String str2) throws ExpiringException;

    /**
     * The end of the chain reports 300024 for loads and 4002 for generation, with the last error's
     * message.
     */
    public KeyInfo getKeyFallback(String str, String str2, Exception e) throws ExpiringException {
        KeyStrategy keyStrategy = this.fallback;
        if (keyStrategy == null) {
            throw new ExpiringException(300024L, e.getMessage());
        }
        return keyStrategy.getKey(str, str2);
    }

    public void generateKeyFallback(KmsKeyCtx kmsKeyCtx, String str, Exception e) throws ExpiringException {
        KeyStrategy keyStrategy = this.fallback;
        if (keyStrategy == null) {
            throw new ExpiringException(4002L, e.getMessage());
        }
        keyStrategy.generateKey(kmsKeyCtx, str);
    }
}
