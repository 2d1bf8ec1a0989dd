/*
 * Turns account events into HTTP requests and account replies into typed responses. convertEvent
 * first lets BaseConverter build the request, then adds headers through setHttpHeader, then for
 * POST sets the subclass body from getDataBody, then applies caching flags from the event.
 * convertResp parses the reply envelope as BaseAccountResp, hands either its data element or the
 * whole text to the subclass convert, and copies the envelope retCode and retMsg onto the result.
 * Subclasses decide the body content and, through isUserLevelInterface, which credential signs the
 * request.
 */
package com.huawei.videoeditor.member.network.account.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.cache.CacheHelper;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.entity.StringEntity;
import com.huawei.hms.videoeditor.common.network.http.base.BaseConverter;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.common.network.http.config.RequestConfigManager;
import com.huawei.hms.videoeditor.common.network.http.request.base.AppInfo;
import com.huawei.hms.videoeditor.common.network.http.request.base.DeviceInfo;
import com.huawei.hms.videoeditor.common.utils.DeviceUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogUtils;
import com.huawei.hms.videoeditor.sdk.util.XFeatureUtil;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * R is bounded by BaseAccountResp so convertResp can set retCode and retMsg on whatever the
 * subclass convert returns.
 */
@KeepOriginal
public abstract class BaseAccountConverter<E extends BaseEvent, R extends BaseAccountResp> extends BaseConverter<E, R> {
    private static final String TAG = "Member-BaseCloudConverter";


    @Override
    public void checkResp(E e, R r) {

    }

    public abstract E addParameter(E e);

    /**
     * Called only for POST requests; its JSON string becomes the whole request entity.
     */
    public abstract HwJsonObjectUtil getDataBody(E e);

    /**
     * True signs the request with the stored account token, false with the application API key.
     */
    public abstract boolean isUserLevelInterface();

    /**
     * Uses the registered app setting when HVEApplication has one and otherwise reads it from
     * resources; a fresh random UUID per call gives each request its own X-Request-ID.
     */
    private void setHttpHeader(HttpRequest ownRequest) {
        Context context = HVEApplication.getInstance().getAppContext();
        AIApplicationSetting hveApplicationSetting;
        if (HVEApplication.getInstance().getAppSetting() != null) {
            hveApplicationSetting = HVEApplication.getInstance().getAppSetting();
        } else {
            hveApplicationSetting = AIApplicationSetting.fromResource(context);
        }
        UUID taskId = UUID.randomUUID();
        ownRequest.addHeader("Content-Type", "application/json");
        ownRequest.addHeader("X-Request-ID", String.valueOf(taskId));
        ownRequest.addHeader("X-Package-Name", hveApplicationSetting.getPackageName());
        String country = GrsForAppManager.getInstance().getCountryCode(context);
        ownRequest.addHeader("X-Country-Code", country);
        ownRequest.addHeader("HMS-APPLICATION-ID", hveApplicationSetting.getAppId());
        ownRequest.addHeader("certFingerprint", hveApplicationSetting.getCertFingerprint());
        String accountToken = MemberSPUtils.getInstance().getAccountTokenValue();
        // The account token is read before the branch even when the API key branch is taken; a
        // null token would be sent as the text "Bearer null".
        if (isUserLevelInterface()) {
            ownRequest.addHeader("Authorization", "Bearer " + accountToken);
        } else {
            ownRequest.addHeader("Authorization", CommonUtils.newBuilderWith("Bearer ").append(HVEApplication.getInstance().getApiKey()).toString());
        }
        ownRequest.addHeader("X-Language", LanguageUtils.getWholeI18N());
        ownRequest.addHeader("X-SDK-Version", "1.1.10.345");
        ownRequest.addHeader("X-APP-Version", String.valueOf(PackageUtils.getVersionCode()));
        ownRequest.addHeader("X-User-Mode", ChildModelUtils.getInstance().getHttpHeaderByAgeRange());
        ownRequest.addHeader("X-TERMINAL-TYPE", HianalyticsLogUtils.getDeviceType());
        ownRequest.addHeader("X-Features", XFeatureUtil.getInstance().getSupportFeatures());
    }

