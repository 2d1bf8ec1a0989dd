/*
 * Serializer that writes any value as its toString text; null is passed to writeNull with the
 * WriteNullStringAsEmpty feature.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.lang.reflect.Type;

public final class StringSerializer implements ObjectSerializer {
    /**
     * One shared instance is enough, since the serializer keeps no state.
     */
    public static final StringSerializer INSTANCE = new StringSerializer();

    @Override
    public final void write(JsonSerializeContext serializeContext, Object value,
        Object fieldName, Type fieldType, int features) throws IOException {
        if (value == null) {
            serializeContext.out.writeNull(SerializerFeature.WriteNullStringAsEmpty);
        } else {
            serializeContext.write(value.toString());
        }
    }
}
