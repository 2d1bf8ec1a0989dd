/*
 * Runs the KMS client operations: key generation, lookup and removal, encryption, decryption,
 * signing, verification, HMAC, ECDH, PBKDF and secure random. It builds on a per-caller key cache
 * in SecureStorage, on key stores reached through KeyStoreRegistry or createKeyStore, and on the
 * native KmsLib. Each overridden operation first opens a KmsEvent tagged with its transaction id
 * and API name, then validates its input. Where a key is needed, it takes either the raw key
 * carried in the request or the cached JSON entry stored under caller + "_" + alias, which names
 * the store and key type. A thrown UcsException is logged, in several operations triggers
 * removeMbedKey for inner code 300024, is translated by mapErrorCode and, except in hasKey,
 * rethrown. The finally block hands the event to reportEvent. The constructor fixes the context,
 * caller and HA settings that every later call reads.
 */
package com.huawei.wisesecurity.ucs_kms;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.EventBase;
import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.FieldMarker;
import com.huawei.hms.videoeditor.apk.support.UcsLog;
import com.huawei.hms.videoeditor.apk.support.CompatUtils;
import com.huawei.hms.videoeditor.apk.support.ErrorMessage;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.ParamValidator;
import com.huawei.hms.videoeditor.apk.support.SecureStorage;
import com.huawei.hms.videoeditor.apk.support.ValidationException;
import com.huawei.wisesecurity.ucs.kms.KmsManageClient;
import com.huawei.wisesecurity.ucs.kms.nativelib.KmsLib;
import com.huawei.wisesecurity.ucs.kms.outer.KmsHACapability;
import com.huawei.wisesecurity.ucs.kms.outer.KmsSelector;
import com.huawei.wisesecurity.ucs.kms.request.BaseRequest;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;
import com.huawei.wisesecurity.ucs.kms.request.KmsClientCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsCryptoCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsEcdhCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsKeyCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsPbkdfCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsSignCtx;
import com.huawei.wisesecurity.ucs.kms.request.SignAlgorithm;
import com.huawei.wisesecurity.ucs.kms.request.StoreType;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kms impl, kms client use this api
 */
public class KmsClientImpl implements KmsManageClient {
    /**
     * application context
     */
    @ErrorMessage
    private Context context;

    /**
     * caller
     */
    @FieldMarker
    @ErrorMessage
    private String caller;

    /**
     * HA url
     */
    @FieldMarker
    @ErrorMessage
    private String haUrl;

    /**
     * KMS HA capability
     */
    public KmsHACapability haCapability;

    /**
     * map inner error code to outer status code and record both on the event
     *
     * @param ucsException exception thrown by the operation
     * @param eventBase event to record the codes on
     * @return outer status code
     */
    public final int mapErrorCode(UcsException ucsException, EventBase eventBase) {
        // The long inner code is narrowed to int and written to the event together with the
        // message before translation, so the report keeps the original code next to the outer
        // status set at the end. Example: inner 4011 becomes 3103, while inner 4101 is not listed
        // and falls through to 3004.
        eventBase.setInnerErrorCode((int) ucsException.error.code).setErrorMsg(ucsException.getMessage());
        long innerCode = ucsException.error.code;
        int errorCode;
        // Only exact matches against the listed inner codes count. Any other value becomes 3004,
        // and that includes codes that are already in the 3xxx outer range.
        if (4014L == innerCode) {
            errorCode = 3001;
        } else if (4103L == innerCode) {
            errorCode = 3101;
        } else if (300024L == innerCode) {
            errorCode = 3102;
        } else if (4102L == innerCode) {
            errorCode = 3104;
        } else if (4011L == innerCode) {
            errorCode = 3103;
        } else if (4001L == innerCode) {
            errorCode = 3105;
        } else {
            errorCode = 3004;
        }
        // Because the status is set here, callers do not set it themselves on failure. hasKey
        // relies on this, since it ignores the returned code.
        eventBase.setStatusCode(errorCode);
        return errorCode;
    }

