/*
 * Wraps a string as a request body. The string is encoded once into bytes with the given charset,
 * and those bytes are served by getContent, getContentLength and writeTo. toString returns the
 * original text.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.entity;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * The string entity
 */
@KeepOriginal
public class StringEntity extends BaseEntity {
    private final byte[] content;
    private final String requestBody;

    /**
     * Creates the StringEntity by specifies the string.
     *
     * @param content     entity string to use to construct this entity
     * @param charsetName The character set
     */
    public StringEntity(String content, String charsetName) {
        // The original string is kept alongside the bytes so that toString can return it
        // unchanged.
        requestBody = content;
        try {
            this.content = content.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            // A checked encoding failure is turned into an unchecked exception, so callers cannot
            // catch UnsupportedEncodingException.
            throw new UnsupportedCharsetException(charsetName);
        }
        setCharsetName(charsetName);
    }

    @Override
    public InputStream getContent() throws IOException {
        // Each call wraps the same bytes in a new stream, so the body can be read again from the
        // start.
        return new ByteArrayInputStream(content);
    }

    @Override
    public long getContentLength() {
        return content.length;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (null == outstream) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // Writes the whole array and flushes, but does not close the stream, which the caller
        // owns.
        outstream.write(content);
        outstream.flush();
    }

    @Override
    public String toString() {
        return requestBody;
    }
}
