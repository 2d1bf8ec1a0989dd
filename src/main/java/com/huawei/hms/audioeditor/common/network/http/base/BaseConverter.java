/*
 * Turns an event into an HTTP request for a JSON converter, with a URL made of a domain joined to
 * a path. convertEvent calls generateRequest. That method takes the domain from the event, or from
 * the subclass's getDomain when the event's domain is empty. It takes the path from getServerPath,
 * which by default is the event's interface name. The chosen domain is written back into the event
 * through saveDomain before the request is built. A null result from generateRequest becomes an
 * IOException, so a caller of convertEvent gets either a request or an exception.
 */
package com.huawei.hms.audioeditor.common.network.http.base;

import com.huawei.hms.audioeditor.common.network.http.ability.component.exception.ParameterException;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.ResponseBase;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.converter.json.JsonHttpMessageConverter;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.audioeditor.common.utils.StringUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

import java.io.IOException;

@KeepOriginal
public abstract class BaseConverter<E extends BaseEvent, R extends ResponseBase>
    extends JsonHttpMessageConverter<E, R> {
  private static final String TAG = "BaseConverter";

  /**
   * Returns null instead of throwing when either the domain or the path is empty, and leaves the
   * error to convertEvent.
   */
  private HttpRequest generateRequest(E event) {
    String domain = event.getDomain();
    String interfaceName = event.getInterfaceName();
    if (StringUtils.isEmpty(domain)) {
      domain = getDomain();
    }
    if (StringUtils.isEmpty(domain)) {
      SmartLog.e(TAG, interfaceName + " HttpRequest Url domain is empty");
      return null;
    }

    String path = getServerPath(event);
    if (StringUtils.isEmpty(path)) {
      SmartLog.e(TAG, "HttpRequest Url path is empty");
      return null;
    }

    // Runs only after both checks pass, so a failed build leaves the event's domain as it was.
    saveDomain(domain, event);
    HttpRequest request = new HttpRequest(getHttpMethod(), LogMessageBuilder2.concat(domain, path));
    request.setHttpV2(event.isHttpV2());
    return request;
  }

  @Override
  public HttpRequest convertEvent(E event) throws IOException, ParameterException {
    HttpRequest request = generateRequest(event);
    if (request != null) {
      return request;
    }

    throw new IOException("HttpRequest url error");
  }

  /**
   * POST unless a subclass overrides it; BaseCloudConverter uses the method to choose between a
   * JSON body and query parameters.
   */
  public HttpMethod getHttpMethod() {
    return HttpMethod.POST;
  }

  public abstract String getDomain();

  public String getServerPath(E event) {
    return event.getInterfaceName();
  }

  public void saveDomain(String domain, E event) {
    event.setDomain(domain);
  }
}
