package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftResult;
import java.util.List;

/**
 * Progress (0-100) and text of a long recognition task; retryFlag asks to query again later.
 */
public class LongAftResult {
    private double process;
    private String text;
    private List<AIRemoteAftResult.Segment> sentences;
    private boolean retryFlag;

    public double getProcess() {
        return process;
    }

    public String getText() {
        return text;
    }

    public List<AIRemoteAftResult.Segment> getSentences() {
        return sentences;
    }

    public boolean isRetryFlag() {
        return retryFlag;
    }
}
