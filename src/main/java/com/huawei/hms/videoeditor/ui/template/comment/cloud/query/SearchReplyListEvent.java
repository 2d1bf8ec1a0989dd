/*
 * Carries the parameters of one reply-list query: the resource, the parent commentId, the page
 * limit and the cursor. The final login flag, fixed in the constructor, picks the logged or
 * visitor endpoint for BaseEvent. SearchReplyListConverter reads the same flag to set its
 * login-token flag.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class SearchReplyListEvent extends BaseEvent {

  private static final String LOGGED_URL = "/v1/petalvideoeditor/up/reply/list";

  private static final String VISITOR_URL = "/v1/petalvideoeditor/up/visitors/reply/list";

  private final boolean isLogin;

  private String resourceId;

  private int resourceType;

  /**
   * Identifies the comment whose replies are listed, and is sent as the body's commentId.
   */
  private String commentId;

  private int limit;

  /**
   * Sent unchanged as the body's cursor, while SearchReplyListResp carries back a cursor together
   * with hasMore.
   */
  private String cursor;

  public SearchReplyListEvent(boolean isLogin) {
    super(isLogin ? LOGGED_URL : VISITOR_URL);
    this.isLogin = isLogin;
  }

  public String getCommentId() {
    return commentId;
  }

  public String getCursor() {
    return cursor;
  }

  public int getLimit() {
    return limit;
  }

  public String getResourceId() {
    return resourceId;
  }

  public int getResourceType() {
    return resourceType;
  }

  public boolean isLogin() {
    return isLogin;
  }

  public void setCommentId(String commentId) {
    this.commentId = commentId;
  }

  public void setCursor(String cursor) {
    this.cursor = cursor;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public void setResourceId(String resourceId) {
    this.resourceId = resourceId;
  }

  public void setResourceType(int resourceType) {
    this.resourceType = resourceType;
  }
}
