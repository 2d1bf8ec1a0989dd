/*
 * Receives the reply to the speaker-list request sent by SpeakerProvider.requestSpeakerList and
 * updates that provider through its static accessors. A failed call goes to the provider's failure
 * report. A reply is read as UTF-8, validated, stored when its supportType array differs from the
 * stored copy and reported to the listener, and then the cached locale is checked.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.common;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.utils.LanguageUtils;
import com.huawei.hms.audioeditor.sdk.helper.JsonUtils;
import com.huawei.hms.audioeditor.sdk.c.TextBuilder;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

/**
 * The implementation of timbre list request callback.
 *
 */
class SpeakerListCallback extends Callback<ResponseBody> {
    public final SpeakerProvider.SpeakerListener listener;

    public final SpeakerProvider provider;

    /**
     * Send time in milliseconds, subtracted from the current time to log how long the reply took.
     */
    public final long requestTime;

    public SpeakerListCallback(SpeakerProvider speakerProvider, SpeakerProvider.SpeakerListener speakerListener,
        long requestTime) {
        this.provider = speakerProvider;
        this.listener = speakerListener;
        this.requestTime = requestTime;
    }

    /**
     * Wrapping the throwable in an IOException lets the provider log its message and send the
     * listener result 1 with its fixed error code.
     */
    @Override
    public void onFailure(Submit<ResponseBody> submit, Throwable throwable) {
        SpeakerProvider.reportFailure(this.provider, new IOException(throwable), this.listener);
    }

    @Override
    public void onResponse(Submit<ResponseBody> submit, Response<ResponseBody> response) throws IOException {
        StringBuilder timeLog = TextBuilder.newBuilder("request time is : ");
        timeLog.append(System.currentTimeMillis() - this.requestTime);
        timeLog.append("ms");
        SmartLog.d("SpeakerProvider", timeLog.toString());
        // Stays empty when the body cannot be read, including a null body raising
        // NullPointerException, so the check below fails and the listener gets result 1 with the
        // HTTP code.
        String responseText = "";
        try {
            byte[] bytes = response.getBody().bytes();
            responseText = new String(bytes, StandardCharsets.UTF_8);
            StringBuilder responseLog = TextBuilder.newBuilder("Voice list response=");
            responseLog.append(responseText);
            SmartLog.d("SpeakerProvider", responseLog.toString());
        } catch (IOException | NullPointerException e) {
            SmartLog.e("SpeakerProvider",
                TextBuilder.newBuilder("Voice list read  error, code is ").append(response.getCode()).toString());
        }
        // A passing check guarantees a non-empty supportType array inside retData. The stored copy
        // is replaced and the loaded flag raised only when its text differs; an identical list
        // changes neither, but the listener still gets result 0.
        if (SpeakerProvider.checkResponse(this.provider, "online", responseText)) {
            JSONArray supportTypes = JsonUtils.getArray(
                JsonUtils.parseObject(JsonUtils.getString(JsonUtils.parseObject(responseText), "retData")),
                "supportType");
            if (!TextUtils.equals(SpeakerProvider.getSpeakerJson(this.provider), supportTypes.toString())) {
                SpeakerProvider.setSpeakersLoaded(this.provider, true);
                SpeakerProvider.storeSpeakerJson(this.provider, supportTypes.toString());
            }
            SpeakerProvider.SpeakerListener speakerListener = this.listener;
            if (speakerListener != null) {
                speakerListener.onResult(0, 0);
            }
        } else {
            SmartLog.e("SpeakerProvider", "Use default List; Voice list parse error.[" + responseText + "]");
            SpeakerProvider.SpeakerListener speakerListener = this.listener;
            if (speakerListener != null) {
                speakerListener.onResult(1, response.getCode());
            }
        }
        // Runs on success and failure alike: when the locale differs from the cached one,
        // including the first reply when nothing is cached, the loaded flag is cleared so the next
        // accepted request goes to the network.
        String wholeI18N = LanguageUtils.getWholeI18N();
        if (!TextUtils.equals(SpeakerProvider.getCachedLanguage(this.provider), wholeI18N)) {
            SpeakerProvider.setSpeakersLoaded(this.provider, false);
            SpeakerProvider.setCachedLanguage(this.provider, wholeI18N);
        }
    }
}
