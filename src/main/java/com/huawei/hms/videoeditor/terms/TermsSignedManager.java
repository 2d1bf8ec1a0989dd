/*
 * Decides whether the user still has to agree to a set of agreement codes, and records signing and
 * revocation, using a cloud query plus several kinds of local state kept in one shared-preferences
 * store. The check entry points answer from local state, or query the cloud through
 * TermsCloudDataManager.queryAllSignedTerms and pass the response to checkNowTerms. checkNowTerms
 * builds the list of agreements that are still unsigned and hands it to dealWithUnSignedTerms,
 * where mode 0 compares the list with locally pending records and uploads the matches, and mode 1
 * returns the list unchanged. The local state is a boolean flag per code, a JSON pending-sign
 * record per code and one merged list of signed records. signTerms writes local state before it
 * uploads, and uploadLocalTerms later re-sends the pending records that belong to the logged-in
 * account. Results reach callers only through TermsSignCallback or TermsCallBackListener, often
 * from asynchronous network callbacks.
 */
package com.huawei.hms.videoeditor.terms;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.app.AppUtilContext;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.terms.bean.SignInfo;
import com.huawei.hms.videoeditor.terms.network.TermsCallBackListener;
import com.huawei.hms.videoeditor.terms.network.TermsCloudDataManager;
import com.huawei.hms.videoeditor.terms.network.exception.TermsException;
import com.huawei.hms.videoeditor.terms.network.querystate.TermsAgreementResp;
import com.huawei.videoeditor.member.utils.CountryWebUtils;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds only static members and is used without instances, so every check, write and upload shares
 * the same preference store and the uploading flag.
 */
public class TermsSignedManager {
    private static final String TAG = "TermsSignedManager";

    /**
     * Retry bound used in uploadLocalTerms. The check there is times[0]++ > MAX_RETRY_TIMES, which
     * compares the old counter value. Errors one to six find 0..5, which is not greater than 5, so
     * each one resends. The seventh error finds 6 and stops, giving at most seven upload attempts
     * in total.
     */
    private static final int MAX_RETRY_TIMES = 5;

    /**
     * Size threshold for deleteBigFileSignRecord: 20 * 1024 * 1024 = 20,971,520 bytes. The int
     * product fits, and it is widened to long for the comparison with File.length().
     */
    private static final long MAX_SIGN_RECORD_SIZE = 20 * 1024 * 1024;

    /**
     * Read and written only through isUploadingSign() and setIsUploadingSign() at the end of the
     * class. volatile makes a write on one thread visible to reads on other threads.
     */
    private static volatile boolean isUploadingSign = false;

    /**
     * Check for a logged-in account. A logged-out user is answered from the local signed-record
     * list. Otherwise the pending records are first tagged with the current account id, then the
     * method either queries the cloud or answers from those pending records alone. memberCheck
     * forces the cloud query.
     */
    public static void checkCloudTermsSignState(boolean memberCheck, int mode, List<Integer> codes,
        TermsSignCallback callback) {
        SmartLog.i(TAG, "checkCloudTermsSignState start");
        if (!MemberSPUtils.getInstance().getAccountLogin()) {
            checkLocalSignState(mode, codes, callback);
            return;
        }

        // A null argument makes getLocalNeedSignTerms read the pending records for every code in
        // TermsConstant.getAllTerms(), not only for the requested codes. The size comparison below
        // therefore counts all pending records.
        List<SignInfo> localNeedSignTerms = getLocalNeedSignTerms(null);
        for (SignInfo local : localNeedSignTerms) {
            // The country is checked once per record. If it is empty, the loop stops, no record is
            // retagged, and the unchanged list is still written back below.
            if (TextUtils.isEmpty(CountryWebUtils.getCountryCode(AppContext.getContext()))) {
                SmartLog.e(TAG, "country is null");
                break;
            }
            // A record is claimed for this account only if its child flag matches the current
            // child-age mode, its country equals the current country code, and it has no owner yet
            // or is already owned by this account. For example, an unowned record with a matching
            // country and child flag gets the current user id, while a record owned by another id
            // is left untouched.
            if (local.isChild() == ChildModelUtils.getInstance().isChildAgeRange()
                    && CountryWebUtils.getCountryCode(AppContext.getContext())
                    .equals(local.getCountry())
                    && (TextUtils.isEmpty(local.getUserInfo())
                    || local.getUserInfo().equals(MemberSPUtils.getInstance().getAccountUserId()))) {
                local.setUserInfo(MemberSPUtils.getInstance().getAccountUserId());
            }
        }

        //更新用户
        updateLocalNeedSignTerms(localNeedSignTerms);

        // Compares counts only. With codes [a, b] and one pending record, 2 != 1 leads to the
        // cloud query. Two pending records of any types lead to checkLocalTerms.
        if (memberCheck || codes.size() != localNeedSignTerms.size()) {
            // 云侧查询需要签署的协议
            TermsCloudDataManager.queryAllSignedTerms(codes, new TermsCallBackListener<TermsAgreementResp>() {
                @Override
                public void onFinish(TermsAgreementResp termsAgreementResp) {
                    SmartLog.i(TAG, "queryAllSignedTerms success.");
                    SmartLog.d(TAG, GsonUtils.toJson(termsAgreementResp));
                    // The cloud response goes through the same mode, so mode 0 can lead to
                    // compareLocalTermsAndUpload.
                    checkNowTerms(mode, codes, termsAgreementResp, callback);
                }

                @Override
                public void onError(Exception exception) {
                    SmartLog.e(TAG, "queryAllSignedTerms failed. ", exception.getMessage());
                    // Here a query failure is forwarded to the caller. checkSignState instead
                    // falls back to local state for mode 1.
                    callback.onError(exception);
                }
            });

        }else {
            checkLocalTerms (localNeedSignTerms,codes,callback);
        }
    }

