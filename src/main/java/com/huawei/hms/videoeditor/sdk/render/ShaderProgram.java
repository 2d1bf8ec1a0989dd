/*
 * Wraps one linked program id and writes uniforms to it by name, skipping any name the program
 * does not declare as an active uniform. applyUniforms walks the material's declared types and
 * reads each value from the typed map of that type. It gives sampler uniforms consecutive texture
 * units, then writes the int map last. The small setters look up their location on every call.
 * release deletes the program once and zeroes the id.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;

import java.util.Map;

/**
 * A render pass's program: built from its sources, it writes a material's uniforms by their
 * declared types. Textures (2D and external) are bound to units 0, 1, 2... in the order met.
 */
public final class ShaderProgram {
    /**
     * Read by callers such as SpriteScene for glUseProgram; 0 after release.
     */
    public int programId;

    public ShaderProgram(String vertexSource, String fragmentSource) {
        programId = GlUtil.createProgram(vertexSource, fragmentSource);
    }

    /**
     * Writes the uniforms to the program, which must be in use; int uniforms override the
     * material's entries of the same name.
     */
    public void applyUniforms(Material2 material, Map intUniforms) {
        // Next free texture unit. Only texture-type uniforms the program declares take a unit, in
        // the material map's iteration order, so TEXTURE a met before TEXTUREOES b puts a on unit
        // 0 and b on unit 1.
        int textureUnit = 0;
        if (material != null) {
            for (Map.Entry<String, Material2.UniformType> entry : material.getUniformTypes().entrySet()) {
                String name = entry.getKey();
                int location = GLES20.glGetUniformLocation(programId, name);
                // -1 means the name is not an active uniform, for example declared but unused in
                // the shader; it is skipped and takes no texture unit.
                if (location < 0) {
                    continue;
                }
                switch (entry.getValue()) {
                    case INT:
                        // Each declared type needs a value under the same name in the matching
                        // typed map; a missing INT or FLOAT value fails when unboxed.
                        GLES20.glUniform1i(location, (Integer) material.intValues.get(name));
                        break;
                    case FLOAT:
                        GLES20.glUniform1f(location, (Float) material.floatValues.get(name));
                        break;
                    case VEC2:
                        Vec2 vec2 = (Vec2) material.vec2Values.get(name);
                        GLES20.glUniform2f(location, vec2.x, vec2.y);
                        break;
                    case VEC3:
                        Vec3 vec3 = (Vec3) material.vec3Values.get(name);
                        GLES20.glUniform3f(location, vec3.x, vec3.y, vec3.z);
                        break;
                    case VEC4:
                        Vec4 vec4 = (Vec4) material.vec4Values.get(name);
                        GLES20.glUniform4f(location, vec4.x, vec4.y, vec4.z, vec4.w);
                        break;
                    case MAT2:
                        GLES20.glUniformMatrix2fv(location, 1, false,
                            ((Vector4Holder) material.mat2Values.get(name)).getValues(), 0);
                        break;
                    case MAT3:
                        GLES20.glUniformMatrix3fv(location, 1, false,
                            ((Matrix3Holder) material.mat3Values.get(name)).getMatrix(), 0);
                        break;
                    case MAT4:
                        GLES20.glUniformMatrix4fv(location, 1, false,
                            ((FloatMatrix) material.mat4Values.get(name)).getMatrix(), 0);
                        break;
                    case TEXTURE:
                    case TEXTUREOES:
                        // Texture ids are kept in intValues; a missing id binds texture 0 on the
                        // unit.
                        Object texture = material.intValues.get(name);
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
                        // TEXTURE binds as a 2D texture and TEXTUREOES as an external OES texture,
                        // the kind a SurfaceTexture fills.
                        GLES20.glBindTexture(entry.getValue() == Material2.UniformType.TEXTURE
                            ? GLES20.GL_TEXTURE_2D : GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                            texture == null ? 0 : (Integer) texture);
                        GLES20.glUniform1i(location, textureUnit);
                        textureUnit++;
                        break;
                    default:
                        break;
                }
            }
        }
        // Written after the material, so an int of the same name wins, even over a sampler's unit.
        // Keys must be String and values Integer.
        if (intUniforms != null) {
            for (Object entry : intUniforms.entrySet()) {
                Map.Entry<?, ?> intEntry = (Map.Entry<?, ?>) entry;
                int location = GLES20.glGetUniformLocation(programId, (String) intEntry.getKey());
                if (location >= 0) {
                    GLES20.glUniform1i(location, (Integer) intEntry.getValue());
                }
            }
        }
    }

    public int getAttribLocation(String name) {
        return GLES20.glGetAttribLocation(programId, name);
    }

    public void setVec4(String name, Vec4 value) {
        int location = GLES20.glGetUniformLocation(programId, name);
        if (location >= 0) {
            GLES20.glUniform4f(location, value.x, value.y, value.z, value.w);
        }
    }

    /**
     * The atlas size in pixels, read by the text shaders as atlasResolution.
     */
    public void setAtlasSize(Vec2 size) {
        int location = GLES20.glGetUniformLocation(programId, "atlasResolution");
        if (location >= 0) {
            GLES20.glUniform2f(location, size.x, size.y);
        }
    }

    public void setFontSize(int fontSize) {
        int location = GLES20.glGetUniformLocation(programId, "fontSize");
        if (location >= 0) {
            // The int size is sent as a float, so 32 becomes 32.0.
            GLES20.glUniform1f(location, fontSize);
        }
    }

    public void release() {
        // 0 marks a released program, so a second call does nothing.
        if (programId > 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
