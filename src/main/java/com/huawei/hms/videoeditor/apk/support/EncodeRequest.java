/*
 * Holds an encoder, data of the encoder's type and the options as final fields, for a Glide
 * engine-cache interface.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class EncodeRequest<DataType> implements com.bumptech.glide.load.engine.cache.a.b {

    public final Handler2<DataType> encoder;
    public final DataType data;
    public final Options options;

    public EncodeRequest(Handler2<DataType> encoder, DataType data, Options options) {
        this.encoder = encoder;
        this.data = data;
        this.options = options;
    }

}