    /**
     * kms manager client, need context and ha capability
     *
     * @param kmsClientCtx kms client common context
     * @throws UcsException Exception object
     */
    public KmsClientImpl(KmsClientCtx kmsClientCtx) throws UcsException {
        // A null context object is rejected before any getter is called on it. Every constructor
        // failure uses 3001 directly, without passing through mapErrorCode.
        if (kmsClientCtx == null) {
            throw new UcsException(3001L, "KmsClient init fail : clientCtx null");
        }

        // Context and caller are both required. TextUtils.isEmpty treats a null caller and a
        // zero-length caller alike as missing.
        if ((kmsClientCtx.getContext() == null)
            || (TextUtils.isEmpty(kmsClientCtx.getCaller()))) {
            throw new UcsException(3001L, "KmsClient init fail : param error");
        }

        // At least one HA target is required. A capability object alone or a URL alone is enough,
        // and both may be supplied together.
        if ((kmsClientCtx.getHaCapability() == null)
            && (TextUtils.isEmpty(kmsClientCtx.getHaUrl()))) {
            throw new UcsException(
                3001L, "KmsClient init fail : haCapability and haurl both empty");
        }

        // The length limit applies only when a URL is present. A 100-character URL passes, and a
        // 101-character one fails with 3001.
        if (!TextUtils.isEmpty(kmsClientCtx.getHaUrl())) {
            if ((kmsClientCtx.getHaUrl().length() > 100)) {
                throw new UcsException(
                    3001L, "KmsClient init fail : haurl size more than 100");
            }
        }

        // The caller stored here is the prefix of the cache keys built below. For example, caller
        // "app" and alias "k1" give the key "app_k1".
        this.context = kmsClientCtx.getContext();
        this.caller = kmsClientCtx.getCaller();
        this.haUrl = kmsClientCtx.getHaUrl();
        // The capability that reportEvent later uses is the one KmsSelector returns for this
        // context. haUrl is still kept and passed along with every report.
        this.haCapability = KmsSelector.selectHACapability(kmsClientCtx);

        // Native setup runs last because it needs the files directory and the caller. Its failures
        // are only logged, so construction still succeeds, and several later methods call
        // KmsLib.checkNativeLibrary again before native work.
        initKmsLib();
    }

    @Override
    public byte[] decrypt(KmsCryptoCtx cryptoCtx, String transId) throws UcsException {
        UcsLog.info("KmsClientImpl", "Start to decrypt.");
        // The event is created before validation, so even a rejected request is timed and reported
        // under this transaction id.
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.decrypt").setCallTime();
        try {
            // check param
            checkRequest(cryptoCtx);
            byte[] plaintext;

            // get key source.
            String keySource = getKeySource(cryptoCtx);
            // A raw key in the request goes straight to KmsKeyService and never touches the cache.
            // Otherwise the alias must have a cache entry.
            if ("keys".equals(keySource)) {
                KmsKeyService kmsKeyService = new KmsKeyService();
                plaintext = kmsKeyService.decrypt(cryptoCtx, this.context, this.caller);
            } else {
                // An empty lookup result means this caller has no key under the alias. That is
                // reported as inner 4011, which becomes outer 3103.
                String value = SecureStorage.get(this.caller + "_"
                        + cryptoCtx.getAlias(), "", this.context);
                if (TextUtils.isEmpty(value)) {
                    throw new UcsException(4011L,
                        "decrypt error. Can not find alias.");
                }

                // The cached JSON names the store that holds the key, so decryption is routed to
                // that same store. A malformed entry raises 4101, which maps to 3004.
                String storeType = getJsonValue(value, "storeType");
                plaintext = KeyStoreRegistry.getStore(storeType).decrypt(cryptoCtx, this.context, this.caller);
            }
            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to decrypt.");
            return plaintext;
        } catch (UcsException ucsException) {
            UcsLog.error("KmsClientImpl", "decrypt UcsException, errorCode：" + " {0}, message: {1}.",
                    ucsException.error.code, ucsException.getMessage());
            // When the store reports inner 300024, the cached key data for this alias is cleared
            // through removeMbedKey before the error is translated. removeMbedKey never throws, so
            // the translation below still happens.
            if (300024L == ucsException.error.code) {
                removeMbedKey(this.caller, cryptoCtx.getAlias());
            }

            int errorCode = mapErrorCode(ucsException, eventBase);
            // A new exception carries the outer code and the original message. Only UcsException
            // is caught, so other exception types leave untranslated, while the finally block
            // still reports the event.
            throw new UcsException(errorCode, ucsException.getMessage());
        } finally {
            // Reporting sits in finally so that success and failure each send exactly one event
            // for this call.
            reportEvent(eventBase);
        }
    }

