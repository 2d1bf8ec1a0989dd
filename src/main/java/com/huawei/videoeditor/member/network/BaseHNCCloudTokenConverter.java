/*
 * Base for converters that send request events to the upload domain and read replies into a typed
 * response. convertEvent builds the request through the parent, adds headers, a UTF-8 JSON body
 * for POST, and cache settings. convert checks that the reply parses as a status envelope,
 * converts the whole reply through the parent, and copies the code onto the result.
 */
package com.huawei.videoeditor.member.network;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.common.agc.HVEApplication;
import com.huawei.hms.videoeditor.ai.common.AIApplicationSetting;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.cache.CacheHelper;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.entity.StringEntity;
import com.huawei.hms.videoeditor.common.network.http.base.BaseConverter;
import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudHncResp;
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

@KeepOriginal
public abstract class BaseHNCCloudTokenConverter<E extends BaseEvent, R extends BaseCloudHncResp>
        extends BaseConverter<E, R> {

    private static final String TAG = "BaseHNCCloudTokenConverter";

    /**
     * When true, the account token is sent, but only if both stored login values are non-empty;
     * see setHttpHeader.
     */
    public boolean isNeedLoginToken = true;

    /**
     * set HttpHeader
     *
     * @param httpRequest url request class
     */
    private void setHttpHeader(HttpRequest httpRequest) {
        Context applicationContext = HVEApplication.getInstance().getAppContext();
        AIApplicationSetting hveApplicationSetting;
        // Uses the settings held by HVEApplication, falling back to ones read from app resources
        // when none are set.
        if (HVEApplication.getInstance().getAppSetting() != null) {
            hveApplicationSetting = HVEApplication.getInstance().getAppSetting();
        } else {
            hveApplicationSetting = AIApplicationSetting.fromResource(applicationContext);
        }

        // A new random UUID is sent with every request, so this value differs per call.
        httpRequest.addHeader("X-HW-BS-UDID", String.valueOf(UUID.randomUUID()));
        httpRequest.addHeader("X-HW-BS-UDIDTYPE", String.valueOf(2));
        httpRequest.addHeader("Content-Type", "application/json");
        httpRequest.addHeader("X-Package-Name", hveApplicationSetting.getPackageName());
        httpRequest.addHeader("X-Country-Code", GrsForAppManager.getInstance().getCountryCode(applicationContext));
        httpRequest.addHeader("X-HW-BS-AppID", "com.huawei.browser");
        httpRequest.addHeader("certFingerprint", hveApplicationSetting.getCertFingerprint());
        String token = MemberSPUtils.getInstance().getLoginUserInfoValue();
        // The API key is sent when the flag is off or when either the stored login user info or
        // the stored account token is empty. For example, with the flag on but no login user info,
        // the API key is used. Only with the flag on and both values present is the account token
        // sent.
        if (!isNeedLoginToken || TextUtils.isEmpty(token) || TextUtils.isEmpty(MemberSPUtils
                .getInstance().getAccountTokenValue())) {
            //token for api_key
            httpRequest.addHeader("X-HW-AT", HVEApplication.getInstance().getApiKey());
        } else {
            httpRequest.addHeader("X-HW-AT", MemberSPUtils.getInstance().getAccountTokenValue());
        }
        httpRequest.addHeader("X-Language", LanguageUtils.getWholeI18N());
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
     */
    @SuppressWarnings("unchecked")
    @Override
    public R convert(String data) throws IOException {
        // This first parse only supplies the code and shows whether the reply is usable; if it
        // yields no envelope, null is returned.
        BaseCloudHncResp httpResponse = GsonUtils.fromJson(data, BaseCloudHncResp.class);

        if (httpResponse == null) {
            return null;
        }
        // The whole reply text is always converted, never a nested data part. The (Object) cast
        // picks the parent's overload instead of recursing into this method.
        BaseCloudHncResp httpResponseBean = (BaseCloudHncResp) convert((Object) data);

        if (httpResponseBean != null) {
            httpResponseBean.setCode(httpResponse.getCode());
            // The message is set to the fixed text "success" whatever code the envelope carried,
            // so only the code reflects the reply's status.
            httpResponseBean.setMessage("success");
        }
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
        // The upload host is looked up by name through GrsForAppManager on each call.
        return GrsForAppManager.getInstance().getDomainByName("HNCUploadUrl");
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
        // POST requests carry the subclass's getDataBody JSON as a UTF-8 string entity; other
        // methods are sent without a body.
        if (httpRequest.getMethod().equals(HttpMethod.POST)) {
            HwJsonObjectUtil bodyObj = getDataBody(event);
            StringEntity stringEntity = new StringEntity(bodyObj.toString(), "UTF-8");
            httpRequest.setRequestEntity(stringEntity);
        }
        // Caching is set only when the event asks for it, with the key from CacheHelper and
        // encryption taken from the event.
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
     * getDataBody
     *
     * @param event Need to be encapsulated
     * @return bodyObj
     */
    public abstract HwJsonObjectUtil getDataBody(E event);

}
