/*
 * Bridges Java to the native "ucs-kms" library for key storage and cryptographic operations.
 * loadLibrary loads it at most once successfully, and checkNativeLibrary turns a load failure into
 * a UcsException; the native methods can only link after a successful load. Every native method
 * returns a long status where 0 means success. Each wrapper calls one native method, throws a
 * KmsErrors exception carrying the status when it is nonzero, and, where data comes back, returns
 * it from a fresh OutputParam handed to the call.
 */
package com.huawei.wisesecurity.ucs.kms.nativelib;

import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.UcsLog;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.wisesecurity.ucs.kms.request.KeyAlgorithm;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;
import com.huawei.wisesecurity.ucs.kms.request.StoreType;
import com.huawei.wisesecurity.ucs_kms.KmsErrors;
import com.huawei.wisesecurity.ucs_kms.MessageBuilder;

public class KmsLib {
    private static final String LIB_NAME = "ucs-kms";
    private static final String TAG = "KmsLib";

    /**
     * volatile so checkNativeLibrary can read the flag without the lock; it is written only inside
     * synchronized loadLibrary, after System.loadLibrary returns.
     */
    private static volatile boolean loaded = false;

    /**
     * Two threads that both see loaded as false are serialized here, and the second finds the flag
     * set and skips loading. Returns an empty message on success or when already loaded, and the
     * error text otherwise.
     */
    private static synchronized String loadLibrary() {
        String errMessage = "";
        if (!loaded) {
            try {
                System.loadLibrary(LIB_NAME);

                UcsLog.info(TAG, "load lib {0} success", LIB_NAME);
                loaded = true;
            } catch (Throwable e) {
                errMessage = MessageBuilder.createBuilder("load lib ucs-kms error : ")
                        .append(e.getMessage())
                        .toString();

                UcsLog.error(TAG, errMessage);
            }
        }

        return errMessage;
    }

    public static void checkNativeLibrary() throws UcsException {
        if (!loaded) {
            String errMessage = loadLibrary();
            // The flag, not the returned message, decides failure; the message is only copied into
            // the exception text.
            if (!loaded) {
                throw new UcsException(1004L,
                        LogMessageBuilder2.concat("UCS load library error : ", errMessage));
            }
        }
    }

    /**
     * A new holder per call keeps concurrent wrappers, most of which are unsynchronized, from
     * sharing output state.
     */
    public static OutputParam newOutputParam() {
        return new OutputParam();
    }

    public static native long kmsInit(String env, String rootDir);

    /**
     * Only init, mbedGenerateKey, remove and ecdh lock on the class; the other wrappers can run
     * concurrently.
     */
    public static synchronized void init(String env, String rootDir) throws UcsException {
        long res = kmsInit(env, rootDir);
        // Any nonzero status, negative included, is an error; the status is passed to KmsErrors as
        // the code and also appears in the message, e.g. -3 gives "Fail to init， result : -3".
        if (res != 0) {
            String message = "Fail to init， result : " + res;
            throw KmsErrors.newException(TAG, message, new Object[0], res, message);
        }
    }

    public static native long generateKey(int storeType, int keyAlgorithm, String storeRootDir, String storePackage, String keyAlias);

    public static synchronized void mbedGenerateKey(int storeType, int keyAlgorithm, String storeRootDir, String storePackage, String keyAlias) throws UcsException {
        long res = generateKey(storeType, keyAlgorithm, storeRootDir, storePackage, keyAlias);
        if (res != 0) {
            String message = "Fail to mbedGenerateKey， result : " + res;
            throw KmsErrors.newException(TAG, message, new Object[0], res, message);
        }
    }

    public static native long removeKey(int storeType, String storeRootDir, String storePackage, String keyAlias);

    public static synchronized void remove(int storeType, String storeRootDir, String storePackage, String keyAlias) throws UcsException {
        long res = removeKey(storeType, storeRootDir, storePackage, keyAlias);
        if (res != 0) {
            String message = "Fail to removeKey， result : " + res;
            throw KmsErrors.newException(TAG, message, new Object[0], res, message);
        }
    }

    public static native long getKeyInformation(String storeRootDir, String storePackage, String keyAlias, OutputParam outputParam);

    /**
     * The alias is taken from the argument, and the algorithm is converted from the int type the
     * native call left in OutputParam.
     */
    public static KeyInfo getKeyInfo(String storeRootDir, String storePackage, String keyAlias) throws UcsException {
        OutputParam outputParam = newOutputParam();
        long res = getKeyInformation(storeRootDir, storePackage, keyAlias, outputParam);
        if (res != 0) {
            String message = EditorUtils.concatWithLong("Fail to get key info， result : ", res);
            throw KmsErrors.newException(TAG, message, new Object[0], res, message);
        }

        KeyInfo keyInfo = new KeyInfo();
        keyInfo.setAlias(keyAlias);
        keyInfo.setKeyAlgorithm(KeyAlgorithm.getKeyAlgorithm(outputParam.getType()));
        // Store type is set to MBED for every key; only the algorithm comes from the native type
        // output.
        keyInfo.setStoreType(StoreType.MBED.index);
        return keyInfo;
    }

    public static native long getPublickey(String keyAlias, String storePackage, String storeRootDir, OutputParam outputParam);


