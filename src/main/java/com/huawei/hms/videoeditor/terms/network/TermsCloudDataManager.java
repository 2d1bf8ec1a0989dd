/*
 * Sends the agreement requests to the cloud service: which agreements the signed-in user has
 * signed, the latest agreement versions for this app, and uploads of new signatures. Each method
 * checks connectivity first, then builds an event with a data-source code of 1003 and, for the two
 * queries, a client version string and per-agreement entries tagged with the region. It then hands
 * the event to a request object whose anonymous callback handles the reply. Query and upload
 * results go to the caller's listener, version results are only cached in shared preferences, and
 * server failures are also posted as analytics events.
 */
package com.huawei.hms.videoeditor.terms.network;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.network.NetworkUtil;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogUtils;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.terms.TermsConstant;
import com.huawei.hms.videoeditor.terms.bean.AgrInfo;
import com.huawei.hms.videoeditor.terms.bean.SignInfo;
import com.huawei.hms.videoeditor.terms.network.common.BaseHttpCallBackListener;
import com.huawei.hms.videoeditor.terms.network.exception.TermsErrorCode;
import com.huawei.hms.videoeditor.terms.network.exception.TermsException;
import com.huawei.hms.videoeditor.terms.network.querystate.TermsAgreementEvent;
import com.huawei.hms.videoeditor.terms.network.querystate.TermsAgreementReq;
import com.huawei.hms.videoeditor.terms.network.querystate.TermsAgreementResp;
import com.huawei.hms.videoeditor.terms.network.sign.SignSecurityServiceEvent;
import com.huawei.hms.videoeditor.terms.network.sign.SignSecurityServiceReq;
import com.huawei.hms.videoeditor.terms.network.sign.SignSecurityServiceResp;
import com.huawei.hms.videoeditor.terms.network.version.TermsVersionEvent;
import com.huawei.hms.videoeditor.terms.network.version.TermsVersionReq;
import com.huawei.hms.videoeditor.terms.network.version.TermsVersionResp;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.util.ArrayList;
import java.util.List;

public class TermsCloudDataManager {

    public static final String AMS_APP_VERSION_NAME = "petal-clip";

    private static final String TAG = "TermsCloudDataManager";

    /**
     * Get app version name
     *
     * @return version name
     */
    public static String getAppVersionName() {
        // Starts from the version name reported for this app's own package.
        String appVersionName = HianalyticsLogUtils.getAppVersionName(AppContext.getContext(), AppContext.getContext().getPackageName());
        if (appVersionName.contains(".")) {
            String[] arr = appVersionName.split("\\.");
            if (arr.length == 5) {
                appVersionName = arr[0] + "." + arr[1] + "." + arr[2] + "." + arr[3];
                SmartLog.i(TAG, "test appVersion changeAppName ==" + appVersionName);
            }
        }
        return appVersionName;
    }

