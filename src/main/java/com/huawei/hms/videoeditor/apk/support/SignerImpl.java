/*
 * Builds up input bytes and then signs them, either as an HMAC or as a private-key signature. The
 * algorithm comes from the shared SignerConfig, which also holds the accumulated data. Calls go
 * update first, then sign.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Mac;

/**
 * Signs the data given through update with a private key (or an HMAC key), by the config's algorithm.
 */
public class SignerImpl {
    public final int keyStoreKind;

    public final Key key;

    public final SignerConfig params;

    public final AlgorithmParameterSpec spec;

    public SignerImpl(int keyStoreKind, Key key, SignerConfig params, AlgorithmParameterSpec spec) {
        this.keyStoreKind = keyStoreKind;
        this.key = key;
        this.params = params;
        this.spec = spec;
    }

    /**
     * Appends to the config's buffer rather than replacing it. For example, update({1,2}) then
     * update({3}) leaves {1,2,3}. Because the config object itself is changed, every holder of it
     * sees the growth.
     */
    public SignerImpl update(byte[] data) {
        byte[] joined = new byte[params.data.length + data.length];
        System.arraycopy(params.data, 0, joined, 0, params.data.length);
        System.arraycopy(data, 0, joined, params.data.length, data.length);
        params.data = joined;
        return this;
    }

    public byte[] sign() throws CryptoException {
        try {
            // HMAC skips the PrivateKey check and ignores spec; any Key that Mac.init accepts will
            // do.
            if (params.algorithm.isHmac()) {
                Mac mac = Mac.getInstance(params.algorithm.algName);
                mac.init(key);
                return mac.doFinal(params.data);
            }
            if (!(key instanceof PrivateKey)) {
                throw new ParamException("privateKey is invalid.");
            }
            Signature signature = Signature.getInstance(params.algorithm.algName);
            // The parameters, such as PSS settings, must be set before initSign; a null spec keeps
            // the algorithm's defaults.
            if (spec != null) {
                signature.setParameter(spec);
            }
            signature.initSign((PrivateKey) key);
            // The buffer is not cleared, so signing again covers the same bytes plus anything
            // added since.
            signature.update(params.data);
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new CryptoException("sign fail : " + e.getMessage());
        }
    }
}
