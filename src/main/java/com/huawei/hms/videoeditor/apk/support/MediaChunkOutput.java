/*
 * Hands each extractor track to the sample queue registered for its track type, and applies a
 * shared timestamp offset to all queues.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.util.Log;

import com.google.android.exoplayer2.source.SampleQueue;

public final class MediaChunkOutput implements ChunkExtractor.TrackOutputProvider {

    /**
     * Parallel to sampleQueues: entry i is the track type served by sampleQueues[i].
     */
    public final int[] trackTypes;

    public final SampleQueue[] sampleQueues;

    public MediaChunkOutput(int[] trackTypes, SampleQueue[] sampleQueues) {
        this.trackTypes = trackTypes;
        this.sampleQueues = sampleQueues;
    }

    /**
     * Returns the first queue whose type matches, so duplicate types resolve to the earliest one;
     * an unknown type is logged and gets a DummyTrackOutput instead of failing.
     */
    public final TrackOutput track(int type) {
        int i = 0;
        while (true) {
            int[] types = this.trackTypes;
            if (i >= types.length) {
                break;
            } else if (type == types[i]) {
                return this.sampleQueues[i];
            } else {
                i++;
            }
        }
        Log.e("BaseMediaChunkOutput", new StringBuilder(36).append("Unmatched track of type: ").append(type).toString());
        return new DummyTrackOutput();
    }

    public final void setSampleOffsetUs(long sampleOffsetUs) {
        for (SampleQueue sampleQueue : this.sampleQueues) {
            // Only queues whose offset actually changes are flagged for a format adjustment.
            if (sampleQueue.sampleOffsetUs != sampleOffsetUs) {
                sampleQueue.sampleOffsetUs = sampleOffsetUs;
                sampleQueue.upstreamFormatAdjustmentRequired = true;
            }
        }
    }
}
