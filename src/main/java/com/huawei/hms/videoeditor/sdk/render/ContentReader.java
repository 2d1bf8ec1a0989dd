package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.audioeditor.common.utils.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Abstract base class for reading content from input streams as a string.
 *
 * @param <T> Type parameter of the reader
 */
public abstract class ContentReader<T> implements ValueHolder<Object> {

    /**
     * Holds the most recently read text. It stays null until readContent completes a read.
     */
    private String content;

    /**
     * Gets the length of the read content.
     *
     * @return Content length in characters
     */
    public final long getContentLength() {
        return content == null ? 0 : content.length();
    }

    /**
     * Returns string representation of read content.
     *
     * @return Content string or "0" if nothing has been read
     */
    @Override
    public final String toString() {
        // Before any read this returns the string "0" rather than null.
        return content == null ? String.valueOf(0) : content;
    }

    /**
     * Reads the whole stream as a string, unless the given request is already canceled.
     * Both streams are closed afterwards.
     *
     * @param baseEffect the request whose cancel state is checked, may be null
     * @param inputStream source input stream
     * @param charsetName character encoding to use
     * @return read content as string
     */
    public final Object readContent(BaseEffect baseEffect, InputStream inputStream, String charsetName) {
        try {
            // A canceled request stops here, before anything is read.
            if (baseEffect != null && baseEffect.isCanceled()) {
                throw new RenderException();
            }

            ByteArrayOutputStream byteArraySteam = null;
            // Reads in 1024-byte chunks. A short read writes only the bytes actually returned.
            byte[] btPic = new byte[1024];
            int length = -1;

            try {
                byteArraySteam = new ByteArrayOutputStream();
                while ((length = inputStream.read(btPic)) != -1) {
                    byteArraySteam.write(btPic, 0, length);
                }

                // Decoding once, after all bytes are collected, keeps multibyte characters that
                // straddle chunk boundaries intact.
                content = byteArraySteam.toString(charsetName);
            } finally {
                // Both streams are closed whether reading succeeded or threw.
                CloseUtils.close(inputStream);
                CloseUtils.close(byteArraySteam);
            }

            return content;
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves unwrapped, so callers see the original
            // IOException or RenderException.
            throw ContentReader.<RuntimeException>sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast is erased at run time, so the original throwable propagates unchanged and
        // nothing is ever returned.
        throw (E) thrown;
    }
}
