/*
 * Wraps a string request body as bytes encoded once in a given charset, then serves those same
 * bytes for writing, reading and length.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.entity;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;

@KeepOriginal
public class StringEntity extends BaseEntity {

    private final byte[] content;

    private final String requestBody;

    /**
     * create string entity.
     *
     * @param requestBody request body
     * @param charsetName charset name
     */
    public StringEntity(String requestBody, String charsetName) {

        this.requestBody = requestBody;

        try {
            // The body is encoded eagerly so its length is known up front; a null body throws
            // NullPointerException here.
            this.content = this.requestBody.getBytes(charsetName);
        } catch (UnsupportedEncodingException ex) {

            // Turns the checked exception into an unchecked one so callers need no try block.
            throw new UnsupportedCharsetException(charsetName);
        }
        setCharsetName(charsetName);
    }

    public void writeTo(OutputStream outStream) throws IOException {
        if (outStream == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        outStream.write(content);
        outStream.flush();
    }

    public InputStream getContent() throws IOException {
        // Each call gives a new stream over the shared bytes, so the body can be read more than
        // once.
        return new ByteArrayInputStream(content);
    }

    public long getContentLength() {
        // Counts bytes, not characters: "é" encoded as UTF-8 gives 2.
        return content.length;
    }

    @Override
    public String toString() {
        return requestBody;
    }
}