    /**
     * Query all signed terms
     *
     * @param termsList Agreement type list
     * @param listener Terms callback listener
     */
    public static void queryAllSignedTerms(List<Integer> termsList, final TermsCallBackListener listener) {
        // The early checks run in a fixed order, each ending the call with one listener error: no
        // network gives code 20, no login or empty token gives 21, and a null or empty type list
        // gives 14.
        if (!NetworkUtil.isNetworkConnected()) {
            listener.onError(new TermsException("no internet", 20));
            return;
        }
        TermsAgreementEvent agreementEvent = new TermsAgreementEvent();
        String clientVersion = new StringBuilder(AMS_APP_VERSION_NAME).append(" ")
            .append(getAppVersionName()).toString();
        agreementEvent.setClientVersion(clientVersion);
        SmartLog.i(TAG, "request AMS get Version ==" + clientVersion);
        agreementEvent.setDataFrom(1003);
        // A logged-out user or a missing token fails here before any request is built, unlike
        // updateTerms, which sends without a token.
        if (!MemberSPUtils.getInstance().getAccountLogin() || TextUtils.isEmpty(MemberSPUtils.getInstance().getAccountTokenValue())) {
            listener.onError(new TermsException("account not login", 21));
            SmartLog.i(TAG, "account not login");
            return;
        }
        agreementEvent.setAccessToken(MemberSPUtils.getInstance().getAccountTokenValue());
        agreementEvent.setUserId(MemberSPUtils.getInstance().getAccountUserId());
        if (termsList != null && termsList.size() > 0) {
            ArrayList<AgrInfo> agrInfo = new ArrayList<>();
            // One entry per requested agreement type, each tagged with the region, so duplicate
            // types in the input give duplicate entries.
            for (Integer type : termsList) {
                AgrInfo item = new AgrInfo();
                item.setAgrType(type);
                item.setCountry(TermsConstant.getRegionForPrivate(AppContext.getContext()));
                agrInfo.add(item);
            }
            agreementEvent.setObtainVersion(true);
            agreementEvent.setAgrInfo(agrInfo);
            // Only the agreement list is logged; the event carries the access token
            SmartLog.i(TAG, "[timeConsumed] queryAllSignedTerms start." + GsonUtils.toJson(agrInfo));
            TermsAgreementReq req = new TermsAgreementReq(new BaseHttpCallBackListener<TermsAgreementEvent, TermsAgreementResp>() {
                @Override
                public void onComplete(TermsAgreementEvent requestEvent,
                                       TermsAgreementResp response) {
                    SmartLog.d(TAG,
                        new StringBuilder("[timeConsumed] queryAllSignedTerms complete.")
                            .append(GsonUtils.toJson(response)).toString());
                    // A null reply is reported to the listener as error 14 and counted with
                    // analytics event 1106. A non-null reply is passed through whole, with no
                    // check of its contents.
                    if (response != null) {
                        listener.onFinish(response);
                        SmartLog.i(TAG, "response return success");
                    } else {
                        SmartLog.e(TAG, "response is null");
                        listener.onError(new TermsException("response is null.", 14));
                        HianalyticsEvent10000.postEvent(1106L);
                    }
                }

                @Override
                public void onError(TermsAgreementEvent requestEvent, final String s,
                                    final String s1) {
                    // The listener always gets code 20 whatever the server returned. The server
                    // code s is only converted for the analytics event.
                    listener.onError(new TermsException("s", 20));
                    SmartLog.e(TAG,
                        "[timeConsumed] queryAllSignedTerms failed, code is: " + s + "; message is: "
                            + s1);
                    HianalyticsEvent10000.postEvent(TermsErrorCode.covertHVEErrorCode(s));
                }
            });
            // Returns at once; the outcome arrives later through the callback above, not through
            // this method.
            req.getAgreementFromTerms(agreementEvent);
        } else {
            listener.onError(new TermsException("input is null", 14));
        }
    }

    /**
     * Query current app terms version
     * Send AMS, get new agreement version
     * Locally cache the latest agreement version
     */
    public static void queryCurrentAppTermsVersion() {
        // Without a network this returns silently. The method has no listener, so callers learn
        // nothing of the failure.
        if (!NetworkUtil.isNetworkConnected()) {
            SmartLog.e(TAG, "no internet 20");
            return;
        }
        TermsVersionEvent versionEvent = new TermsVersionEvent();
        String clientVersion = new StringBuilder(AMS_APP_VERSION_NAME).append(" ")
            .append(getAppVersionName()).toString();
        versionEvent.setClientVersion(clientVersion);
        SmartLog.i(TAG, "request AMS get Version ==" + clientVersion);
        // Needs no login and sets no access token; it asks only for versions, not the user's
        // signing state.
        versionEvent.setDataFrom(1003);
        ArrayList<AgrInfo> agrInfo = new ArrayList<>();
        String country = TermsConstant.getRegionForPrivate(AppContext.getContext());
        // Asks for every agreement type the app knows, all with the same region, which is looked
        // up once before the loop.
        for (Integer agrType : TermsConstant.getAllTerms()) {
            AgrInfo item = new AgrInfo();
            item.setAgrType(agrType);
            item.setCountry(country);
            agrInfo.add(item);
        }
        versionEvent.setAgrInfo(agrInfo);
        SmartLog.i(TAG, "queryCurrentAppTermsVersion start." + GsonUtils.toJson(versionEvent));
        TermsVersionReq req = new TermsVersionReq(
            new BaseHttpCallBackListener<TermsVersionEvent, TermsVersionResp>() {
                @Override
                public void onComplete(TermsVersionEvent requestEvent,
                                       TermsVersionResp response) {
                    SmartLog.d(TAG, new StringBuilder("queryCurrentAppTermsVersion complete.")
                        .append(GsonUtils.toJson(response)).toString());
                    if (response == null) {
                        SmartLog.e(TAG, "queryCurrentAppTermsVersion response is null");
                        return;
                    }
                    // A null reply or an empty version list ends here and leaves the cache as it
                    // was.
                    List<TermsVersionResp.VersionInfo> versionInfo = response.getVersionInfo();
                    if (ArrayUtil.isEmpty(versionInfo)) {
                        SmartLog.e(TAG, "queryCurrentAppTermsVersion versionInfo is isEmpty");
                        return;
                    }
                    // Writes each agreement's matched version under a key built from its type.
                    // Types missing from the reply keep whatever version was stored before.
                    SharedPreferenceUtil sharedPreferenceUtil =
                        SharedPreferenceUtil.get("com.huawei.hms.sp_terms_save");
                    for (TermsVersionResp.VersionInfo item : versionInfo) {
                        sharedPreferenceUtil.put(TermsConstant.getCacheSignVersionKey(item.getAgrType()),
                                item.getMatchedVersion());
                    }
                    SmartLog.i(TAG, "queryCurrentAppTermsVersion response return success");
                }

                @Override
                public void onError(TermsVersionEvent requestEvent,
                                    final String s, final String s1) {
                    // Failures are only logged and posted to analytics; nothing is cached.
                    SmartLog.e(TAG,
                        "queryCurrentAppTermsVersion failed, code is: " + s + "; message is: " + s1);
                    HianalyticsEvent10000.postEvent(TermsErrorCode.covertHVEErrorCode(s));
                }
            }
        );
        req.getVersionByAppVersion(versionEvent);
    }

