/*
 * Decides whether a named feature is licensed, using an encrypted license stored on the device and
 * falling back to a fresh download from the cloud. init registers a license name with its feature
 * key and creates the cloud, file and key managers. checkIsAuthorized then decrypts the stored
 * license and checks its restricted functions, license id and expiry date. On any failure it
 * deletes the file and keys, downloads a license, verifies its signature against the bundled
 * public key, saves it encrypted and checks it again. Results are the string codes declared below,
 * with download results translated by getErrorCode.
 */
package com.huawei.hms.videoeditor.license;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.KeyConverter;
import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.SignatureVerifier;
import com.huawei.hms.videoeditor.commonutils.DateUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.license.bean.ResponseBean;
import com.huawei.hms.videoeditor.license.bean.ResponseData;
import com.huawei.hms.videoeditor.sdk.error.EditorRuntimeException;
import com.huawei.hms.videoeditor.sdk.render.FileUtil2;
import com.huawei.hms.videoeditor.sdk.render.LicenseCloudClient;
import com.huawei.hms.videoeditor.sdk.render.LicenseFileManager;
import com.huawei.hms.videoeditor.sdk.render.MessageLogger;
import com.huawei.hms.videoeditor.sdk.render.SecretKeyManager;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.secure.android.common.encrypt.aes.AesGcm;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制管理器
 *
 */
@KeepOriginal
public final class LicenseManager {
    /**
     * Result codes returned by checkIsAuthorized, either produced by the local checks or
     * translated from download results by getErrorCode.
     */
    public static final String SUCCESS = "0";

    public static final String UNKNOWN_ERROR = "10101";

    public static final String SYSTEM_ERROR = "10102";

    public static final String AUTH_ERROR = "10103";

    public static final String PARAM_ERROR = "10104";

    public static final String NOT_BUY_QUOTA = "10105";

    public static final String QUOTA_USED_UP = "10106";

    public static final String QUOTA_EXPIRED = "10107";

    public static final String DAY_REQUEST_OVER_LIMIT = "10108";

    public static final String NOT_INIT = "10901";

    public static final String LOCAL_LICENSE_NOT_FOND = "10902";

    public static final String LICENSE_EXPIRED = "10903";

    public static final String LICENSE_FEATURE_LIMITED = "10904";

    private static final String TAG = "LicenseManager";

    private LicenseAgcSetting licenseAgcSetting;

    private Context context;

    private LicenseCloudClient cloudManager;

    /**
     * Maps each license name given to init to its feature key; checkIsAuthorized reports NOT_INIT
     * for a name missing here, and a repeated init with the same name replaces its key.
     */
    private Map<String, String> featureMap = new HashMap<>();

    /**
     * Created only on the first init and bound to that call's license name; later init calls with
     * other names reuse it, and securityManager is handled the same way.
     */
    private LicenseFileManager fileManager;

    private SecretKeyManager securityManager;

    /**
     * 单例对象
     */
    @KeepOriginal
    public static final class Holder {
        /**
         * The single shared instance returned by getInstance, created when Holder is first used.
         */
        public static LicenseManager instance = new LicenseManager();

        private Holder() {
        }
    }

    /**
     * Returns SUCCESS only when a stored license exists, typeName is not in its restricted list,
     * its license id equals typeKey and its date passes verificationDate; the checks run in that
     * order and the first failure's code is returned.
     */
    private String checkLocalLicense(String typeName, String typeKey) {
        String license = readLicenseFromFile(typeKey);
        if (TextUtils.isEmpty(license)) {
            SmartLog.e(TAG, "checkAuthority license not exist");
            return LOCAL_LICENSE_NOT_FOND;
        }

        ResponseData responseData = (ResponseData) LogUtils.fromJson(license, ResponseData.class);

        // 检测限制的功能是否被限制
        String[] licenseSplit = responseData.getLicenseContent().split("\n");
        for (int i = 0; i < licenseSplit.length; i++) {
            String split = licenseSplit[i];
            // Example: the content line "RestrictedFunctions=A,B" splits into
            // "RestrictedFunctions" and "A,B", then into "A" and "B", so a typeName of "B" returns
            // LICENSE_FEATURE_LIMITED; a line with more than one "=" yields more than two parts
            // and is ignored.
            if (split != null && split.contains("RestrictedFunctions")) {
                String[] licenseCodes = split.split("=");
                if (licenseCodes.length == 2) {
                    String[] codes = licenseCodes[1].split(",");
                    if (codes.length > 0) {
                        for (int j = 0; j < codes.length; j++) {
                            if (typeName.equals(codes[j])) {
                                return LICENSE_FEATURE_LIMITED;
                            }
                        }
                    }
                }
            }
        }

        // 检测license是否有效
        if (!verificationLicenseId(responseData.getLicenseId(), typeKey)) {
            SmartLog.e(TAG, "checkAuthority verification license id failed");
            return AUTH_ERROR;
        }

        // 检测是否到期
        if (!verificationDate(responseData.getExpiryDate())) {
            SmartLog.e(TAG, "checkAuthority the date has expired");
            return LICENSE_EXPIRED;
        }
        return SUCCESS;
    }

