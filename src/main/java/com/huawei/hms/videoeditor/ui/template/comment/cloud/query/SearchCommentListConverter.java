/*
 * Builds the POST request that fetches a page of comments on a resource, and turns the cloud's
 * JSON reply into a SearchCommentListResp. SearchCommentListReq creates one converter per event.
 * getDataBody fills the JSON body, and convertEvent adds a language header to the base request.
 * convert attaches the original event to the parsed response.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

@KeepOriginal
public class SearchCommentListConverter
    extends BaseCloudTokenConverter<SearchCommentListEvent, SearchCommentListResp> {

  /**
   * Kept so that convert can hand the same event back with its result.
   */
  private final SearchCommentListEvent mActionEvent;

  public SearchCommentListConverter(SearchCommentListEvent actionEvent) {
    super();
    mActionEvent = actionEvent;
    // Set from the same flag the event used to pick its logged or visitor URL, so the two always
    // agree.
    isNeedLoginToken = actionEvent.isLogin();
  }

  @Override
  public SearchCommentListResp convert(Object response) throws IOException {
    SearchCommentListResp searchCommentListResp = GsonUtils
        .fromJson(response, SearchCommentListResp.class);
    // When parsing gives null, an empty response is used instead, so the caller still gets an
    // object that carries the event.
    if (searchCommentListResp == null) {
      searchCommentListResp = new SearchCommentListResp();
    }
    searchCommentListResp.setEvent(mActionEvent);
    return searchCommentListResp;
  }

  @Override
  public HwJsonObjectUtil getDataBody(SearchCommentListEvent actionEvent) {
    HwJsonObjectUtil body = new HwJsonObjectUtil();
    body.put("resourceId", actionEvent.getResourceId());
    body.put("resourceType", actionEvent.getResourceType());
    body.put("limit", actionEvent.getLimit());
    body.put("cursor", actionEvent.getCursor());
    return body;
  }

  @Override
  public HttpMethod getHttpMethod(SearchCommentListEvent event) {
    return HttpMethod.POST;
  }

  @Override
  public SearchCommentListEvent addParameter(SearchCommentListEvent event) {
    return null;
  }

  @Override
  public HttpRequest convertEvent(SearchCommentListEvent event) throws IOException {
    HttpRequest httpRequest = super.convertEvent(event);
    // Added after super.convertEvent has built the request, so the header sits on top of whatever
    // the base converter produced.
    if (LanguageUtils.isChinaLan()) {
      httpRequest.addHeader("X-Language", "zh-cn");
    } else {
      httpRequest.addHeader("X-Language", "en-us");
    }
    return httpRequest;
  }

}
