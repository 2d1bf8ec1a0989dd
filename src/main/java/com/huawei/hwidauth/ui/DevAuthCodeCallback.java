/*
 * Turns the reply to a device auth code request into a result string for the owning
 * WebViewActivity. On HTTP 200 the body is parsed into the supplied DevAuthCodeResponse. A zero
 * resultCode then yields a JSON body of device factors plus randomID, and any other code yields a
 * presenter-built error result. Non-200 statuses, read or parse errors and transport failures also
 * become error results. The presenter, its device info and its view are all reached through the
 * task holder's activity.
 */
package com.huawei.hwidauth.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.restclient.Response;
import com.huawei.hms.framework.network.restclient.ResultCallback;
import com.huawei.hms.framework.network.restclient.hwhttp.ResponseBody;
import com.huawei.hms.videoeditor.apk.support.DevAuthCodeResponse;
import com.huawei.hms.videoeditor.apk.support.LogUtil;
import com.huawei.hms.videoeditor.apk.support.NetUtils;
import com.huawei.hms.videoeditor.apk.support.WebViewPresenter;
import com.huawei.hms.videoeditor.apk.support.WebViewView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Handles the device auth code response and always answers the WebViewActivity through sendResult,
 * except on JSON errors.
 */
public final class DevAuthCodeCallback implements ResultCallback<ResponseBody> {
    /**
     * The parsed reply is written into this object by parse in onResponse, not into a new
     * instance.
     */
    public final DevAuthCodeResponse authCodeResult;
    /**
     * Gives access to the activity, whose presenter builds results and whose sendResult receives
     * them.
     */
    public final WebViewActivity.DevAuthCodeTask holder;

    public DevAuthCodeCallback(WebViewActivity.DevAuthCodeTask devAuthCodeTask, DevAuthCodeResponse devAuthCodeResponse) {
        this.holder = devAuthCodeTask;
        this.authCodeResult = devAuthCodeResponse;
    }

    @Override
    public final void onFailure(Throwable th) {
        th.toString();
        // Every transport failure maps to error code 9999, the same code used below for unreadable
        // bodies.
        this.holder.activity.sendResult(this.holder.activity.presenter.buildErrorResult("9999"));
        LogUtil.error("WebViewActivity", "GetDevAuthCode onFailure");
    }

    @Override
    public final void onResponse(Response<ResponseBody> response) {
        WebViewPresenter presenter = this.holder.activity.presenter;
        DevAuthCodeResponse result = this.authCodeResult;
        LogUtil.info("WebViewPresenter", "handleRequestGetDevAuthCode ==");
        int code = response.getCode();
        LogUtil.info("WebViewPresenter", "code:" + code);
        String empty = "";
        // Only status 200 is parsed. Any other status skips parsing and goes to the else branch.
        if (code == 200) {
            try {
                // The body bytes are decoded as UTF-8 before parsing. parse may throw
                // XmlPullParserException, which is caught below with IOException.
                result.parse(new String(response.getBody().bytes(), "UTF-8"));
                if (result.resultCode == 0) {
                    String deviceAuthCode = result.deviceAuthCode;
                    String encryptKey = result.encryptKey;
                    String randomId = result.randomId;
                    Context context = presenter.context;
                    // The network type comes from NetUtils only when the presenter's context is an
                    // Activity. Any other context reports "NONE".
                    String netType = context instanceof Activity ? NetUtils.getNetworkType((Activity) context) : "NONE";
                    JSONObject factors = new JSONObject();
                    JSONObject body = new JSONObject();
                    // These device fields come from the presenter's deviceInfo. The auth code just
                    // received is added alongside them.
                    factors.put("uuid", presenter.deviceInfo.uuid);
                    factors.put("terminalType", presenter.deviceInfo.getTerminalType());
                    factors.put("deviceName", presenter.deviceInfo.getDeviceName());
                    factors.put("deviceType", presenter.deviceInfo.deviceType);
                    factors.put("deviceID", presenter.deviceInfo.deviceId);
                    factors.put("deviceAuthCode", deviceAuthCode);
                    factors.put("loginStatus", "0");
                    factors.put("netType", netType);
                    factors.toString();
                    // factors are only sent encrypted, and left empty without a key
                    body.put("factors", !TextUtils.isEmpty(encryptKey) ? presenter.encryptFactors(encryptKey, factors.toString()) : empty);
                    // randomID is sent even when factors is the empty string because no encryptKey
                    // came back.
                    body.put("randomID", randomId);
                    WebViewView view = presenter.view;
                    String resultJson = body.toString();
                    ((WebViewActivity) view).sendResult(resultJson);
                } else {
                    LogUtil.info("WebViewPresenter",
                            new StringBuilder().append("getErrorDesc ==").append(TextUtils.isEmpty(result.errorDesc) ? "" : result.errorDesc)
                            .toString());
                    WebViewView view = presenter.view;
                    // The numeric errorCode becomes a string through concatenation, so an
                    // errorCode of 1001 gives buildErrorResult("1001").
                    String errorResult = presenter.buildErrorResult("" + result.errorCode);
                    ((WebViewActivity) view).sendResult(errorResult);
                }
            } catch (IOException | XmlPullParserException e) {
                // unreadable or unparsable responses are reported like a transport failure
                LogUtil.error("WebViewActivity", "GetDevAuthCode read or parse failure");
                ((WebViewActivity) presenter.view).sendResult(presenter.buildErrorResult("9999"));
            } catch (JSONException e) {
                // A JSONException raised while building factors or body reaches this branch, where
                // it is only logged.
                LogUtil.info("WebViewPresenter", "JSONException");
            }
        } else {
            WebViewView view = presenter.view;
            // The HTTP status itself becomes the error code. For example, a 404 reply produces
            // buildErrorResult("404").
            String errorResult = presenter.buildErrorResult("" + code);
            ((WebViewActivity) view).sendResult(errorResult);
        }
    }
}
