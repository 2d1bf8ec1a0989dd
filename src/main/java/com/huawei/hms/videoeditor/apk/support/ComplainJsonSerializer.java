/*
 * Converts between JSON text and objects through one shared Gson instance. The typed methods hand
 * the text or object straight to Gson. parseObject(String) instead lets Gson's JsonParser build a
 * JsonElement tree, and toValue then rewrites that tree recursively into JsonArrayCollector
 * objects, Lists and boxed primitives.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON to and from objects (over Gson), and parsing into JsonArrayCollector trees.
 */
public final class ComplainJsonSerializer {
    /**
     * The listed GsonOption masks are combined with bitwise OR, so each option's bits are set in
     * the result.
     */
    public static final int DEFAULT_PARSER_FEATURE = GsonOption.AutoCloseSource.mask | GsonOption.InternFieldNames.mask
        | GsonOption.UseBigDecimal.mask | GsonOption.AllowUnQuotedFieldNames.mask | GsonOption.AllowSingleQuotes.mask
        | GsonOption.AllowArbitraryCommas.mask;

    public static final int DEFAULT_FEATURES = DEFAULT_PARSER_FEATURE;

    public static final String typeKey = "@type";

    public static int parserFeatures = DEFAULT_PARSER_FEATURE;

    /**
     * Gson instances are thread-safe, so this one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    private ComplainJsonSerializer() {
    }

    /**
     * The object tree of the text, or null for null or blank text; throws JsonParseException for bad JSON and
     * ClassCastException when the text is no object.
     */
    public static JsonArrayCollector parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // The text "null" parses to JsonNull, so toValue returns null, the cast passes and the
        // method returns null.
        return (JsonArrayCollector) toValue(JsonParser.parseString(text));
    }

    public static <T> T parseObject(String text, Type type) {
        return GSON.fromJson(text, type);
    }

    /**
     * Numbers are bound to the declared field types, so the features change nothing here.
     */
    public static <T> T parseObjectWithFeatures(String text, Class<T> type, int features) {
        return GSON.fromJson(text, type);
    }

    public static <T> T fromJson(String text, Class<T> type) {
        return GSON.fromJson(text, type);
    }

    public static <T> T fromJsonBean(String text, Class<T> type) {
        return fromJson(text, type);
    }

    public static <T> List<T> fromJsonList(String text, Class<T> type) {
        // TypeToken.getParameterized builds the runtime type List<type>, so the elements come back
        // as instances of type rather than as Gson's default maps.
        return GSON.fromJson(text, TypeToken.getParameterized(List.class, type).getType());
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }

    public static String toJsonBean(Object object) {
        return toJson(object);
    }

    public static String serialize(Object object) {
        return toJson(object);
    }

    /**
     * JSON objects become JsonArrayCollector instances filled in the JsonObject's key order, and
     * arrays become ArrayLists in element order.
     */
    private static Object toValue(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            JsonArrayCollector collector = new JsonArrayCollector();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                collector.put(entry.getKey(), toValue(entry.getValue()));
            }
            return collector;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : (JsonArray) element) {
                list.add(toValue(item));
            }
            return list;
        }
        JsonPrimitive primitive = (JsonPrimitive) element;
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            // Going through BigDecimal keeps full precision until the narrowest fitting type is
            // chosen.
            BigDecimal number = primitive.getAsBigDecimal();
            try {
                // Examples: 42 gives Integer 42, and 2.0 also gives Integer 2. 3000000000 fits a
                // long, but the int cast wraps and the comparison fails, so it gives a Long. 1.5
                // and 1e30 make longValueExact throw, so they stay BigDecimal.
                long longValue = number.longValueExact();
                return longValue == (int) longValue ? Integer.valueOf((int) longValue) : Long.valueOf(longValue);
            } catch (ArithmeticException e) {
                return number;
            }
        }
        // Only strings reach this line, since booleans and numbers have returned above.
        return primitive.getAsString();
    }
}
