/*
 * A KeyStrategy that creates and looks up keys through the Android keystore. After each success it
 * writes a SecureStorage entry under the alias prefixed with sdkName and an underscore. On any
 * exception it passes the same request to the fallback strategy, or throws if there is none, so
 * several strategies can form a chain.
 */
package com.huawei.wisesecurity.ucs_kms;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.UcsLog;
import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.SecureStorage;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;
import com.huawei.wisesecurity.ucs.kms.request.KmsKeyCtx;

public class AndroidKeyStoreStrategy extends KeyStrategy {
    public Context context;

    @Override // com.huawei.wisesecurity.ucs_kms.KeyStrategy
    public void generateKey(KmsKeyCtx kmsKeyCtx, String sdkName) throws UcsException {
        UcsLog.info("AndroidGenerateKeyStrategy", "Start to generate key use android key store.");
        try {
            // Turns the algorithm index into a string because the registry is keyed by strings.
            String keyAlg = String.valueOf(kmsKeyCtx.innerGetKeyAlg());
            if (KeyGeneratorRegistry.generators.get(keyAlg) == null) {
                throw new UcsException(4014L, "Unknown generateKeyType.");
            }
            // The keystore alias is prefixed: with sdkName "kms" and alias "k1" the key is created
            // as "kms_k1".
            KeyGeneratorRegistry.generators.get(keyAlg).generateKey(sdkName + "_" + kmsKeyCtx.getAlias(), kmsKeyCtx.getKeyLen());
            // This entry is written only after generation succeeds. KeyUtil.loadKey later reads a
            // keyType field from this storage to decide how to load the key.
            SecureStorage.put(sdkName + "_" + kmsKeyCtx.getAlias(), JsonUtils2.buildCacheKey("android", kmsKeyCtx.innerGetKeyAlg()), this.context);
        } catch (Exception e) {
            UcsLog.error("AndroidGenerateKeyStrategy", "Android generate key error. Msg is {0}", e.getMessage());
            KeyStrategy keyStrategy = this.fallback;
            if (keyStrategy == null) {
                // Without a fallback, the original message is rethrown under code 4002, which
                // matches generateKeyFallback in the base class.
                throw new UcsException(4002L, e.getMessage());
            }
            keyStrategy.generateKey(kmsKeyCtx, sdkName);
        }
    }

    @Override // com.huawei.wisesecurity.ucs_kms.KeyStrategy
    public KeyInfo getKey(String alias, String sdkName) throws UcsException {
        UcsLog.info("AndroidGenerateKeyStrategy", "Start to get key use android key store.");
        try {
            // The store receives the unprefixed alias together with sdkName. The storage entry is
            // then rewritten with the algorithm reported by the returned KeyInfo.
            KeyInfo keyInfo = KeyStoreRegistry.getStore("android").getKeyInfo(alias, this.context, sdkName);
            SecureStorage.put(sdkName + "_" + alias, JsonUtils2.buildCacheKey("android", keyInfo.getKeyAlgorithm().getInnerIndex()), this.context);
            return keyInfo;
        } catch (Exception e) {
            UcsLog.error("AndroidGenerateKeyStrategy", "Android get key error. Msg is {0}", e.getMessage());
            KeyStrategy keyStrategy = this.fallback;
            if (keyStrategy == null) {
                // The lookup chain ends with code 300024, which matches getKeyFallback in the base
                // class.
                throw new UcsException(300024L, e.getMessage());
            }
            return keyStrategy.getKey(alias, sdkName);
        }
    }

    /**
     * The context is kept for the SecureStorage and key store calls made by both methods.
     */
    public AndroidKeyStoreStrategy(Context context) {
        this.context = context;
    }
}
