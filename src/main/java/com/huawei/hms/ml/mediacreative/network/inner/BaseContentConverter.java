/*
 * Builds HTTP requests from events and turns JSON replies back into typed response objects for the
 * content network calls. convertEvent first lets BaseConverter build the request, then adds the
 * shared headers, asks the subclass's getDataBody for a POST body, and copies the event's cache
 * settings. On the way back, convertResp reads the common envelope and hands its data part to the
 * subclass's convert. It then copies the envelope's return code and message onto the typed result.
 * Subclasses must supply addParameter, getDataBody and convert, and they inherit the GRS-resolved
 * domain from getDomain.
 */
package com.huawei.hms.ml.mediacreative.network.inner;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.ml.mediacreative.HuaweiVideoEditorApplication;
import com.huawei.hms.ml.mediacreative.network.inner.resp.base.AppRequestParamsIn;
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
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.common.network.http.request.base.DeviceInfo;
import com.huawei.hms.videoeditor.common.utils.DeviceUtils;
import com.huawei.hms.videoeditor.commonutils.ChildModelUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.PackageUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.HianalyticsLogUtils;
import com.huawei.hms.videoeditor.sdk.util.XFeatureUtil;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

import java.io.IOException;
import java.util.UUID;

/**
 * Generic over the request event type E and the response type R, so each subclass fixes one pair,
 * for example CategoryListConverter with TutorialsCategoryEvent and TutorialsCategoryResp.
 */
