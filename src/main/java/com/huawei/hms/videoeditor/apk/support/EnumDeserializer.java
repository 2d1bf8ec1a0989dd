/*
 * Deserializes a value in two steps: it parses the JSON into the parameter type of a stored
 * method, then calls that method with the parsed value and returns what it gives back.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.JsonParseException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public final class EnumDeserializer implements ObjectDeserializer {
    public final Class parameterType;
    public final Method method;

    public EnumDeserializer(Method method) {
        this.method = method;
        // Only the first parameter type is used; a method with no parameters fails here with
        // ArrayIndexOutOfBoundsException.
        Class<?>[] types = method.getParameterTypes();
        this.parameterType = types[0];
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T deserialize(DefaultJsonParser parser, Type object, Object fieldName) {
        Object value = parser.parseObject(this.parameterType, null);
        try {
            // The receiver is null, so the method must be static. Access failures and exceptions
            // thrown inside the method both become JsonParseException, with the cause kept.
            return (T) this.method.invoke(null, value);
        } catch (IllegalAccessException e) {
            throw new JsonParseException("parse enum error", e);
        } catch (InvocationTargetException e) {
            throw new JsonParseException("parse enum error", e);
        }
    }

    @Override
    public final int getFastMatchToken() {
        return 0;
    }
}
