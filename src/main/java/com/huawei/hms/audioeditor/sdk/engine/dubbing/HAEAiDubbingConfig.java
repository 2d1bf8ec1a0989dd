package com.huawei.hms.audioeditor.sdk.engine.dubbing;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * HAEAiDubbingConfig
 */
@KeepOriginal
public class HAEAiDubbingConfig {
    /**
     * 合成模式，[online | offline]
     */
    private String synthesizeMode = HAEAiDubbingConstants.AI_DUBBING_ONLINE_MODE;

    /**
     * 合成类型
     */
    private int type;

    /**
     * 语速
     */
    private int speed = 0;

    /**
     * 音量
     */
    private int volume = 0;

    /**
     * 语言
     */
    private String language = null;

    /**
     * 音频格式,0：音频格式为wav，1：音频格式为mp3。
     */
    private int outputEncoderFormat;



    @Override
    public String toString() {
        return "HAEAiDubbingConfig{" +
                "synthesizeMode='" + synthesizeMode + '\'' +
                ", type=" + type +
                ", speed=" + speed +
                ", volume=" + volume +
                ", language='" + language + '\'' +
                ", outputEncoderFormat=" + outputEncoderFormat +
                '}';
    }

    /**
     * 返回合成模式
     * @return 合成模式
     */
    public String getSynthesizeMode() {
        return synthesizeMode;
    }

    /**
     * 返回合成类型
     * @return 合成类型
     */
    public int getType() {
        return type;
    }

    /**
     * 返回合成语速
     * @see HAEAiDubbingConfig#setSpeed(int)
     * @return 合成语速
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * 返回合成音量
     * @see HAEAiDubbingConfig#setVolume(int)
     * @return 合成音量
     */
    public int getVolume() {
        return volume;
    }

    /**
     * 返回语言类型
     * @return 语言类型
     */
    public String getLanguage() {
        return language;
    }

    /**
     * 返回该语言对应的TTS输出音频格式
     * @return 音频格式
     */
    public int getOutputEncoderFormat() {
        return outputEncoderFormat;
    }

    /**
     * 设置音色合成模式
     * 1. HAEAiDubbingConstants#AI_DUBBING_ONLINE_MODE：默认值，在线合成模式，需要SDK和云端交互
     * 2. HAEAiDubbingConstants#AI_DUBBING_OFFLINE_MODE：离线合成模式，SDK内部自行合成，无需和云端交
     * @param synthesizeMode 合成模式
     * @return 修改后的HAEAiDubbingConfig对象
     */
    public HAEAiDubbingConfig setSynthesizeMode(String synthesizeMode) {
        this.synthesizeMode = synthesizeMode;
        return this;
    }

    /**
     * 设置合成类型
     * @see HAEAiDubbingEngine#updateConfig(HAEAiDubbingConfig)
     * @param type 合成类型
     * @return 修改后的HAEAiDubbingConfig对象
     */
    public HAEAiDubbingConfig setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * 设置合成语速
     * @see HAEAiDubbingEngine#updateConfig(HAEAiDubbingConfig)
     * @param speed 合成语速
     * @return 修改后的HAEAiDubbingConfig对象
     */
    public HAEAiDubbingConfig setSpeed(int speed) {
        this.speed = speed;
        return this;
    }

    /**
     * 设置合成音量
     * @see HAEAiDubbingEngine#updateConfig(HAEAiDubbingConfig)
     * @param volume 合成音量
     * @return 修改后的HAEAiDubbingConfig对象
     */
    public HAEAiDubbingConfig setVolume(int volume) {
        this.volume = volume;
        return this;
    }

    /**
     * 设置语言类型
     * @see HAEAiDubbingEngine#updateConfig(HAEAiDubbingConfig)
     * @param language 语言类型
     * @return 修改后的HAEAiDubbingConfig对象
     */
    public HAEAiDubbingConfig setLanguage(String language) {
        this.language = language;
        return this;
    }

    /**
     * 设置该语言对应的TTS输出音频格式
     * @param outputEncoderFormat 音频格式
     * @return 修改后的HAEAiDubbingConfig对象
     */
    public HAEAiDubbingConfig setOutputEncoderFormat(int outputEncoderFormat) {
        this.outputEncoderFormat = outputEncoderFormat;
        return this;
    }

    /**
     * 添加config
     * @param config 配置项
     * @return 当前HAEAiDubbingConfig对象
     */
    public HAEAiDubbingConfig attach(HAEAiDubbingConfig config) {
        // A null config leaves this one unchanged.
        if (config == null) {
            return this;
        }
        // Only fields set in config are merged. Null strings and zero ints count as unset, so
        // attach can never reset speed or volume to 0. It also cannot reset outputEncoderFormat to
        // AI_DUBBING_OUTPUT_WAV (0).
        if (config.getSynthesizeMode() != null) {
            this.synthesizeMode = config.getSynthesizeMode();
        }
        // type is copied only when positive; 0 and negative values keep the current type.
        if (config.getType() > 0) {
            this.type = config.getType();
        }
        // Negative volume and speed are copied; only 0 is skipped.
        if (config.getVolume() != 0) {
            this.volume = config.getVolume();
        }
        if (config.getSpeed() != 0) {
            this.speed = config.getSpeed();
        }
        if (config.getLanguage() != null) {
            this.language = config.getLanguage();
        }
        if (config.getOutputEncoderFormat() != 0) {
            this.outputEncoderFormat = config.getOutputEncoderFormat();
        }
        return this;
    }
}