public abstract class BaseContentConverter<E extends BaseEvent, R extends BaseCloudResp>
        extends BaseConverter<E, R> {

    private static final String TAG = "BaseContentConverter";

    /**
     * 添加参数，如apikey
     *
     * @param event 请求event实体
     * @return 添加后的请求event实體
     */
    public abstract E addParameter(E event);

    /**
     * 校验响应实体,即如果有些参数，校验是否为null或者数据是否正确
     *
     * @param event 请求event实体
     * @param resp 响应实体
     */
    @Override
    public void checkResp(E event, R resp) {
    }

    /**
     * 设置请求头
     *
     * @param httpRequest 请求实体
     */
    private void setHttpHeader(HttpRequest httpRequest) {
        // The application context is needed both for the resource fallback below and for the GRS
        // country-code lookup.
        Context context = HVEApplication.getInstance().getAppContext();
        AIApplicationSetting appSetting = HVEApplication.getInstance().getAppSetting();
        // When the application holds no setting yet, it is read from resources, so the package
        // name, app id and fingerprint headers below still have a source.
        if (appSetting == null) {
            appSetting = AIApplicationSetting.fromResource(context);
        } else {
            appSetting = HVEApplication.getInstance().getAppSetting();
        }

        // A new random UUID is made on every call, so two requests built from the same event still
        // carry different request ids.
        httpRequest.addHeader(AppRequestParamsIn.X_REQUEST_ID,
                String.valueOf(UUID.randomUUID()));
        httpRequest.addHeader(AppRequestParamsIn.X_PACKAGE_NAME, appSetting.getPackageName());
        httpRequest.addHeader(AppRequestParamsIn.X_COUNTRY_CODE,
                GrsForAppManager.getInstance().getCountryCode(context));
        httpRequest.addHeader(AppRequestParamsIn.HMS_APPLICATION_ID, appSetting.getAppId());
        httpRequest.addHeader(AppRequestParamsIn.X_FORWARDED_FOR, "");
        httpRequest.addHeader(AppRequestParamsIn.CERTFINGERPRINT,
                appSetting.getCertFingerprint());
        String apiKey = HuaweiVideoEditorApplication.getInstance().getApiKey();
        // The API key held by the application wins; only when it is null or empty is the value
        // read from the AGConnect options under "client/api_key".
        String token = TextUtils.isEmpty(apiKey) ? AGConnectInstance.getInstance().getOptions()
                .getString("client/api_key") : apiKey;
        httpRequest.addHeader(AppRequestParamsIn.X_AUTHORIZATION, "Bearer " + token);
        httpRequest.addHeader("X-User-Mode",
                ChildModelUtils.getInstance().getHttpHeaderByAgeRange());
        httpRequest.addHeader(AppRequestParamsIn.X_LANGUAGE, LanguageUtils.getWholeI18N());
        httpRequest.addHeader(AppRequestParamsIn.X_APP_VERSION,
                String.valueOf(PackageUtils.getVersionCode()));
        // The SDK version header is a fixed literal, so it changes only when this line changes,
        // not with the app build.
        httpRequest.addHeader(AppRequestParamsIn.X_SDK_VERSION, "1.1.10.345");
        httpRequest.addHeader("X-TERMINAL-TYPE", HianalyticsLogUtils.getDeviceType());
        //Httpheaderx-features adds feature policy support configuration
        httpRequest.addHeader("X-Features", XFeatureUtil.getInstance().getSupportFeatures());
    }

    /**
     * Assembles an appInfo part (language and package name) and a deviceInfo part (brand, maker,
     * certificate hash, ROM version, device id type and id, model) into one JSON object under
     * those two keys.
     */
    public HwJsonObjectUtil getCommonBody() {
        HwJsonObjectUtil commonBody = new HwJsonObjectUtil();
        AppInfo appInfo = new AppInfo();
        appInfo.setI18n(LanguageUtils.getWholeI18N());
        appInfo.setPackageName(PackageUtils.getPackageName());
        commonBody.put("appInfo", appInfo);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceBrand(Build.BRAND);
        deviceInfo.setDeviceVendor(Build.MANUFACTURER);
        deviceInfo.setCertificateHash(
                RequestConfigManager.getParameterConfig().getCertificateHash());
        deviceInfo.setRomVer(DeviceUtils.getRomVersion());
        deviceInfo.setDeviceIdType(DeviceUtils.getDeviceIdType());
        String model = Build.MODEL;
        // An empty or null Build.MODEL is sent as the literal "UNKNOW" so the terminal type field
        // is never empty.
        deviceInfo.setTerminalType(StringUtil.isNotEmpty(model) ? model : "UNKNOW");
        deviceInfo.setDeviceId(DeviceUtils.getDeviceId());
        commonBody.put("deviceInfo", deviceInfo);
        return commonBody;
    }

    /**
     * 构建请求
     *
     * @param event 请求event实体
     * @return 请求实体
     */
    @Override
    public HttpRequest convertEvent(E event) throws IOException {

        //添加接口通用参数
        HttpRequest httpRequest = super.convertEvent(event);
        // Headers are added after the base request is built, so they sit on top of whatever
        // BaseConverter already set up.
        setHttpHeader(httpRequest);
        // Only POST requests get a body; for any other method getDataBody is never called and no
        // entity is attached.
        if (httpRequest.getMethod().equals(HttpMethod.POST)) {
            HwJsonObjectUtil body = getDataBody(event);
            httpRequest.setRequestEntity(new StringEntity(body.toString(), "UTF-8"));
        }

        // Caching is opt-in per event; the cache key is derived from the event by CacheHelper, and
        // the encrypt flag is copied as is.
        if (event.isNeedCache()) {
            httpRequest.setCacheKey(CacheHelper.getInstance().getCacheKey(event));
            httpRequest.setNeedCache(true);
            httpRequest.setNeedEncryptCache(event.isNeedEncryptCache());
        }
        return httpRequest;
    }

    /**
     * 解析响应body为实体，此为公共resp的解析方法{@see BaseCloudResp}
     *
     * @param httpResp http响应body
     * @return 响应实体
     * @see BaseCloudResp
     */
    @Override
    public R convertResp(String httpResp) throws IOException {
        BaseCloudResp baseCloudResp;
        // The whole reply is first parsed as the common envelope; if that yields null, the method
        // returns null before convert is ever called.
        baseCloudResp = GsonUtils.fromJson(httpResp, BaseCloudResp.class);
        if (baseCloudResp == null) {
            return null;
        }
        // Only the envelope's data part reaches the subclass's convert, which decides how to map
        // it to R.
        R cloudResp = convert(baseCloudResp.getData());
        // A null from convert is passed through as is, and in that case the return code and
        // message are lost.
        if (cloudResp != null) {
            cloudResp.setRetCode(baseCloudResp.getRetCode());
            cloudResp.setRetMsg(baseCloudResp.getRetMsg());
        }
        return cloudResp;
    }

    /**
     * Called only from convertEvent for POST requests; the returned object's string form is sent
     * as the UTF-8 body.
     */
    public abstract HwJsonObjectUtil getDataBody(E event);

    /**
     * Each subclass inherits this, so its requests go to the host that GRS returns for the name
     * "TutorialsUrl".
     */
    @Override
    public String getDomain() {
        //get GRS domain name
        return GrsForAppManager.getInstance()
                .getDomainByName("TutorialsUrl");
    }
}