    /**
     * 检查本地缓存签署信息，供离线场景或查询异常场景兜底使用
     *
     * @param mode 检查签署信息方式
     * @param termsCode 协议编码列表
     * @param callback 签署状态回调
     */
    private static void checkLocalSignState(int mode, List<Integer> termsCode, TermsSignCallback callback) {
        SmartLog.i(TAG, "checkLocalSignState start");
        // An empty code list is reported as error code 14 rather than as an empty needs-sign
        // result.
        if (termsCode.isEmpty()) {
            callback.onError(new TermsException("input is null", 14));
            return;
        }
        List<SignInfo> localSignedRecord = getLocalSignedRecord();

        ArrayList<SignInfo> signInfoOutList = new ArrayList<>();
        for (Integer anInt : termsCode) {
            // Each entry starts from getDefaultSignInfo with isSp true. Its version is the last
            // matched version cached in the store for that code, or the built-in default if none
            // was cached.
            SignInfo defaultSignInfo = getDefaultSignInfo(anInt, true);
            defaultSignInfo.setAgree(false);
            defaultSignInfo.setAgrType(anInt);
            defaultSignInfo.setNeedSign(true);
            defaultSignInfo.setCountry(TermsConstant.getRegionForPrivate(AppContext.getContext()));
            signInfoOutList.add(defaultSignInfo);
        }

        // With no local signed record, every requested code is reported as needing signature,
        // without going through the mode handling.
        if (localSignedRecord.isEmpty()) {
            // 本地无签署记录：返回全部需要签署的协议
            callback.onNeedSign(signInfoOutList);
            return;
        }

        // Walks backwards so that remove(i) shifts only elements that were already visited. An
        // entry counts as signed when a stored record has the same type, a version at least as
        // high and the same country. For example, requested version 3 against a stored version 5
        // in the same country is removed, while a stored version 2 keeps it in the list.
        for (int i = signInfoOutList.size() - 1; i >= 0; i--) {
            SignInfo signInfo = signInfoOutList.get(i);
            for (SignInfo localSignInfo : localSignedRecord) {
                if ((signInfo.getAgrType() == localSignInfo.getAgrType()
                        && (signInfo.getVersion() <= localSignInfo.getVersion()
                        && signInfo.getCountry().equals(localSignInfo.getCountry())
                ))) {
                    signInfoOutList.remove(i);
                    break;
                }
            }
        }
        logTInfo(signInfoOutList);
        // An empty list means every requested code is covered, and onSigned receives that empty
        // list. A remaining entry goes through the mode rules in dealWithUnSignedTerms.
        if (signInfoOutList.isEmpty()) {
            // 当前版本协议已签署
            callback.onSigned(signInfoOutList);
        } else {
            // 当前版本协议未签署
            dealWithUnSignedTerms(mode, signInfoOutList, callback);
        }
    }

    /**
     * Reports onNeedSign with the given pending list in all four branches, including a null or
     * empty list. The checks only decide which log line is written and at which point the method
     * returns.
     */
    private static void checkLocalTerms(List<SignInfo> signInfoList, List<Integer> termsCode, TermsSignCallback callback){
        if (signInfoList == null || signInfoList.size() == 0) {
            SmartLog.e(TAG, "signInfoList is null");
            callback.onNeedSign(signInfoList);
            return;
        }

        // A count mismatch means the pending list cannot cover the requested codes one for one.
        if (signInfoList.size() != termsCode.size()){
            SmartLog.e(TAG, "signInfoList is not match codes");
            callback.onNeedSign(signInfoList);
            return;
        }

        for (SignInfo signInfo : signInfoList) {
            // A record matches the request when its type is requested, its child flag equals the
            // current child-age mode and its version is not below TermsConstant.getShowVersion for
            // that type.
            boolean isSame = termsCode.contains(signInfo.getAgrType())
                    && (signInfo.isChild() == ChildModelUtils.getInstance().isChildAgeRange())
                    && (signInfo.getVersion() >= TermsConstant.getShowVersion(signInfo.getAgrType()));
            boolean isSignCountryEqual = signInfo.getCountry()
                    .equals(TermsConstant.getRegionForPrivate(AppContext.getContext()));
            boolean isSignUserEqual = (MemberSPUtils.getInstance().getAccountUserId() != null)
                    && (MemberSPUtils.getInstance().getAccountUserId().equals(signInfo
                    .getUserInfo()));
            if (!isSame && isSignCountryEqual && isSignUserEqual && signInfo.isAgree()){
                callback.onNeedSign(signInfoList);
                return;
            }
        }

        callback.onNeedSign(signInfoList);
    }