    /**
     * 下载激活文件，并返回错误码，0，为下载成功，-1和其他错误码为失败
     *
     */
    private String downloadLicenseFile(String licenseName, String featureKey) {
        // Returns SUCCESS once a correctly signed license has been downloaded and stored. It
        // returns "-1" for an empty response, missing data or a failed save, the server's own code
        // for the six codes listed below, and "2001" for a bad signature. checkIsAuthorized maps
        // these through getErrorCode.
        SmartLog.i(TAG, "start downloadLicenseFile");

        String responseStr = cloudManager.requestLicenseInfo(licenseAgcSetting, licenseName, featureKey);
        if (TextUtils.isEmpty(responseStr)) {
            SmartLog.e(TAG, "LicenseManager init download license failed");
            return "-1";
        }
        // 获取 LicenseInfo 对象
        ResponseBean responseBean = (ResponseBean) LogUtils.fromJson(responseStr, ResponseBean.class);
        String retCode = responseBean.getRetCode();
        // 请求服务器时异常,直接返回
        if ("2001".equals(retCode) || "2002".equals(retCode) || "4043".equals(retCode) || "4013".equals(retCode)
                || "4023".equals(retCode) || "4033".equals(retCode)) {
            // Only these six server codes end the download here; any other code falls through to
            // the responseData check.
            SmartLog.e(TAG, StringBuilders.of("retCode: ").append(responseBean.getRetCode()).toString());
            SmartLog.e(TAG, "retMsg: " + responseBean.getRetMsg());
            return responseBean.getRetCode();
        }

        // 获取本次返回密钥数据
        ResponseData responseData = responseBean.getResponseData();
        if (responseData == null) {
            SmartLog.e(TAG, "get responseData failed");
            return "-1";
        }

        // 1.license验签
        boolean isRightSign = verifyLicenseSign(responseData);
        if (!isRightSign) {
            SmartLog.e(TAG, "LicenseManager init verifyLicenseSign failed");
            // 返回一个2001的错误码，用于构造一个verificationFailed的返回值
            return "2001";
        }
        // The whole ResponseData, not just its content, is serialized to JSON and stored
        // encrypted, which is the form checkLocalLicense parses back.
        SmartLog.i(TAG, "verifyLicenseSign success");

        // 2.存储激活文件
        if (!saveLicenseToFile(featureKey, new Gson().toJson(responseData))) {
            SmartLog.e(TAG, "LicenseManager init saveLicenseToFile failed");
            return "-1";
        }
        SmartLog.i(TAG, "downloadLicenseFile success");
        return SUCCESS;
    }

    /**
     * Replaces the stored context and settings on every call, but creates each manager only while
     * it is still null.
     */
    private void initEnvironment(Context context, LicenseAgcSetting licenseAgcSetting, String licenseName, String featureKey) {
        this.context = context;
        this.licenseAgcSetting = licenseAgcSetting;
        featureMap.put(licenseName, featureKey);
        // 云侧管理器
        if (cloudManager == null) {
            cloudManager = new LicenseCloudClient(context);
        }
        // 本地文件管理器
        if (fileManager == null) {
            fileManager = new LicenseFileManager(context, licenseName);
        }
        // 密钥管理器
        if (securityManager == null) {
            securityManager = new SecretKeyManager(context, licenseName, true);
        }
    }

    /**
     * 从文件读取激活信息
     *
     */
    private String readLicenseFromFile(String licenseKey) {
        // A missing or empty file yields "", which checkLocalLicense reports as
        // LOCAL_LICENSE_NOT_FOND; otherwise the content is decrypted with the stored work key and
        // root IV.
        String content = fileManager.readLicense();
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return AesGcm.decrypt(content, securityManager.getWorkKey(), securityManager.getRootIv());
    }

    /**
     * // 保存激活文件
     *
     */
    private boolean saveLicenseToFile(String featureKey, String content) {
        // 用工作密钥加密
        String encryptedContent = AesGcm.encrypt(content, securityManager.getWorkKey(), securityManager.getOrCreateRootIv());
        // Whether the save counts as successful depends on the boolean returned by
        // fileManager.verifyLicense for the encrypted text.
        if (!fileManager.verifyLicense(encryptedContent)) {
            SmartLog.e(TAG, "LicenseManager init save license file failed");
            return false;
        }
        return true;
    }

    /**
     * 验证激活文件过期时间
     *
     */
    private boolean verificationDate(String date) {
        if (TextUtils.isEmpty(date)) { // date为空，视为无效
            return false;
        }
        // A non-empty date counts as valid only when DateUtil.isTodayExpired returns true for it;
        // otherwise checkLocalLicense returns LICENSE_EXPIRED.
        return DateUtil.isTodayExpired(date);
    }

