/*
 * Maps between time and byte position in an MP3 stream using the 100-entry Xing table of contents.
 * Each entry is a byte position scaled to 0..256 for one percent of the duration. Both directions
 * interpolate linearly between neighbouring entries. Without a table the stream is unseekable, and
 * every position maps to time zero.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

public final class XingSeekMap implements Seeker {

    public final long dataStartPosition;

    public final int xingFrameSize;

    public final long durationUs;

    @Nullable
    public final long[] tableOfContents;

    public final long dataSize;

    public final long dataEndPosition;

    public XingSeekMap(long dataStartPosition, int xingFrameSize, long durationUs, long dataSize,
            @Nullable long[] tableOfContents) {
        this.dataStartPosition = dataStartPosition;
        this.xingFrameSize = xingFrameSize;
        this.durationUs = durationUs;
        this.tableOfContents = tableOfContents;
        this.dataSize = dataSize;
        // -1 marks an unknown size and is carried over into the end position.
        this.dataEndPosition = dataSize != -1L ? dataStartPosition + dataSize : -1L;
    }

    @Override
    public final long getDataEnd() {
        return this.dataEndPosition;
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final long getTimeUsAtPosition(long position) {
        long positionOffset = position - this.dataStartPosition;
        // Positions inside the Xing frame itself map to time zero.
        if (!isSeekable() || positionOffset <= this.xingFrameSize) {
            return 0L;
        }
        long[] toc = this.tableOfContents;
        Checks.checkStateNotNull(toc);
        // the table of contents maps percentages of the duration to positions scaled to 0..256
        double scaledPosition = positionOffset * 256.0 / this.dataSize;
        int prevTableIndex = Flags.binarySearchFloor(toc, (long) scaledPosition, true);
        long duration = this.durationUs;
        // Example: a 10,000,000 us duration, table entries 120 and 130 at indexes 49 and 50, and
        // scaled position 128 give fraction 0.8, so the time is 4,900,000 + 0.8 * 100,000 =
        // 4,980,000 us.
        long prevTimeUs = prevTableIndex * duration / 100L;
        long prevScaledPosition = toc[prevTableIndex];
        int nextTableIndex = prevTableIndex + 1;
        long nextTimeUs = duration * nextTableIndex / 100L;
        long nextScaledPosition;
        // The last entry interpolates toward 256, the scaled end of the data.
        if (prevTableIndex == 99) {
            nextScaledPosition = 256L;
        } else {
            nextScaledPosition = toc[nextTableIndex];
        }
        double interpolateFraction = prevScaledPosition == nextScaledPosition
                ? 0.0
                : (scaledPosition - prevScaledPosition) / (nextScaledPosition - prevScaledPosition);
        return Math.round(interpolateFraction * (nextTimeUs - prevTimeUs)) + prevTimeUs;
    }

    @Override
    public final boolean isSeekable() {
        return this.tableOfContents != null;
    }

    @Override
    public final SeekMap.SeekPoints getSeekPoints(long timeUs) {
        if (!isSeekable()) {
            SeekPoint seekPoint = new SeekPoint(0L, this.dataStartPosition + this.xingFrameSize);
            return new SeekMap.SeekPoints(seekPoint, seekPoint);
        }
        // Example: duration 10,000,000 us and time 2,550,000 us give 25.5 percent. With entries 64
        // and 66 at indexes 25 and 26, the scaled position is 65, which for 1,024,000 data bytes
        // is offset 260,000.
        long constrainedTimeUs = Flags.constrainValue(timeUs, 0L, this.durationUs);
        double percent = constrainedTimeUs * 100.0 / this.durationUs;
        double scaledPosition;
        if (percent <= 0.0) {
            scaledPosition = 0.0;
        } else if (percent >= 100.0) {
            scaledPosition = 256.0;
        } else {
            int prevTableIndex = (int) percent;
            long[] toc = this.tableOfContents;
            Checks.checkStateNotNull(toc);
            double prevScaledPosition = toc[prevTableIndex];
            double nextScaledPosition = prevTableIndex == 99 ? 256.0 : toc[prevTableIndex + 1];
            scaledPosition = prevScaledPosition
                    + (nextScaledPosition - prevScaledPosition) * (percent - prevTableIndex);
        }
        // The offset is kept between the end of the Xing frame and the last data byte. The seek
        // point reports the requested time, not the time at that byte.
        long positionOffset = Flags.constrainValue(Math.round(scaledPosition / 256.0 * this.dataSize),
                this.xingFrameSize, this.dataSize - 1L);
        SeekPoint seekPoint = new SeekPoint(constrainedTimeUs, this.dataStartPosition + positionOffset);
        return new SeekMap.SeekPoints(seekPoint, seekPoint);
    }
}
