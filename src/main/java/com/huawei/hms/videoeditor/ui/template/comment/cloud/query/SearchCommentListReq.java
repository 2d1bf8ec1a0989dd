/*
 * Sends comment-list queries. columnListReqAsync passes an event to BaseRequest.send, and
 * getConverter supplies a SearchCommentListConverter built around that same event. As a result,
 * each parsed response carries the event it came from, and the listener given to the constructor
 * goes straight to BaseRequest.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class SearchCommentListReq
    extends BaseRequest<SearchCommentListEvent, SearchCommentListResp> {

  private static final String TAG = "SearchCommentListReq";

  public SearchCommentListReq(
      HttpCallBackListener<SearchCommentListEvent, SearchCommentListResp> listener) {
    super(listener);
  }

  public void columnListReqAsync(SearchCommentListEvent event) {
    send(event);
  }

  @Override
  public String getLogTag() {
    return TAG;
  }

  @Override
  public IMessageConverter<SearchCommentListEvent, SearchCommentListResp, HttpRequest, String> getConverter(
      SearchCommentListEvent event) {
    // A fresh converter is made on every call, because each converter holds the single event it
    // attaches to its response.
    return new SearchCommentListConverter(event);
  }
}
