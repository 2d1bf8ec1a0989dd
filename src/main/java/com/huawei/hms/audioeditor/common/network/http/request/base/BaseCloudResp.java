/*
 * Envelope for cloud replies, holding a numeric return code, a message and raw JSON data. Success
 * means a return code of exactly 0. The field starts at 100000, so a reply parsed without a code
 * counts as a failure. Caching and last-modified checks always report false.
 */
package com.huawei.hms.audioeditor.common.network.http.request.base;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.ResponseBase;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.google.gson.JsonElement;

@KeepOriginal
public class BaseCloudResp extends ResponseBase {
  public static final int SUCCESS_RESULT_CODE = 0;

  /**
   * 返回码
   */
  private int retCode = 100000;

  /**
   * 返回结果信息
   */
  private String retMsg;

  /**
   * 返回的结果数据
   */
  private JsonElement retData;

  @Override
  public boolean isResponseSuccess() {
    return retCode == SUCCESS_RESULT_CODE;
  }

  @Override
  public boolean isNeedResponseCache() {
    return false;
  }

  @Override
  public boolean isResponseHavelastModify() {
    return false;
  }

  @Override
  public String getResponseResultCode() {
    // Returned as text, which BaseRequest parses back into an int when the reply fails.
    return String.valueOf(retCode);
  }

  @Override
  public String getResponseResultMsg() {
    return retMsg;
  }

  public JsonElement getData() {
    return retData;
  }

  public int getRetCode() {
    return retCode;
  }

  public String getRetMsg() {
    return retMsg;
  }

  public void setData(JsonElement responseData) {
    this.retData = responseData;
  }

  public void setRetCode(int retCode) {
    this.retCode = retCode;
  }

  public void setRetMsg(String retMsg) {
    this.retMsg = retMsg;
  }
}
