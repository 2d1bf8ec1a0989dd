/*
 * Abstract converter that turns an event into an authenticated HTTP request and parses the cloud
 * reply back into a typed response. convertEvent lets the superclass build the request, then adds
 * headers, a JSON body for POST requests, and cache settings. Subclasses supply the body through
 * getDataBody and choose the credential through isUserLevel. convertResp reads the reply envelope,
 * converts its data element, and copies the envelope's code and message onto the result. Unlike
 * BaseCloudConverter, the POST body is the subclass's data object alone, with no appInfo or
 * deviceInfo wrapper.
 */
package com.huawei.hms.videoeditor.common.network.http.request.base;

import android.content.Context;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.cache.CacheHelper;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.entity.StringEntity;
import com.huawei.hms.videoeditor.common.network.http.base.BaseConverter;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogUtils;
import com.huawei.hms.videoeditor.sdk.util.XFeatureUtil;

import java.io.IOException;
import java.util.UUID;

@KeepOriginal
public abstract class BaseCloudAuthConverter<E extends BaseEvent, R extends BaseCloudResp> extends BaseConverter<E, R> {
    private static final String TAG = "BaseCloudAuthConverter";

    /**
     * Hook for subclasses to add fields to an event; nothing in this class calls it.
     */
    public abstract E addParameter(E e);

    @Override
    public HttpRequest convertEvent(E e) throws IOException {
        HttpRequest convertEvent = super.convertEvent(e);
        // isUserLevel is evaluated once per request, and its answer decides which Authorization
        // value setHttpHeader writes.
        setHttpHeader(convertEvent, isUserLevel(e));
        if (convertEvent.getMethod().equals(HttpMethod.POST)) {
            HwJsonObjectUtil dataBody = getDataBody(e);
            // The body is serialized with toString and sent as UTF-8. Requests that are not POST
            // get no entity.
            convertEvent.setRequestEntity(new StringEntity(dataBody.toString(), "UTF-8"));
        }
        if (e.isNeedCache()) {
            // The cache key comes from CacheHelper for this event. Encrypted caching follows the
            // event's own flag and is configured only when the event asks for caching.
            convertEvent.setCacheKey(CacheHelper.getInstance().getCacheKey(e));
            convertEvent.setNeedCache(true);
            convertEvent.setNeedEncryptCache(e.isNeedEncryptCache());
        }
        return convertEvent;
    }

    @Override
    public R convertResp(String json) throws IOException {
        // Parses the whole reply as a BaseCloudResp envelope. If the parse yields null, the method
        // returns null.
        BaseCloudResp baseCloudResp = GsonUtils.fromJson(json, BaseCloudResp.class);
        if (baseCloudResp == null) {
            return null;
        }
        // The inherited convert call turns the raw data element into the subclass response. The
        // cast succeeds only if that object is a BaseCloudResp subtype.
        BaseCloudResp result = (BaseCloudResp) convert(baseCloudResp.getData());
        if (result != null) {
            // The envelope's retCode and retMsg overwrite whatever the converted object held, so
            // success is judged on the outer envelope. For example, an envelope retCode of "0"
            // makes the result succeed whatever the inner data says.
            result.setRetCode(baseCloudResp.getRetCode());
            result.setRetMsg(baseCloudResp.getRetMsg());
        }
        return (R) result;
    }

    @Override
    public void checkResp(E e, R r) {
    }

    /**
     * Supplies the JSON that becomes the entire POST body.
     */
    public abstract HwJsonObjectUtil getDataBody(E e);

    /**
     * True selects the stored account token for Authorization; false selects the app's API key.
     */
    public abstract boolean isUserLevel(E e);

    // Authorization uses the account token for user-level requests, otherwise the app's API key
    private void setHttpHeader(HttpRequest httpRequest, boolean isUserLevel) {
        Context appContext = HVEApplication.getInstance().getAppContext();
        // Uses the application's cached settings when present, otherwise loads them from resources
        // through the app context.
        AIApplicationSetting fromResource = HVEApplication.getInstance().getAppSetting() != null ? HVEApplication.getInstance().getAppSetting() : AIApplicationSetting.fromResource(appContext);
        // A new random UUID is generated per request, so each call carries its own request id.
        httpRequest.addHeader("X-Request-ID", String.valueOf(UUID.randomUUID()));
        httpRequest.addHeader("X-Package-Name", fromResource.getPackageName());
        httpRequest.addHeader("X-Country-Code", GrsForKitManager.getInstance().getCountryCode(appContext));
        httpRequest.addHeader("HMS-APPLICATION-ID", fromResource.getAppId());
        httpRequest.addHeader("certFingerprint", fromResource.getCertFingerprint());
        httpRequest.addHeader("X-Language", LanguageUtils.getWholeI18N());
        httpRequest.addHeader("X-SDK-Version", "1.1.10.345");
        // The token comes from the in-memory singleton and is only what setAccountTokenToSDK last
        // stored.
        String accountTokenToSDK = AccountTokenToSDKUtils.getInstance().getAccountTokenToSDK();
        if (isUserLevel) {
            httpRequest.addHeader("Authorization", "Bearer " + accountTokenToSDK);
        } else {
            httpRequest.addHeader("Authorization", "Bearer " + HVEApplication.getInstance().getApiKey());
        }
        httpRequest.addHeader("X-APP-Version", String.valueOf(PackageUtils.getVersionCode()));
        // BaseCloudConverter sends neither this header nor Content-Type.
        httpRequest.addHeader("X-APP-TYPE", "1");
        httpRequest.addHeader("X-User-Mode", ChildModelUtils.getInstance().getHttpHeaderByAgeRange());
        httpRequest.addHeader("X-TERMINAL-TYPE", HianalyticsLogUtils.getDeviceType());
        // Declares JSON to match the StringEntity body built in convertEvent.
        httpRequest.addHeader("Content-Type", "application/json");
        httpRequest.addHeader("X-Features", XFeatureUtil.getInstance().getSupportFeatures());
    }
}
