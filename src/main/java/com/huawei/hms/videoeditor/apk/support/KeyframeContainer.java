/*
 * Holds one object in items and serves either as a single-segment index or as a list of TrimPath
 * entries applied to a Path. As a segment index it reports one explicit segment numbered 0,
 * starting at time 0, whose URL is items itself. As a trim holder, addItem appends entries and
 * applyToPath applies them to a path.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Path;
import android.graphics.PathMeasure;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class KeyframeContainer implements SegmentIndex, ContentHolder {
    public Object items;

    // 3 selects a byte buffer, 4 leaves the value empty, anything else a list
    public KeyframeContainer(int option) {
        if (option != 3) {
            if (option != 4) {
                this.items = new ArrayList<>();
                return;
            }
            this.items = null;
            return;
        }
        this.items = new ByteArrayOutputStream();
    }

    @Override
    public final boolean isExplicit() {
        return true;
    }

    @Override
    public final long getFirstSegmentNum() {
        return 0;
    }

    @Override
    public final SegmentUri getSegmentUrl(long positionUs) {
        // Works only when items was set to a SegmentUri through the Object constructor; any other
        // value makes the cast fail.
        return (SegmentUri) this.items;
    }

    @Override
    public final long getSegmentCount(long positionUs) {
        return 1;
    }

    @Override
    public final long getDurationUs(long positionUs, long positionFromTextStart) {
        // Returns the second argument unchanged as the duration of the single segment.
        return positionFromTextStart;
    }

    @Override
    public final long getTimeUs(long timeUs) {
        return 0;
    }

    @Override
    public final long getNextSegmentAvailableTimeUs(long periodDurationUs, long nowUs) {
        return -9223372036854775807L;
    }

    @Override
    public final long getSegmentNum(long periodDurationUs, long nowUs) {
        return 0;
    }

    @Override
    public final long getAvailableSegmentCount(long periodDurationUs, long nowUs) {
        return 1;
    }

    @Override
    public final long getFirstAvailableSegmentNum(long periodDurationUs, long nowUs) {
        return 0;
    }

    public KeyframeContainer(Object target) {
        this.items = target;
    }

    public final void applyToPath(Path path) {
        // Walks the list from last to first and skips null or hidden entries. Start and end are
        // percentages and offset is in degrees, so start 25, end 75 and offset 90 become 0.25,
        // 0.75 and 0.25. Requires items to be a List, as the int constructor builds for any option
        // other than 3 or 4.
        for (int i = ((List) this.items).size() - 1; i >= 0; i--) {
            TrimPath trimPath = (TrimPath) ((List) this.items).get(i);
            PathMeasure pathMeasure = PathUtils.pathMeasure;
            if (trimPath != null && !trimPath.hidden) {
                PathUtils.applyTrimPath(path, trimPath.start.getFloatValue() / 100.0F,
                        trimPath.end.getFloatValue() / 100.0F, trimPath.offset.getFloatValue() / 360.0F);
            }
        }
    }
    /**
     * Needs items to be a mutable List; the null and byte-buffer forms fail here.
     */
    public final void addItem(TrimPath item) {
        ((List) this.items).add(item);
    }
}
