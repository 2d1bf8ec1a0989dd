/*
 * Builds requests for cloud services and parses their wrapped JSON replies. convertEvent takes the
 * URL request from BaseConverter and adds a fixed set of headers. It then places the subclass's
 * getDataBody either as a UTF-8 JSON body for POST or as query parameters for GET, and marks
 * caching when the event asks for it. convertResp reads the reply as a BaseCloudResp envelope. It
 * converts the data field, or the whole text when that field is absent, into the subclass's
 * response type, and copies the return code and message onto it. getCommonBody provides app and
 * device details for subclasses to add to their bodies.
 */
package com.huawei.hms.audioeditor.common.network.http.request.base;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.common.agc.HAEApplicationSetting;
import com.huawei.hms.audioeditor.common.network.http.ability.component.exception.ParameterException;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache.CacheHelper;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.entity.StringEntity;
import com.huawei.hms.audioeditor.common.network.http.base.BaseConverter;
import com.huawei.hms.audioeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.audioeditor.common.network.http.config.RequestConfigManager;
import com.huawei.hms.audioeditor.common.utils.DeviceUtils;
import com.huawei.hms.audioeditor.common.utils.GsonUtils;
import com.huawei.hms.audioeditor.common.utils.HwJsonObject;
import com.huawei.hms.audioeditor.common.utils.LanguageUtils;
import com.huawei.hms.audioeditor.common.utils.PackageUtils;
import com.huawei.hms.audioeditor.common.utils.StringUtils;
import com.huawei.hms.audioeditor.sdk.materials.network.utils.CountryResolver;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

@KeepOriginal
public abstract class BaseCloudConverter<E extends BaseEvent, R extends BaseCloudResp>
    extends BaseConverter<E, R> {
  private static final String TAG = "BaseCloudConverter";

  @Override
  public HttpRequest convertEvent(E event) throws IOException, ParameterException {
    // Throws IOException here when the domain or path is empty, before any header is added.
    HttpRequest request = super.convertEvent(event);
    setHttpHeader(request);
    // For any method other than POST or GET, the request gets neither a body nor parameters.
    if (request.getMethod().equals(HttpMethod.POST)) {
      HwJsonObject dataBody = getDataBody(event);
      StringEntity entity = new StringEntity(dataBody.toString(), "UTF-8");
      request.setRequestEntity(entity);
    }
    if (request.getMethod().equals(HttpMethod.GET)) {
      HwJsonObject dataBody = getDataBody(event);
      if (dataBody.getData() != null) {
        // Each top-level entry becomes one query parameter holding its value's toString, so nested
        // objects are sent in their string form.
        for (Map.Entry<String, Object> item : dataBody.getData().entrySet()) {
          request.addParameter(item.getKey(), item.getValue().toString());
        }
      }
    }
    // The cache key comes from CacheHelper for this event, and cache encryption is set only when
    // caching is on.
    if (event.isNeedCache()) {
      request.setCacheKey(CacheHelper.getInstance().getCacheKey(event));
      request.setNeedCache(true);
      request.setNeedEncryptCache(event.isNeedEncryptCache());
    }
    return request;
  }

  @Override
  public R convertResp(String responseStr) throws IOException {
    // Null or empty text, and text that yields no envelope, both return null instead of throwing.
    if (TextUtils.isEmpty(responseStr)) {
      return null;
    }
    R response = null;
    BaseCloudResp baseResp = GsonUtils.fromJson(responseStr, BaseCloudResp.class);

    if (baseResp == null) {
      return null;
    }
    // With no data field, the whole reply text is converted, so a response type shaped like the
    // full envelope still gets filled.
    if (baseResp.getData() == null) {
      response = convert(responseStr);
      if (response != null) {
        response.setRetCode(baseResp.getRetCode());
        response.setRetMsg(baseResp.getRetMsg());
      }
      SmartLog.w(TAG, " no data response ");
      return response;
    }
    // Otherwise only the data element is converted, and the code and message are then copied from
    // the envelope, where those fields sit.
    response = convert(baseResp.getData());
    if (response != null) {
      response.setRetCode(baseResp.getRetCode());
      response.setRetMsg(baseResp.getRetMsg());
    }
    return response;
  }

  public abstract HwJsonObject getDataBody(E event);

  public abstract E addParameter(E event);

  @Override
  public void checkResp(E event, R response) {}

  private void setHttpHeader(HttpRequest request) {
    Context context = HAEApplication.getInstance().getAppContext();
    HAEApplicationSetting appSetting;
    // Prefers the setting held by HAEApplication, and reads one from resources only when none is
    // held.
    if (HAEApplication.getInstance().getAppSetting() != null) {
      appSetting = HAEApplication.getInstance().getAppSetting();
    }else {
      appSetting = HAEApplicationSetting.fromResource(context);
    }
    // 请求消息ID
    String requestId = String.valueOf(UUID.randomUUID());
    // A new random UUID is made for each call, so every request built through convertEvent gets
    // its own ID.
    request.addHeader("X-Request-ID", requestId);
    // 包名
    request.addHeader("X-Package-Name", appSetting.getPackageName());
    // 国家码信息
    request.addHeader(
        "X-Country-Code", new CountryResolver(context, false).getCountryCode());
    // appid
    request.addHeader("HMS-APPLICATION-ID", appSetting.getAppId());
    // 证书指纹
    String certFingerprint = appSetting.getCertFingerprint();
    request.addHeader("certFingerprint", certFingerprint);
    // token
    final String authorization = "Bearer " + HAEApplication.getInstance().getAuthorizationToken();
    // The token is read each time a request is built, so a newer token applies to the next
    // request.
    request.addHeader("Authorization", authorization);
    // 国际化信息
    String wholeI18N = LanguageUtils.getWholeI18N();
    request.addHeader("X-Language", wholeI18N);
    //SDK版本
    String sdkVersion = "1.11.0.302";
    // A fixed string, separate from the app version code sent in the next header.
    request.addHeader("X-SDK-Version", sdkVersion);
    //应用版本
    long appVersion = PackageUtils.getVersionCode();
    request.addHeader("X-APP-Version",String.valueOf(appVersion));
  }

  public HwJsonObject getCommonBody() {
    HwJsonObject data = new HwJsonObject();

    AppInfo appInfo = new AppInfo();
    appInfo.setI18n(LanguageUtils.getWholeI18N());
    SmartLog.i(TAG, "LanguageUtils.getWholeI18N value is : " + LanguageUtils.getWholeI18N());
    appInfo.setPackageName(PackageUtils.getPackageName());
    data.put("appInfo", appInfo);

    DeviceInfo deviceInfo = new DeviceInfo();
    deviceInfo.setDeviceBrand(android.os.Build.BRAND);
    deviceInfo.setDeviceVendor(android.os.Build.MANUFACTURER);
    // Comes from the shared ParameterConfig, so it stays null unless some caller has set it there.
    deviceInfo.setCertificateHash(RequestConfigManager.getParameterConfig().getCertificateHash());
    deviceInfo.setRomVer(DeviceUtils.getRomVersion());
    deviceInfo.setDeviceIdType(DeviceUtils.getDeviceIdType());
    String model = android.os.Build.MODEL;
    // Falls back to UNKNOW when the model string is empty.
    deviceInfo.setTerminalType(StringUtils.isNotEmpty(model) ? model : "UNKNOW");
    deviceInfo.setDeviceId(DeviceUtils.getDeviceId());
    data.put("deviceInfo", deviceInfo);

    return data;
  }
}