    private boolean verificationLicenseId(String licenseId, String featureKey) {
        if (TextUtils.isEmpty(licenseId) || TextUtils.isEmpty(featureKey)) // licenseId志为空，代表是错误的
        {
            return false;
        } else {
            // Both values must be non-empty and exactly equal, case included.
            return licenseId.equals(featureKey);
        }
    }

    /**
     * 验证激活文件签名
     *
     */
    private boolean verifyLicenseSign(ResponseData responseData) {
        String content = responseData.getLicenseContent();
        // The public key is read from the asset file public.key on each call, using the context
        // stored by init.
        String publicKey = FileUtil2.readAssetsFile(context, "public.key");
        String signValue = responseData.getSign();
        boolean isVerify = false;
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signValue)) {
            AsyncTaskRunner.log("RSASign", "content or public key or sign value is null");
        } else {
            isVerify =
                SignatureVerifier.verify(content, signValue, KeyConverter.toPublicKey(publicKey), true);
        }
        return isVerify;
    }

    /**
     * 检测进入某个权益入口的权限
     *
     */
    @KeepOriginal
public String checkIsAuthorized(String authorizedName, String type) {
        // Both managers are set only by init, so their absence means init was never called.
        if (fileManager == null || securityManager == null) {
            SmartLog.e(TAG, "checkIsAuthorized LicenseManager not initialized");
            return NOT_INIT;
        }
        if (TextUtils.isEmpty(authorizedName)) {
            SmartLog.e(TAG, "checkIsAuthorized param is invalid");
            return PARAM_ERROR;
        }

        String featureKey = featureMap.get(authorizedName);
        if (TextUtils.isEmpty(featureKey)) {
            SmartLog.e(TAG, "checkIsAuthorized: " + authorizedName + " not init");
            return NOT_INIT;
        }

        // 1.权限校验(校验本地文件)
        String localAuthResult = checkLocalLicense(type, featureKey);
        if (SUCCESS.equals(localAuthResult)) {
            SmartLog.i(TAG, "checkLocalLicense success");
            return SUCCESS;
        }

        SmartLog.w(TAG, "checkLocalLicense failed: " + localAuthResult);
        // Any local failure, including a restricted feature or an expired date, discards the
        // stored license and keys before downloading again, so the save that follows encrypts with
        // keys fetched after the clear.
        fileManager.deleteLicense();
        securityManager.clearKeys();

        // 2.权利失败，去服务器下载最新激活文件
       String resultFlag = downloadLicenseFile(authorizedName, featureKey);
        // A failed download's raw result is translated, so for example "4033" becomes
        // DAY_REQUEST_OVER_LIMIT.
        if (!SUCCESS.equals(resultFlag)) {
            SmartLog.w(TAG, "checkIsAuthorized downloadLicenseFile failed");
            return getErrorCode(resultFlag);
        }
        // The freshly saved file is checked again, so a downloaded license that still restricts
        // type or is expired returns that local code instead of SUCCESS.
        return checkLocalLicense(type, featureKey);
    }

    @KeepOriginal
public void init(Context context, LicenseAgcSetting licenseAgcSetting, String licenseName, String featureKey) {
        // Invalid input throws instead of returning a code; licenseAgcSetting is not checked and
        // is stored even when null.
        if (context == null || TextUtils.isEmpty(licenseName) || TextUtils.isEmpty(featureKey)) {
            SmartLog.e(TAG, "LicenseManager init invalid param");
            throw new EditorRuntimeException("invalid param");
        }
        MessageLogger.log("init: ", licenseName, "LicenseManager");
        initEnvironment(context, licenseAgcSetting, licenseName,
            featureKey);
    }

    /**
     * Codes not listed, such as "-1" from downloadLicenseFile, map to UNKNOWN_ERROR; "2001", which
     * is also returned for a bad signature, maps to AUTH_ERROR.
     */
    private String getErrorCode(String resultFlag) {
        switch (resultFlag) {
            case "2002":
                return PARAM_ERROR;
            case "4043":
                return NOT_BUY_QUOTA;
            case "4013": // 请求的天数内配额查完
                return QUOTA_USED_UP;
            case "4023": // 购买的配额到期
                return QUOTA_EXPIRED;
            case "4033": // 当日用量到达上线,返回此错误码
                return DAY_REQUEST_OVER_LIMIT;
            case SUCCESS:
                return SUCCESS;
            case "1001":
            case "2003":
            case "2004":
            case "4003":
            case "4004":
                return SYSTEM_ERROR;
            case "2001":
                return AUTH_ERROR;
            default:
                break;
        }
        return UNKNOWN_ERROR;
    }

    /**
     * 获取一个实例对象
     *
     */
    @KeepOriginal
    static public LicenseManager getInstance() {
        // 获取单例对象
        return Holder.instance;
    }
}
