/*
 * Declares a one-way conversion from F to T, plus a factory whose default methods return null,
 * which signals that it offers no converter for that type.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public interface Converter<F, T> {

    public static abstract class Factory {
        public Converter stringConverter(Type type) {
            return null;
        }

        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
            return null;
        }
    }

    T convert(F f) throws IOException;
}
