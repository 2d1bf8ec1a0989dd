/*
 * Collects shader uniform values by name. Each setter records the uniform's kind in uniformTypes
 * and its value in the map for that kind, and fromJson fills a new instance from a JSON object
 * whose entries carry a "type" and a "defaultValue". INT, TEXTURE and TEXTUREOES values all share
 * intValues, so only uniformTypes tells them apart. Setting a name again with another kind
 * replaces its uniformTypes entry but leaves the earlier value in the other map.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;

import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;
import com.huawei.hms.videoeditor.apk.support.JsonArrayCollector;
import com.huawei.hms.videoeditor.apk.support.TypeUtils2;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class Material2 {
    /**
     * Maps name to UniformType; all these maps are raw HashMaps, so the compiler checks none of
     * the value types they hold.
     */
    public HashMap uniformTypes = new HashMap();
    public HashMap intValues = new HashMap();
    public HashMap floatValues = new HashMap();
    public HashMap vec2Values = new HashMap();
    public HashMap vec3Values = new HashMap();
    public HashMap vec4Values = new HashMap();
    public HashMap mat2Values = new HashMap();
    public HashMap mat3Values = new HashMap();
    public HashMap mat4Values = new HashMap();

    public final void setInt(String name, Integer value) {
        this.uniformTypes.put(name, UniformType.INT);
        this.intValues.put(name, value);
    }

    /**
     * Shares intValues with setInt; only the UniformType recorded differs.
     */
    public final void setTexture(String name, Integer value) {
        this.uniformTypes.put(name, UniformType.TEXTURE);
        this.intValues.put(name, value);
    }

    public final void setFloat(String name, Float value) {
        this.uniformTypes.put(name, UniformType.FLOAT);
        this.floatValues.put(name, value);
    }

    /**
     * Returns null for a name never stored in vec4Values.
     */
    public final Vec4 getVec4(String name) {
        return (Vec4) this.vec4Values.get(name);
    }

    public final void setVec2(String name, Vec2 vec2) {
        this.uniformTypes.put(name, UniformType.VEC2);
        this.vec2Values.put(name, vec2);
    }

    public final void setVec3(String name, Vec3 vec3) {
        this.uniformTypes.put(name, UniformType.VEC3);
        this.vec3Values.put(name, vec3);
    }

    public final void setVec4(String name, Vec4 vec4) {
        this.uniformTypes.put(name, UniformType.VEC4);
        this.vec4Values.put(name, vec4);
    }

    public final void setMat2(String name, Vector4Holder vector4Holder) {
        this.uniformTypes.put(name, UniformType.MAT2);
        this.mat2Values.put(name, vector4Holder);
    }

    public final void setMat3(String name, Matrix3Holder matrix3Holder) {
        this.uniformTypes.put(name, UniformType.MAT3);
        this.mat3Values.put(name, matrix3Holder);
    }

    public final void setMat4(String name, FloatMatrix floatMatrix) {
        this.uniformTypes.put(name, UniformType.MAT4);
        this.mat4Values.put(name, floatMatrix);
    }

    /**
     * Returns the field itself, so changes made through the result alter this material.
     */
    public final Map<String, UniformType> getUniformTypes() {
        return this.uniformTypes;
    }

    /**
     * Only a Gson JsonParseException from parsing is caught: it is logged and an empty material is
     * returned, as it is for a null parse result. Other failures propagate, such as an entry that
     * is not an object, a missing "type" or an unknown type name.
     */
    public static Material2 fromJson(String json) {
        // Array class used to read the mat2, mat3 and mat4 defaults as float arrays.
        Class cls = float[].class;
        Material2 material = new Material2();
        JsonArrayCollector jsonArrayCollector;
        try {
            jsonArrayCollector = ComplainJsonSerializer.parseObject(json);
        } catch (com.google.gson.JsonParseException e) {
            SmartLog.e("Material fromJSON ", e.getMessage());
            jsonArrayCollector = null;
        }
        if (jsonArrayCollector == null) {
            return material;
        }
        for (Map.Entry<String, Object> entry : jsonArrayCollector.entrySet()) {
            String key = entry.getKey();
            // Each entry's value must be a JSON object; anything else fails this cast.
            JsonArrayCollector uniform = (JsonArrayCollector) entry.getValue();
            String typeName = uniform.getString("type");
            // A missing "type" fails here with a NullPointerException.
            Objects.requireNonNull(typeName);
            UniformType uniformType;
            // Type names are matched exactly and case-sensitively, so "Float" reaches the default
            // branch and throws.
            switch (typeName) {
                case "float":
                    uniformType = UniformType.FLOAT;
                    break;
                case "int":
                    uniformType = UniformType.INT;
                    break;
                case "vec2":
                    uniformType = UniformType.VEC2;
                    break;
                case "vec3":
                    uniformType = UniformType.VEC3;
                    break;
                case "vec4":
                    uniformType = UniformType.VEC4;
                    break;
                case "mat2":
                    uniformType = UniformType.MAT2;
                    break;
                case "mat3":
                    uniformType = UniformType.MAT3;
                    break;
                case "mat4":
                    uniformType = UniformType.MAT4;
                    break;
                case "texture":
                    uniformType = UniformType.TEXTURE;
                    break;
                case "textureoes":
                    uniformType = UniformType.TEXTUREOES;
                    break;
                default:
                    throw new IllegalArgumentException(LogMessageBuilder2.concat("No such type: ", typeName));
            }
            switch (uniformType) {
                case INT: {
                    // Stores whatever getInteger returns for defaultValue, without the 0.0
                    // fallback that FLOAT uses.
                    Integer intValue = uniform.getInteger("defaultValue");
                    material.uniformTypes.put(key, UniformType.INT);
                    material.intValues.put(key, intValue);
                    continue;
                }
                case FLOAT: {
                    // Example: {"u":{"type":"float","defaultValue":0.5}} gives uniformTypes
                    // u=FLOAT and floatValues u=0.5; a null from castToFloat stores 0.0 instead.
                    Float floatValue = TypeUtils2.castToFloat(uniform.get("defaultValue"));
                    if (floatValue == null) {
                        floatValue = Float.valueOf(0.0f);
                    }
                    material.setFloat(key, floatValue);
                    continue;
                }
                case VEC2: {
                    Vec2 vec2 = uniform.getObject("defaultValue", Vec2.class);
                    material.uniformTypes.put(key, UniformType.VEC2);
                    material.vec2Values.put(key, vec2);
                    continue;
                }
                case VEC3: {
                    Vec3 vec3 = uniform.getObject("defaultValue", Vec3.class);
                    material.uniformTypes.put(key, UniformType.VEC3);
                    material.vec3Values.put(key, vec3);
                    continue;
                }
                case VEC4:
                    material.setVec4(key, uniform.getObject("defaultValue", Vec4.class));
                    continue;
                case MAT2: {
                    Vector4Holder vector4Holder = new Vector4Holder((float[]) uniform.getObject("defaultValue", cls));
                    material.uniformTypes.put(key, UniformType.MAT2);
                    material.mat2Values.put(key, vector4Holder);
                    continue;
                }
                case MAT3: {
                    Matrix3Holder matrix3Holder = new Matrix3Holder((float[]) uniform.getObject("defaultValue", cls));
                    material.uniformTypes.put(key, UniformType.MAT3);
                    material.mat3Values.put(key, matrix3Holder);
                    continue;
                }
                case MAT4: {
                    FloatMatrix floatMatrix = new FloatMatrix((float[]) uniform.getObject("defaultValue", cls));
                    material.uniformTypes.put(key, UniformType.MAT4);
                    material.mat4Values.put(key, floatMatrix);
                    continue;
                }
                case TEXTURE: {
                    Integer textureId = uniform.getInteger("defaultValue");
                    material.uniformTypes.put(key, UniformType.TEXTURE);
                    material.intValues.put(key, textureId);
                    continue;
                }
                // This class has no setter for TEXTUREOES; it is produced only here and shares
                // intValues like TEXTURE.
                case TEXTUREOES: {
                    Integer textureId = uniform.getInteger("defaultValue");
                    material.uniformTypes.put(key, UniformType.TEXTUREOES);
                    material.intValues.put(key, textureId);
                    continue;
                }
                default:
                    continue;
            }
        }
        return material;
    }

    public enum UniformType {
        INT,
        FLOAT,
        VEC2,
        VEC3,
        VEC4,
        MAT2,
        MAT3,
        MAT4,
        TEXTURE,
        TEXTUREOES
    }
}
