/*
 * Base type of a JSON tree: its getAs* methods narrow or convert an element, and toString renders
 * it as JSON text.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.io.StringWriter;

public abstract class JsonElement {
    /**
     * Narrowing uses an instanceof check and throws IllegalStateException quoting the element's
     * JSON rendering when the type does not match.
     */
    public final JsonArray getAsJsonArray() {
        if (this instanceof JsonArray) {
            return (JsonArray) this;
        }
        throw new IllegalStateException("Not a JSON Array: " + this);
    }

    public final JsonObject getAsJsonObject() {
        if (this instanceof JsonObject) {
            return (JsonObject) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public final JsonPrimitive getAsJsonPrimitive() {
        if (this instanceof JsonPrimitive) {
            return (JsonPrimitive) this;
        }
        throw new IllegalStateException("Not a JSON Primitive: " + this);
    }

    /**
     * These base versions throw UnsupportedOperationException naming the concrete class, so a
     * value comes back only from an override.
     */
    public int getAsInt() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public Number getAsNumber() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public String getAsString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public final String toString() {
        // A StringWriter does not throw IOException, so the catch treats that case as impossible
        // and wraps it in an AssertionError.
        try {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.lenient = true;
            MiscUtils.writeJsonElement(this, jsonWriter);
            return stringWriter.toString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
