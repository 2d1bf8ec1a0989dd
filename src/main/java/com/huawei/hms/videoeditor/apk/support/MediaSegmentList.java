/*
 * Models a list of Packet.Chunk segments that is either still open or complete. The live variant
 * reports isEndList false and the static one true, and both return the array given to their
 * constructor. DataSourceSegment holds no bytes of its own and reads them from a FileInputSource
 * when asked.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;

public abstract class MediaSegmentList {
    public abstract boolean isEndList();

    public abstract Packet.Chunk[] getSegments();

    public static final class LiveSegmentList extends MediaSegmentList {
        public final Packet.Chunk[] segments;

        public LiveSegmentList(Packet.Chunk[] segmentArr) {
            this.segments = segmentArr;
        }

        @Override
        public final boolean isEndList() {
            return false;
        }

        @Override
        public final Packet.Chunk[] getSegments() {
            return this.segments;
        }
    }

    public static final class StaticSegmentList extends MediaSegmentList {
        public final Packet.Chunk[] segments;

        public StaticSegmentList(Packet.Chunk[] segmentArr) {
            this.segments = segmentArr;
        }

        @Override
        public final boolean isEndList() {
            return true;
        }

        @Override
        public final Packet.Chunk[] getSegments() {
            return this.segments;
        }
    }

    public static final class DataSourceSegment extends BaseSegment {
        public FileInputSource source;

        public DataSourceSegment(long j, int i, FileInputSource fileInputSource) {
            // Passes an empty byte array to the base; the segment's bytes come from readData
            // instead.
            super(j, i, new byte[0]);
            this.source = fileInputSource;
        }

        @Override
        public final byte[] readData() {
            try {
                // Each call reads the source again using the inherited offset and length, and
                // nothing is kept between calls.
                return this.source.read(this.offset, this.length);
            } catch (IOException e) {
                // A read failure is passed on to the caller instead of being returned as data.
                throw new RuntimeException("Failed to read segment data", e);
            }
        }
    }

    public static class BaseSegment extends Packet.Chunk {
        public BaseSegment(long j, int i, byte[] bArr) {
            super(j, i, bArr);
        }
    }
}