    @Override
    public byte[] ecdh(KmsEcdhCtx ecdhCtx, String transId) throws UcsException {
        UcsLog.info("KmsClientImpl", "Start to ecdh.");
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.ecdh").setCallTime();
        try {
            // check param
            checkRequest(ecdhCtx);
            byte[] commonKey;

            // kms do ECDH, can only use alias cache.
            String value = SecureStorage.get(this.caller + "_"
                    + ecdhCtx.getAlias(), "", this.context);
            // The source key must already be cached for this caller. Without it the call fails
            // with inner 4011, outer 3103.
            if (TextUtils.isEmpty(value)) {
                throw new UcsException(4011L,
                    "ecdh error. Key is null. ");
            }

            // The target alias must be free, and this is checked before any ECDH work so an
            // existing entry is never overwritten. A taken alias gives inner 4003, which
            // mapErrorCode does not list and turns into 3004.
            String newValue = SecureStorage.get(this.caller + "_" + ecdhCtx.getNewAlias(),
                    "", this.context);
            if (!TextUtils.isEmpty(newValue)) {
                throw new UcsException(4003L,
                    "ecdh error. new alias already exists.");
            }

            String storeType = getJsonValue(value, "storeType");
            // The ECDH is routed to the store that holds the source key, as named in its cache
            // entry.
            commonKey = KeyStoreRegistry.getStore(storeType).ecdh(ecdhCtx, this.context, this.caller);
            // Only a non-empty new alias gets a cache entry, written as an mbed entry with the
            // request's key algorithm. Without a new alias, the common key is only returned to the
            // caller.
            if (!TextUtils.isEmpty(ecdhCtx.getNewAlias())) {
                SecureStorage.put(this.caller + "_" + ecdhCtx.getNewAlias(),
                    JsonUtils2.buildCacheKey("mbed",
                        ecdhCtx.innerGetKeyAlgorithm()), this.context);
            }

            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to ecdh.");
            return commonKey;
        } catch (UcsException ucsException) {
            UcsLog.error("KmsClientImpl", "ecdh UcsException, errorCode：" + " {0}, message: {1}.",
                ucsException.error.code, ucsException.getMessage());
            // Cleanup targets the source alias, not the new one, because only the source alias was
            // read from the cache.
            if (300024L == ucsException.error.code) {
                removeMbedKey(this.caller, ecdhCtx.getAlias());
            }

            int errorCode = mapErrorCode(ucsException, eventBase);
            throw new UcsException(errorCode, ucsException.getMessage());

        } finally {
            reportEvent(eventBase);
        }
    }

    @Override
    public byte[] encrypt(KmsCryptoCtx cryptoCtx, String transId) throws UcsException {
        UcsLog.info("KmsClientImpl", "Start to encrypt.");
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.encrypt").setCallTime();
        try {
            checkRequest(cryptoCtx);
            byte[] ciphertext;

            // This follows the same key-source rule as decrypt: exactly one of alias or raw key
            // must be set. Otherwise getKeySource throws 4014, which becomes 3001.
            String keySource = getKeySource(cryptoCtx);
            if ("keys".equals(keySource)) {
                KmsKeyService kmsKeyService = new KmsKeyService();
                ciphertext = kmsKeyService.encrypt(cryptoCtx, this.context, this.caller);
            } else {
                String value = SecureStorage.get(
                        this.caller + "_" + cryptoCtx.getAlias(), "", this.context);
                if (TextUtils.isEmpty(value)) {
                    throw new UcsException(4011L,
                        "encrypt error. Can not find alias.");
                }

                String storeType = getJsonValue(value, "storeType");
                ciphertext = KeyStoreRegistry.getStore(storeType).encrypt(cryptoCtx, this.context, this.caller);
            }

            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to encrypt.");
            return ciphertext;
        } catch (UcsException ucsException) {
            UcsLog.error("KmsClientImpl", "encrypt UcsException, errorCode：" + " {0}, message: {1}.",
                ucsException.error.code, ucsException.getMessage());
            if (300024L == ucsException.error.code) {
                removeMbedKey(this.caller, cryptoCtx.getAlias());
            }

            int errorCode = mapErrorCode(ucsException, eventBase);
            throw new UcsException(errorCode, ucsException.getMessage());
        } finally {
            reportEvent(eventBase);
        }
    }

    @Override
    public byte[] genSecureRandom(int length, String transId) throws UcsException {
        UcsLog.info("KmsClientImpl", "Start to getRandom.");
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.getRandom").setCallTime();
        try {
            // Zero is allowed and passed through to the native generator. A negative length is
            // inner 4014, outer 3001.
            if (length < 0) {
                throw new UcsException(4014L, "length less than 0.");
            }

            // initKmsLib only logs its failures, so the library is checked again here before the
            // native call.
            KmsLib.checkNativeLibrary();
            byte[] randomData = KmsLib.getRandom(length);
            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to getRandom.");
            return randomData;
        } catch (UcsException ucsException) {
            UcsLog.error("KmsClientImpl", "getRandom UcsException, errorCode：" + " {0}, message: {1}.",
                    ucsException.error.code, ucsException.getMessage());
            int errorCode = mapErrorCode(ucsException, eventBase);
            throw new UcsException(errorCode, ucsException.getMessage());
        } finally {
            reportEvent(eventBase);
        }
    }

    @Override
    public void generateKey(KmsKeyCtx keyCtx, String transId) throws UcsException {
        UcsLog.info("KmsClientImpl", "Start to generate key.");
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.generateKey").setCallTime();

        try {
            // check param
            checkRequest(keyCtx);

            String alias = keyCtx.getAlias();
            // An existing cache entry for this caller and alias blocks generation with inner 4103,
            // outer 3101, so this method never replaces an existing key.
            if (!SecureStorage.isEmpty(
                    this.caller + "_" + alias, this.context)) {
                UcsLog.info("KmsClientImpl", "The key already exists. Do not create it again.");
                throw new UcsException(4103L,
                    "The key already exists. Do not create it again. alias：" + keyCtx.getAlias());
            } else {
                // The requested store type selects the strategy. A value that matches neither
                // StoreType index gets the Android strategy with the mbed strategy as its
                // fallback.
                KeyStrategy keyStrategy = createKeyStore(keyCtx.getStoreType());
                keyStrategy.generateKey(keyCtx, this.caller);
            }
            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to generate key.");
        } catch (UcsException ucsException) {
            UcsLog.info("KmsClientImpl", "generateKey UcsException, errorCode：" + " {0}, message: {1}.",
                ucsException.error.code, ucsException.getMessage());
            // Unlike the operations that use an existing key, this catch performs no 300024
            // cleanup.
            int errorCode = mapErrorCode(ucsException, eventBase);
            throw new UcsException(errorCode, ucsException.getMessage());
        } finally {
            reportEvent(eventBase);
        }

    }

