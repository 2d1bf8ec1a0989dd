/*
 * Creates an EC key through the support library's EcdsaSigner under the given alias, and accepts
 * only a 256-bit size.
 */
package com.huawei.wisesecurity.ucs_kms;

import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.apk.support.EcdsaSigner;
import com.huawei.hms.videoeditor.apk.support.ErrorCodeException;
import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.KeyRequest;
import com.huawei.hms.videoeditor.apk.support.Signer;
import com.huawei.hms.videoeditor.apk.support.UcsLog;

public class EcKeyGenerator implements AlgorithmKeyGenerator {
    @RequiresApi(api = 23)
    @Override // com.huawei.wisesecurity.ucs_kms.AlgorithmKeyGenerator
    public void generateKey(String alias, int keySize) throws UcsException {
        // Any other size, for example 384, is rejected with 4014 before a signer is created.
        if (keySize != 256) {
            throw new UcsException(4014L, "EC NIST P key size invalid.");
        }
        Signer ecdsaSigner = new EcdsaSigner();
        try {
            ecdsaSigner.generateKey(new KeyRequest(alias, keySize));
        } catch (ErrorCodeException error) {
            UcsLog.error("EcGenerateKey", "android generateKey error ", error);
            throw new UcsException(4002L, MessageBuilder.createBuilder("Generate key with ec error. ").append(error.getMessage()).toString());
        }
    }
}
