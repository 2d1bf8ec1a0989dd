/*
 * Holds one page of replies parsed from the cloud reply, with the total, the cursor and the
 * hasMore flag. It also holds the query event, which SearchReplyListConverter sets after parsing.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.query;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.ui.template.comment.bean.CommentReplyData;

import java.util.List;

@KeepOriginal
public class SearchReplyListResp extends BaseCloudResp {

  private List<CommentReplyData> replies;
  private int total;
  private String cursor;
  private boolean hasMore;
  /**
   * Not part of the JSON. It is attached after parsing, so whoever handles the page can see which
   * comment and cursor it belongs to.
   */
  private SearchReplyListEvent mEvent;

  public String getCursor() {
    return cursor;
  }

  public SearchReplyListEvent getEvent() {
    return mEvent;
  }

  public List<CommentReplyData> getReplies() {
    return replies;
  }

  public int getTotal() {
    return total;
  }

  public boolean isHasMore() {
    return hasMore;
  }

  public void setCursor(String cursor) {
    this.cursor = cursor;
  }

  public void setEvent(SearchReplyListEvent event) {
    mEvent = event;
  }

  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }

  public void setReplies(List<CommentReplyData> replies) {
    this.replies = replies;
  }

  public void setTotal(int total) {
    this.total = total;
  }
}