    /**
     * UpdateTerms
     *
     * @param signInfoList signInfoList
     * @param listener Terms callback listener
     */
    public static void updateTerms(List<SignInfo> signInfoList, final TermsCallBackListener listener) {
        // No network is reported to the listener as error 20.
        if (!NetworkUtil.isNetworkConnected()) {
            listener.onError(new TermsException("no internet", 20));
            return;
        }
        // An empty or null list returns with no callback at all, so a caller waiting on the
        // listener gets no reply.
        if (ArrayUtil.isEmpty(signInfoList)) {
            SmartLog.w(TAG, " upload SignList is empty ");
            return;
        }
        SignSecurityServiceEvent signEvent = new SignSecurityServiceEvent();
        signEvent.setNeedCache(true);
        // The token is attached only when the user is logged in and the token is non-empty.
        // Otherwise the signatures are still sent, without a token.
        if (MemberSPUtils.getInstance().getAccountLogin() && !TextUtils.isEmpty(MemberSPUtils.getInstance().getAccountTokenValue())) {
            signEvent.setAccessToken(MemberSPUtils.getInstance().getAccountTokenValue());
        }
        signEvent.setDataFrom(1003);
        signEvent.setSignInfo(signInfoList);
        // Only the count is logged at info level; the full list goes only to the debug log.
        SmartLog.i(TAG, "updateTerms start." + signEvent.getSignInfo().size());
        SmartLog.d(TAG, "updateTerms start." + GsonUtils.toJson(signEvent.getSignInfo()));
        SignSecurityServiceReq req = new SignSecurityServiceReq(
                new BaseHttpCallBackListener<SignSecurityServiceEvent, SignSecurityServiceResp>() {
                    @Override
                    public void onComplete(SignSecurityServiceEvent requestEvent,
                                           SignSecurityServiceResp response) {
                        // A non-null reply goes to onFinish. A null reply becomes error 14 for the
                        // listener and is posted to analytics as the string "14".
                        if (response != null) {
                            listener.onFinish(response);
                            SmartLog.i(TAG, "updateTerms return success");
                        } else {
                            SmartLog.e(TAG, "response is null");
                            listener.onError(new TermsException("response is null.", 14));
                            HianalyticsEvent10000.postEvent(String.valueOf(14));
                        }
                    }

                    @Override
                    public void onError(SignSecurityServiceEvent requestEvent, final String s,
                                        final String s1) {
                        // As in the agreement query, the listener gets code 20 for every server
                        // failure, and only analytics sees the converted server code.
                        listener.onError(new TermsException("s", 20));
                        SmartLog.e(TAG, "updateTerms failed, code is: " + s + "; message is: " + s1);
                        HianalyticsEvent10000.postEvent(TermsErrorCode.covertHVEErrorCode(s));
                    }
                }
        );
        req.updateSignedTerms(signEvent);
    }
}
