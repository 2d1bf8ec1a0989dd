/*
 * Builds the POST request that fetches a page of replies under one comment, and parses the reply
 * JSON into a SearchReplyListResp with its originating event attached. It follows the same steps
 * as SearchCommentListConverter and adds commentId to the body. It does not override convertEvent,
 * so this class sets no X-Language header of its own.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

@KeepOriginal
public class SearchReplyListConverter
    extends BaseCloudTokenConverter<SearchReplyListEvent, SearchReplyListResp> {

  /**
   * Kept so that convert can return this exact event inside the parsed response.
   */
  private final SearchReplyListEvent mActionEvent;

  public SearchReplyListConverter(SearchReplyListEvent actionEvent) {
    super();
    mActionEvent = actionEvent;
    // Mirrors the event's login flag, which also chose between the logged and visitor reply URLs.
    isNeedLoginToken = actionEvent.isLogin();
  }

  @Override
  public SearchReplyListResp convert(Object response) {
    SearchReplyListResp replyListResp = GsonUtils.fromJson(response, SearchReplyListResp.class);
    // Falls back to an empty response when parsing yields null, so setEvent below always has a
    // target.
    if (replyListResp == null) {
      replyListResp = new SearchReplyListResp();
    }
    replyListResp.setEvent(mActionEvent);
    return replyListResp;
  }

  @Override
  public HwJsonObjectUtil getDataBody(SearchReplyListEvent actionEvent) {
    HwJsonObjectUtil body = new HwJsonObjectUtil();
    body.put("resourceId", actionEvent.getResourceId());
    body.put("resourceType", actionEvent.getResourceType());
    body.put("commentId", actionEvent.getCommentId());
    body.put("limit", actionEvent.getLimit());
    body.put("cursor", actionEvent.getCursor());
    return body;
  }

  @Override
  public HttpMethod getHttpMethod(SearchReplyListEvent event) {
    return HttpMethod.POST;
  }

  @Override
  public SearchReplyListEvent addParameter(SearchReplyListEvent event) {
    return null;
  }

}
