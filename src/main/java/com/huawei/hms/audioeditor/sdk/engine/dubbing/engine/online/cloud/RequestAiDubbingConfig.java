/*
 * Synthesis settings for a cloud dubbing request, built with chained setters that each return
 * this, filled from JSON by toData and serialized by toJson. sampleRate starts at 16000 and the
 * encoder format at 1 until a setter or toData replaces them.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.online.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import org.json.JSONException;
import org.json.JSONObject;

@KeepOriginal
public class RequestAiDubbingConfig implements JsonConvertible {
    private static final String TAG = "RequestAiDubbingConfig";

    private int type;

    private int volume;

    private int speed;

    private int sampleRate = 16000;

    private int outputEncoderFormat = 1;

    private int pitch;

    /**
     * Maps the caller's format code to a stored value: 9 becomes 1 and any other value becomes 0.
     * For example, setOutputEncoderFormat(9) stores 1, while setOutputEncoderFormat(1) stores 0.
     */
    public RequestAiDubbingConfig setOutputEncoderFormat(int outputEncoderFormat) {
        if (outputEncoderFormat == 9) {
            this.outputEncoderFormat = 1;
        } else {
            this.outputEncoderFormat = 0;
        }
        return this;
    }

    /**
     * Reads every field with getInt, which throws JSONException on a missing key; the encoder
     * format is taken from the codec key as-is, without the mapping that setOutputEncoderFormat
     * applies.
     */
    public void toData(JSONObject json) throws JSONException {
        type = json.getInt("type");
        outputEncoderFormat = json.getInt("codec");
        sampleRate = json.getInt("sampleRate");
        speed = json.getInt("speed");
        volume = json.getInt("volume");
        pitch = json.getInt("pitch");
    }

    /**
     * Primitive fields are never null, so no empty-string fallback is needed; the stored encoder
     * format is written under the outputEncoderFormat key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("outputEncoderFormat", outputEncoderFormat);
        json.put("speed", speed);
        json.put("volume", volume);
        json.put("pitch", pitch);
        return json;
    }

    @Override
    public String toString() {
        return "TtsConfig{"
                + "type=" + type
                + ", codec=" + outputEncoderFormat
                + ", sampleRate=" + sampleRate
                + ", speed=" + speed
                + ", volume=" + volume
                + ", pitch=" + pitch
                + '}';
    }

    public RequestAiDubbingConfig setPitch(int pitch) {
        this.pitch = pitch;
        return this;
    }

    public RequestAiDubbingConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public RequestAiDubbingConfig setSpeed(int speed) {
        this.speed = speed;
        return this;
    }

    public RequestAiDubbingConfig setType(int type) {
        this.type = type;
        return this;
    }

    public RequestAiDubbingConfig setVolume(int volume) {
        this.volume = volume;
        return this;
    }

}
