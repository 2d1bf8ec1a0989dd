/*
 * Holds one page of comments parsed from the cloud reply, with the total count, the hasMore flag
 * and the cursor. It also holds the query event, which SearchCommentListConverter attaches after
 * parsing.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentItemData;

import java.util.List;

@KeepOriginal
public class SearchCommentListResp extends BaseCloudResp {


  private List<CommentItemData> comments;
  private int total;
  private boolean hasMore;
  private String cursor;
  /**
   * Not filled from the JSON. The converter sets it after parsing, so whoever handles the response
   * can read the query's resource, cursor and position.
   */
  private SearchCommentListEvent mEvent;

  public List<CommentItemData> getComments() {
    return comments;
  }

  public String getCursor() {
    return cursor;
  }

  public SearchCommentListEvent getEvent() {
    return mEvent;
  }

  public int getTotal() {
    return total;
  }

  public boolean isHasMore() {
    return hasMore;
  }

  public void setComments(List<CommentItemData> comments) {
    this.comments = comments;
  }

  public void setCursor(String cursor) {
    this.cursor = cursor;
  }

  public void setEvent(SearchCommentListEvent event) {
    mEvent = event;
  }

  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }

  public void setTotal(int total) {
    this.total = total;
  }
}
