/*
 * Loads a chunk made of a single sample: load writes the sample format to one track output,
 * streams the resource from the data source into it, and records one sample spanning every byte
 * read. bytesLoaded persists between calls, so a repeated load opens the source from the byte
 * after the last one written. loadCompleted becomes true only when reading ends without an
 * exception.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class ProgressiveMediaChunk extends BaseMediaChunk {
    public final int trackIndex;
    public final Format format;
    public long bytesLoaded;
    public boolean loadCompleted;

    @Override
    public final void cancelLoad() {
    }

    @Override
    public final boolean isLoadCompleted() {
        return this.loadCompleted;
    }

    public ProgressiveMediaChunk(DataSource dataSource, DataSpec dataSpec, Format trackFormat, int trackSelectionReason,
            @Nullable Object trackSelectionData, long startTimeUs, long endTimeUs, long chunkIndex, int trackIndex,
            Format sampleFormat) {
        // Both -9223372036854775807L values are ExoPlayer's C.TIME_UNSET, so the clipping times
        // are left unset.
        super(dataSource, dataSpec, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs,
                -9223372036854775807L, -9223372036854775807L, chunkIndex);
        this.trackIndex = trackIndex;
        this.format = sampleFormat;
    }

    @Override
    public final void load() throws IOException {
        long j;
        MediaChunkOutput mediaChunkOutput = this.output;
        Assertions.checkNotNull(mediaChunkOutput);
        mediaChunkOutput.setSampleOffsetUs(0L);
        TrackOutput trackOutput = mediaChunkOutput.getOutputForType(this.trackIndex);
        trackOutput.format(this.format);
        try {
            DataSpec spec = this.dataSpec.subrange(this.bytesLoaded);
            long length = this.dataSource.open(spec);
            // A length of -1 means unknown and is passed on as the end; otherwise the end is
            // offset by the bytes already loaded, so 400 loaded plus 600 remaining gives 1000.
            if (length == -1) {
                j = length;
            } else {
                j = this.bytesLoaded + length;
            }
            DefaultExtractorInput defaultExtractorInput = new DefaultExtractorInput(this.dataSource, this.bytesLoaded, j);
            int i = 0;
            // Reads until sampleData returns -1 at end of input, adding each count to bytesLoaded.
            while (i != -1) {
                i = trackOutput.sampleData(defaultExtractorInput, Integer.MAX_VALUE, true);
                if (i != -1) {
                    this.bytesLoaded += i;
                }
            }
            int i2 = (int) this.bytesLoaded;
            // Records one sample at startTimeUs with flag 1, the key-frame flag, sized to all
            // bytes loaded.
            trackOutput.sampleMetadata(this.startTimeUs, 1, i2, 0, null);
        } finally {
            // The source is closed in finally even when reading throws, and in that case
            // loadCompleted stays false.
            CompatUtils.closeQuietly(this.dataSource);
        }
        this.loadCompleted = true;
    }
}
