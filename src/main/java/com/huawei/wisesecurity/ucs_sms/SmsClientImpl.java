/*
 * Manages one device EC key pair through a KMS client, binds user info to it in local storage, and
 * produces signed login requests. Either constructor builds the KMS client and selects an SMS HA
 * capability. Every public API method then builds an SmsApiEvent and records either status 0 or
 * the UcsException code and message. Each one reports that event from a finally block through
 * reportEvent. User info is stored under USER_INFO_MAIN_SEGMENT alone, or with the hex hash of a
 * sub app id appended, while every sub app id shares the same signing key. Callers must generate
 * the key pair before binding user info, and must bind before generating a login request.
 */
package com.huawei.wisesecurity.ucs_sms;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.HexDigits;
import com.huawei.hms.videoeditor.apk.support.LocalStore;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.ApiEventBuilder;
import com.huawei.hms.videoeditor.apk.support.ReportOption;
import com.huawei.hms.videoeditor.apk.support.UrlCheck;
import com.huawei.hms.videoeditor.apk.support.UcsLog;
import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.CryptoException;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.ValidationException;
import com.huawei.hms.videoeditor.apk.support.Sha256Digester;
import com.huawei.hms.videoeditor.apk.support.ParamValidator;
import com.huawei.hms.videoeditor.apk.support.CompatUtils;
import com.huawei.hms.videoeditor.apk.support.ErrorMessage;
import com.huawei.wisesecurity.ucs.kms.KmsManage;
import com.huawei.wisesecurity.ucs.kms.KmsManageClient;
import com.huawei.wisesecurity.ucs.kms.outer.KmsHACapability;
import com.huawei.wisesecurity.ucs.kms.request.KeyAlgorithm;
import com.huawei.wisesecurity.ucs.kms.request.KmsClientCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsKeyCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsSignCtx;
import com.huawei.wisesecurity.ucs.kms.request.SignAlgorithm;
import com.huawei.wisesecurity.ucs.kms.request.StoreType;
import com.huawei.wisesecurity.ucs.sms.SmsClient;
import com.huawei.wisesecurity.ucs.sms.outer.SmsHACapability;
import com.huawei.wisesecurity.ucs.sms.outer.SmsSelector;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsClientImpl implements SmsClient {

    /**
     * KMS alias of the single signing key pair; every key operation in this class uses it,
     * whatever the sub app id.
     */
    private static final String SUB_APP_ID_KEY_MAIN_SEGMENT = "SmsClientImpl-smskey";

    private static final String TAG = "SmsClientImpl";

    /**
     * Local store key for the default user info; the sub app id variants append the hex hash of
     * the id to it, so each sub app id gets its own entry.
     */
    private static final String USER_INFO_MAIN_SEGMENT = "hw-aucs_sms_userinfo";

    /**
     * Checked by ParamValidator in the haUrl constructor; it also supplies the package name for
     * events and is passed to every LocalStore call.
     */
    @ErrorMessage
    private Context context;

    /**
     * Set only by the second constructor; the first leaves it null, and it is passed as is to
     * every reportEvent call.
     */
    @UrlCheck
    @ErrorMessage
    private String haUrl;

    /**
     * Receiver of every API event, chosen by SmsSelector in the constructor.
     */
    public SmsHACapability haCapability;

    /**
     * Holds the key pair under SUB_APP_ID_KEY_MAIN_SEGMENT and serves hasKey, generateKey, sign,
     * getPublicKey and removeKey for it.
     */
    public KmsManageClient kmsClient;

    /**
     * Builds a client from caller-supplied HA capabilities; any null argument fails at once with
     * code 1001 before anything is built. Reporting uses REPORT_NORMAL and no HA URL.
     */
    public SmsClientImpl(Context context, KmsHACapability kmsHACap, SmsHACapability smsHACap) throws UcsException {
        if (context == null || kmsHACap == null || smsHACap == null) {
            throw new UcsException(1001L, "SmsClient init fail : param error");
        }
        this.context = context;
        KmsClientCtx kmsClientCtx = new KmsClientCtx();
        kmsClientCtx.setCaller("hw-aucs");
        kmsClientCtx.setHaCapability(kmsHACap);
        kmsClientCtx.setContext(context);
        // The same option goes to the KMS context and to the SMS capability selector, so both are
        // set up with one report mode.
        ReportOption option = ReportOption.REPORT_NORMAL;
        kmsClientCtx.setReportOption(option);
        kmsClient = KmsManage.getClient(kmsClientCtx);
        // Passes the given capability with a null URL; the selector's result is what reportEvent
        // later receives.
        haCapability = SmsSelector.selectHACapability(smsHACap, option, null);
        UcsLog.info(TAG, "caller is {0}", "hw-aucs");
    }

    /**
     * Builds a client that reports to an HA URL; the report mode comes from type and is shared by
     * the KMS context and the capability selector.
     */
    public SmsClientImpl(Context context, String haUrl, ReportOption type) throws UcsException {
        // Both fields must be assigned before validate runs, since ParamValidator checks this
        // object's annotated fields, not the arguments.
        this.context = context;
        this.haUrl = haUrl;
        try {
            ParamValidator.validate(this);
        } catch (ValidationException e) {
            // A validation failure becomes code 1001 with the validator's message appended after
            // "SmsClient init fail : ".
            throw new UcsException(1001L, CommonUtils.newBuilderWith("SmsClient init fail : ").append(e.getMessage()).toString());
        }
        String caller = "hw-aucs";
        UcsLog.info(TAG, "caller is {0}. haUrl is {1}", caller, haUrl);
        KmsClientCtx kmsClientCtx = new KmsClientCtx();
        kmsClientCtx.setCaller(caller);
        kmsClientCtx.setHaUrl(haUrl);
        kmsClientCtx.setContext(context);
        kmsClientCtx.setReportOption(type);
        kmsClient = KmsManage.getClient(kmsClientCtx);
        // No capability object is passed here, only the mode and the URL.
        haCapability = SmsSelector.selectHACapability(null, type, haUrl);
    }

    /**
     * Stamps the event with the app package name and a version, then hands its id, event data and
     * HA URL to the capability. Every Throwable is caught and only logged, so a reporting failure
     * inside an API method's finally block never replaces that method's result or exception.
     */
    public final void reportEvent(ApiEventBuilder eventBuilder, SmsHACapability capability, String haUrl) {
        try {
            eventBuilder.setPackageName(this.context.getPackageName()).setVersion("1.0.4.314");
            // The event data passed on comes from setCostTime, called here at report time after
            // setCallTime ran when the API method began.
            capability.onEvent(this.context, eventBuilder.getEventId(), eventBuilder.setCostTime(), haUrl);
        } catch (Throwable e) {
            UcsLog.info(TAG, CommonUtils.newBuilderWith("onEvent Exception get exception : ").append(e.getMessage()).toString());
        }
    }

    // Hex-encodes the digest of the sub app id; used as the storage key suffix.
    public static String hashSubAppId(String segment) throws UcsException {
        try {
            // The UTF-8 bytes of the id are copied into the digester before digest2 computes the
            // hash; callers reject empty ids before calling this.
            Sha256Digester sha256Digester = new Sha256Digester();
            sha256Digester.data = AsyncTaskRunner.copy(segment.getBytes(StandardCharsets.UTF_8));
            byte[] digest = sha256Digester.digest2();
            // A null digest yields null rather than an exception.
            if (digest == null) {
                return null;
            }
            char[] hexDigits = HexDigits.HEX_DIGITS;
            int length = digest.length;
            // Two hex characters per byte, so an n-byte digest gives 2n characters; for example,
            // 32 bytes give 64.
            char[] hexChars = new char[length << 1];
            int charIndex = 0;
            for (int byteIndex = 0; byteIndex < length; byteIndex++) {
                int lowIndex = charIndex + 1;
                // High nibble first, then low. For byte 0xA7, (0xA7 & 240) >>> 4 = 10 selects
                // hexDigits[10], and 0xA7 & 15 = 7 selects hexDigits[7]. The mask drops the
                // sign-extended bits of a negative byte, and charIndex advances by two per byte.
                hexChars[charIndex] = hexDigits[(digest[byteIndex] & 240) >>> 4];
                charIndex = lowIndex + 1;
                hexChars[lowIndex] = hexDigits[digest[byteIndex] & 15];
            }
            return new String(hexChars);
        } catch (CryptoException e) {
            // Digest failures surface as code 4010 carrying the crypto message.
            throw new UcsException(4010L, e.getMessage());
        }
    }

    /**
     * Stores user info under the default key. Checks run in order: empty info gives 4007, then a
     * missing key pair gives 4008, so the key pair must be generated first.
     */
    @Override 
    public void bindUser(String userInfo) throws UcsException {
        UcsLog.info(TAG, "bindUser start");
        // The event is started before validation so that failures are reported too. The status is
        // 0 only on success; otherwise it holds the UcsException code and message, and the
        // exception is rethrown.
        ApiEventBuilder ucsAPIEventBuilder = new SmsApiEvent().setApiName("sms.bindUser").setCallTime();
        try {
            if (TextUtils.isEmpty(userInfo)) {
                UcsLog.error(TAG, "userInfo is empty.");
                throw new UcsException(4007L, "userInfo is empty");
            } else if (!hasKeyPair()) {
                UcsLog.info(TAG, "keyPair not found");
                throw new UcsException(4008L, "keyPair not found");
            } else {
                LocalStore.putString(USER_INFO_MAIN_SEGMENT, userInfo, this.context);
                ucsAPIEventBuilder.setStatusCode(0);
                UcsLog.info(TAG, "bindUser end");
            }
        } catch (UcsException e) {
            UcsLog.error(TAG, "bindUser UcsException, errorCode: {0}, errorMessage: {1}.", Long.valueOf(e.error.code), e.getMessage());
            ucsAPIEventBuilder.setStatusCode((int) e.error.code).setErrorMsg(e.getMessage());
            throw e;
        } finally {
            reportEvent(ucsAPIEventBuilder, this.haCapability, this.haUrl);
        }
    }

    /**
     * Works like bindUser, but the entry key is USER_INFO_MAIN_SEGMENT plus the hex hash of
     * subAppId, so each sub app id has its own binding while sharing the key pair. The check order
     * differs: an empty subAppId gives 4009, a missing key gives 4008, then empty userInfo gives
     * 4007.
     */
    @Override 
    public void bindUser(String userInfo, String subAppId) throws UcsException {
        UcsLog.info(TAG, "bindUser subAppId start");
        ApiEventBuilder ucsAPIEventBuilder = new SmsApiEvent().setApiName("sms.bindUser subAppId").setCallTime();
        try {
            if (TextUtils.isEmpty(subAppId)) {
                UcsLog.error(TAG, "subAppId is empty.");
                throw new UcsException(4009L, "subAppId is empty");
            } else if (!hasKeyPair()) {
                UcsLog.info(TAG, "keyPair not found");
                throw new UcsException(4008L, "keyPair not found");
            } else if (TextUtils.isEmpty(userInfo)) {
                UcsLog.error(TAG, "userInfo is empty.");
                throw new UcsException(4007L, "userInfo is empty");
            } else {
                // A hashing failure throws 4010, which the catch below records and rethrows.
                LocalStore.putString(USER_INFO_MAIN_SEGMENT + hashSubAppId(subAppId), userInfo, this.context);
                ucsAPIEventBuilder.setStatusCode(0);
                UcsLog.info(TAG, "bindUser subAppId end");
            }
        } catch (UcsException e) {
            UcsLog.error(TAG, "bindUser subAppId UcsException, errorCode: {0}, errorMessage: {1}.", Long.valueOf(e.error.code), e.getMessage());
            ucsAPIEventBuilder.setStatusCode((int) e.error.code).setErrorMsg(e.getMessage());
            throw e;
        } finally {
            reportEvent(ucsAPIEventBuilder, this.haCapability, this.haUrl);
        }
    }

    /**
     * Removes local data first, then the KMS key. If removeKey fails, the store has already been
     * cleared and the UcsException is reported and rethrown.
     */
    @Override 
    public void deleteKeyPair() throws UcsException {
        UcsLog.info(TAG, "deleteKeyPair start");
        ApiEventBuilder ucsAPIEventBuilder = new SmsApiEvent().setApiName("sms.deleteKeyPair").setCallTime();
        try {
            LocalStore.clear(this.context);
            this.kmsClient.removeKey(SUB_APP_ID_KEY_MAIN_SEGMENT, null);
            ucsAPIEventBuilder.setStatusCode(0);
            UcsLog.info(TAG, "deleteKeyPair end");
        } catch (UcsException e) {
            UcsLog.error(TAG, "deleteKeyPair UcsException, errorCode: {0}, errorMessage: {1}.", Long.valueOf(e.error.code), e.getMessage());
            ucsAPIEventBuilder.setStatusCode((int) e.error.code).setErrorMsg(e.getMessage());
            throw e;
        } finally {
            reportEvent(ucsAPIEventBuilder, this.haCapability, this.haUrl);
        }
    }

    /**
     * Creates the key pair only when none exists; an existing pair gives 4001 rather than being
     * replaced, so a new pair needs deleteKeyPair first.
     */
    @Override 
    public void generateKeyPair() throws UcsException {
        UcsLog.info(TAG, "generateKeyPair start");
        ApiEventBuilder ucsAPIEventBuilder = new SmsApiEvent().setApiName("sms.generateKeyPair").setCallTime();
        try {
            if (hasKeyPair()) {
                UcsLog.error(TAG, "keyPair already generate");
                throw new UcsException(4001L, "keyPair already generate");
            } else {
                // The default user binding is removed before the key is made, so
                // generateLoginRequest without a sub app id fails with 4006 until bindUser runs
                // again.
                LocalStore.remove(USER_INFO_MAIN_SEGMENT, this.context);
                KmsKeyCtx kmsKeyCtx = new KmsKeyCtx();
                kmsKeyCtx.setAlias(SUB_APP_ID_KEY_MAIN_SEGMENT);
                // Requests a 256-bit EC NIST P key under the shared alias with StoreType.AUTO.
                kmsKeyCtx.setKeyLen(256);
                kmsKeyCtx.setKeyAlg(KeyAlgorithm.EC_NIST_P.getIndex());
                kmsKeyCtx.setStoreType(StoreType.AUTO.index);
                this.kmsClient.generateKey(kmsKeyCtx, null);
                ucsAPIEventBuilder.setStatusCode(0);
                UcsLog.info(TAG, "generateKeyPair end");
            }
        } catch (UcsException e) {
            UcsLog.error(TAG, "generateKeyPair UcsException, errorCode: {0}, errorMessage: {1}.", Long.valueOf(e.error.code), e.getMessage());
            ucsAPIEventBuilder.setStatusCode((int) e.error.code).setErrorMsg(e.getMessage());
            throw e;
        } finally {
            reportEvent(ucsAPIEventBuilder, this.haCapability, this.haUrl);
        }
    }

    /**
     * Signs the current time in whole seconds and packs it with the bound default user info into a
     * Base64 JSON request. Requires a key pair (else 4008) and then a default binding (else 4006);
     * JSON errors become 4005.
     */
    @Override 
    public String generateLoginRequest() throws UcsException {
        UcsLog.info(TAG, "generateLoginRequest start.");
        // Dividing milliseconds by 1000 truncates to seconds; for example, 1700000000123 becomes
        // 1700000000.
        long timestamp = System.currentTimeMillis() / 1000;
        UcsLog.info(TAG, "generateLoginRequest start. timestamp：{0}", Long.valueOf(timestamp));
        ApiEventBuilder ucsAPIEventBuilder = new SmsApiEvent().setApiName("sms.generateLoginRequest").setCallTime();
        try {
            if (!hasKeyPair()) {
                UcsLog.error(TAG, "keyPair not found");
                throw new UcsException(4008L, "keyPair not found");
            } else if (!isUserBound()) {
                UcsLog.error(TAG, "userInfo not bound");
                throw new UcsException(4006L, "userInfo not bound");
            } else {
                KmsSignCtx kmsSignCtx = new KmsSignCtx();
                kmsSignCtx.setAlias(SUB_APP_ID_KEY_MAIN_SEGMENT);
                SignAlgorithm sa = SignAlgorithm.SHA256_WITH_ECDSA;
                kmsSignCtx.setSignAlg(sa.getAlgIndex());
                // The signed bytes are the decimal text of the timestamp, e.g. "1700000000" in
                // UTF-8, so a verifier must rebuild the same string from the timestamp field.
                kmsSignCtx.setData(String.valueOf(timestamp).getBytes(StandardCharsets.UTF_8));
                // Uses SHA256_WITH_ECDSA with the key under the shared alias; sign failures arrive
                // as UcsException and are rethrown below.
                byte[] signArray = this.kmsClient.sign(kmsSignCtx, null);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("timestamp", timestamp);
                jsonObject.put("signAlg", sa.getAlgValue());
                // The JSON holds timestamp as a number, signAlg from getAlgValue, signature as
                // Base64 of the raw signature bytes, and the stored user info; the whole JSON
                // string is then Base64-encoded again.
                jsonObject.put("signature", CompatUtils.encodeBase64(signArray));
                jsonObject.put("userInfo", LocalStore.getString(USER_INFO_MAIN_SEGMENT, null, this.context));
                ucsAPIEventBuilder.setStatusCode(0);
                UcsLog.info(TAG, "generateLoginRequest end");
                return CompatUtils.encodeBase64(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            UcsLog.error(TAG, "generateLoginRequest JSONException, errorMessage: {0}.", e.getMessage());
            ucsAPIEventBuilder.setStatusCode(4005).setErrorMsg(e.getMessage());
            // A JSONException is wrapped as UcsException 4005 and is not caught by the next
            // clause, since catch clauses of one try do not handle each other's throws.
            throw new UcsException(4005L, e.getMessage());
        } catch (UcsException e) {
            UcsLog.error(TAG, "generateLoginRequest UcsException, errorCode: {0}, errorMessage: {1}.", Long.valueOf(e.error.code), e.getMessage());
            ucsAPIEventBuilder.setStatusCode((int) e.error.code).setErrorMsg(e.getMessage());
            throw e;
        } finally {
            reportEvent(ucsAPIEventBuilder, this.haCapability, this.haUrl);
        }
    }

    /**
     * Builds the same request as generateLoginRequest() but signs the caller's timestamp as given,
     * with no range check; a negative value such as -5 signs the text "-5".
     */
    @Override 
    public String generateLoginRequest(long timestamp) throws UcsException {
        UcsLog.info(TAG, "generateLoginRequest start. timestamp：{0}", Long.valueOf(timestamp));
        ApiEventBuilder ucsAPIEventBuilder = new SmsApiEvent().setApiName("sms.generateLoginRequest").setCallTime();
        try {
            if (!hasKeyPair()) {
                UcsLog.error(TAG, "keyPair not found");
                throw new UcsException(4008L, "keyPair not found");
            } else if (!isUserBound()) {
                UcsLog.error(TAG, "userInfo not bound");
                throw new UcsException(4006L, "userInfo not bound");
            } else {
                KmsSignCtx kmsSignCtx = new KmsSignCtx();
                kmsSignCtx.setAlias(SUB_APP_ID_KEY_MAIN_SEGMENT);
                SignAlgorithm sa = SignAlgorithm.SHA256_WITH_ECDSA;
                kmsSignCtx.setSignAlg(sa.getAlgIndex());
                kmsSignCtx.setData(String.valueOf(timestamp).getBytes(StandardCharsets.UTF_8));
                byte[] signArray = this.kmsClient.sign(kmsSignCtx, null);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("timestamp", timestamp);
                jsonObject.put("signAlg", sa.getAlgValue());
                jsonObject.put("signature", CompatUtils.encodeBase64(signArray));
                jsonObject.put("userInfo", LocalStore.getString(USER_INFO_MAIN_SEGMENT, null, this.context));
                ucsAPIEventBuilder.setStatusCode(0);
                UcsLog.info(TAG, "generateLoginRequest end");
                return CompatUtils.encodeBase64(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            UcsLog.error(TAG, "generateLoginRequest JSONException, errorMessage: {0}.", e.getMessage());
            ucsAPIEventBuilder.setStatusCode(4005).setErrorMsg(e.getMessage());
            throw new UcsException(4005L, e.getMessage());
        } catch (UcsException e) {
            UcsLog.error(TAG, "generateLoginRequest UcsException, errorCode: {0}, errorMessage: {1}.", Long.valueOf(e.error.code), e.getMessage());
            ucsAPIEventBuilder.setStatusCode((int) e.error.code).setErrorMsg(e.getMessage());
            throw e;
        } finally {
            reportEvent(ucsAPIEventBuilder, this.haCapability, this.haUrl);
        }
    }

    /**
     * Sub app id variant: the user info comes from the entry keyed by the hash of subAppId. The
     * check order is an empty id (4009), then no binding for that id (4006), then no key pair
     * (4008); the default variant checks the key first.
     */
    @Override 
    public String generateLoginRequest(String subAppId) throws UcsException {
        UcsLog.info(TAG, "generateLoginRequest subAppId start.");
        long timestamp = System.currentTimeMillis() / 1000;
        UcsLog.info(TAG, "generateLoginRequest subAppId start. timestamp：{0}", Long.valueOf(timestamp));
        ApiEventBuilder ucsAPIEventBuilder = new SmsApiEvent().setApiName("sms.generateLoginRequest subAppId").setCallTime();
        try {
            if (TextUtils.isEmpty(subAppId)) {
                UcsLog.error(TAG, "subAppId is empty.");
                throw new UcsException(4009L, "subAppId is empty");
            } else if (!isUserBound(subAppId)) {
                UcsLog.error(TAG, "userInfo not bound");
                throw new UcsException(4006L, "userInfo not bound");
            } else if (!hasKeyPair()) {
                UcsLog.error(TAG, "keyPair not found");
                throw new UcsException(4008L, "keyPair not found");
            } else {
                KmsSignCtx kmsSignCtx = new KmsSignCtx();
                SignAlgorithm sa = SignAlgorithm.SHA256_WITH_ECDSA;
                kmsSignCtx.setSignAlg(sa.getAlgIndex());
                kmsSignCtx.setAlias(SUB_APP_ID_KEY_MAIN_SEGMENT);
                kmsSignCtx.setData(String.valueOf(timestamp).getBytes(StandardCharsets.UTF_8));
                byte[] signArray = this.kmsClient.sign(kmsSignCtx, null);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("timestamp", timestamp);
                jsonObject.put("signAlg", sa.getAlgValue());
                jsonObject.put("signature", CompatUtils.encodeBase64(signArray));
                // The id is hashed again here to rebuild the same storage key that bindUser used.
                jsonObject.put("userInfo", LocalStore.getString(USER_INFO_MAIN_SEGMENT + hashSubAppId(subAppId), null, this.context));
                ucsAPIEventBuilder.setStatusCode(0);
                UcsLog.info(TAG, "generateLoginRequest subAppId end");
                return CompatUtils.encodeBase64(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            UcsLog.error(TAG, "generateLoginRequest subAppId JSONException, errorMessage: {0}.", e.getMessage());
            ucsAPIEventBuilder.setStatusCode(4005).setErrorMsg(e.getMessage());
            throw new UcsException(4005L, e.getMessage());
        } catch (UcsException e) {
            UcsLog.error(TAG, "generateLoginRequest subAppId UcsException, errorCode: {0}, errorMessage: {1}.", Long.valueOf(e.error.code), e.getMessage());
            ucsAPIEventBuilder.setStatusCode((int) e.error.code).setErrorMsg(e.getMessage());
            throw e;
        } finally {
            reportEvent(ucsAPIEventBuilder, this.haCapability, this.haUrl);
        }
    }

    /**
     * Combines the caller-supplied timestamp with the sub app id lookup; checks, signing and
     * output match generateLoginRequest(String).
     */
    @Override 
    public String generateLoginRequest(long timestamp, String subAppId) throws UcsException {
        UcsLog.info(TAG, "generateLoginRequest subAppId start. timestamp：{0}", Long.valueOf(timestamp));
        ApiEventBuilder ucsAPIEventBuilder = new SmsApiEvent().setApiName("sms.generateLoginRequest subAppId").setCallTime();
        try {
            if (TextUtils.isEmpty(subAppId)) {
                UcsLog.error(TAG, "subAppId is empty.");
                throw new UcsException(4009L, "subAppId is empty");
            } else if (!isUserBound(subAppId)) {
                UcsLog.error(TAG, "userInfo not bound");
                throw new UcsException(4006L, "userInfo not bound");
            } else if (!hasKeyPair()) {
                UcsLog.error(TAG, "keyPair not found");
                throw new UcsException(4008L, "keyPair not found");
            } else {
                KmsSignCtx kmsSignCtx = new KmsSignCtx();
                SignAlgorithm sa = SignAlgorithm.SHA256_WITH_ECDSA;
                kmsSignCtx.setSignAlg(sa.getAlgIndex());
                kmsSignCtx.setAlias(SUB_APP_ID_KEY_MAIN_SEGMENT);
                kmsSignCtx.setData(String.valueOf(timestamp).getBytes(StandardCharsets.UTF_8));
                byte[] signArray = this.kmsClient.sign(kmsSignCtx, null);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("timestamp", timestamp);
                jsonObject.put("signAlg", sa.getAlgValue());
                jsonObject.put("signature", CompatUtils.encodeBase64(signArray));
                jsonObject.put("userInfo", LocalStore.getString(USER_INFO_MAIN_SEGMENT + hashSubAppId(subAppId), null, this.context));
                ucsAPIEventBuilder.setStatusCode(0);
                UcsLog.info(TAG, "generateLoginRequest subAppId end");
                return CompatUtils.encodeBase64(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            UcsLog.error(TAG, "generateLoginRequest subAppId JSONException, errorMessage: {0}.", e.getMessage());
            ucsAPIEventBuilder.setStatusCode(4005).setErrorMsg(e.getMessage());
            throw new UcsException(4005L, e.getMessage());
        } catch (UcsException e) {
            UcsLog.error(TAG, "generateLoginRequest subAppId UcsException, errorCode: {0}, errorMessage: {1}.", Long.valueOf(e.error.code), e.getMessage());
            ucsAPIEventBuilder.setStatusCode((int) e.error.code).setErrorMsg(e.getMessage());
            throw e;
        } finally {
            reportEvent(ucsAPIEventBuilder, this.haCapability, this.haUrl);
        }
    }

    /**
     * Returns the bytes the KMS client exports for the shared alias, encoded as Base64; without a
     * key pair it throws 4008.
     */
    @Override 
    public String getPublicKey() throws UcsException {
        UcsLog.info(TAG, "getPublicKey start");
        ApiEventBuilder ucsAPIEventBuilder = new SmsApiEvent().setApiName("sms.getPublicKey").setCallTime();
        try {
            if (!hasKeyPair()) {
                UcsLog.info(TAG, "keyPair not found");
                throw new UcsException(4008L, "keyPair not found");
            }
            byte[] exported = this.kmsClient.getPublicKey(SUB_APP_ID_KEY_MAIN_SEGMENT, null);
            ucsAPIEventBuilder.setStatusCode(0);
            UcsLog.info(TAG, "getPublicKey end");
            return CompatUtils.encodeBase64(exported);
        } catch (UcsException e) {
            UcsLog.error(TAG, "getPublicKey UcsException, errorCode: {0}, errorMessage: {1}.", Long.valueOf(e.error.code), e.getMessage());
            ucsAPIEventBuilder.setStatusCode((int) e.error.code).setErrorMsg(e.getMessage());
            throw e;
        } finally {
            reportEvent(ucsAPIEventBuilder, this.haCapability, this.haUrl);
        }
    }

    /**
     * Asks the KMS client whether the shared alias exists. There is no catch clause, so the status
     * is 0 whenever it returns, and anything thrown passes through after the event is reported.
     */
    @Override 
    public boolean hasKeyPair() {
        UcsLog.info(TAG, "hasKeyPair start");
        ApiEventBuilder ucsAPIEventBuilder = new SmsApiEvent().setApiName("sms.hasKeyPair").setCallTime();
        boolean hasKey = false;
        try {
            hasKey = this.kmsClient.hasKey(SUB_APP_ID_KEY_MAIN_SEGMENT, null);
            ucsAPIEventBuilder.setStatusCode(0);
            UcsLog.info(TAG, "hasKeyPair end");
            return hasKey;
        } finally {
            reportEvent(ucsAPIEventBuilder, this.haCapability, this.haUrl);
        }
    }

    /**
     * True when the default user info entry is not empty. The status is set to 0 before the
     * lookup, so every call reports success.
     */
    @Override 
    public boolean isUserBound() {
        UcsLog.info(TAG, "isUserBound start");
        ApiEventBuilder ucsAPIEventBuilder = new SmsApiEvent().setApiName("sms.isUserBound").setCallTime();
        boolean isEmptyUserInfo = false;
        try {
            ucsAPIEventBuilder.setStatusCode(0);
            isEmptyUserInfo = LocalStore.isEmpty(USER_INFO_MAIN_SEGMENT, this.context);
            return !isEmptyUserInfo;
        } finally {
            reportEvent(ucsAPIEventBuilder, this.haCapability, this.haUrl);
        }
    }

    /**
     * An empty subAppId returns false with no status set; otherwise the entry keyed by the id's
     * hash is checked. A 4010 hashing failure is logged and read as not bound rather than thrown.
     */
    @Override 
    public boolean isUserBound(String subAppId) {
        UcsLog.info(TAG, "isUserBound subAppId start");
        ApiEventBuilder ucsAPIEventBuilder = new SmsApiEvent().setApiName("sms.isUserBound subAppId").setCallTime();
        boolean isEmptyUserInfoSubAppId = false;
        try {
            if (TextUtils.isEmpty(subAppId)) {
                UcsLog.error(TAG, "subAppId is empty.");
                return false;
            }
            ucsAPIEventBuilder.setStatusCode(0);
            isEmptyUserInfoSubAppId = LocalStore.isEmpty(USER_INFO_MAIN_SEGMENT + hashSubAppId(subAppId), this.context);
            return !isEmptyUserInfoSubAppId;
        } catch (UcsException e) {
            UcsLog.error(TAG, "isUserBound subAppId UcsException, errorCode: {0}, errorMessage: {1}.", Long.valueOf(e.error.code), e.getMessage());
            return false;
        } finally {
            reportEvent(ucsAPIEventBuilder, this.haCapability, this.haUrl);
        }
    }

}