    @Override
    public KeyInfo getKeyInfo(String alias, String transId) throws UcsException {
        UcsLog.info("KmsClientImpl", "Start to get keyInfo.");
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.getKeyInfo").setCallTime();
        try {
            // check param
            if (!CompatUtils.isValidIdentifier(this.caller)) {
                throw new UcsException(4014L,
                    "The caller is empty or contains special characters other than digits or letters or '-'.");
            }

            if (!CompatUtils.isValidIdentifier(alias)) {
                throw new UcsException(4014L,
                    "The alias is empty or contains special characters other than digits or letters or '-'.");
            }
            // -1 is passed so that, unless it equals a StoreType index, the Android strategy with
            // the mbed fallback does the lookup.
            KeyStrategy keyStrategy = createKeyStore(-1);
            KeyInfo keyInfo = keyStrategy.getKey(alias, this.caller);
            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to get keyInfo.");
            return keyInfo;
        } catch (UcsException ucsException) {
            UcsLog.info("KmsClientImpl", "getKeyInfo UcsException, errorCode：" + " {0}, message: {1}.",
                ucsException.error.code, ucsException.getMessage());
            if (300024L == ucsException.error.code) {
                removeMbedKey(this.caller, alias);
            }

            int errorCode = mapErrorCode(ucsException, eventBase);
            throw new UcsException(errorCode, ucsException.getMessage());

        } finally {
            reportEvent(eventBase);
        }
    }

    @Override
    public byte[] getPublicKey(String alias, String transId) throws UcsException {
        UcsLog.info("KmsClientImpl", "Start to getPublicKey.");
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.getPublicKey").setCallTime();
        try {
            // Only the alias is validated here. The caller was checked for emptiness in the
            // constructor and is not rechecked.
            if (!CompatUtils.isValidIdentifier(alias)) {
                throw new UcsException(4014L,
                    "The alias contains special characters other than digits or letters or '-'.");
            }

            String keyCache = SecureStorage.get(caller + "_"
                    + alias, "", this.context);
            if (TextUtils.isEmpty(keyCache)) {
                throw new UcsException(4011L,
                    "Get publicKey error. Can not find alias.");
            }

            // The cached keyType must be one of SupportedKeyTypes.publicKeyTypes. Any other type
            // fails with inner 4001, outer 3105.
            if (!SupportedKeyTypes.publicKeyTypes.contains(Integer.valueOf(getJsonValue(keyCache, "keyType")))) {
                throw new UcsException(4001L,
                    "Get publicKey error. UnSupported alg.");
            }

            String storeType = getJsonValue(keyCache, "storeType");
            // The public key bytes come from the store named in the cache entry. This method
            // itself only does the lookup and the type check.
            byte[] publicKey = KeyStoreRegistry.getStore(storeType).getPublicKey(alias, this.context, this.caller);
            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to getPublicKey.");
            return publicKey;
        } catch (UcsException ucsException) {
            UcsLog.error("KmsClientImpl", "getPublicKey UcsException, errorCode：" + " {0}, message: {1}.",
                ucsException.error.code, ucsException.getMessage());
            if (300024L == ucsException.error.code) {
                removeMbedKey(this.caller, alias);
            }

            int errorCode = mapErrorCode(ucsException, eventBase);
            throw new UcsException(errorCode, ucsException.getMessage());

        } finally {
            reportEvent(eventBase);
        }
    }

    @Override
    public boolean hasKey(String alias, String transId) {
        UcsLog.info("KmsClientImpl", "Start to hasKey.");
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.hasKey").setCallTime();
        // hasKey never throws. Every UcsException ends in a false result after the error has
        // been recorded on the event.
        try {
            if (!CompatUtils.isValidIdentifier(alias)) {
                throw new UcsException(4014L,
                    "The alias contains special characters other than digits or letters or '-'.");
            }

            // getKey is called for the failures it may raise, such as 300024, which triggers
            // cleanup below. Its returned KeyInfo is discarded.
            KeyStrategy keyStrategy = createKeyStore(-1);
            keyStrategy.getKey(alias, this.caller);
            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to hasKey.");
            // A successful getKey is not enough for a true result: a cache entry under caller +
            // "_" + alias must also exist.
            return !SecureStorage.isEmpty(this.caller + "_" + alias, this.context);
        } catch (UcsException ucsException) {
            UcsLog.error("KmsClientImpl", "hasKey UcsException, errorCode：" + " {0}, message: {1}.",
                    ucsException.error.code, ucsException.getMessage());
            // The mapped code is only recorded on the event. Nothing is rethrown, and control
            // falls through to the final return.
            mapErrorCode(ucsException, eventBase);
            if (300024L == ucsException.error.code) {
                removeMbedKey(this.caller, alias);
            }
        } finally {
            reportEvent(eventBase);
        }

        // error occur, indicate no key.
        return false;
    }

