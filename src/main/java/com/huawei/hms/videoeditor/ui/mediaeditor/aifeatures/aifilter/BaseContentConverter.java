/*
 * Adds the parts common to these content requests on top of the shared HTTP converter. On the way
 * out it sets the domain, a fixed set of headers, a JSON body for POST and cache settings. On
 * sending, convertEvent takes the request built by the parent class, then adds headers, then the
 * subclass's getDataBody output, then the cache flags. On receiving, convertResp parses the cloud
 * envelope, passes its data to the subclass's convert and copies the envelope's status onto the
 * result.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures.aifilter;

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
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogUtils;
import com.huawei.hms.videoeditor.sdk.util.XFeatureUtil;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

import java.io.IOException;
import java.util.UUID;

/**
 * Base converter of http
 *
 */
public abstract class BaseContentConverter<E extends BaseEvent, R extends BaseCloudResp>
        extends BaseConverter<E, R> {
    private static final String TAG = "BaseContentConverter";

    @Override
    public String getDomain() {
        // The host comes from the app's GRS lookup under the name TutorialsUrl, so every subclass
        // sends to the same domain unless it overrides this.
        return GrsForAppManager.getInstance().getDomainByName("TutorialsUrl");
    }

    private void setHttpHeader(HttpRequest httpRequest) {
        // Header values are read each time a request is built, so a change to the API key,
        // language or age mode applies to the next request.
        Context context = HVEApplication.getInstance().getAppContext();
        AIApplicationSetting hveApplicationSetting;
        // When the application holds no setting object, one is built from the app's resources.
        // Either way, the package name, app ID and certificate fingerprint headers all come from
        // the same object.
        if (HVEApplication.getInstance().getAppSetting() != null) {
            hveApplicationSetting = HVEApplication.getInstance().getAppSetting();
        } else {
            hveApplicationSetting = AIApplicationSetting.fromResource(context);
        }
        // A fresh random UUID is made for each request, so repeated requests built from the same
        // event still carry different IDs.
        httpRequest.addHeader("X-Request-ID", String.valueOf(UUID.randomUUID()));
        httpRequest.addHeader("X-Package-Name", hveApplicationSetting.getPackageName());
        httpRequest.addHeader("X-Country-Code",
                GrsForKitManager.getInstance().getCountryCode(context));
        httpRequest.addHeader("HMS-APPLICATION-ID", hveApplicationSetting.getAppId());
        httpRequest.addHeader("X-Forwarded-For", "");
        httpRequest.addHeader("CertFingerprint", hveApplicationSetting.getCertFingerprint());
        httpRequest.addHeader("Authorization",
                "Bearer " + HVEApplication.getInstance().getApiKey());
        httpRequest.addHeader("X-User-Mode",
                ChildModelUtils.getInstance().getHttpHeaderByAgeRange());
        httpRequest.addHeader("X-Language", LanguageUtils.getWholeI18N());
        httpRequest.addHeader("X-APP-Version", String.valueOf(PackageUtils.getVersionCode()));
        httpRequest.addHeader("X-SDK-Version", "1.1.10.345");
        httpRequest.addHeader("X-TERMINAL-TYPE", HianalyticsLogUtils.getDeviceType());
        httpRequest.addHeader("X-Features", XFeatureUtil.getInstance().getSupportFeatures());
    }

    @Override
    public HttpRequest convertEvent(E event) throws IOException {
        HttpRequest httpRequest = super.convertEvent(event);

        // Headers are added after super.convertEvent because that call creates the request object
        // they are attached to.
        setHttpHeader(httpRequest);

        // Only POST requests get a body; for any other method getDataBody is not called at all.
        if (httpRequest.getMethod().equals(HttpMethod.POST)) {
            HwJsonObjectUtil dataBody = getDataBody(event);
            httpRequest.setRequestEntity(new StringEntity(dataBody.toString(), "UTF-8"));
        }

        // Caching is chosen per event: CacheHelper derives the key from the event, and whether the
        // cached copy is encrypted also comes from the event.
        if (event.isNeedCache()) {
            httpRequest.setCacheKey(CacheHelper.getInstance().getCacheKey(event));
            httpRequest.setNeedCache(true);
            httpRequest.setNeedEncryptCache(event.isNeedEncryptCache());
        }

        return httpRequest;
    }

    /**
     * Process response from server.
     *
     * @param result response string.
     * @return BaseCloudResp
     * @throws IOException catch exception.
     */
    @Override
    public R convertResp(String result) throws IOException {
        // The raw string is first read as the generic envelope. If that yields null, the method
        // returns null without calling convert.
        BaseCloudResp baseCloudResp = GsonUtils.fromJson(result, BaseCloudResp.class);
        if (baseCloudResp == null) {
            return null;
        }
        // convert returns this subclass's R. The envelope's retCode and
        // retMsg overwrite any the converter set.
        R resp = convert(baseCloudResp.getData());
        // A null result from convert is returned as it is, with no status copied.
        if (resp != null) {
            resp.setRetCode(baseCloudResp.getRetCode());
            resp.setRetMsg(baseCloudResp.getRetMsg());
        }
        return resp;
    }

    @Override
    public void checkResp(E previousEvent, R r) {
    }

    /**
     * Builds the body of a POST request.
     *
     * @param event the request event
     * @return HwJsonObjectUtil
     */
    public abstract HwJsonObjectUtil getDataBody(E event);

    /**
     * Adds parameters to the event.
     *
     * @param event the request event
     * @return BaseEvent
     */
    public abstract E addParameter(E event);
}