    /**
     * Turns a cloud query response into a result. With no cloud sign records (first signing), it
     * builds entries from the requested codes. Otherwise it builds one entry per version entry in
     * the response and marks as unsigned those the cloud still flags as needing signature.
     */
    private static void checkNowTerms(int mode, List<Integer> termsCode, TermsAgreementResp termsAgreementResp,
        TermsSignCallback callback) {
        SmartLog.i(TAG, "checkNowTerms start");
        // 异常保护
        if (termsCode == null || termsAgreementResp == null || termsAgreementResp.getSignInfo() == null
            || termsAgreementResp.getVersionInfo() == null) {
            SmartLog.e(TAG, "get termsList is null");
            callback.onError(new TermsException("get termsList is null", 14));
            return;
        }
        // A non-zero grow-up indication is handled before the lists are read. If the local mode is
        // still child-age, the method returns without invoking the callback at all. Otherwise the
        // child-grow-up flag is set and the sign list is emptied, which forces the first-signing
        // branch below.
        long growUpInfo = termsAgreementResp.getGrowUpSignIndication();
        SmartLog.i(TAG, "queryAllSignedTerms  getGrowUpSignIndication=" + growUpInfo);
        if (growUpInfo != 0L) {
            boolean childAccountAgeRange = ChildModelUtils.getInstance()
                .isChildAgeRange();
            LogMessageBuilder2.logInfoBoolean("query is child =", childAccountAgeRange, TAG);
            if (childAccountAgeRange) {
                SmartLog.i(TAG, "local account grow up ignore this signing");
                return;
            } else {
                SmartLog.i(TAG, "child growUp need sign");
                ChildModelUtils.getInstance()
                    .setChildGrowUp(true);
                termsAgreementResp.setSignInfo(new ArrayList<>());
            }
        }
        List<SignInfo> signInfoList = termsAgreementResp.getSignInfo();
        List<TermsAgreementResp.VersionInfo> versionInfoList = termsAgreementResp.getVersionInfo();
        // No cloud sign records: every requested code is treated as unsigned.
        if (signInfoList == null || signInfoList.size() == 0) {
            SmartLog.i(TAG, "need sign");
            ArrayList<SignInfo> signInfoOutList = new ArrayList<>();
            // 首次签署
            int i = 0;
            // Pairs the requested codes with version entries by position, so the i-th code takes
            // the i-th entry's version, branch and country. When the entries run out, the current
            // code is added with its cached or default version and the loop stops. For example,
            // codes [a, b, c] with one version entry give a (from entry 0) and b (default), and c
            // is not added.
            for (Integer anInt : termsCode) {
                SignInfo defaultSignInfo = getDefaultSignInfo(anInt,true);
                defaultSignInfo.setAgree(false);
                defaultSignInfo.setAgrType(anInt);
                defaultSignInfo.setNeedSign(true);
                if (versionInfoList != null && i <= versionInfoList.size() - 1) {
                    defaultSignInfo.setVersion(versionInfoList.get(i)
                        .getMatchedVersion());
                    defaultSignInfo.setBranchId((int)versionInfoList.get(i).getBranchId());
                    defaultSignInfo.setCountry(versionInfoList.get(i)
                            .getCountry());
                    defaultSignInfo.setMatchedVersion(versionInfoList.get(i)
                            .getMatchedVersion());
                    signInfoOutList.add(defaultSignInfo);
                    i++;
                } else {
                    signInfoOutList.add(defaultSignInfo);
                    break;
                }
            }
            // The list can only be empty if termsCode was empty. Then onSigned receives an empty
            // list.
            if (signInfoOutList.size() > 0) {
                dealWithUnSignedTerms(mode, signInfoOutList, callback);
            } else {
                SmartLog.i(TAG, "signInfoList is null, onsigned");
                // 当前版本协议已签署
                callback.onSigned(signInfoOutList);
            }
            return;
        }
        ArrayList<SignInfo> signInfoOutList = new ArrayList<>();
        // 非首次签署
        for (TermsAgreementResp.VersionInfo versionInfo : versionInfoList) {
            SignInfo signInfoOut = getDefaultSignInfo(versionInfo.getAgrType(),true);
            signInfoOut.setVersion(versionInfo.getMatchedVersion());
            signInfoOut.setBranchId((int)versionInfo.getBranchId());
            signInfoOut.setCountry(versionInfo.getCountry());
            signInfoOut.setMatchedVersion(versionInfo.getMatchedVersion());
            signInfoOut.setAgrType(versionInfo.getAgrType());
            signInfoOut.setNeedSign(true);
            // The first cloud sign record of the same type overwrites needSign, agree, sign time
            // and language, and then the inner loop breaks. Later records of that type are
            // ignored.
            for (SignInfo signInfo : signInfoList) {
                    if (signInfoOut.getAgrType() != signInfo.getAgrType()) {
                        continue;
                    }
                    signInfoOut.setNeedSign(signInfo.isNeedSign());
                    signInfoOut.setAgree(signInfo.isAgree());
                    signInfoOut.setSignTime(signInfo.getSignTime());
                    signInfoOut.setLanguage(signInfo.getLanguage());
            break;
        }
            if (signInfoOut.isNeedSign()) {
                signInfoOutList.add(signInfoOut);
            }
                // The matched version is cached for every version entry, signed or not. Later
                // getDefaultSignInfo calls with isSp true start from this version.
                SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save")
                    .put(TermsConstant.getCacheSignVersionKey(signInfoOut.getAgrType()),
                        signInfoOut.getMatchedVersion());
        }
        // When nothing needs signing, the cloud sign records are merged into the stored
        // signed-record list and written as per-code flags. onSigned then receives the cloud
        // records rather than the empty output list.
        if (signInfoOutList.size() > 0) {
            // 有未签署的协议
            dealWithUnSignedTerms(mode, signInfoOutList, callback);
        } else {
            SmartLog.i(TAG, "signInfoOutList is null, onsigned");
            //更新签署信息
            updateUserToSignInfo(signInfoList);
            updateLocalSignFlag(signInfoList);
            // 当前版本协议已签署
            callback.onSigned(signInfoList);
        }
    }

    /**
     * 检测用户隐私协议签署状态
     *
     * @param mode 检查签署信息方式
     * @param codes 协议编码列表
     * @param callback 签署状态回调
     */
    public static void checkSignState(int mode, List<Integer> codes, TermsSignCallback callback) {
        SmartLog.i(TAG, "checkSignState start");
        // Mode 0 answers from the per-code flags first. Mode 1 goes to the cloud when a network is
        // connected and to the stored signed records when offline. Any other mode is error code 5.
        if (mode == 0) {
            List<SignInfo> signInfoOutList = new ArrayList<>();
            SmartLog.i(TAG, "getLocalNeedSignTerms size is :" + signInfoOutList.size());
            // Missing or false flags for any code, or the stop-server flag, report every requested
            // code as unsigned and return without a cloud query.
            if (!getLocalSignedFlag(codes)) {
                // 用户还未签署时，需要立刻返回 needSign
                for (Integer code : codes) {
                    SignInfo defaultSignInfo = getDefaultSignInfo(code,true);
                    defaultSignInfo.setAgree(false);
                    defaultSignInfo.setAgrType(code);
                    defaultSignInfo.setNeedSign(true);
                    signInfoOutList.add(defaultSignInfo);
                }
                callback.onNeedSign(signInfoOutList);
                return;
            } else {
                // With all flags set, onSigned is reported at once. There is no return, so the
                // cloud query below still runs for mode 0, and its result may reach the same
                // callback a second time through checkNowTerms.
                for (Integer code : codes) {
                    SignInfo defaultSignInfo = getDefaultSignInfo(code,true);
                    defaultSignInfo.setAgree(true);
                    defaultSignInfo.setAgrType(code);
                    defaultSignInfo.setNeedSign(false);
                    signInfoOutList.add(defaultSignInfo);
                }
                callback.onSigned(signInfoOutList);
            }
        } else if (mode == 1) {
            if (!NetworkUtil.isNetworkConnected()) {
                checkLocalSignState(mode, codes, callback);
                return;
            }
        } else {
            callback.onError(new TermsException("mode params error", 5));
            return;
        }
        // Reached for mode 0 after onSigned, and for mode 1 with a network connection.
        TermsCloudDataManager.queryAllSignedTerms(codes, new TermsCallBackListener<TermsAgreementResp>() {
            @Override
            public void onFinish(TermsAgreementResp termsAgreementResp) {
                SmartLog.i(TAG, "queryAllSignedTerms success.");
                checkNowTerms(mode, codes, termsAgreementResp, callback);
            }

            @Override
            public void onError(Exception exception) {
                SmartLog.e(TAG, "queryAllSignedTerms failed. ", exception.getMessage());
                // For mode 0 a failed query is only logged and the callback receives nothing from
                // this path. Mode 1 falls back to the stored signed records.
                if (mode == 1) {
                    checkLocalSignState(mode, codes, callback);
                }
            }
        });
    }