    @Override
    public byte[] hmac(KmsSignCtx kmsSignCtx, String transId) throws UcsException {
        UcsLog.info("KmsClientImpl", "Start to hmac.");
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.hmac")
            .setCallTime();
        try {
            // check param
            checkRequest(kmsSignCtx);

            // get key source
            byte[] macValue;
            // The key-source rule is written inline instead of through getKeySource. A raw key
            // with no alias goes to KmsKeyService, an alias with no key goes to the cached store,
            // and any other combination is inner 4014, outer 3001.
            if (!KeyUtil.isEmpty(kmsSignCtx.getKey()) && TextUtils.isEmpty(kmsSignCtx.getAlias())) {
                KmsKeyService kmsKeyService = new KmsKeyService();
                macValue = kmsKeyService.hmac(kmsSignCtx, this.context, this.caller);
            } else if (!TextUtils.isEmpty(kmsSignCtx.getAlias()) && KeyUtil.isEmpty(kmsSignCtx.getKey())) {
                String value = SecureStorage.get(
                        this.caller + "_" + kmsSignCtx.getAlias(), "", this.context);
                if (TextUtils.isEmpty(value)) {
                    throw new UcsException(4011L,
                        "hmac error. Can not find alias.");
                }

                String storeType = getJsonValue(value, "storeType");
                macValue = KeyStoreRegistry.getStore(storeType).hmac(kmsSignCtx, this.context, this.caller);
            } else {
                UcsLog.error("KmsClientImpl", "both alias and key have value or null.");
                throw new UcsException(4014L, "both alias and key have value or null");
            }

            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to hmac.");
            return macValue;
        } catch (UcsException ucsException) {
            UcsLog.error("KmsClientImpl", "hmac UcsException, errorCode：" + " {0}, message: {1}.",
                    ucsException.error.code, ucsException.getMessage());
            if (300024L == ucsException.error.code) {
                removeMbedKey(this.caller, kmsSignCtx.getAlias());
            }

            int errorCode = mapErrorCode(ucsException, eventBase);
            throw new UcsException(errorCode, ucsException.getMessage());
        } finally {
            reportEvent(eventBase);
        }
    }

    @Override
    public byte[] pbkdf(KmsPbkdfCtx pbkdfCtx, String transId) throws UcsException {
        UcsLog.info("KmsClientImpl", "Start to pbkdf.");
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.pbkdf").setCallTime();
        try {
            checkRequest(pbkdfCtx);
            KmsLib.checkNativeLibrary();
            // All derivation inputs come straight from the request after checkRequest. This call
            // uses neither the key cache nor any store.
            byte[] derivedKey = KmsLib.pbkdf(
                    pbkdfCtx.getSrcData(), pbkdfCtx.getSalt(),
                    pbkdfCtx.getKeyLength(), pbkdfCtx.getIterationCount(), pbkdfCtx.getPbkdfMdType());
            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to pbkdf.");
            return derivedKey;
        } catch (UcsException ucsException) {
            UcsLog.error("KmsClientImpl", "pbkdf UcsException, errorCode：" + " {0}, message: {1}.",
                ucsException.error.code, ucsException.getMessage());
            int errorCode = mapErrorCode(ucsException, eventBase);
            throw new UcsException(errorCode, ucsException.getMessage());
        } finally {
            reportEvent(eventBase);
        }
    }

    @Override
    public void removeKey(String alias, String transId) throws UcsException {
        UcsLog.info("KmsClientImpl", "Start to remove Key.");
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.removeKey").setCallTime();
        try {
            if (!CompatUtils.isValidIdentifier(alias)) {
                throw new UcsException(4014L,
                    "The alias contains special characters other than digits or letters or '-'.");
            }

            String keyCache = SecureStorage.get(
                this.caller + "_" + alias, "", this.context);
            if (TextUtils.isEmpty(keyCache)) {
                throw new UcsException(4011L,
                    "Remove key error. Can not find alias.");
            }

            // Removal is delegated to the store recorded in the entry. This method does not delete
            // the cache entry itself, and a 300024 failure here triggers no cleanup.
            String storeType = getJsonValue(keyCache, "storeType");
            KeyStore2 keyStore = KeyStoreRegistry.getStore(storeType);
            keyStore.removeKey(alias, this.context, this.caller);
            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to remove Key.");
        } catch (UcsException ucsException) {
            UcsLog.error("KmsClientImpl", "removeKey UcsException, errorCode：" + " {0}, message: {1}.",
                ucsException.error.code, ucsException.getMessage());
            int errorCode = mapErrorCode(ucsException, eventBase);
            throw new UcsException(errorCode, ucsException.getMessage());
        } finally {
            reportEvent(eventBase);
        }
    }