    public static byte[] getPublicKey(String storeRootDir, String storePackage, String keyAlias) throws UcsException {
        OutputParam outputParam = newOutputParam();
        // The wrapper takes root dir, package and alias, but the native method takes alias first,
        // so the call reorders them into their named slots; signData and doHmac do the same.
        long res = getPublickey(keyAlias, storePackage, storeRootDir, outputParam);
        if (res != 0) {
            String message = EditorUtils.concatWithLong("Fail to getPublicKey， result : ", res);
            throw KmsErrors.newException(TAG, message, new Object[0], res, message);
        }
        return outputParam.getBytes();
    }

    public static native long signData(int keyAlgorithm, byte[] data, String keyAlias, String storePackage, String storeRootDir, OutputParam outputParam);

    /**
     * Shares its name with the native method above, which has an extra OutputParam parameter, so
     * the call inside resolves to the native one.
     */
    public static byte[] signData(int keyAlgorithm, byte[] data, String storeRootDir, String storePackage, String keyAlias) throws UcsException {
        OutputParam outputParam = newOutputParam();
        long res = signData(keyAlgorithm, data, keyAlias, storePackage, storeRootDir, outputParam);
        if (res != 0) {
            String message = EditorUtils.concatWithLong("Fail to signData， result : ", res);
            throw KmsErrors.newException(TAG, message, new Object[0], res, message);
        }
        return outputParam.getBytes();

    }

    public static native long crypt(int mode, int algorithmStr, byte[] data, byte[] extra, byte[] paddingMode, String keyAlias, String storePackage, String storeRootDir, OutputParam outputParam);

    public static byte[] mbedCrypt(int mode, byte[] data, byte[] iv, int tagLen, byte[] aad, String keyAlias,
                                   String storePackage, String storeRootDir) throws UcsException {
        OutputParam outputParam = newOutputParam();
        // The native call takes the tag length, data, IV and AAD, then the root dir, package and
        // alias in that order; its declared parameter names don't all follow these slots.
        long res = crypt(mode, tagLen, data, iv, aad, storeRootDir, storePackage, keyAlias, outputParam);
        if (res != 0L) {
            String message = EditorUtils.concatWithLong("Fail to mbedCrypt， result : ", res);
            throw KmsErrors.newException(TAG, message, new Object[0], res, message);
        }

        return outputParam.getBytes();
    }

    public static native long doHmac(byte[] data, String keyAlias, String storePackage, String storeRootDir, OutputParam outputParam);

    public static byte[] doHmac(byte[] data, String storeRootDir, String storePackage, String keyAlias) throws UcsException {
        OutputParam outputParam = newOutputParam();
        long res = doHmac(data, keyAlias, storePackage, storeRootDir, outputParam);
        if (res != 0) {
            String message = EditorUtils.concatWithLong("Fail to doHmac, result : ", res);
            throw KmsErrors.newException(TAG, message, new Object[0], res, message);
        }

        return outputParam.getBytes();
    }

    public static native long ecdh(int keyAlgorithm, byte[] data, int dataLen, String keyAlias, String storePackage, String storeRootDir,
                                   String storeType, OutputParam outputParam);

    /**
     * Locking on the class serializes ECDH with init, key generation and removal.
     */
    public static synchronized byte[] ecdh(byte[] data, int dataLen, int keyAlgorithm, String keyAlias, String storePackage, String storeRootDir, String storeType)
            throws UcsException {
        OutputParam outputParam = newOutputParam();
        long res = ecdh(dataLen, data, keyAlgorithm, keyAlias, storePackage, storeRootDir, storeType, outputParam);
        if (res != 0) {
            String message = "Fail to ecdh， result : " + res;
            throw KmsErrors.newException(TAG, message, new Object[0], res, message);
        }

        return outputParam.getBytes();
    }

    public static native long doPbkdf(int keyLen, byte[] text, byte[] init, int scal, int keyNum, OutputParam outputParam);

    /**
     * Takes no alias or store location, so this derivation works only on the inputs passed in.
     */
    public static byte[] pbkdf(byte[] text, byte[] init, int scal, int keyLen, int keyNum) throws UcsException {
        OutputParam outputParam = newOutputParam();
        long res = doPbkdf(keyNum, text, init, scal, keyLen, outputParam);
        if (res != 0) {
            String message = EditorUtils.concatWithLong("Fail to do pbkdef， result : ", res);
            throw KmsErrors.newException(TAG, message, new Object[0], res, message);
        }

        return outputParam.getBytes();
    }

    public static native long getRandom(int len, OutputParam outputParam);

    /**
     * len is forwarded unchanged, with no range check on the Java side.
     */
    public static byte[] getRandom(int len) throws UcsException {
        OutputParam outputParam = newOutputParam();
        long res = getRandom(len, outputParam);
        if (res != 0) {
            String message = EditorUtils.concatWithLong("Fail to getRandom， result : ", res);
            throw KmsErrors.newException(TAG, message, new Object[0], res, message);
        }

        return outputParam.getBytes();
    }

    /**
     * Output holder handed to the native calls: bytes carries returned data, and type carries the
     * algorithm code that getKeyInfo reads. The fields are public, so they can be set directly as
     * well as through the setters.
     */
    public static class OutputParam {
        public byte[] bytes;

        public int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            // Routes the array through AsyncTaskRunner.cloneBytes instead of returning the field
            // itself.
            return AsyncTaskRunner.cloneBytes(this.bytes);
        }
    }
}