    /**
     * Used for mode 0. Cloud entries that match a locally pending record owned by the current
     * account are treated as already agreed and uploaded, and the rest are reported as needing
     * signature. The callback is invoked before the upload, so the upload result never reaches it.
     */
    private static void compareLocalTermsAndUpload(List<SignInfo> signInfoList, TermsSignCallback callback) {
        SmartLog.i(TAG, "compareLocalTermsAndUpload start");
        if (signInfoList == null || signInfoList.size() == 0) {
            callback.onError(new TermsException("signInfoList params error", 5));
            return;
        }
        ArrayList<Integer> termsCode = new ArrayList<>();
        for (SignInfo signInfo : signInfoList) {
            termsCode.add(signInfo.getAgrType());
        }

        // Reads only the pending records for the types in the cloud list, in the order of that
        // list.
        List<SignInfo> localNeedSignInfos = getLocalNeedSignTerms(termsCode);
        SmartLog.d(TAG, "localNeedSignInfos " + localNeedSignInfos.toString());
        // With nothing pending locally, every cloud entry must be signed by the user.
        if (localNeedSignInfos.size() == 0) {
            callback.onNeedSign(signInfoList);
            return;
        }
        SmartLog.d(TAG, "signInfoList " + signInfoList.toString());
        ArrayList<SignInfo> uploadTerms = new ArrayList<>();
        //对比云端查询记录和本地待签署协议记录,版本，用户，国家 都一致,放到待上传列表
        for (SignInfo cloudSignInfo : signInfoList) {
            for (SignInfo localSignInfo : localNeedSignInfos) {
                // Matching needs the same type, a child flag equal to the current child-age mode,
                // and a cloud version not above the pending version. For example, cloud version 4
                // against pending version 4 matches, and cloud version 5 against pending 4 does
                // not.
                boolean isSame = cloudSignInfo.getAgrType() == localSignInfo.getAgrType()
                    && (localSignInfo.isChild() == ChildModelUtils.getInstance()
                    .isChildAgeRange())
                    && cloudSignInfo.getVersion() <= localSignInfo.getVersion();
                // Country and branch id must also be equal, and a logged-in user id must exist.
                // The check on the next line then requires the pending record to be owned by that
                // user.
                boolean isSignCountryEqual = cloudSignInfo.getCountry().equals(localSignInfo.getCountry()) && cloudSignInfo.getBranchId()==localSignInfo.getBranchId()
                    && (MemberSPUtils.getInstance().getAccountUserId() != null);
                if (isSame && isSignCountryEqual && MemberSPUtils.getInstance().getAccountUserId().equals(localSignInfo.getUserInfo())) {
                    SmartLog.i(TAG, "local need sign version is same with cloud version");
                    uploadTerms.add(cloudSignInfo);
                }
            }
        }
        ArrayList<SignInfo> needSignList = new ArrayList<>();
        ArrayList<Integer> updateCode = new ArrayList<>();
        for (SignInfo signInfo : signInfoList) {
            // uploadTerms holds the same instances taken from signInfoList, so each cloud entry
            // ends up on exactly one side: to be signed or to be uploaded.
            if (!uploadTerms.contains(signInfo)) {
                needSignList.add(signInfo);
            } else {
                updateCode.add(signInfo.getAgrType());
            }
        }
        // Any remaining unsigned entry makes the whole result onNeedSign. Only when all entries
        // matched does the callback get onSigned.
        if (needSignList.size() > 0) {
            callback.onNeedSign(needSignList);
        } else {
            callback.onSigned(uploadTerms);
        }

        // Marks the matched entries as agreed before upload, so the flags written on success store
        // true.
        for (SignInfo signInfo : uploadTerms) {
            signInfo.setAgree(true);
        }

        //上传与本地待签署记录一致的协议
        TermsCloudDataManager.updateTerms(uploadTerms, new TermsCallBackListener() {
            @Override
            public void onFinish(Object object) {
                SmartLog.i(TAG, "updateTerms success.");
                //更新待签署字段
                deleteLocalNeedSignTerms(updateCode);
                //更新签署flag
                updateLocalSignFlag(uploadTerms);
                //更新本地版本号
                for (SignInfo signInfo : uploadTerms) {
                    SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save")
                        .put(TermsConstant.getCacheSignVersionKey(signInfo.getAgrType()),
                            signInfo.getMatchedVersion());
                }
            }

            @Override
            public void onError(Exception exception) {
                //签名失败 保存待签署消息
                SmartLog.d(TAG, "uploadTerms " + uploadTerms.toString());
                // On failure, the matched entries are saved again as pending, so uploadLocalTerms
                // can resend them later.
                updateLocalNeedSignTerms(uploadTerms);
                SmartLog.e(TAG, "updateTerms failed. ", exception.getMessage());
            }
        });
    }

    /**
     * Routes unsigned entries by mode. 0 tries to satisfy them from pending local signatures, 1
     * hands them straight to the caller, and any other value is error code 5.
     */
    private static void dealWithUnSignedTerms(int mode, List<SignInfo> signInfoList,
        TermsSignCallback callback) {
        SmartLog.i(TAG, "dealWithUnSignedTerms start");
        switch (mode) {
            case 0:
                compareLocalTermsAndUpload(signInfoList, callback);
                break;
            case 1:
                callback.onNeedSign(signInfoList);
                break;
            default:
                callback.onError(new TermsException("mode params error", 5));
                break;
        }
    }

