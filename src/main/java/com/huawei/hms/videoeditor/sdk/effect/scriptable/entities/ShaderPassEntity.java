/*
 * Exposes a RenderPass to Lua scripts, which bind inputs, size the output, edit shader defines,
 * draw and read back the output. getMaterial and getMesh wrap the pass's uniforms and attributes
 * in new MaterialEntity and MeshEntity objects, so scripts set shader inputs through those before
 * calling render or render3d. release frees the whole pass, while releaseTex deletes only its
 * framebuffer and renderbuffer; these are the two members that skip a null pass.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.sdk.render.RenderPass;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;

public class ShaderPassEntity implements LuaEntity {
    private final RenderPass shaderPass;

    public ShaderPassEntity(RenderPass shaderPass) {
        this.shaderPass = shaderPass;
    }

    @Override
    public LuaTable getLuaTable() {
        // Built fresh per wrapped value; __index pointing at the table itself lets the userdata
        // find every function listed here.
        LuaTable table = new LuaTable();
        table.set("setInputTexture", new SetInputTexture());
        table.set("setOutputTextureSize", new SetOutputTextureSize());
        table.set("render", new Render());
        table.set("render3d", new Render3d());
        table.set("getOutputTexture", new GetOutputTexture());
        table.set("getMaterial", new GetMaterial());
        table.set("getMesh", new GetMesh());
        table.set("define", new Define());
        table.set("undef", new Undef());
        table.set("applyDefines", new ApplyDefines());
        table.set("__index", table);

        return table;
    }

    @Override
    public void release() {
        if (shaderPass != null) {
            shaderPass.release();
        }
    }

    /**
     * Deletes just the framebuffer and renderbuffer and keeps the pass object itself, unlike
     * release.
     */
    public void releaseTex() {
        if (shaderPass != null) {
            shaderPass.deleteFramebuffer();
            shaderPass.deleteRenderbuffer();
        }
    }

    public RenderPass getShaderPass() {
        return shaderPass;
    }

    public class SetInputTexture extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            // Stores the value as an int uniform under the given name, truncated by toint.
            shaderPass.putIntUniform(name.tojstring(), value.toint());
            return NONE;
        }
    }

    public class SetOutputTextureSize extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue width, LuaValue height) {
            // Both dimensions are truncated to ints, so 1920.5 by 1080 becomes 1920 by 1080.
            shaderPass.setSize(width.toint(), height.toint());
            return NONE;
        }
    }

    public class Render extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            shaderPass.drawQuad();
            return NONE;
        }
    }

    public class Render3d extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            shaderPass.drawQuadWithDepth();
            return NONE;
        }
    }

    public class GetOutputTexture extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            // Returns the number queryAttachmentSize reports, wrapped as a Lua value.
            return LuaValue.valueOf(shaderPass.queryAttachmentSize());
        }
    }

    public class GetMaterial extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            // Each call builds a new wrapper and metatable around what getUniforms returns.
            return new MaterialEntity(shaderPass.getUniforms()).createLuaValue();
        }
    }

    public class GetMesh extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return new MeshEntity(shaderPass.getAttributes()).createLuaValue();
        }
    }

    public class Define extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            // Name and value both go in as strings, so a number 1 becomes "1"; define and undef
            // only edit through putDefine and removeDefine, and applyDefines is the call that runs
            // recompileWithDefines.
            shaderPass.putDefine(name.tojstring(), value.tojstring());
            return LuaValue.NONE;
        }
    }

    public class Undef extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue name) {
            shaderPass.removeDefine(name.tojstring());
            return LuaValue.NONE;
        }
    }

    public class ApplyDefines extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            shaderPass.recompileWithDefines();
            return LuaValue.NONE;
        }
    }
}
