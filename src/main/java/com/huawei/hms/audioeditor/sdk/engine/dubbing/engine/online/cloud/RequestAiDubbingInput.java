/*
 * Text and language of a cloud dubbing request, created either empty for toData to fill from JSON
 * or directly with both values, and written back by toJson.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.online.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import org.json.JSONException;
import org.json.JSONObject;

@KeepOriginal
public class RequestAiDubbingInput implements JsonConvertible {
    private static final String TAG = "AiDubbingInput";

    private String text;

    private String language;

    public RequestAiDubbingInput() {
    }

    public RequestAiDubbingInput(String text, String lang) {
        this.text = text;
        this.language = lang;
    }

    /**
     * Throws JSONException if either key is missing; text is already overwritten when language is
     * missing.
     */
    public void toData(JSONObject json) throws JSONException {
        text = json.getString("text");
        language = json.getString("language");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Null values are written as empty strings, so both keys are always present.
        json.put("text", text == null ? "" : text);
        json.put("language", language == null ? "" : language);
        return json;
    }

    @Override
    public String toString() {
        return "RequestAiDubbingInput{"
                + "text='" + text + '\''
                + ", language='" + language + '\''
                + '}';
    }
}
