/*
 * JSON bean that carries the app's language information and package name.
 * BaseCloudConverter.getCommonBody fills it and puts it into request bodies under "appInfo".
 */
package com.huawei.hms.audioeditor.common.network.http.request.base;

import com.huawei.hms.audioeditor.common.network.http.ability.component.json.JsonBean;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AppInfo extends JsonBean {
  /**
   * 应用国际化信息
   */
  private String i18n;

  /**
   * 应用包名
   */
  private String packageName;

  /**
   * 默认构造方法
   */
  public AppInfo() {}

  /**
   * Sets both fields directly; the no-argument constructor leaves them null.
   */
  public AppInfo(String ali18n, String alpackageName) {
    this.i18n = ali18n;
    this.packageName = alpackageName;
  }

  public String getI18n() {
    return i18n;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setI18n(String str) {
    this.i18n = str;
  }

  public void setPackageName(String str) {
    this.packageName = str;
  }

  @Override
  public String toString() {
    // A null field prints as the text null, for example AppInfo{i18n='null', packageName='x'}.
    StringBuilder sb = new StringBuilder();
    sb.append("AppInfo{")
            .append("i18n='")
            .append(this.i18n)
            .append('\'')
            .append(", packageName='")
            .append(this.packageName)
            .append('\'')
            .append('}');
    return sb.toString();
  }
}
