/*
 * Checks signatureBytes against params.data. For an HMAC algorithm it recomputes the MAC with key
 * and compares the bytes; otherwise it runs a java.security Signature check with the public key,
 * applying spec first when one is given. Provider errors come back as CryptoException.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Mac;

/**
 * Verifies a signature over params.data with a public key (or an HMAC key), by the config's algorithm.
 */
public class VerifierImpl {
    public final int keyStoreKind;

    public final Key key;

    public final SignerConfig params;

    public final AlgorithmParameterSpec spec;

    public VerifierImpl(int keyStoreKind, Key key, SignerConfig params, AlgorithmParameterSpec spec) {
        this.keyStoreKind = keyStoreKind;
        this.key = key;
        this.params = params;
        this.spec = spec;
    }

    public boolean verify(byte[] signatureBytes) throws CryptoException {
        try {
            // The HMAC branch comes before the PublicKey check, so a secret key is accepted here.
            if (params.algorithm.isHmac()) {
                Mac mac = Mac.getInstance(params.algorithm.algName);
                mac.init(key);
                // MessageDigest.isEqual compares the whole arrays; a signature of a different
                // length simply gives false.
                return MessageDigest.isEqual(mac.doFinal(params.data), signatureBytes);
            }
            if (!(key instanceof PublicKey)) {
                throw new ParamException("publicKey is invalid.");
            }
            Signature signature = Signature.getInstance(params.algorithm.algName);
            // spec is applied before initVerify; when it is null the algorithm's defaults stay.
            if (spec != null) {
                signature.setParameter(spec);
            }
            signature.initVerify((PublicKey) key);
            signature.update(params.data);
            return signature.verify(signatureBytes);
        } catch (GeneralSecurityException e) {
            // Unknown algorithms, bad keys and invalid parameters all end here, with only the
            // message carried over.
            throw new CryptoException("verify fail : " + e.getMessage());
        }
    }
}
