/*
 * Key strategy for the "mbed" store. It generates and reads keys through the native library under
 * the app's files directory. After each success it writes a JSON note of store type and key
 * algorithm index to SecureStorage under "<sdkName>_<alias>", which NativeKeyStore.removeKey later
 * reads to learn the key type. Any exception from either step, including a UcsException, is logged
 * and handed with its cause to the inherited fallback methods.
 */
package com.huawei.wisesecurity.ucs_kms;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.UcsLog;
import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.SecureStorage;
import com.huawei.wisesecurity.ucs.kms.nativelib.KmsLib;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;
import com.huawei.wisesecurity.ucs.kms.request.KmsKeyCtx;

public class MbedKeyStrategy extends KeyStrategy {

    /**
     * Supplies both the files directory passed to native code and the SecureStorage target.
     */
    public Context context;

    public MbedKeyStrategy(Context context) {
        this.context = context;
    }

    @Override
    public void generateKey(KmsKeyCtx kmsKeyCtx, String sdkName) throws UcsException {
        try {
            UcsLog.info("MbedKeyStrategy", "Start to generate key use ucs key store.");
            // Inside the try, so a native library that is not available also leads to
            // generateKeyFallback.
            KmsLib.checkNativeLibrary();
            KmsLib.mbedGenerateKey(kmsKeyCtx.innerGetKeyAlg(), kmsKeyCtx.getKeyLen(),
                    this.context.getFilesDir().getCanonicalPath(), sdkName,
                    kmsKeyCtx.getAlias());
            // Written only after native generation returns; for example sdkName "sdk" and alias
            // "k" give the entry key "sdk_k". A failure while writing also goes to the fallback.
            SecureStorage.put(sdkName + '_' + kmsKeyCtx.getAlias(), JsonUtils2.buildCacheKey("mbed", kmsKeyCtx.innerGetKeyAlg()),
                    this.context);
        } catch (Exception e) {
            UcsLog.error("MbedKeyStrategy", "Mbed generate key error.Msg is {0}", e.getMessage());
            generateKeyFallback(kmsKeyCtx, sdkName, e);
        }
    }

    @Override
    public KeyInfo getKey(String alias, String sdkName) throws UcsException {
        try {
            UcsLog.info("MbedKeyStrategy", "Start to get key use ucs key store.");
            // Resolves the registered "mbed" backend (NativeKeyStore). Each successful read
            // rewrites the cache entry with the key's algorithm index.
            KeyInfo keyInfo = KeyStoreRegistry.getStore("mbed").getKeyInfo(alias, this.context, sdkName);
            SecureStorage.put(sdkName + '_' + alias, JsonUtils2.buildCacheKey("mbed", keyInfo.getKeyAlgorithm().getInnerIndex()),
                this.context);
            return keyInfo;
        } catch (Exception e) {
            UcsLog.error("MbedKeyStrategy", "Mbed get key error.Msg is {0}", e.getMessage());
            // The fallback's result, or its exception, becomes this method's outcome.
            return getKeyFallback(alias, sdkName, e);
        }
    }
}
