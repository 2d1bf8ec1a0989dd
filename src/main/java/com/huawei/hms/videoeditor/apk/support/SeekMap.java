/*
 * Describes where a media stream can be seeked to. SeekPoints pairs the points around a requested
 * time, and ConstantSeekMap is a non-seekable map that answers every request with one fixed pair.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

public interface SeekMap {

    SeekPoints getSeekPoints(long timeUs);

    long getDurationUs();

    boolean isSeekable();

    class ConstantSeekMap implements SeekMap {

        public final long timeUs;


        public final SeekPoints seekPoints;

        public ConstantSeekMap(long durationUs, long timeUs) {
            // getDurationUs returns the first argument. The second argument builds new
            // SeekPoint(0, timeUs), except that 0 reuses the shared SeekPoint.START.
            this.timeUs = durationUs;
            SeekPoint seekPoint =
                timeUs == 0 ? SeekPoint.START : new SeekPoint(0, timeUs);
            // Start and end are the same point, so every requested time maps to one location.
            seekPoints = new SeekPoints(seekPoint, seekPoint);
        }

        public ConstantSeekMap(long durationUs) {
            this(durationUs, 0);
        }

        @Override
        public final boolean isSeekable() {
            return false;
        }

        @Override
        public final SeekPoints getSeekPoints(long timeUs) {
            return seekPoints;
        }

        @Override
        public final long getDurationUs() {
            return timeUs;
        }
    }

    final class SeekPoints {

        public final SeekPoint startPoint;


        public final SeekPoint endPoint;


        public SeekPoints(SeekPoint first, SeekPoint second) {
            this.startPoint = first;
            this.endPoint = second;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            } else if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            SeekPoints other = (SeekPoints) obj;
            return startPoint.equals(other.startPoint) && endPoint.equals(other.endPoint);
        }

        @Override
        public int hashCode() {
            // Combines the same two fields that equals compares, using the 31 multiplier, so equal
            // pairs hash alike.
            int result = startPoint.hashCode();
            result = 31 * result + endPoint.hashCode();
            return result;
        }

        @Override
        public String toString() {
            String startPointString = String.valueOf(startPoint);
            // A single point prints as [p] and two different points as [p1, p2]; the builder's
            // capacity counts both brackets plus both parts.
            String endString = startPoint.equals(endPoint)
                ? ""
                : ", " + endPoint;
            return new StringBuilder(2 + startPointString.length() + endString.length())
                .append("[").append(startPointString).append(endString).append("]").toString();
        }
    }
}
