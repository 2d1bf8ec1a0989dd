package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;
import com.huawei.hms.videoeditor.apk.support.JsonArrayCollector;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Mesh Data
 *
 */
public final class MeshData {
    private int vertexCount = 0;
    private final HashMap attributes = new HashMap<>();
    private int primitive = 1;

    /**
     * Constructor
     */
    public MeshData() {
    }

    /**
     * Attribute array
     */
    public static final class AttribArray {
        /**
         * Components per element: 1 for float, 2, 3 or 4 for vec2 to vec4.
         */
        private int size;
        private float[] data;

        public AttribArray(int size, float[] data) {
            this.size = size;
            // Keeps its own copy, so later edits to the caller's array do not reach the mesh.
            // Passing a null array throws NullPointerException here.
            this.data = data.clone();
        }

        /**
         * Returns the held array itself, not a copy, so writes through it change the stored
         * attribute; the setters below rely on this.
         */
        public static float[] getData(AttribArray attribArray) {
            return attribArray.data;
        }

        /**
         * Obtain a copy of the data.
         *
         * @return the result.
         */
        public final float[] getDataCopy() {
            float[] copySource = this.data;
            // Returns an empty array when no data is held. Otherwise it returns a copy, so the
            // caller cannot change the stored values.
            return copySource == null ? new float[0] : copySource.clone();
        }

        /**
         * Obtain the data size.
         *
         * @return the result.
         */
        public final int getSize() {
            return this.size;
        }
    }

    /**
     * Set Primitive
     *
     * @param primitive the primitive mode.
     */
    public final void setPrimitive(int primitive) {
        this.primitive = primitive;
    }

    /**
     * Sets the amount of vertex data.
     *
     * @param vertexCount data.
     */
    public final void setVertexCount(int vertexCount) {
        this.vertexCount = vertexCount;
    }

    /**
     * Get the vertex count.
     *
     * @return the vertex count.
     */
    public final int getVertexCount() {
        return this.vertexCount;
    }

    /**
     * Obtain the Key-Value pairs for attribute data.
     *
     * @return the Key-Value pairs
     */
    public final Map<String, AttribArray> getAttributes() {
        // The live map, not a copy; callers that add or remove entries change this mesh.
        return this.attributes;
    }

    /**
     * Obtain the primitive mode.
     *
     * @return the primitive
     */
    public final int getPrimitive() {
        return this.primitive;
    }

    /**
     * Add the Vec3 attribute to attributes.
     * 3 float input.
     *
     * @param key name of the vec3 attribute data.
     * @param data float[] array of vec3 data.
     */
    public final void putVec3(String key, float[] data) {
        // A key that is already present is replaced, not merged.
        this.attributes.put(key, new AttribArray(3, data));
    }

    /**
     * Add the float attribute to attributes.
     * float input.
     *
     * @param key name of the float attribute data.
     * @param data float[] array of float data.
     */
    public final void putFloat(String key, float[] data) {
        this.attributes.put(key, new AttribArray(1, data));
    }

    /**
     * Add the Vec2 attribute to attributes.
     * 2 float input.
     *
     * @param key name of the vec2 attribute data.
     * @param data float[] array of vec2 data.
     */
    public final void putVec2(String key, float[] data) {
        this.attributes.put(key, new AttribArray(2, data));
    }

    /**
     * Add the vec4 attribute to attributes.
     * 4 float input.
     *
     * @param key name of the vec4 attribute data.
     * @param data float[] array of vec4 data.
     */
    public final void putVec4(String key, float[] data) {
        this.attributes.put(key, new AttribArray(4, data));
    }

    /**
     * Sets the float value of the attribute array at a position.
     *
     * @param key name of the attribute.
     * @param index position in the array.
     * @param value value.
     */
    public final void setFloatAt(String key, int index, float value) {
        // A missing key, a null array or an index outside the array leaves the data unchanged.
        if (this.attributes.containsKey(key) && this.attributes.get(key) != null) {
            // The lock covers the null check, the bounds check and the write together.
            synchronized (this) {
                if (AttribArray.getData((AttribArray) this.attributes.get(key)) == null) {
                    return;
                }
                if (index >= 0 && index < AttribArray.getData((AttribArray) this.attributes.get(key)).length) {
                    AttribArray.getData((AttribArray) this.attributes.get(key))[index] = value;
                }
            }
        }
    }

