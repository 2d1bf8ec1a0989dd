/*
 * Pairs the text input and synthesis config of a cloud dubbing request; toData and toJson delegate
 * each half to the matching method of RequestAiDubbingInput and RequestAiDubbingConfig.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.online.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import org.json.JSONException;
import org.json.JSONObject;

@KeepOriginal
public class AiDubbingRequest implements JsonConvertible {

    private RequestAiDubbingInput data;

    private RequestAiDubbingConfig config;

    private AiDubbingRequest() {
    }

    /**
     * Reads data and config as strings holding JSON text and parses each again; a missing key or
     * malformed text throws JSONException.
     */
    public void toData(JSONObject json) throws JSONException {
        // 获取data的json字符串
        String dataString = json.getString("data");
        // 获取config的json字符串
        String configString = json.getString("config");
        // 构建data的JSON对象
        JSONObject dataJson = new JSONObject(dataString);
        // 构建JSON对象
        JSONObject configJson = new JSONObject(configString);
        // 解析JSON对象
        data = new RequestAiDubbingInput();
        data.toData(dataJson);
        // The new objects are assigned before their fields are read, so a JSONException from
        // config.toData leaves both fields replaced and config partly filled.
        config = new RequestAiDubbingConfig();
        config.toData(configJson);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // 转换data
        json.put("data", data == null ? "" : data.toJson());
        // 转换config
        json.put("config", config == null ? "" : config.toJson());
        return json;
    }

    public AiDubbingRequest(RequestAiDubbingInput parameters, RequestAiDubbingConfig context) {
        this.data = parameters;
        this.config = context;
    }

    @Override
    public String toString() {
        return "AiDubbingRequest{"
                + "data=" + data
                + ", config=" + config
                + '}';
    }
}
