/*
 * Checks ComplainJsonSerializer and TypeUtils2 on small inputs. It parses a nested object and
 * reads ints, strings and nested objects from it, and converts a JSON number array to float[]. It
 * also round-trips a list through a JSON string and casts numbers and text to Float.
 */
package com.huawei.hms.videoeditor.apk.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class ComplainJsonSerializerTest {
    @Test
    public void parsedObjectsNestAndConvert() {
        JsonArrayCollector json = ComplainJsonSerializer.parseObject(
            "{\"vertexCount\":4,\"primitive\":\"triangles\",\"attribArrays\":{\"pos\":{\"type\":\"vec2\","
                + "\"data\":[0,1.5,-1,2]}}}");

        // getIntValue returns the stored number, and 0 for a key that is missing.
        assertEquals(4, json.getIntValue("vertexCount"));
        assertEquals(0, json.getIntValue("missing"));
        assertEquals("triangles", json.getString("primitive"));
        // Nested objects are themselves JsonArrayCollector instances, reached through get plus a
        // cast.
        JsonArrayCollector pos = (JsonArrayCollector) ((JsonArrayCollector) json.get("attribArrays")).get("pos");
        assertEquals("vec2", pos.getString("type"));
        // The mixed integer, fractional and negative numbers all convert to exact floats; the
        // delta of 0 allows no rounding.
        assertArrayEquals(new float[] {0f, 1.5f, -1f, 2f}, pos.getObject("data", float[].class), 0f);
        // Input that is only whitespace parses to null, not to an empty object.
        assertNull(ComplainJsonSerializer.parseObject("  "));
    }

    @Test
    public void listsRoundTrip() {
        // The list goes to JSON and back with its order kept: 3, 1, 2 stays 3, 1, 2.
        List<Integer> list = ComplainJsonSerializer.fromJsonList(ComplainJsonSerializer.toJsonString(
            java.util.Arrays.asList(3, 1, 2)), Integer.class);
        assertEquals(java.util.Arrays.asList(3, 1, 2), list);
        assertTrue(ComplainJsonSerializer.toJson(new JsonArrayCollector()).startsWith("{"));
    }

    @Test
    public void floatCastAcceptsNumbersAndText() {
        // A double, a numeric string and null all go through castToFloat; null comes back as null.
        assertEquals(Float.valueOf(0.5f), TypeUtils2.castToFloat(0.5d));
        assertEquals(Float.valueOf(2f), TypeUtils2.castToFloat("2"));
        assertNull(TypeUtils2.castToFloat(null));
    }
}