    /**
     * Deletes the whole preference XML file that backs this class's store when it reaches
     * MAX_SIGN_RECORD_SIZE. That removes every flag, pending record, cached version and the
     * signed-record list in one step. Failures are only logged.
     */
    public static void deleteBigFileSignRecord() {
        Context context = AppUtilContext.getContext();
        if (context == null) {
            SmartLog.i(TAG, " DeleteAllSignRecord context is null");
            return;
        }
        // Builds the standard location of a shared-preferences file: <dataDir>/shared_prefs/<store
        // name>.xml.
        String allRecordPath =
            context.getDataDir()
                .getPath() + File.separator + "shared_prefs" + File.separator
            + "com.huawei.hms.sp_terms_save" + ".xml";
        try {
            File allSignRecordFile = new File(allRecordPath);
            if (!allSignRecordFile.exists()) {
                SmartLog.i(TAG, "SignRecord file not exist!");
                return;
            }
            long totalSpace = allSignRecordFile.length();
            SmartLog.i(TAG, "AllSignRecord totalSpace ==" + totalSpace);
            // The comparison is inclusive. A file of exactly 20,971,520 bytes is deleted.
            if (totalSpace >= MAX_SIGN_RECORD_SIZE) {
                allSignRecordFile.delete();
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "DeleteAllSignRecord failed ");
        }
    }

    /**
     * Removing the key makes getFirstOpenFlag report true again, through its default value.
     */
    public static boolean deleteFirstOpenFlag() {
        SmartLog.i(TAG, "deleteFirstOpenFlag start");
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (sharedPreferenceUtil == null) {
            return false;
        }
        sharedPreferenceUtil.remove("ServerFirstOpen");
        return true;
    }

    /**
     * Removes the pending record of each code and returns true regardless of whether a record
     * existed.
     */
    public static boolean deleteLocalNeedSignTerms(List<Integer> termsCode) {
        SmartLog.i(TAG, "deleteLocalNeedSignTerms start");
        for (Integer code : termsCode) {
            SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save")
                .remove(TermsConstant.getNeedSignKey(code));
        }
        return true;
    }

