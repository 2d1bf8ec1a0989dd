/*
 * Describes a dubbing failure with a numeric id, a message and an optional extension object of any
 * type. The public constants list the known error ids. Instances are built only through
 * ErrorBuilder and expose getters alone, so an error's fields do not change once built.
 * HAEAiDubbingEngine.speak, for example, builds one with ERR_ILLEGAL_PARAMETER when given empty
 * text.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * TTSError
 */
@KeepOriginal
public class HAEAiDubbingError {
    /**
     * ERR_TEXT (文字校验失败)
     */
    public static final int ERR_TEXT = 2002;
    /**
     * ERR_WISEGUARD
     */
    public static final int ERR_WISEGUARD = 1012;
    /**
     * ERR_SPEAKER_LAN
     */
    public static final int ERR_SPEAKER_LAN = 80005;
    /**
     * ERR_ILLEGAL_PARAMETER (参数不合法)
     */
    public static final int ERR_ILLEGAL_PARAMETER = 11301;
    /**
     * ERR_NET_CONNECT_FAILED(网络连接失败)
     */
    public static final int ERR_NET_CONNECT_FAILED = 11302;
    /**
     * ERR_INSUFFICIENT_BALANCE(余额不足)
     */
    public static final int ERR_INSUFFICIENT_BALANCE = 11303;
    /**
     * ERR_SPEECH_SYNTHESIS_FAILED(语音合成失败)
     */
    public static final int ERR_SPEECH_SYNTHESIS_FAILED = 11304;
    /**
     * ERR_AUDIO_PLAYER_FAILED(音频播放失败)
     */
    public static final int ERR_AUDIO_PLAYER_FAILED = 11305;
    /**
     * ERR_AUTHORIZE_FAILED(鉴权失败)
     */
    public static final int ERR_AUTHORIZE_FAILED = 11306;
    /**
     * ERR_AUTHORIZE_TOKEN_INVALID(token失效)
     */
    public static final int ERR_AUTHORIZE_TOKEN_INVALID = 11307;
    /**
     * ERR_INTERNAL(内部错误)
     */
    public static final int ERR_INTERNAL = 11398;
    /**
     * ERR_UNKNOWN(未知错误)
     */
    public static final int ERR_UNKNOWN = 11399;
    /**
     * ERR_HTTP_CODE_SLB_FLOW_CONTROL(503,后端服务流量限制)
     */
    public static final int ERR_HTTP_CODE_SLB_FLOW_CONTROL = 503;
    private int errorId;
    private String errorMsg;
    /**
     * Untyped payload that may be null; callers must know its runtime type to use it.
     */
    private Object extension;

    /**
     * Private, so ErrorBuilder.build is the only way to create an instance.
     */
    private HAEAiDubbingError(int errorId, String errorMsg, Object extension) {
        this.errorId = errorId;
        this.errorMsg = errorMsg;
        this.extension = extension;
    }

    /**
     * 获取TTS错误ID
     * @return TTS错误ID
     */
    public int getErrorId() {
        return errorId;
    }

    /**
     * 获取TTS错误描述
     * @return 错误描述
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 获取TTS错误拓展
     * @return 获取错误拓展
     */
    public Object getExtension() {
        return extension;
    }

    /**
     * ErrorBuilder
     */
    public static class ErrorBuilder {
        /**
         * Builder defaults are id 0, which matches none of the constants, and a null message and
         * extension.
         */
        private int errorId;
        private String errorMsg;
        private Object extension;

        public ErrorBuilder setErrorId(int errorId) {
            this.errorId = errorId;
            return this;
        }

        public ErrorBuilder setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public ErrorBuilder setExtension(Object extension) {
            this.extension = extension;
            return this;
        }

        /**
         * Each call makes a new error from the builder's current values, so one builder can
         * produce several errors.
         */
        public HAEAiDubbingError build() {
            return new HAEAiDubbingError(errorId, errorMsg, extension);
        }
    }

    @Override
    public String toString() {
        // The extension is rendered through its own toString, or as "null" when absent.
        return "HAEAiDubbingError{" +
                "errorId=" + errorId +
                ", errorMsg='" + errorMsg + '\'' +
                ", extension=" + extension +
                '}';
    }
}
