/*
 * Abstract converter that turns an event into an HTTP request carrying the app's API key and reads
 * the cloud reply back into a typed response. convertEvent lets the superclass build the request
 * and adds headers. For POST requests it wraps the subclass's data under "data" next to shared
 * "appInfo" and "deviceInfo" objects, and it sets cache options when the event asks for them.
 * Requests use the domain GrsForKitManager returns for the name "ROOT". convertResp unwraps the
 * reply envelope the same way as BaseCloudAuthConverter.
 */
package com.huawei.hms.videoeditor.common.network.http.request.base;

import android.content.Context;
import android.os.Build;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.cache.CacheHelper;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.entity.StringEntity;
import com.huawei.hms.videoeditor.common.network.http.base.BaseConverter;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.common.network.http.config.RequestConfigManager;
import com.huawei.hms.videoeditor.common.utils.DeviceUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogUtils;
import com.huawei.hms.videoeditor.sdk.util.XFeatureUtil;

import java.io.IOException;
import java.util.UUID;

@KeepOriginal
public abstract class BaseCloudConverter<E extends BaseEvent, R extends BaseCloudResp> extends BaseConverter<E, R> {
    private static final String TAG = "BaseCloudConverter";

    public abstract E addParameter(E e);

    @Override
    public HttpRequest convertEvent(E e) throws IOException {
        HttpRequest convertEvent = super.convertEvent(e);
        setHttpHeader(convertEvent);
        // The common body is built before the method check, so it is assembled for every request
        // even though only POST requests send it.
        HwJsonObjectUtil commonBody = getCommonBody();
        if (convertEvent.getMethod().equals(HttpMethod.POST)) {
            // The resulting body has the shape {appInfo:{...}, deviceInfo:{...}, data:{...}} and
            // is serialized as UTF-8 text.
            commonBody.put("data", getDataBody(e));
            convertEvent.setRequestEntity(new StringEntity(commonBody.toString(), "UTF-8"));
        }
        if (e.isNeedCache()) {
            // Caching is configured only when the event asks for it, with the key taken from
            // CacheHelper and encryption following the event's flag.
            convertEvent.setCacheKey(CacheHelper.getInstance().getCacheKey(e));
            convertEvent.setNeedCache(true);
            convertEvent.setNeedEncryptCache(e.isNeedEncryptCache());
        }
        return convertEvent;
    }

    @Override
    public R convertResp(String json) throws IOException {
        // If GsonUtils yields null for the reply, the method returns null rather than throwing.
        BaseCloudResp baseCloudResp = GsonUtils.fromJson(json, BaseCloudResp.class);
        if (baseCloudResp == null) {
            return null;
        }
        // convert turns the raw data element into the concrete response, which must be a
        // BaseCloudResp subtype for the cast to succeed.
        BaseCloudResp result = (BaseCloudResp) convert(baseCloudResp.getData());
        if (result != null) {
            // Copies the outer retCode and retMsg onto the converted result. If convert returns
            // null, the method returns null and the envelope's code is not passed on.
            result.setRetCode(baseCloudResp.getRetCode());
            result.setRetMsg(baseCloudResp.getRetMsg());
        }
        return (R) result;
    }

    @Override
    public void checkResp(E e, R r) {
    }

    public abstract HwJsonObjectUtil getDataBody(E e);

    @Override
    public String getDomain() {
        // Subclasses inherit this lookup as their base domain unless they override getDomain.
        return GrsForKitManager.getInstance().getDomainByName("ROOT");
    }

    private void setHttpHeader(HttpRequest httpRequest) {
        Context appContext = HVEApplication.getInstance().getAppContext();
        // Uses the application's cached settings when present, otherwise loads them from resources
        // through the app context.
        AIApplicationSetting fromResource = HVEApplication.getInstance().getAppSetting() != null ? HVEApplication.getInstance().getAppSetting() : AIApplicationSetting.fromResource(appContext);
        // A new random UUID is generated per request, so each call gets a distinct request id.
        httpRequest.addHeader("X-Request-ID", String.valueOf(UUID.randomUUID()));
        httpRequest.addHeader("X-Package-Name", fromResource.getPackageName());
        httpRequest.addHeader("X-Country-Code", GrsForKitManager.getInstance().getCountryCode(appContext));
        httpRequest.addHeader("HMS-APPLICATION-ID", fromResource.getAppId());
        httpRequest.addHeader("certFingerprint", fromResource.getCertFingerprint());
        // The Authorization value is always the API key here; there is no account-token path as in
        // BaseCloudAuthConverter.
        httpRequest.addHeader("Authorization", "Bearer " + HVEApplication.getInstance().getApiKey());
        httpRequest.addHeader("X-Language", LanguageUtils.getWholeI18N());
        httpRequest.addHeader("X-SDK-Version", "1.1.10.345");
        httpRequest.addHeader("X-APP-Version", String.valueOf(PackageUtils.getVersionCode()));
        httpRequest.addHeader("X-User-Mode", ChildModelUtils.getInstance().getHttpHeaderByAgeRange());
        httpRequest.addHeader("X-TERMINAL-TYPE", HianalyticsLogUtils.getDeviceType());
        httpRequest.addHeader("X-Features", XFeatureUtil.getInstance().getSupportFeatures());
    }

    /**
     * Each call creates new AppInfo and DeviceInfo objects and reads language, package, device and
     * ROM details again, so the values reflect the moment the request is built.
     */
    public HwJsonObjectUtil getCommonBody() {
        HwJsonObjectUtil hwJsonObjectUtil = new HwJsonObjectUtil();
        AppInfo appInfo = new AppInfo();
        appInfo.setI18n(LanguageUtils.getWholeI18N());
        // Logs the locale at info level on every call.
        SmartLog.i(TAG, "LanguageUtils.getWholeI18N value is : " + LanguageUtils.getWholeI18N());
        appInfo.setPackageName(PackageUtils.getPackageName());
        hwJsonObjectUtil.put("appInfo", appInfo);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceBrand(Build.BRAND);
        deviceInfo.setDeviceVendor(Build.MANUFACTURER);
        // The certificate hash comes from the process-wide ParameterConfig, so it is null unless
        // it was set through RequestConfigManager.
        deviceInfo.setCertificateHash(RequestConfigManager.getParameterConfig().getCertificateHash());
        deviceInfo.setRomVer(DeviceUtils.getRomVersion());
        deviceInfo.setDeviceIdType(DeviceUtils.getDeviceIdType());
        String terminalType = Build.MODEL;
        // When StringUtil.isNotEmpty rejects Build.MODEL, the terminal type falls back to the
        // literal "UNKNOW".
        if (!StringUtil.isNotEmpty(terminalType)) {
            terminalType = "UNKNOW";
        }
        deviceInfo.setTerminalType(terminalType);
        deviceInfo.setDeviceId(DeviceUtils.getDeviceId());
        hwJsonObjectUtil.put("deviceInfo", deviceInfo);
        return hwJsonObjectUtil;
    }
}
