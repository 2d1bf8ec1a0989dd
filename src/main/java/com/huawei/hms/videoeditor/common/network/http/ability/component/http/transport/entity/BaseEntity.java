package com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.entity;

import com.huawei.hms.videoeditor.sdk.render.Renderable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A request body: its content, its length in bytes and the charset it was encoded with.
 */
public abstract class BaseEntity implements Renderable {
    private String charsetName;

    public abstract InputStream getContent() throws IOException;

    public abstract long getContentLength();

    public abstract void writeTo(OutputStream outstream) throws IOException;

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }
}