    /**
     * The host is resolved by name through GrsForAppManager on each call, not stored in the
     * converter.
     */
    @Override
    public String getDomain() {
        return GrsForAppManager.getInstance().getDomainByName("TutorialsUrl");
    }

    /**
     * Collects language, package, device brand, vendor, certificate hash, ROM version and device
     * ID into appInfo and deviceInfo objects.
     */
    public HwJsonObjectUtil getCommonBody() {
        HwJsonObjectUtil hwJsonObjectUtil = new HwJsonObjectUtil();
        AppInfo appInfo = new AppInfo();
        appInfo.setI18n(LanguageUtils.getWholeI18N());
        SmartLog.d("Member-BaseCloudConverter", "LanguageUtils.getWholeI18N value is : " + LanguageUtils.getWholeI18N());
        appInfo.setPackageName(PackageUtils.getPackageName());
        hwJsonObjectUtil.put("appInfo", appInfo);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceBrand(Build.BRAND);
        deviceInfo.setDeviceVendor(Build.MANUFACTURER);
        String certificateHash = RequestConfigManager.getParameterConfig().getCertificateHash();
        deviceInfo.setCertificateHash(certificateHash);
        deviceInfo.setRomVer(DeviceUtils.getRomVersion());
        deviceInfo.setDeviceIdType(DeviceUtils.getDeviceIdType());
        final String model = Build.MODEL;
        // An empty or null Build.MODEL is reported as "UNKNOW".
        deviceInfo.setTerminalType(!StringUtil.isNotEmpty(model) ? "UNKNOW" : model);
        deviceInfo.setDeviceId(DeviceUtils.getDeviceId());
        hwJsonObjectUtil.put("deviceInfo", deviceInfo);
        return hwJsonObjectUtil;
    }

    @Override
    public HttpRequest convertEvent(E event) throws IOException {
        // Headers are added after super.convertEvent so they land on the request BaseConverter
        // built for this event.
        HttpRequest ownRequest = super.convertEvent(event);
        setHttpHeader(ownRequest);
        HwJsonObjectUtil commonData = getCommonBody();
        // Requests with methods other than POST get headers but no entity.
        if (ownRequest.getMethod().equals(HttpMethod.POST)) {
            HwJsonObjectUtil hwJsonObjectUtil = getDataBody(event);
            commonData.put("data", hwJsonObjectUtil);
            final String jsonStr = hwJsonObjectUtil.toString();
            ownRequest.setRequestEntity(new StringEntity(jsonStr, "UTF-8"));
        }
        // The cache key comes from CacheHelper for this event, and encryption of the cached entry
        // follows the event's own flag.
        if (event.isNeedCache()) {
            ownRequest.setCacheKey(CacheHelper.getInstance().getCacheKey(event));
            ownRequest.setNeedCache(true);
            ownRequest.setNeedEncryptCache(event.isNeedEncryptCache());
        }
        return ownRequest;
    }

    /**
     * For a reply such as {"retCode":"0","retMsg":"ok","data":{...}}, convert receives the data
     * element and the result gets retCode "0" and retMsg "ok"; empty text or an unparseable
     * envelope returns null.
     */
    @Override
    public R convertResp(String respText) throws IOException {
        if (TextUtils.isEmpty(respText)) {
            return null;
        }
        BaseAccountResp baseAccountResp = GsonUtils.fromJson(respText, BaseAccountResp.class);
        if (baseAccountResp == null) {
            return null;
        }
        // Without a data element the whole reply text goes to convert, so fields at the top level
        // of the reply still reach the typed response.
        if (baseAccountResp.getData() == null) {
            R resp = convert(respText);
            if (resp != null) {
                resp.setRetCode(baseAccountResp.getRetCode());
                resp.setRetMsg(baseAccountResp.getRetMsg());
            }
            SmartLog.w(TAG, " no data response ");
            return resp;
        }

        R dataResp = convert(baseAccountResp.getData());
        if (dataResp != null) {
            dataResp.setRetCode(baseAccountResp.getRetCode());
            dataResp.setRetMsg(baseAccountResp.getRetMsg());
        }
        return dataResp;
    }
}