    @Override
    public byte[] sign(KmsSignCtx kmsSignCtx, String transId) throws UcsException {
        UcsLog.info("KmsClientImpl", "Start to sign.");
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.sign").setCallTime();
        try {
            checkRequest(kmsSignCtx);
            byte[] signature;

            String keySource = getKeySource(kmsSignCtx);
            if ("keys".equals(keySource)) {
                KmsKeyService kmsKeyService = new KmsKeyService();
                signature = kmsKeyService.sign(kmsSignCtx, this.context, this.caller);
            } else {
                String value = SecureStorage.get(
                    this.caller + "_" + kmsSignCtx.getAlias(), "", this.context);
                if (TextUtils.isEmpty(value)) {
                    throw new UcsException(4011L,
                        "Sign data error. Key is null. ");
                }

                // Alias-based signing accepts only SHA256_WITH_ECDSA. Any other algorithm index is
                // inner 4001, outer 3105, while the raw-key path skips this check.
                if (SignAlgorithm.SHA256_WITH_ECDSA.getAlgIndex() != kmsSignCtx.getSignAlg()) {
                    throw new UcsException(4001L,
                        "Unsupported sign alg.");
                }

                try {
                    // A missing or non-numeric keyType makes parseInt throw, and that is converted
                    // to inner 4001. A parsed type outside KeyStore2.ecdhAlgorithms fails with the
                    // same code.
                    int keyType = Integer.parseInt(getJsonValue(value, "keyType"));
                    if (!KeyStore2.ecdhAlgorithms.contains(keyType)) {
                        UcsLog.error("KmsClientImpl",
                            "sign key algorithm ({0}) not support.", keyType);
                        throw new UcsException(
                            4001L, "sign key algorithm not support");
                    }
                } catch (NumberFormatException e) {
                    throw new UcsException(4001L, "algorithm not found.");
                }

                String storeType = getJsonValue(value, "storeType");
                signature = KeyStoreRegistry.getStore(storeType).sign(kmsSignCtx, this.context, this.caller);
            }

            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to sign.");
            return signature;
        } catch (UcsException ucsException) {
            UcsLog.error("KmsClientImpl", "sign UcsException, errorCode：" + " {0}, message: {1}.",
                ucsException.error.code, ucsException.getMessage());
            if (300024L == ucsException.error.code) {
                removeMbedKey(this.caller, kmsSignCtx.getAlias());
            }

            int errorCode = mapErrorCode(ucsException, eventBase);
            throw new UcsException(errorCode, ucsException.getMessage());
        } finally {
            reportEvent(eventBase);
        }
    }

    @Override
    public boolean verify(KmsSignCtx kmsSignCtx, String transId) throws UcsException {
        UcsLog.info("KmsClientImpl", "Start to verify.");
        EventBase eventBase = new KmsEvent().setTransId(transId).setApiName("kms.verify").setCallTime();
        // The flag is true only while the nested getPublicKey call runs. This lets the catch block
        // tell that call's already-translated exceptions apart from this method's own.
        boolean publicKeyMapped = false;
        try {
            checkRequest(kmsSignCtx);
            String keySource = getKeySource(kmsSignCtx);

            boolean result;
            KmsKeyService kmsKeyService;
            if ("keys".equals(keySource)) {
                kmsKeyService = new KmsKeyService();
            } else {
                String value = SecureStorage.get(
                    this.caller + "_" + kmsSignCtx.getAlias(), "", this.context);
                if (TextUtils.isEmpty(value)) {
                    throw new UcsException(4011L,
                        "verify error. Can not find alias.");
                }

                try {
                    // The same keyType rule as sign applies, so only key types in
                    // KeyStore2.ecdhAlgorithms can be verified by alias.
                    int keyType = Integer.parseInt(getJsonValue(value, "keyType"));
                    if (!KeyStore2.ecdhAlgorithms.contains(keyType)) {
                        UcsLog.error("KmsClientImpl",
                            "sign key algorithm ({0}) not support.", keyType);
                        throw new UcsException(
                            4001L, "sign key algorithm not support");
                    }
                } catch (NumberFormatException e) {
                    throw new UcsException(4001L, "algorithm not found.");
                }

                // This nested call reports its own kms.getPublicKey event under the same transId.
                // Its failures arrive here already mapped to outer codes and are passed on without
                // being mapped again.
                publicKeyMapped = true;
                byte[] alicePublicKey = getPublicKey(kmsSignCtx.getAlias(), transId);
                publicKeyMapped = false;
                // The caller's request object is changed in place. After the call it carries the
                // fetched public key and an empty alias instead of the original alias.
                kmsSignCtx.setKey(alicePublicKey);
                kmsSignCtx.setAlias("");
                kmsKeyService = new KmsKeyService();
            }

            // Both paths end in the raw-key verify of KmsKeyService, because the alias path has
            // been turned into a key request above.
            result = kmsKeyService.verify(kmsSignCtx);
            eventBase.setStatusCode(0);
            UcsLog.info("KmsClientImpl", "End to verify.");
            return result;
        } catch (UcsException ucsException) {
            UcsLog.error("KmsClientImpl", "verify UcsException, errorCode：" + " {0}, message: {1}.",
                ucsException.error.code, ucsException.getMessage());
            // Example: the nested call fails with inner 4011 and arrives as 3103. Mapping 3103
            // again would match no listed code and give 3004, so the exception is rethrown
            // unchanged, 3103 becomes this event's status, and no inner code is recorded.
            if (publicKeyMapped) {
                eventBase.setStatusCode((int) ucsException.error.code);
                throw ucsException;
            }
            int errorCode = mapErrorCode(ucsException, eventBase);
            throw new UcsException(errorCode, ucsException.getMessage());
        } finally {
            reportEvent(eventBase);
        }
    }

