/*
 * Base for converters that turn a request event into an HTTP request for the tutorials domain, and
 * the JSON reply back into a typed response. convertEvent lets the parent build the request, then
 * adds the standard headers, a UTF-8 JSON body for POST, and cache settings; subclasses supply the
 * body through getDataBody. convert parses the reply envelope, passes its data part or the whole
 * text to the parent's object converter, and copies the envelope status onto the result.
 */
package com.huawei.videoeditor.member.network;

import android.content.Context;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.cache.CacheHelper;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.entity.StringEntity;
import com.huawei.hms.videoeditor.common.network.http.base.BaseConverter;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogUtils;
import com.huawei.hms.videoeditor.sdk.util.XFeatureUtil;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;
import com.huawei.videoeditor.member.utils.MemberSPUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * BaseCloudTokenConverter
 */
@KeepOriginal
public abstract class BaseCloudTokenConverter<E extends BaseEvent, R extends BaseCloudResp> extends BaseConverter<E, R> {
    private static final String TAG = "BaseCloudTokenConverter";

    /**
     * Whether the login credentials are needed.
     */
    public boolean isNeedLoginToken = true;

    /**
     * set HttpHeader
     *
     * @param httpRequest url request class
     */
    private void setHttpHeader(HttpRequest httpRequest) {
        // Prefers the settings already held by HVEApplication and loads them from app resources
        // only when none are set. This way the package name, app id and fingerprint headers all
        // come from one settings object.
        Context applicationContext = HVEApplication.getInstance().getAppContext();
        AIApplicationSetting hveApplicationSetting;
        if (HVEApplication.getInstance().getAppSetting() != null) {
            hveApplicationSetting = HVEApplication.getInstance().getAppSetting();
        } else {
            hveApplicationSetting = AIApplicationSetting.fromResource(applicationContext);
        }
        // A fresh random UUID gives each request its own id.
        httpRequest.addHeader("X-Request-ID", String.valueOf(UUID.randomUUID()));
        httpRequest.addHeader("X-Package-Name", hveApplicationSetting.getPackageName());
        httpRequest.addHeader("X-Country-Code", GrsForAppManager.getInstance().getCountryCode(applicationContext));
        httpRequest.addHeader("HMS-APPLICATION-ID", hveApplicationSetting.getAppId());
        httpRequest.addHeader("certFingerprint", hveApplicationSetting.getCertFingerprint());
        // The flag is true by default, so the stored account token is sent as the bearer value as
        // is. With the flag false, the API key is sent instead.
        if (isNeedLoginToken) {
            //token for login
            httpRequest.addHeader("Authorization", "Bearer " + MemberSPUtils.getInstance().getAccountTokenValue());
        } else {
            httpRequest.addHeader("Authorization", "Bearer " + HVEApplication.getInstance().getApiKey());
        }
        httpRequest.addHeader("X-Language", LanguageUtils.getWholeI18N());
        // The SDK version header is a fixed string written here.
        httpRequest.addHeader("X-SDK-Version", "1.1.10.345");
        httpRequest.addHeader("X-APP-Version", String.valueOf(PackageUtils.getVersionCode()));
        httpRequest.addHeader("X-User-Mode", ChildModelUtils.getInstance().getHttpHeaderByAgeRange());
        httpRequest.addHeader("X-TERMINAL-TYPE", HianalyticsLogUtils.getDeviceType());
        httpRequest.addHeader("X-Features", XFeatureUtil.getInstance().getSupportFeatures());

    }

    /**
     * Data conversion
     *
     * @param data Backend data packets
     * @return Response class
     * @throws IOException IOException
     */

    @Override
    @SuppressWarnings("unchecked")
    public R convert(String data) throws IOException {
        BaseCloudResp httpResponse = GsonUtils.fromJson(data, BaseCloudResp.class);
        if (httpResponse == null) {
            return null;
        }
        BaseCloudResp httpResponseBean;
        // When the envelope has a data part, only that part is converted; otherwise the whole
        // reply text is. The (Object) cast selects the parent's object overload, because passing
        // the String would re-enter this method.
        if (httpResponse.getData() != null) {
            httpResponseBean = (BaseCloudResp) convert(httpResponse.getData());
        } else {
            httpResponseBean = (BaseCloudResp) convert((Object) data);
        }
        // The converted result does not carry the envelope status, so retCode and retMsg are
        // copied from the first parse. A null result is returned as null.
        if (httpResponseBean != null) {
            httpResponseBean.setRetCode(httpResponse.getRetCode());
            httpResponseBean.setRetMsg(httpResponse.getRetMsg());
        }
        // Unchecked cast. Under erasure, a result of the wrong type fails only where the caller
        // assigns it to R.
        return (R) httpResponseBean;
    }

    /**
     * Response check, nothing to do here
     *
     * @param event Come in request class
     * @param resp Response class
     */

    @Override
    public void checkResp(E event, R resp) {

    }

    /**
     * set url domain of the request
     *
     * @return url
     */

    @Override
    public String getDomain() {
        // The host is resolved by name through GrsForAppManager on each call.
        return GrsForAppManager.getInstance().getDomainByName("TutorialsUrl");
    }

    /**
     * Conversion Event
     *
     * @param event Need to be encapsulated
     * @return httpRequest
     */

    @Override
    public HttpRequest convertEvent(E event) throws IOException {
        HttpRequest httpRequest = super.convertEvent(event);
        setHttpHeader(httpRequest);
        // Only POST gets a body: the subclass's getDataBody JSON, serialized with toString and
        // sent as UTF-8. Other methods go out without an entity.
        if (httpRequest.getMethod().equals(HttpMethod.POST)) {
            HwJsonObjectUtil bodyObj = getDataBody(event);
            StringEntity stringEntity = new StringEntity(bodyObj.toString(), "UTF-8");
            httpRequest.setRequestEntity(stringEntity);

        }
        // When the event asks for caching, the key comes from CacheHelper for this event, and
        // encryption of the cached copy follows the event's own flag.
        if (event.isNeedCache()) {
            httpRequest.setCacheKey(CacheHelper.getInstance().getCacheKey(event));
            httpRequest.setNeedCache(true);
            httpRequest.setNeedEncryptCache(event.isNeedEncryptCache());
        }
        return httpRequest;
    }

    /**
     * add necessary parameters
     *
     * @param event Need to be encapsulated
     * @return Add a parameter event
     */
    public abstract E addParameter(E event);

    /**
     * Convert the Event data structure into a Json ojbect
     *
     * @param event Need to be encapsulated
     * @return bodyObj
     */

    public abstract HwJsonObjectUtil getDataBody(E event);
}
