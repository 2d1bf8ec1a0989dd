/*
 * Describes an ad video: its URL, size, duration, sha256 text, a cover image URL with its width
 * and height, and a double named ration. Values are stored as given, so nothing checks that the
 * cover dimensions are positive or that the size matches the file behind url.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

public class Video {
  private long duration;

  private int coverWidth;

  private String coverUrl;

  private int coverHeight;

  private String sha256;

  /**
   * A double that reads 0.0 if never set; nothing here computes it from coverWidth and
   * coverHeight, so callers must not assume it equals their quotient.
   */
  private double ration;

  private String url;

  private long size;

  public int getCoverHeight() {
    return coverHeight;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public int getCoverWidth() {
    return coverWidth;
  }

  public long getDuration() {
    return duration;
  }

  public double getRation() {
    return ration;
  }

  public String getSha256() {
    return sha256;
  }

  public long getSize() {
    return size;
  }

  public String getUrl() {
    return url;
  }

  public void setCoverHeight(int coverHeight) {
    this.coverHeight = coverHeight;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public void setCoverWidth(int coverWidth) {
    this.coverWidth = coverWidth;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setRation(double ration) {
    this.ration = ration;
  }

  public void setSha256(String sha256) {
    this.sha256 = sha256;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
