/*
 * Turns a JsonElement into a T for the requested type, with Gson's deserialization context passed
 * along, and throws JsonException on failure.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.JsonDeserializationContext;

import java.lang.reflect.Type;

public interface JsonDeserializer<T> {

    T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonException;
}
