/*
 * Holds the parameters of one comment-list query. The login flag is fixed at construction: it
 * picks the endpoint passed to BaseEvent, and the converter later reads it to set its login-token
 * flag. SearchCommentListConverter copies resourceId, resourceType, limit and cursor into the
 * request body.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class SearchCommentListEvent extends BaseEvent {

  private static final String LOGGED_URL = "/v1/petalvideoeditor/up/comments/list";

  private static final String VISITOR_URL = "/v1/petalvideoeditor/up/visitors/comments/list";

  /**
   * Final, so the endpoint choice and the converter's token flag cannot drift apart after
   * construction.
   */
  private final boolean isLogin;

  private String resourceId;

  private int resourceType;

  private int limit;

  /**
   * Sent unchanged as the body's cursor field, while SearchCommentListResp returns its own cursor
   * alongside hasMore.
   */
  private String cursor;

  private int position;

  public SearchCommentListEvent(boolean isLogin) {
    super(isLogin ? LOGGED_URL : VISITOR_URL);
    this.isLogin = isLogin;
  }

  public String getCursor() {
    return cursor;
  }

  public int getLimit() {
    return limit;
  }

  public int getPosition() {
    return position;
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

  public void setCursor(String cursor) {
    this.cursor = cursor;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void setResourceId(String resourceId) {
    this.resourceId = resourceId;
  }

  public void setResourceType(int resourceType) {
    this.resourceType = resourceType;
  }
}
