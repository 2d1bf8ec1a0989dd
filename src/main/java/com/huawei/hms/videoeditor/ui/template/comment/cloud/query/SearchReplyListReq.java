/*
 * Sends reply-list queries through BaseRequest. replyListReqAsync hands the event to send, and
 * getConverter returns a new SearchReplyListConverter bound to that event. The converter builds
 * the request body and tags the parsed SearchReplyListResp with the event. The listener passed to
 * the constructor goes straight to BaseRequest.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class SearchReplyListReq
     extends BaseRequest<SearchReplyListEvent, SearchReplyListResp> {

  private static final String TAG = "SearchReplyListReq";

  public SearchReplyListReq(
       HttpCallBackListener<SearchReplyListEvent, SearchReplyListResp> listener) {
    super(listener);
  }

  @Override
  public String getLogTag() {
    return TAG;
  }

  @Override
  public IMessageConverter<SearchReplyListEvent, SearchReplyListResp, HttpRequest, String> getConverter(
       SearchReplyListEvent event) {
    // One converter per event, because each converter keeps the event it attaches to its response.
    return new SearchReplyListConverter(event);
  }

  public void replyListReqAsync(SearchReplyListEvent event) {
    super.send(event);
  }
}
