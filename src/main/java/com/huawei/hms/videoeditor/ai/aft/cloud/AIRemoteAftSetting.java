/*
 * Immutable recognition options, built only through the nested Factory. The Factory holds mutable
 * defaults and chained setters, and create copies every field into a new AIRemoteAftSetting, so
 * later Factory changes never reach settings that were already created. Unless set, the language
 * is "zh", the three switches are false, and the session id and url are null.
 */
package com.huawei.hms.videoeditor.ai.aft.cloud;

/**
 * Options of a speech recognition: language ("zh" or "en-US"), punctuation, word and sentence
 * time offsets, the session id sent with short recognition, and the service address.
 */
public class AIRemoteAftSetting {
    private final String languageCode;

    private final boolean punctuationEnabled;

    private final boolean wordTimeOffsetEnabled;

    private final boolean sentenceTimeOffsetEnabled;

    private final String sessionId;

    private final String url;

    /**
     * This constructor is private, so settings can only come from Factory.create. Each field is
     * copied once here, and none can change afterwards.
     */
    private AIRemoteAftSetting(Factory factory) {
        this.languageCode = factory.languageCode;
        this.punctuationEnabled = factory.punctuationEnabled;
        this.wordTimeOffsetEnabled = factory.wordTimeOffsetEnabled;
        this.sentenceTimeOffsetEnabled = factory.sentenceTimeOffsetEnabled;
        this.sessionId = factory.sessionId;
        this.url = factory.url;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public boolean isPunctuationEnabled() {
        return punctuationEnabled;
    }

    public boolean isWordTimeOffsetEnabled() {
        return wordTimeOffsetEnabled;
    }

    public boolean isSentenceTimeOffsetEnabled() {
        return sentenceTimeOffsetEnabled;
    }

    /**
     * Time offsets of any kind were asked for.
     */
    public boolean isTimeOffsetEnabled() {
        // Returns true when either word or sentence offsets are on, and false only when both are
        // off.
        return wordTimeOffsetEnabled || sentenceTimeOffsetEnabled;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Each setter returns the same Factory so that calls chain, e.g. new
     * Factory().setLanguageCode("en-US").enablePunctuation(true).create().
     */
    public static class Factory {
        /**
         * This default is used when setLanguageCode is never called. Passing null replaces it with
         * null, because no check is made.
         */
        private String languageCode = "zh";

        private boolean punctuationEnabled;

        private boolean wordTimeOffsetEnabled;

        private boolean sentenceTimeOffsetEnabled;

        private String sessionId;

        private String url;

        public Factory setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
            return this;
        }

        public Factory enablePunctuation(boolean enable) {
            this.punctuationEnabled = enable;
            return this;
        }

        public Factory enableWordTimeOffset(boolean enable) {
            this.wordTimeOffsetEnabled = enable;
            return this;
        }

        public Factory enableSentenceTimeOffset(boolean enable) {
            this.sentenceTimeOffsetEnabled = enable;
            return this;
        }

        public Factory setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Factory setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * May be called repeatedly; each call yields a separate snapshot of the values current at
         * that moment.
         */
        public AIRemoteAftSetting create() {
            return new AIRemoteAftSetting(this);
        }
    }
}
