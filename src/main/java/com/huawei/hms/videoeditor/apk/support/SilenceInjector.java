/*
 * Holds timing and pause state for a silence source. On writeSilence, it loads the shared silence
 * buffer into its scratch reader and rewinds the input's peek position.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Objects;

public final class SilenceInjector {

    public final int bufferSize;

    public final TimestampOffset clock;

    public boolean ended;

    public long startTimeUs;

    public long endTimeUs;

    public long lastTimeUs;

    public boolean paused;

    public final ByteBufferReader scratch;
    public boolean silenceWritten;


    public SilenceInjector() {
        this.bufferSize = 112800;
        this.clock = new TimestampOffset(0L);
        // The three timestamps start at Long.MIN_VALUE + 1 rather than zero.
        this.startTimeUs = -9223372036854775807L;
        this.endTimeUs = -9223372036854775807L;
        this.lastTimeUs = -9223372036854775807L;
        this.scratch = new ByteBufferReader();
    }


    public final void writeSilence(ExtractorInput extractorInput) {
        ByteBufferReader byteBufferReader = this.scratch;
        byte[] buffer = Flags.silenceBuffer;
        Objects.requireNonNull(byteBufferReader);
        byteBufferReader.setData(buffer, buffer.length);
        // Set only here in the shown code, and nothing in this class clears it.
        this.silenceWritten = true;
        extractorInput.resetPeekPosition();
    }
}
