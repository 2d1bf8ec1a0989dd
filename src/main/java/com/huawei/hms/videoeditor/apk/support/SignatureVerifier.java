package com.huawei.hms.videoeditor.apk.support;

import android.util.Base64;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Checks an RSA signature (Base64) of a text with a public key: SHA256withRSA/PSS when pss is set, else SHA256withRSA
 * (the two RSA algorithms of CryptoAlgorithm). Any failure answers false.
 */
public final class SignatureVerifier {
    private static final String TAG = "SignatureVerifier";

    private SignatureVerifier() {
    }

    public static boolean verify(String content, String sign, PublicKey publicKey, boolean pss) {
        if (content == null || sign == null || publicKey == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance(
                (pss ? CryptoAlgorithm.RSA_SHA256_PSS : CryptoAlgorithm.RSA_SHA256).algName);
            signature.initVerify(publicKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            SmartLog.e(TAG, "verify fail : " + e.getMessage());
            return false;
        }
    }
}
