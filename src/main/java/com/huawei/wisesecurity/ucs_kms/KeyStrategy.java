/*
 * The base class for key strategies that are linked through fallback into a chain. A subclass
 * tries its own approach and, when that fails, hands the same request to the next strategy. The
 * helpers turn the end of the chain into an error.
 */
package com.huawei.wisesecurity.ucs_kms;

import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;
import com.huawei.wisesecurity.ucs.kms.request.KmsKeyCtx;

public abstract class KeyStrategy {
    /**
     * A null value marks the end of the chain, after which failures are thrown instead of
     * delegated.
     */
    public KeyStrategy fallback;

    public abstract void generateKey(KmsKeyCtx kmsKeyCtx, String sdkName) throws UcsException;

    public abstract KeyInfo getKey(String alias, String sdkName) throws UcsException;

    /**
     * Ends a failed lookup with code 300024, and a failed generation below ends with 4002. Both
     * keep the message of the exception that was passed in.
     */
    public KeyInfo getKeyFallback(String alias, String sdkName, Exception e) throws UcsException {
        KeyStrategy keyStrategy = this.fallback;
        if (keyStrategy == null) {
            throw new UcsException(300024L, e.getMessage());
        }
        return keyStrategy.getKey(alias, sdkName);
    }

    public void generateKeyFallback(KmsKeyCtx kmsKeyCtx, String sdkName, Exception e) throws UcsException {
        KeyStrategy keyStrategy = this.fallback;
        if (keyStrategy == null) {
            throw new UcsException(4002L, e.getMessage());
        }
        keyStrategy.generateKey(kmsKeyCtx, sdkName);
    }
}
