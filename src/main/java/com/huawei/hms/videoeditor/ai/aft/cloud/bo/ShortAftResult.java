/*
 * Read-only body of a short recognition answer: the full text plus word and sentence segments. It
 * has no setters or constructor arguments, so the fields are filled only from received data, and
 * each stays null when that part is absent.
 */
package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftResult;
import java.util.List;

/**
 * Text of a short recognition with its words and sentences.
 */
public class ShortAftResult {
    private String text;
    private List<AIRemoteAftResult.Segment> words;
    private List<AIRemoteAftResult.Segment> sentences;

    public String getText() {
        return text;
    }

    public List<AIRemoteAftResult.Segment> getWords() {
        return words;
    }

    public List<AIRemoteAftResult.Segment> getSentences() {
        return sentences;
    }
}