    /**
     * The signed flags are stored under the plain decimal code string. A missing store returns
     * true, and a null or empty list returns false without changing anything.
     */
    public static boolean deleteLocalSignedFlag(List<Integer> termsCode) {
        SmartLog.i(TAG, "deleteLocalSignedFlag start");
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (sharedPreferenceUtil == null) {
            return true;
        }
        if (termsCode != null && termsCode.size() > 0) {
            for (Integer code : termsCode) {
                sharedPreferenceUtil.remove(String.valueOf(code));
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Drops the whole merged signed-record list, so getLocalSignedRecord returns an empty list
     * until updateUserToSignInfo writes it again.
     */
    public static boolean deleteLocalSignedRecord() {
        SmartLog.i(TAG, "deleteLocalSignedRecord start");
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (sharedPreferenceUtil == null) {
            return false;
        }
        sharedPreferenceUtil.remove("termsLocalSignedRecord");
        return true;
    }

    public static void deleteStopServerFlag() {
        SmartLog.i(TAG, "deleteStopServerFlag start");
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (sharedPreferenceUtil == null) {
            return;
        }
        sharedPreferenceUtil.remove("termsStopServer");
    }

    /**
     * Only the three known codes get a version. With isSp true, both version and matched version
     * come from the cached version key and fall back to the built-in default for that code. Any
     * other code keeps the values of SignInfo.getDefaultSignInfo(). Every call in this class
     * passes true.
     */
    private static SignInfo getDefaultSignInfo(int termsCode,boolean isSp) {
        SignInfo signInfo = SignInfo.getDefaultSignInfo();
        switch (termsCode) {
            case TermsConstant.CODE_CREATORS:
                signInfo.setVersion(isSp? SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save")
                        .getLong(TermsConstant.getCacheSignVersionKey(TermsConstant.CODE_CREATORS),
                                TermsConstant.ABOUT_CREATOR_DEFAULT_VERSION): TermsConstant.ABOUT_CREATOR_DEFAULT_VERSION);
                signInfo.setMatchedVersion(isSp? SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save")
                        .getLong(TermsConstant.getCacheSignVersionKey(TermsConstant.CODE_CREATORS),
                                TermsConstant.ABOUT_CREATOR_DEFAULT_VERSION):TermsConstant.ABOUT_CREATOR_DEFAULT_VERSION);
                break;
            case TermsConstant.CODE_USER:
                signInfo.setVersion(isSp?SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save")
                        .getLong(TermsConstant.getCacheSignVersionKey(TermsConstant.CODE_USER),
                                TermsConstant.ABOUT_USER_DEFAULT_VERSION):TermsConstant.ABOUT_USER_DEFAULT_VERSION);
                signInfo.setMatchedVersion(isSp?SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save")
                        .getLong(TermsConstant.getCacheSignVersionKey(TermsConstant.CODE_USER),
                                TermsConstant.ABOUT_USER_DEFAULT_VERSION):TermsConstant.ABOUT_USER_DEFAULT_VERSION);
                break;
            case TermsConstant.CODE_PRIVACY:
                signInfo.setVersion(isSp?SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save")
                        .getLong(TermsConstant.getCacheSignVersionKey(TermsConstant.CODE_PRIVACY),
                                TermsConstant.ABOUT_PRIVACY_DEFAULT_VERSION):TermsConstant.ABOUT_PRIVACY_DEFAULT_VERSION);
                signInfo.setMatchedVersion(isSp?SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save")
                        .getLong(TermsConstant.getCacheSignVersionKey(TermsConstant.CODE_PRIVACY),
                                TermsConstant.ABOUT_PRIVACY_DEFAULT_VERSION):TermsConstant.ABOUT_PRIVACY_DEFAULT_VERSION);
                break;
            default:
                break;
        }
        return signInfo;
    }

    /**
     * Defaults to true when the store is unavailable or the key has never been written.
     * updateFirstOpenFlag sets it to false.
     */
    public static boolean getFirstOpenFlag() {
        SmartLog.i(TAG, "isFirstOpen start");
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (sharedPreferenceUtil == null) {
            return true;
        }
        return sharedPreferenceUtil.getBoolean("ServerFirstOpen", true);
    }

    /**
     * Reads one JSON record per code from the pending-sign key. A null or empty argument reads
     * every code in TermsConstant.getAllTerms(). Codes with no stored value are skipped, so the
     * result can be shorter than the input, and it keeps the input order.
     */
    public static List<SignInfo> getLocalNeedSignTerms(List<Integer> termsCode) {
        SmartLog.i(TAG, "getLocalNeedSignTerms start");
        ArrayList<SignInfo> needSignList = new ArrayList<>();
        if (termsCode != null && termsCode.size() > 0) {
            for (Integer code : termsCode) {
                String needSignStr = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save")
                    .getString(TermsConstant.getNeedSignKey(code), "");
                if (!TextUtils.isEmpty(needSignStr)) {
                    SignInfo signInfo = GsonUtils.fromJson(needSignStr, SignInfo.class);
                    needSignList.add(signInfo);
                }
            }
            SmartLog.i(TAG, "getLocalNeedSignTerms end." + needSignList.size());
        } else {
            for (Integer code : TermsConstant.getAllTerms()) {
                String needSignStr = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save")
                    .getString(TermsConstant.getNeedSignKey(code), "");
                if (!TextUtils.isEmpty(needSignStr)) {
                    SignInfo signInfo = GsonUtils.fromJson(needSignStr, SignInfo.class);
                    needSignList.add(signInfo);
                }
            }
        }
        return needSignList;
    }

    /**
     * Keeps only the pending records whose version is strictly above the built-in default for
     * their type. For example, a pending privacy record at the privacy default version is dropped,
     * and one above it is kept. Types outside the three known codes are compared with the
     * user-agreement default.
     */
    public static List<SignInfo> getLocalNeedSignTermsIsUpdate(List<Integer> termsCode) {
        SmartLog.i(TAG, "getLocalNeedSignTermsIsUpdate start");
        ArrayList<SignInfo> needSignList = new ArrayList<>();
        if (termsCode.isEmpty()) {
            return needSignList;
        }
        List<SignInfo> localNeedSignTerms = getLocalNeedSignTerms(termsCode);
        for (SignInfo signInfo : localNeedSignTerms) {
            long version = TermsConstant.ABOUT_USER_DEFAULT_VERSION;
            switch (signInfo.getAgrType()) {
                case TermsConstant.CODE_CREATORS:
                    version = TermsConstant.ABOUT_CREATOR_DEFAULT_VERSION;
                    break;
                case TermsConstant.CODE_USER:
                    version = TermsConstant.ABOUT_USER_DEFAULT_VERSION;
                    break;
                case TermsConstant.CODE_PRIVACY:
                    version = TermsConstant.ABOUT_PRIVACY_DEFAULT_VERSION;
                    break;
                default:
                    break;
            }
            if (signInfo.getVersion() > version) {
                needSignList.add(signInfo);
            }
        }
        SmartLog.i(TAG, "getLocalNeedSignTermsIsUpdate end." + needSignList.size());
        return needSignList;
    }

    /**
     * True only if the list is non-empty, every code's flag is true and the stop-server flag is
     * false. One missing or false flag returns false for the whole list.
     */
    public static boolean getLocalSignedFlag(List<Integer> termsCode) {
        SmartLog.d(TAG, "getLocalSignedFlag start");
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (termsCode != null && termsCode.size() > 0) {
            for (Integer code : termsCode) {
                if (sharedPreferenceUtil == null) {
                    SmartLog.i(TAG, "getLocalSignedFlag start, sharedPreferenceUtil is null");
                    return false;
                }
                if (!sharedPreferenceUtil.getBoolean(String.valueOf(code), false)) {
                    SmartLog.i(TAG, "getLocalSignedFlag start, code is false, " + code);
                    return false;
                }
                if (getStopServerFlag()) {
                    SmartLog.i(TAG, "getLocalSignedFlag start, getStopServerFlag is exit");
                    return false;
                }
            }
        } else {
            SmartLog.i(TAG, "getLocalSignedFlag start, termsCodes is null");
            return false;
        }
        return true;
    }

    /**
     * Returns the merged signed-record list stored as a JSON array, or an empty list when the
     * store or the string is missing.
     */
    public static List<SignInfo> getLocalSignedRecord() {
        SmartLog.i(TAG, "getLocalSignedRecord start");
        List<SignInfo> localSignedRecord = new ArrayList<>();
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (sharedPreferenceUtil == null) {
            SmartLog.e(TAG, "getLocalSignedRecord sharedPreferenceUtil == null");
            return localSignedRecord;
        }
        String localSignStr = sharedPreferenceUtil.getString("termsLocalSignedRecord", null);
        if (TextUtils.isEmpty(localSignStr)) {
            return localSignedRecord;
        }

        // Only IllegalArgumentException is caught here. In that case the empty list created above
        // is returned.
        try {
            localSignedRecord = new Gson().fromJson(localSignStr, new TypeToken<List<SignInfo>>() {
            }.getType());
        } catch (IllegalArgumentException e) {
            // 解析失败时返回空列表
        }
        return localSignedRecord;
    }

    /**
     * False unless updateStopServerFlag(true) has been stored. While it is true,
     * getLocalSignedFlag reports false for any codes.
     */
    public static boolean getStopServerFlag() {
        SmartLog.i(TAG, "getStopServerFlag start");
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (sharedPreferenceUtil != null) {
            return sharedPreferenceUtil.getBoolean("termsStopServer", false);
        }
        return false;
    }

    /**
     * Logs only types and versions, as two parallel lists in the same order, rather than whole
     * records.
     */
    private static void logTInfo(List<SignInfo> needSignInfos) {
        if (ArrayUtil.isEmpty((Collection<SignInfo>) needSignInfos)) {
            SmartLog.i(TAG, "needSignInfos isEmpty");
        } else {
            ArrayList<Integer> strings = new ArrayList<>();
            ArrayList<Long> versions = new ArrayList<>();
            for (SignInfo signInfo : needSignInfos) {
                strings.add(signInfo.getAgrType());
                versions.add(signInfo.getVersion());
            }
            SmartLog.i(TAG, "need sign cd flag " + strings);
            SmartLog.i(TAG, "need sign vs flag " + versions);
        }
    }

    /**
     * Stamps each entry with the current region, language and agreed=true, saves it locally and
     * then uploads it. The caller's SignInfo objects are modified in place and are returned to
     * callback.onFinish on success.
     */
    public static void signTerms(List<SignInfo> termsInfo, TermsCallBackListener callback) {
        SmartLog.i(TAG, "signTerms start");
        EditorUtils.logInfoWithTimestamp(new StringBuilder().append("[timeConsumed] signTerms start time"), TAG);
        if (termsInfo == null || termsInfo.size() <= 0) {
            SmartLog.e(TAG, "input termsCode is null");
            callback.onError(new TermsException("input is null", 14));
            return;
        }

        ArrayList<Integer> termsCode = new ArrayList<>();
        ArrayList<Long> termsVersion = new ArrayList<>();
        for (SignInfo signInfo : termsInfo) {
            signInfo.setCountry(TermsConstant.getRegionForPrivate(AppContext.getContext()));
            signInfo.setLanguage(LanguageUtils.getLanguageI18N(CountryWebUtils.getCountryCode(AppContext.getContext())));
            signInfo.setAgree(true);
            termsCode.add(signInfo.getAgrType());
            termsVersion.add(signInfo.getVersion());
        }
        SmartLog.i(TAG, "sign flag " + termsCode.toString());
        SmartLog.i(TAG, "sign vs flag " + termsVersion);
        //保存本地
        updateLocalSignFlag(termsInfo);
        updateLocalNeedSignTerms(termsInfo);
        updateUserToSignInfo(termsInfo);
        //上传云侧
        if (!MemberSPUtils.getInstance().getAccountLogin()) {
            SmartLog.i(TAG, "account not login");
            callback.onError(new TermsException("account not login", 21));
            return;
        }
        // On success the pending records are cleared. On failure they remain, and the error is
        // passed to the caller unchanged.
        TermsCloudDataManager.updateTerms(termsInfo, new TermsCallBackListener() {
            @Override
            public void onFinish(Object object) {
                SmartLog.i(TAG, "agreeTerms success.");
                EditorUtils.logInfoWithTimestamp(new StringBuilder().append("[timeConsumed] signTerms finish time"), TAG);
                // 如果签署成功，则清除本地待签署数据
                deleteLocalNeedSignTerms(termsCode);
                callback.onFinish(termsInfo);
            }

            @Override
            public void onError(Exception exception) {
                SmartLog.e(TAG, "agreeTerms failed. ", exception.getMessage());
                EditorUtils.logInfoWithTimestamp(new StringBuilder().append("[timeConsumed] signTerms error time"), TAG);
                callback.onError(exception);
            }
        });

    }

    /**
     * Builds one revocation entry (agreed=false) per code, stamped with language, region and
     * account id, and uploads them. On success the pending records and signed flags for those
     * codes are cleared, and any upload error is reported as code 2.
     */
    public static void unSignTerms(boolean isClearAll, List<Integer> termsCodes, TermsCallBackListener callback) {
        SmartLog.i(TAG, "unSignTerms start");
        SmartLog.i(TAG, "[timeConsumed] unSignTerms start time" + System.currentTimeMillis());
        ArrayList<SignInfo> deleteSignInfo = new ArrayList<>();

        // A null or empty code list is error code 14, and nothing is written.
        if (termsCodes != null && termsCodes.size() > 0) {
            for (Integer code : termsCodes) {
                SignInfo deleteSignInfoItem = new SignInfo();
                deleteSignInfoItem.setAgree(false);
                deleteSignInfoItem.setAgrType(code);
                deleteSignInfoItem.setLanguage(LanguageUtils.getLanguageI18N(CountryWebUtils.getCountryCode(AppContext.getContext())));
                deleteSignInfoItem.setCountry(TermsConstant.getRegionForPrivate(AppContext.getContext()));
                deleteSignInfoItem.setUserInfo(MemberSPUtils.getInstance().getAccountUserId());
                deleteSignInfo.add(deleteSignInfoItem);
            }
            // 本地保存需要同意的协议类型
            if (isClearAll) {
                updateLocalNeedSignTerms(deleteSignInfo);
            }

            // 上传云侧
            if (!MemberSPUtils.getInstance().getAccountLogin()) {
                SmartLog.i(TAG, "account not login");
                callback.onError(new TermsException("account not login", 21));
                return;
            }
            TermsCloudDataManager.updateTerms(deleteSignInfo, new TermsCallBackListener() {
                @Override
                public void onFinish(Object object) {
                    SmartLog.i(TAG,"[timeConsumed] unSignTerms finish time"+System.currentTimeMillis());
                    SmartLog.i(TAG, "deleteTerms success.");
                    // 如果解签成功，则清除本地待签署数据
                    deleteLocalNeedSignTerms(termsCodes);
                    // 清除本地已签署的协议
                    deleteLocalSignedFlag(termsCodes);
                    callback.onFinish(termsCodes);
                }

                @Override
                public void onError(Exception exception) {
                    SmartLog.i(TAG,"[timeConsumed] unSignTerms error time"+System.currentTimeMillis());
                    SmartLog.e(TAG, "deleteTerms failed. ", exception.getMessage());
                    callback.onError(new TermsException("unSign failed", 2));
                }
            });
        } else {
            SmartLog.e(TAG, "input termsCode is null");
            callback.onError(new TermsException("input is null", 14));
        }
    }

    /**
     * Returns false only when the store is unavailable. Otherwise it stores false, which
     * getFirstOpenFlag then returns.
     */
    public static boolean updateFirstOpenFlag() {
        SmartLog.i(TAG, "updateFirstOpenFlag start");
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (sharedPreferenceUtil == null) {
            return false;
        }
        sharedPreferenceUtil.put("ServerFirstOpen", false);
        return true;
    }

    /**
     * Stores each record as JSON under the pending-sign key of its type. Records with the same
     * type overwrite each other, so the last one in the list wins. Returns the same list.
     */
    private static List<SignInfo> updateLocalNeedSignTerms(List<SignInfo> signInfos) {
        SmartLog.i(TAG, "updateLocalNeedSignTerms start");
        for (SignInfo signInfo : signInfos) {
            SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save")
                .put(TermsConstant.getNeedSignKey(signInfo.getAgrType()),
                    GsonUtils.toJson(signInfo));
        }
        return signInfos;
    }

    /**
     * Writes each record's agreed value as the flag of its type, so revocation entries store
     * false. A null or empty list, or a missing store, returns false.
     */
    private static boolean updateLocalSignFlag(List<SignInfo> signInfoList) {
        if (signInfoList != null && signInfoList.size() > 0) {
            //记录日志
            SmartLog.i(TAG, "updateLocalSignData start " + signInfoList.toString());
            SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
            if (sharedPreferenceUtil == null) {
                SmartLog.e(TAG, "sharedPreferenceUtil is null");
                return false;
            }
            for (SignInfo signInfo : signInfoList) {
                sharedPreferenceUtil.put(String.valueOf(signInfo.getAgrType()), signInfo.isAgree());
            }
            return true;
        } else {
            SmartLog.e(TAG, "signInfoList is null");
            return false;
        }
    }

    /**
     * Setting true makes getLocalSignedFlag return false for any codes.
     */
    public static void updateStopServerFlag(boolean signFlag) {
        SmartLog.i(TAG, "updateStopServerFlag start");
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (sharedPreferenceUtil != null) {
            sharedPreferenceUtil.put("termsStopServer", signFlag);
        }
    }

    /**
     * Gives stored signed records that have no owner the current account id and writes them back
     * through updateUserToSignInfo. Nothing happens without a logged-in id or stored records.
     */
    public static void updateUserInfoToSignInfo() {
        List<SignInfo> localSignedRecord = getLocalSignedRecord();
        String accountUserId = MemberSPUtils.getInstance().getAccountUserId();
        if (TextUtils.isEmpty(accountUserId) || ArrayUtil.isEmpty((Collection<SignInfo>) localSignedRecord)) {
            SmartLog.e(TAG, "updateUserToSignInfo error");
            return;
        }
        for (SignInfo signInfo : localSignedRecord) {
            if (TextUtils.isEmpty(signInfo.getUserInfo())) {
                signInfo.setUserInfo(accountUserId);
            }
        }
        updateUserToSignInfo(localSignedRecord);
        SmartLog.i(TAG, "updateUserToSignInfo");
    }

    /**
     * Appends the given records to the stored list, removes duplicates with a TreeSet and stores
     * the result as JSON. SignInfo must be Comparable for the TreeSet, and the stored order
     * follows its compareTo. When two records compare equal, TreeSet keeps the one added first,
     * which is the already stored one.
     */
    private static boolean updateUserToSignInfo(List<SignInfo> signInfos) {
        SmartLog.i(TAG, "addOrUpdateLocalSignRecord start");
        if (signInfos.isEmpty()) {
            return false;
        }
        SharedPreferenceUtil sharedPreferenceUtil = SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
        if (sharedPreferenceUtil == null) {
            return false;
        }
        List<SignInfo> localSignedRecord = getLocalSignedRecord();
        localSignedRecord.addAll(signInfos);
        Set<SignInfo> signInfoSet = new TreeSet<>();
        for (SignInfo allSignInfo : localSignedRecord) {
            signInfoSet.add(allSignInfo);
        }
        ArrayList<SignInfo> allSignList = new ArrayList<>(signInfoSet);
        String signInfoStr = GsonUtils.toJson(allSignList);
        SmartLog.i(TAG, "updateSignInfoToSp  allSignList = " + allSignList.size());
        SmartLog.d(TAG, signInfoStr);
        sharedPreferenceUtil.put("termsLocalSignedRecord", signInfoStr);
        return true;
    }

    /**
     * Uploads the pending records owned by the current account. Codes are collected only from the
     * records owned by this account. Those are the pending records cleared on success.
     */
    public static void uploadLocalTerms(List<Integer> termsCode) {
        SmartLog.i(TAG, "uploadLocalTerms start");
        if (!MemberSPUtils.getInstance().getAccountLogin()) {
            SmartLog.i(TAG, "account not login");
            return;
        }
        List<SignInfo> signInfoList = getLocalNeedSignTerms(termsCode);
        ArrayList<SignInfo> signList = new ArrayList<>();
        ArrayList<Integer> codes = new ArrayList<>();
        // Nothing pending means nothing to upload.
        if (signInfoList.size() == 0) {
            SmartLog.i(TAG, "local terms is null");
            return;
        }
        // Skips null records, unowned records and records owned by another account. Only records
        // of the current account are sent, and only their codes are cleared on success.
        for (SignInfo signInfo : signInfoList) {
            if (signInfo == null) {
                continue;
            }
            if (signInfo.getUserInfo() == null) {
                continue;
            }
            if (signInfo.getUserInfo().equals(MemberSPUtils.getInstance().getAccountUserId())) {
                signList.add(signInfo);
                codes.add(signInfo.getAgrType());
            }
        }

        // A one-element array lets the anonymous listener update the retry counter, because
        // captured locals must be effectively final.
        int[] times = {0};

        // The request is sent even when every pending record belonged to another account and
        // signList is empty.
        TermsCloudDataManager.updateTerms(signList, new TermsCallBackListener() {
            @Override
            public void onFinish(Object object) {
                SmartLog.i(TAG, "uploadLocalTerms success.");
                //更新待签署字段
                deleteLocalNeedSignTerms(codes);
            }

            @Override
            public void onError(Exception exception) {
                //签名失败 保存待签署消息
                updateLocalNeedSignTerms(signInfoList);
                if (times[0]++ > MAX_RETRY_TIMES) {
                    SmartLog.e(TAG, "uploadLocalTerms timeout. ", exception.getMessage());
                    return;
                }
                // Resends at once with the same listener instance, so every attempt shares one
                // counter and one success handler.
                TermsCloudDataManager.updateTerms(signList, this);
            }
        });

    }

    /**
     * Only reports the stored flag. No method in this class sets or reads it on its own.
     */
    public static boolean isUploadingSign() {
        return isUploadingSign;
    }

    /**
     * Assigns through the class name because the parameter shadows the static field.
     */
    public static void setIsUploadingSign(boolean isUploadingSign) {
        TermsSignedManager.isUploadingSign = isUploadingSign;
    }
}
