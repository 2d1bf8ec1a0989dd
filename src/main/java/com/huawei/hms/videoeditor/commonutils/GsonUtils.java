/*
 * Converts between objects and JSON through one shared Gson instance, and turns parse errors into
 * a log line plus null or an empty list. fromJson(Object, Class) forwards to the Type overload,
 * which picks the Gson entry point by the source's runtime type: a String is parsed as text, a
 * JsonElement is read as a tree, and anything else is first serialized to a tree and then read
 * back as the target type. The list readers build a List-of-clazz type and pass the result through
 * listOrEmpty, so callers get a non-null list for null input, a JSON null or a caught error.
 */
package com.huawei.hms.videoeditor.commonutils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson helpers. Parse failures are logged and give null (or an empty list), never an exception.
 */
@KeepOriginal
public final class GsonUtils {
    private static final String TAG = "GsonUtils";

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The source may be a JSON string, a JsonElement, or any other object, which is first turned
     * into its JSON tree.
     */
    public static <T> T fromJson(Object source, Class<T> clazz) {
        return fromJson(source, (Type) clazz);
    }

    public static <T> T fromJson(Object source, Type type) {
        if (source == null) {
            return null;
        }
        try {
            if (source instanceof String) {
                return GSON.fromJson((String) source, type);
            }
            if (source instanceof JsonElement) {
                return GSON.fromJson((JsonElement) source, type);
            }
            // Going through toJsonTree reshapes any object, such as a map or another bean, into
            // the target type field by field; a layout that does not fit raises one of the caught
            // exceptions and gives null.
            return GSON.fromJson(GSON.toJsonTree(source), type);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            SmartLog.e(TAG, "fromJson failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> List<T> listFromJson(String json, Class<T> clazz) {
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            // TypeToken.getParameterized builds the List-of-clazz type at run time, so elements
            // come out as clazz instances rather than generic maps; the JSON text null parses to
            // null, which listOrEmpty turns into an empty list.
            return listOrEmpty(GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType()));
        } catch (JsonParseException | IllegalStateException e) {
            SmartLog.e(TAG, "listFromJson failed: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    public static <T> List<T> listFromJsonElement(JsonElement json, Class<T> clazz) {
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            return listOrEmpty(GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType()));
        } catch (JsonParseException | IllegalStateException e) {
            SmartLog.e(TAG, "listFromJsonElement failed: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    private static <T> List<T> listOrEmpty(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }
}
