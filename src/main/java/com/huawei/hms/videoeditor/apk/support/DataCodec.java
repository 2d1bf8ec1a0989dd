/*
 * Generic buffer codec contract; dequeue calls may return null, and each dequeue and queue call
 * may throw E.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.Nullable;

public interface DataCodec<I,O,E extends CodecException> {
    @Nullable
    I dequeueInputBuffer() throws E;

    void queueInputBuffer(I inputBuffer) throws E;

    @Nullable
    O dequeueOutputBuffer() throws E;

    void flush();

    void release();
}
