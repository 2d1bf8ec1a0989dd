/*
 * Checks that an EC key pair stored under the request's alias works. It signs 32 random bytes with
 * the private key and verifies the signature with the public key from the alias's certificate. Key
 * store failures become ErrorCodeException, and a failed verification throws VerifyException. A
 * normal return means the sign and verify round trip succeeded.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;

public final class EcdsaSigner extends Signer {
    public static final ECGenParameterSpec SECP256R1_SPEC = new ECGenParameterSpec("secp256r1");

    // Signs random data with the stored key pair and verifies the result.
    @Override
    public final void checkSignature(KeyRequest request) throws ErrorCodeException {
        int keyStoreKind = this.keyStoreKind;
        CryptoAlgorithm.checkSupported("EC");
        CryptoAlgorithm algorithm = CryptoAlgorithm.ECDSA;
        String alias = request.alias;
        PrivateKey privateKey;
        PublicKey publicKey;
        try {
            KeyStore keyStore = KeyStore.getInstance(CommonUtils.keyStoreName(keyStoreKind));
            // load(null) opens a provider-backed store that needs no stream or password.
            keyStore.load(null);
            Key key = keyStore.getKey(alias, null);
            // getKey returns null for an unknown alias, and null also fails this check, so a
            // missing key and a wrong key type give the same error.
            if (!(key instanceof PrivateKey)) {
                throw new ErrorCodeException("bad private key type");
            }
            privateKey = (PrivateKey) key;
            publicKey = keyStore.getCertificate(alias).getPublicKey();
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException | UnrecoverableKeyException e) {
            // The checked key store exceptions are folded into one ErrorCodeException whose
            // message carries the cause.
            throw new ErrorCodeException(EditorUtils.exceptionMessage(e, CommonUtils.newBuilder("keystore get key with alias failed, ")));
        }
        KeyConverter.setStrongRandom(true);
        byte[] data = KeyConverter.randomBytes(32);
        SignerConfig signConfig = new SignerConfig();
        signConfig.algorithm = algorithm;
        if (privateKey == null) {
            throw new ParamException("privateKey is invalid.");
        }
        // The signer and verifier get the same key store kind and ECDSA algorithm, so both sides
        // of the check use matching settings.
        SignerImpl signOperation = new SignerImpl(keyStoreKind, privateKey, signConfig, null);
        signOperation.update(data);
        byte[] signature = signOperation.sign();
        SignerConfig verifyConfig = new SignerConfig();
        verifyConfig.algorithm = algorithm;
        if (publicKey == null) {
            throw new ParamException("publicKey is invalid.");
        }
        VerifierImpl verifyOperation = new VerifierImpl(keyStoreKind, publicKey, verifyConfig, null);
        // The verifier is given the same 32 bytes that were signed, so a mismatch points at the
        // keys or the signature rather than the data.
        verifyOperation.params.data = AsyncTaskRunner.copyBytes(data);
        if (!verifyOperation.verify(signature)) {
            throw new VerifyException();
        }
    }
}
