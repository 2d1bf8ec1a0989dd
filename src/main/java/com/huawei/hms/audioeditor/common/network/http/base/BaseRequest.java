/*
 * Accessor that hands each request's outcome to one outer listener and builds the pooled accessor
 * that sends an event. doCompleted splits responses: null or unsuccessful ones go to onError with
 * a numeric code, and successful ones go to onComplete. doError forwards failures with an empty
 * message. Each path ends in doErrWithResponse or doCompletedWithResponse, which only log a
 * warning when no listener was given. preparePooledAccessor wraps the subclass's converter from
 * getConverter in a CommonMessageSender, so each subclass defines how its events are converted.
 * checkNetWorkPermission is a separate check of three network permissions.
 */
package com.huawei.hms.audioeditor.common.network.http.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.huawei.hms.audioeditor.common.agc.HAEApplication;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.BaseAccessor;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.InnerEvent2;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.PooledAccessor2;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.ResponseBase;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.sender.CommonMessageSender;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.audioeditor.common.utils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

@KeepOriginal
public abstract class BaseRequest<Event extends InnerEvent2, Response extends ResponseBase>
    extends BaseAccessor<Event, Response> {
  private static final String TAG = "BaseRequest";
  /**
   * Code handed to the listener when the response is missing, and used as the fallback when a
   * result code is parsed.
   */
  private static final int ERROR_UNKNOW = -2;
  /**
   * Public and mutable, and may be null; in that case outcomes are only logged.
   */
  public HttpCallBackListener<Event, Response> mOuterListener;

  public BaseRequest(HttpCallBackListener<Event, Response> listener) {
    this.mOuterListener = listener;
  }

  @Override
  public void doError(Event event, int errorCode) {
    String message = "";
    doErrWithResponse(event, errorCode, message);
  }

  @Override
  public void doCompleted(Event event, Response response) {
    if (response == null) {
      doErrWithResponse(event, ERROR_UNKNOW, "innerResponse is null");
      return;
    }

    if (!response.isResponseSuccess()) {
      // The result code arrives as a string. ERROR_UNKNOW is passed to MathUtils.parseInt as the
      // fallback value.
      int errCode = MathUtils.parseInt(response.getResponseResultCode(), ERROR_UNKNOW);
      doErrWithResponse(event, errCode, response.getResponseResultMsg());
    } else {
      doCompletedWithResponse(event, response);
    }
  }

  private void doCompletedWithResponse(Event event, Response response) {
    if (mOuterListener == null) {
      SmartLog.w(getLogTag(), "doCompletedWithResponse,outListener is null");
      return;
    }
    SmartLog.i(getLogTag(), "doCompletedWithResponse success");
    mOuterListener.onComplete(event, response);
  }

  private void doErrWithResponse(Event event, int errCode, String errorMessage) {
    if (mOuterListener == null) {
      SmartLog.w(getLogTag(), "doErrWithResponse,outListener is null");
      return;
    }
    SmartLog.i(getLogTag(), "doErrWithResponse,errorCode is :" + errCode);
    mOuterListener.onError(event, errCode, errorMessage);
  }

  @Override
  public PooledAccessor2<Event, Response> preparePooledAccessor(
          BaseAccessor<Event, Response>.Controller controller, Event event) {
    // The event decides whether its callback runs on the main thread, and this choice is copied
    // onto the controller that the new accessor wraps.
    controller.setCallbackOnMainThread(event.isCallbackOnMainThread());
    return new PooledAccessor2<>(
            event, new CommonMessageSender(getConverter(event)), controller);
  }

  /**
   * Subclasses supply a converter for each event, so one request class can use different
   * converters for different events.
   */
  public abstract IMessageConverter<Event, Response, HttpRequest, String> getConverter(Event event);

  /**
   * 检测联网权限
   */
  public boolean checkNetWorkPermission(){
    // Uses the application context held by HAEApplication, and logs each permission result before
    // deciding.
    Context context = HAEApplication.getInstance().getAppContext();
    int checkInternetPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET);
    SmartLog.i(TAG, "App's INTERNET permission is " + String.valueOf(checkInternetPermission));
    int checkNetWorkStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
    SmartLog.i(TAG, "App's ACCESS_NETWORK_STATE permission is " + String.valueOf(checkNetWorkStatePermission));
    int checkNetWorkChangePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CHANGE_NETWORK_STATE);
    SmartLog.i(TAG, "App's CHANGE_NETWORK_STATE permission is " + String.valueOf(checkNetWorkChangePermission));
    // Returns false if any of INTERNET, ACCESS_NETWORK_STATE or CHANGE_NETWORK_STATE is denied,
    // and true only when all three are granted.
    if (checkInternetPermission == PackageManager.PERMISSION_DENIED ||
            checkNetWorkChangePermission == PackageManager.PERMISSION_DENIED ||
            checkNetWorkStatePermission == PackageManager.PERMISSION_DENIED){
      return false;
    }
    return true;
  }
}