    /**
     * remove mbed key from file
     *
     * @param caller caller
     * @param alias  key alias
     */
    public final void removeMbedKey(String caller, String alias) {
        try {
            Context tempContext = this.context;
            // The throws below only jump to the single catch, which logs. No UcsException escapes
            // this method, which is why callers can run it inside their own catch blocks.
            KmsLib.checkNativeLibrary();
            String keyCache = SecureStorage.get(
                caller + "_" + alias, "", tempContext);
            if (TextUtils.isEmpty(keyCache)) {
                throw new UcsException(4007L, "Remove key error. Can not find alias.");
            } else {
                try {
                    // keyType and the canonical files directory locate the native key data. The
                    // cache entry is removed here only after KmsLib.remove returns.
                    int keyType = Integer.parseInt(JsonUtils2.getJsonValue(keyCache, "keyType"));
                    String fileDir = tempContext.getFilesDir().getCanonicalPath();
                    KmsLib.remove(keyType, fileDir, caller, alias);
                    SecureStorage.remove(caller + "_" + alias, tempContext);
                } catch (NumberFormatException | IOException e) {
                    // A non-numeric keyType or an unresolvable files directory ends the native
                    // cleanup with 4007, and that error is only logged.
                    throw new UcsException(4007L, "Remove key error. keyType format error.");
                }
            }
        } catch (UcsException ucsException) {
            UcsLog.error("KmsClientImpl", MessageBuilder.createBuilder("clear mbedKey error ")
                .append(ucsException.getMessage()).toString());
        }

        // the cached entry is dropped even when the native removal failed
        SecureStorage.remove(FrameworkDrmFactory.concatThree(caller, "_", alias), this.context);
    }

    /**
     * create key store
     *
     * @param type type of key store
     * @return new key store
     */
    public final KeyStrategy createKeyStore(int type) {
        // A new pair of strategy objects is built on every call, both using this client's context,
        // so no strategy instance is shared between operations.
        MbedKeyStrategy mbedStrategy = new MbedKeyStrategy(this.context);
        KeyStrategy androidStrategy = new AndroidKeyStoreStrategy(this.context);
        if (StoreType.ANDROID.index == type) {
            return androidStrategy;
        } else if (StoreType.MBED.index == type) {
            return mbedStrategy;
        } else {
            // auto switch store
            androidStrategy.fallback = mbedStrategy;
            // The fallback link is set only in this branch. An explicit Android or mbed request
            // gets its strategy with no fallback set here.
            return androidStrategy;
        }
    }

    /**
     * get key source from request
     *
     * @param cryptoCtx crypto request
     * @return key source
     * @throws UcsException if alias and key are both set, both missing or incomplete
     */
    public final String getKeySource(KmsCryptoCtx cryptoCtx) throws UcsException {
        // Example: alias "k1" with no key returns "alias", and a key with no alias returns "keys".
        // Both set or both missing throw 4014, which callers translate to 3001.
        if (!TextUtils.isEmpty(cryptoCtx.getAlias()) && !KeyUtil.isEmpty(cryptoCtx.getKey())) {
            throw KmsErrors.newException(
                "KmsClientImpl", "both alias and key have value.", new Object[0], 4014L, "both alias and key have value");
        }

        if (KeyUtil.isEmpty(cryptoCtx.getKey()) && TextUtils.isEmpty(cryptoCtx.getAlias())) {
            throw KmsErrors.newException(
                "KmsClientImpl", "both alias and key value are none.", new Object[0], 4014L, "both alias and key value are none");
        }

        if (!TextUtils.isEmpty(cryptoCtx.getAlias()) && KeyUtil.isEmpty(cryptoCtx.getKey())) {
            return "alias";
        } else if (TextUtils.isEmpty(cryptoCtx.getAlias()) && !KeyUtil.isEmpty(cryptoCtx.getKey())) {
            return "keys";
        } else {
            throw KmsErrors.newException(
                "KmsClientImpl", "One value of key or algorithm is null.", new Object[0], 4014L, "One value of key or algorithm is null");
        }
    }