    /**
     * Sets the attribute array at a Vec2.
     * 2 float.
     *
     * @param key name of the attribute.
     * @param index element index.
     * @param vec2 value.
     */
    public final void setVec2At(String key, int index, Vec2 vec2) {
        float x = vec2.x;
        float y = vec2.y;
        // The element index is scaled by the component count: index 5 of a vec2 attribute writes
        // slots 10 and 11.
        AttribArray.getData((AttribArray) this.attributes.get(key))[index * 2] = x;
        AttribArray.getData((AttribArray) this.attributes.get(key))[(index * 2) + 1] = y;
    }

    /**
     * Sets the attribute array at a Vec3.
     * 3 float.
     *
     * @param key name of the attribute.
     * @param index element index.
     * @param vec3 value.
     */
    public final void setVec3At(String key, int index, Vec3 vec3) {
        float x = vec3.x;
        float y = vec3.y;
        float z = vec3.z;
        // Index 2 of a vec3 attribute covers slots 6, 7 and 8.
        AttribArray.getData((AttribArray) this.attributes.get(key))[index * 3] = x;
        AttribArray.getData((AttribArray) this.attributes.get(key))[(index * 3) + 1] = y;
        AttribArray.getData((AttribArray) this.attributes.get(key))[(index * 3) + 2] = z;
    }

    /**
     * Sets the attribute array at a vec4.
     * 4 float.
     *
     * @param key name of the attribute.
     * @param index element index.
     * @param vec4 value.
     */
    public final void setVec4At(String key, int index, Vec4 vec4) {
        float x = vec4.x;
        float y = vec4.y;
        float z = vec4.z;
        float w = vec4.w;
        // Index 3 of a vec4 attribute covers slots 12 to 15.
        AttribArray.getData((AttribArray) this.attributes.get(key))[index * 4] = x;
        AttribArray.getData((AttribArray) this.attributes.get(key))[(index * 4) + 1] = y;
        AttribArray.getData((AttribArray) this.attributes.get(key))[(index * 4) + 2] = z;
        AttribArray.getData((AttribArray) this.attributes.get(key))[(index * 4) + 3] = w;
    }

    /**
     * Parses MeshData from JSON.
     *
     * @param json JSON data of MeshData.
     * @return the data of MeshData.
     */
    public static MeshData fromJson(String json) {
        JsonArrayCollector parsejson = ComplainJsonSerializer.parseObject(json);
        MeshData meshData = new MeshData();
        // Unparsable input yields an empty mesh with the defaults: no attributes, vertex count 0,
        // primitive 1.
        if (parsejson == null) {
            return meshData;
        }
        // The attribute table may arrive as a parsed object, a plain map, a JSON string or another
        // value; each form is brought to one collector before the loop.
        Object obj = parsejson.map.get("attribArrays");
        JsonArrayCollector localReportCallback;
        if (obj instanceof JsonArrayCollector) {
            localReportCallback = (JsonArrayCollector) obj;
        } else if (obj instanceof Map) {
            localReportCallback = new JsonArrayCollector((Map) obj);
        } else if (obj instanceof String) {
            localReportCallback = ComplainJsonSerializer.parseObject((String) obj);
        } else {
            localReportCallback = ComplainJsonSerializer.parseObject(ComplainJsonSerializer.toJson(obj));
        }
        for (Map.Entry<String, Object> next : localReportCallback.entrySet()) {
            String name = next.getKey();
            JsonArrayCollector attribJson = (JsonArrayCollector) next.getValue();
            float[] data;
            String type = attribJson.getString("type");
            // A missing type fails here with NullPointerException rather than reaching the switch.
            Objects.requireNonNull(type);
            int size;
            switch (type) {
                case "vec2":
                    size = 2;
                    break;
                case "vec3":
                    size = 3;
                    break;
                case "vec4":
                    size = 4;
                    break;
                case "float":
                    size = 1;
                    break;
                default:
                    // An unknown type ends the whole parse, and attributes read before it are lost
                    // with the half-built mesh.
                    throw new IllegalArgumentException(LogMessageBuilder2.concat("Unsupported attribute type: ", type));
            }
            data = attribJson.getObject("data", float[].class);
            meshData.attributes.put(name, new AttribArray(size, data));
        }
        meshData.vertexCount = parsejson.getIntValue("vertexCount");
        meshData.primitive = PrimitiveMode.fromName(parsejson.getString("primitive"));
        return meshData;
    }
}
