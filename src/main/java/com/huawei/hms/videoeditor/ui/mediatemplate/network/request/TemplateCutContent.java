/*
 * Plain data holder for the clips a template is searched for: a segment count and a list of
 * durations, with getters, setters and a toString that prints both fields.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.network.request;

import java.util.List;

/**
 * The clips a template is looked for: their number and durations (ms).
 */
public class TemplateCutContent {
    private int segments;

    /**
     * The setter stores the caller's list reference as is, and nothing here ties its size to
     * segments.
     */
    private List<Long> durations;

    public int getSegments() {
        return segments;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public List<Long> getDurations() {
        return durations;
    }

    public void setDurations(List<Long> durations) {
        this.durations = durations;
    }

    @Override
    public String toString() {
        return "TemplateCutContent{segments=" + segments + ", durations=" + durations + '}';
    }
}
