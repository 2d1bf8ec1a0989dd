/*
 * Carries a knowledge entry's id, score and channel, all strings, each bound by @JsonKey to a JSON
 * field of the same name; only setters exist.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class FeedbackKnowledge {
    @JsonKey("knowledgeId")
    private String knowledgeId;

    @JsonKey("score")
    private String score;

    @JsonKey("channel")
    private String channel;

    public final void setChannel(String str) {
        this.channel = str;
    }

    public final void setKnowledgeId(String str) {
        this.knowledgeId = str;
    }

    public final void setScore(String str) {
        this.score = str;
    }
}
