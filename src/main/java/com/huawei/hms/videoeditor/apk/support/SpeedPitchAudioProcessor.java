/*
 * Changes the speed and pitch of interleaved 16-bit samples, and optionally the channel count, by
 * driving a Sonic instance whose counters and buffers it edits directly. configure fixes the
 * formats, an active flush creates the Sonic, queueInput appends frames and getOutput drains
 * finished frames into a reused direct buffer. queueEndOfStream pads the tail with silence, and
 * reset restores the starting state.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Objects;

public final class SpeedPitchAudioProcessor implements AudioProcessor {
    /**
     * -1 keeps the input's channel count; any other value replaces it in configure.
     */
    public int requestedChannelCount;
    @Nullable
    public Sonic stretch;
    /**
     * Set by configure and cleared only by reset; while set, each active flush builds a new Sonic
     * instead of clearing the old one.
     */
    public boolean configured;
    public float speed;
    public float pitch;

    public long inputBytes;
    public long outputBytes;
    public boolean inputEnded;
    public ShortBuffer shortOutputBuffer;
    public ByteBuffer pendingOutput;
    public ByteBuffer outputBuffer;

    public AudioFormat inputFormat;
    public AudioFormat outputFormat;
    public AudioFormat flushInputFormat;
    public AudioFormat flushOutputFormat;

    public SpeedPitchAudioProcessor() {
        speed = 1.0F;
        pitch = 1.0F;
        inputFormat = AudioFormat.NOT_SET;
        outputFormat = AudioFormat.NOT_SET;
        flushInputFormat = AudioFormat.NOT_SET;
        flushOutputFormat = AudioFormat.NOT_SET;
        outputBuffer = AudioProcessor.EMPTY_BUFFER;
        shortOutputBuffer = outputBuffer.asShortBuffer();
        pendingOutput = AudioProcessor.EMPTY_BUFFER;
        requestedChannelCount = -1;
    }

    @Override
    public final AudioFormat configure(AudioFormat format) throws AudioProcessor.UnhandledAudioFormatException {
        if (format.encoding != 2) {
            throw new AudioProcessor.UnhandledAudioFormatException(format);
        } else {
            int channelCount = this.requestedChannelCount == -1 ? format.channelCount : this.requestedChannelCount;
            this.inputFormat = format;
            this.outputFormat = new AudioFormat(channelCount, format.sampleRate, 2);
            this.configured = true;
            return this.outputFormat;
        }
    }

    @Override
    public final boolean isActive() {
        // Uses a 1e-4 tolerance, so speed 1.00005 with pitch 1 and matching channels is inactive;
        // an output channel count of -1 is always inactive.
        return this.outputFormat.channelCount != -1 && (Math.abs(this.speed - 1.0F) >= 1.0E-4F || Math.abs(this.pitch - 1.0F) >= 1.0E-4F || this.outputFormat.channelCount != this.inputFormat.channelCount);
    }

    @Override
    public final void queueInput(ByteBuffer input) {
        if (input.hasRemaining()) {
            Sonic sonic = this.stretch;
            // Precondition: an active flush must already have created the Sonic, or this throws
            // NullPointerException.
            Objects.requireNonNull(sonic);
            // The short view starts at the current position, but reading it leaves input's own
            // position unchanged, so the position is advanced by hand afterwards.
            ShortBuffer shortInput = input.asShortBuffer();
            int byteCount = input.remaining();
            this.inputBytes += byteCount;
            // Shorts that do not fill a whole frame are not copied, and the *2/2 cancels. Example:
            // stereo input of 4,096 bytes gives 2,048 shorts, 1,024 frames and 2,048 samples.
            int frameCount = shortInput.remaining() / sonic.numChannels;
            int sampleCount = frameCount * sonic.numChannels * 2 / 2;
            sonic.inputBuffer = sonic.enlargeBuffer(sonic.inputBuffer, sonic.numInputFrames, frameCount);
            shortInput.get(sonic.inputBuffer, sonic.numInputFrames * sonic.numChannels, sampleCount);
            sonic.numInputFrames += frameCount;
            sonic.processInput();
            ((Buffer) input).position(input.position() + byteCount);
        }

    }

    @Override
    public final void queueEndOfStream() {
        Sonic sonic = this.stretch;
        if (sonic != null) {
            int remainingFrames = sonic.numInputFrames;
            float remainingFramesFloat = (float)remainingFrames;
            // Rounds the frames the remaining input should yield and adds those already waiting.
            // Example: 1,000 frames left, speed 2, pitch 1, rate 1, remainder 0 gives 500.5,
            // truncated to 500.
            int expectedOutputFrames = sonic.numOutputFrames + (int)((remainingFramesFloat / (sonic.speed / sonic.pitch) + (float)sonic.inputRemainder) / (sonic.pitch * sonic.rate) + 0.5F);
            sonic.inputBuffer = sonic.enlargeBuffer(sonic.inputBuffer, remainingFrames, sonic.pitchPeriod * 2 + remainingFrames);

            // Writes pitchPeriod * 2 frames of zero samples after the queued frames, so real audio
            // is followed by silence before the final processInput.
            for(int index = 0; index < sonic.pitchPeriod * 2 * sonic.numChannels; ++index) {
                sonic.inputBuffer[sonic.numInputFrames * sonic.numChannels + index] = 0;
            }

            sonic.numInputFrames += sonic.pitchPeriod * 2;
            sonic.processInput();
            // Output made from the padding beyond the expected count is cut, so the stream ends
            // near its expected length.
            if (sonic.numOutputFrames > expectedOutputFrames) {
                sonic.numOutputFrames = expectedOutputFrames;
            }

            sonic.numInputFrames = 0;
            sonic.inputOffset = 0;
            sonic.inputRemainder = 0;
        }

        this.inputEnded = true;
    }

    @Override
    public final boolean isEnded() {
        return this.inputEnded && (this.stretch == null || this.stretch.numOutputFrames * this.stretch.numChannels * 2 == 0);
    }

    @Override
    public final ByteBuffer getOutput() {
        Sonic sonic = this.stretch;
        if (sonic != null) {
            int byteCount = sonic.numOutputFrames * sonic.numChannels * 2;
            if (byteCount > 0) {
                // A too-small buffer is replaced by a direct, native-order one of exactly
                // byteCount bytes; otherwise the same buffer and short view are cleared and
                // refilled, so earlier output must be consumed first.
                if (this.outputBuffer.capacity() < byteCount) {
                    this.outputBuffer = ByteBuffer.allocateDirect(byteCount).order(ByteOrder.nativeOrder());
                    this.shortOutputBuffer = this.outputBuffer.asShortBuffer();
                } else {
                    ((Buffer) this.outputBuffer).clear();
                    ((Buffer) this.shortOutputBuffer).clear();
                }

                ShortBuffer shortOutput = this.shortOutputBuffer;
                sonic = this.stretch;
                // After clearing, the short view holds at least byteCount / 2 shorts. Example:
                // stereo with 300 frames gives byteCount 1,200; a reused 4,096-byte buffer fits
                // 1,024 frames, so 300 are copied.
                int framesToCopy = Math.min(shortOutput.remaining() / sonic.numChannels, sonic.numOutputFrames);
                shortOutput.put(sonic.outputBuffer, 0, sonic.numChannels * framesToCopy);
                sonic.numOutputFrames -= framesToCopy;
                System.arraycopy(sonic.outputBuffer, framesToCopy * sonic.numChannels, sonic.outputBuffer, 0, sonic.numOutputFrames * sonic.numChannels);
                this.outputBytes += byteCount;
                ((Buffer) this.outputBuffer).limit(byteCount);
                this.pendingOutput = this.outputBuffer;
            }
        }

        // Each pending buffer is returned once; later calls get EMPTY_BUFFER until new output is
        // ready.
        ByteBuffer output = this.pendingOutput;
        this.pendingOutput = AudioProcessor.EMPTY_BUFFER;
        return output;
    }

    @Override
    public final void flush() {
        // When inactive, neither the format snapshot nor the Sonic changes; only the counters and
        // pending output are reset.
        if (this.isActive()) {
            this.flushInputFormat = this.inputFormat;
            this.flushOutputFormat = this.outputFormat;
            if (this.configured) {
                this.stretch = new Sonic(this.flushInputFormat.channelCount, this.flushInputFormat.sampleRate, this.speed, this.pitch, this.flushOutputFormat.channelCount);
            } else {
                Sonic sonic;
                if ((sonic = this.stretch) != null) {
                    sonic.numInputFrames = 0;
                    sonic.numOutputFrames = 0;
                    sonic.inputRemainder = 0;
                    sonic.prevPeriod = 0;
                    sonic.nextPeriod = 0;
                    sonic.inputOffset = 0;
                    sonic.outputOffset = 0;
                    sonic.lastPitchPeriod = 0;
                    sonic.rateState = 0;
                    sonic.pitchState = 0;
                }
            }
        }

        this.pendingOutput = AudioProcessor.EMPTY_BUFFER;
        this.inputBytes = 0L;
        this.outputBytes = 0L;
        this.inputEnded = false;
    }

    @Override
    public final void reset() {
        // Also drops the Sonic and the configured flag, so configure and an active flush are
        // needed before more input.
        this.speed = 1.0F;
        this.pitch = 1.0F;
        this.inputFormat = AudioFormat.NOT_SET;
        this.outputFormat = AudioFormat.NOT_SET;
        this.flushInputFormat = AudioFormat.NOT_SET;
        this.flushOutputFormat = AudioFormat.NOT_SET;
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.shortOutputBuffer = this.outputBuffer.asShortBuffer();
        this.pendingOutput = AudioProcessor.EMPTY_BUFFER;
        this.requestedChannelCount = -1;
        this.configured = false;
        this.stretch = null;
        this.inputBytes = 0L;
        this.outputBytes = 0L;
        this.inputEnded = false;
    }
}