    /**
     * get key source from request
     *
     * @param signCtx sign request
     * @return key source
     * @throws UcsException if alias and key are both set, both missing or incomplete
     */
    public final String getKeySource(KmsSignCtx signCtx) throws UcsException {
        // The rules are the same as in the KmsCryptoCtx overload, applied to the signing requests
        // that sign and verify pass in.
        if (!TextUtils.isEmpty(signCtx.getAlias()) && !KeyUtil.isEmpty(signCtx.getKey())) {
            throw KmsErrors.newException(
                "KmsClientImpl", "both alias and key have value.", new Object[0], 4014L, "both alias and key have value");
        }

        if (KeyUtil.isEmpty(signCtx.getKey()) && TextUtils.isEmpty(signCtx.getAlias())) {
            throw KmsErrors.newException(
                "KmsClientImpl", "both alias and key value are none.", new Object[0], 4014L, "both alias and key value are none");
        }

        if (!TextUtils.isEmpty(signCtx.getAlias()) && KeyUtil.isEmpty(signCtx.getKey())) {
            return "alias";
        } else if (TextUtils.isEmpty(signCtx.getAlias()) && !KeyUtil.isEmpty(signCtx.getKey())) {
            return "keys";
        } else {
            throw KmsErrors.newException(
                "KmsClientImpl", "One value of key or algorithm is null.", new Object[0], 4014L, "One value of key or algorithm is null");
        }
    }

    /**
     * initiation kms native lib
     */
    public final void initKmsLib() {
        try {
            KmsLib.checkNativeLibrary();
            // The canonical files directory and the caller are handed to the native library. An
            // IOException from resolving the path and a UcsException from the library check are
            // both just logged.
            KmsLib.init(this.context.getFilesDir().getCanonicalPath(), this.caller);
        } catch (UcsException | IOException e) {
            UcsLog.error("KmsClientImpl", "Init component error. {0}", e.getMessage());
        }
    }

    /**
     * report kms event
     *
     * @param eventBase Event object
     */
    public final void reportEvent(EventBase eventBase) {
        // The cast holds for every event created in this class, since all are built as KmsEvent.
        // Caller, package name and version are stamped at report time rather than at creation.
        try {
            ((KmsEvent) eventBase).setCaller(this.caller).setPackageName(this.context.getPackageName())
                .setVersion("1.0.4.314");
            // setCostTime is applied just before the event goes to the selected HA capability
            // along with the stored haUrl.
            this.haCapability.onEvent(this.context, eventBase.getEventId(), eventBase.setCostTime(), this.haUrl);
        } catch (Throwable throwable) {
            // Any Throwable from reporting is logged at info level and swallowed. Because this
            // runs in finally, a reporting failure never replaces the operation's result or its
            // exception.
            UcsLog.info("KmsClientImpl",
                MessageBuilder.createBuilder("onEvent Exception get exception : ")
                    .append(throwable.getMessage()).toString());
        }
    }

    /**
     * check request params and the caller
     *
     * @param request request common ctx
     * @throws UcsException if a param or the caller is invalid
     */
    public final void checkRequest(BaseRequest request) throws UcsException {
        try {
            // Annotation-driven checks run first. A ValidationException is wrapped as inner 4014,
            // so it maps to 3001 like the other parameter errors.
            ParamValidator.validate(request);
        } catch (ValidationException validationException) {
            String errorMsg = MessageBuilder.createBuilder("Check request param error. ")
                    .append(validationException.getMessage()).toString();
            throw KmsErrors.newException("KmsClientImpl", errorMsg, new Object[0], 4014L, errorMsg);
        }

        // The request's own checkParam runs next, and any UcsException it throws passes straight
        // out of this method.
        request.checkParam();

        // The caller must be 1 to 64 characters long, so a 65-character caller is rejected. The
        // identifier check then restricts its characters, and both failures use 4014.
        if (TextUtils.isEmpty(caller) || caller.length() > 64) {
            throw KmsErrors.newException(
                    "KmsClientImpl", "caller is empty or size more than 64", new Object[0], 4014L, "caller is empty or size more than 64");
        }

        if (!CompatUtils.isValidIdentifier(caller)) {
            throw new UcsException(4014L,
                    "The caller is empty or contains special characters other than digits or letters or '-'.");
        }
    }

    /**
     * Parses a cache entry and reads one field. optString returns an empty string for a missing
     * field instead of failing, while unparsable JSON becomes inner 4101, which mapErrorCode turns
     * into 3004.
     */
    public final String getJsonValue(String jsonStr, String name) throws UcsException {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.optString(name);
        } catch (JSONException e) {
            throw new UcsException(4101L, MessageBuilder.createBuilder("Get value error. ")
                    .append(e.getMessage()).toString());
        }
    }
}
