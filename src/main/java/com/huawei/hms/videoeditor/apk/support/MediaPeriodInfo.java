/*
 * Immutable description of one ExoPlayer media period. It holds an id; the start, requested and
 * end positions; a duration; and flags for a following transition and for being last in the
 * period, in the window or overall. The constructor enforces consistency among the flags. Each
 * copy method returns this when the position is unchanged, and otherwise a new instance with that
 * one position replaced. equals compares all nine fields.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

public final class MediaPeriodInfo {

    public final com.google.android.exoplayer2.source.i.b id;

    public final long startPosition;

    public final long requestedPosition;

    public final long endPosition;

    public final long duration;

    public final boolean followedByTransition;

    public final boolean lastInPeriod;

    public final boolean lastInWindow;

    public final boolean isFinal;

    public MediaPeriodInfo(com.google.android.exoplayer2.source.i.b id, long startPosition, long requestedPosition, long endPosition, long duration, boolean followedByTransition, boolean lastInPeriod, boolean lastInWindow, boolean isFinal) {
        // isFinal and lastInWindow each require lastInPeriod, and followedByTransition excludes
        // all three. For example, followedByTransition true with lastInPeriod true fails the third
        // check.
        Assertions.checkArgument(!isFinal || lastInPeriod);
        Assertions.checkArgument(!lastInWindow || lastInPeriod);
        Assertions.checkArgument(!followedByTransition || !lastInPeriod && !lastInWindow && !isFinal);
        this.id = id;
        this.startPosition = startPosition;
        this.requestedPosition = requestedPosition;
        this.endPosition = endPosition;
        this.duration = duration;
        this.followedByTransition = followedByTransition;
        this.lastInPeriod = lastInPeriod;
        this.lastInWindow = lastInWindow;
        this.isFinal = isFinal;
    }

    /**
     * An equal position returns the same reference, so callers can detect "no change" by identity.
     */
    public final MediaPeriodInfo copyWithRequestedPosition(long position) {
        if (position == this.requestedPosition) {
            return this;
        }
        return new MediaPeriodInfo(this.id, this.startPosition, position, this.endPosition, this.duration, this.followedByTransition, this.lastInPeriod, this.lastInWindow, this.isFinal);
    }

    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MediaPeriodInfo.class != obj.getClass()) {
            return false;
        }
        MediaPeriodInfo other = (MediaPeriodInfo) obj;
        // The primitive fields are compared first and id last, through Flags.areEqual.
        if (this.startPosition != other.startPosition || this.requestedPosition != other.requestedPosition || this.endPosition != other.endPosition || this.duration != other.duration || this.followedByTransition != other.followedByTransition || this.lastInPeriod != other.lastInPeriod || this.lastInWindow != other.lastInWindow || this.isFinal != other.isFinal || !Flags.areEqual(this.id, other.id)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Starts from 17 * 31 = 527 plus the id hash, and id must be non-null here. The int casts
        // keep only the low 32 bits of each position, so positions that differ only in their high
        // bits hash alike while still differing under equals.
        return ((((((((this.id.hashCode() + 527) * 31 + (int) this.startPosition) * 31 + (int) this.requestedPosition) * 31 + (int) this.endPosition) * 31 + (int) this.duration) * 31 + (this.followedByTransition ? 1 : 0)) * 31 + (this.lastInPeriod ? 1 : 0)) * 31 + (this.lastInWindow ? 1 : 0)) * 31 + (this.isFinal ? 1 : 0);
    }

    public final MediaPeriodInfo copyWithStartPosition(long position) {
        if (position == this.startPosition) {
            return this;
        }
        return new MediaPeriodInfo(this.id, position, this.requestedPosition, this.endPosition, this.duration, this.followedByTransition, this.lastInPeriod, this.lastInWindow, this.isFinal);
    }
}
