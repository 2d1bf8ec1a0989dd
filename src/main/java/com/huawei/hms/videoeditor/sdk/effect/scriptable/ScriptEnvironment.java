/*
 * Runs one Lua script against an EntityStore shared with its effect. The constructor builds Lua
 * globals from a fixed set of libraries, exposes getEntityById, runs the script's top-level chunk
 * and then its init function. Each render call stores the input texture as "InputTexture", calls
 * the script's render with the time and returns its integer result or -1. setConfig publishes
 * frame settings as "Config", and release empties the whole shared store.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.LuaEntity;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ScriptConfig;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.entities.ShaderPassEntity;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;
import com.huawei.hms.videoeditor.sdk.render.Releasable;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;

public final class ScriptEnvironment implements Releasable, ScriptContext {
    /**
     * Shared with the owning effect; the script reaches it only through getEntityById.
     */
    private final EntityStore entityStore;

    private final Globals globals;

    /**
     * Lua-callable getEntityById: turns the key into a Java string, reads the store under its
     * lock, and returns a LuaEntity's own Lua value or a generic coercion of any other object.
     */
    public final class GetEntityFunction extends OneArgFunction {
        @Override
        public final LuaValue call(LuaValue key) {
            EntityStore store = ScriptEnvironment.this.getEntityStore();
            String entityId = key.tojstring();
            Object entity;
            synchronized (store) {
                entity = store.entities.get(entityId);
            }
            if (entity instanceof LuaEntity) {
                return ((LuaEntity) entity).createLuaValue();
            }
            return CoerceJavaToLua.coerce(entity);
        }
    }

    /**
     * Lets every shader pass entry free its per-frame textures after a frame; other entries are
     * untouched.
     */
    public final void releaseTextures() {
        synchronized (this.entityStore) {
            for (Object entity : this.entityStore.entities.values()) {
                if (entity instanceof ShaderPassEntity) {
                    ((ShaderPassEntity) entity).releaseTex();
                }
            }
        }
    }

    /**
     * Returns the texture id from the script's render(time), converted with toint, or -1 when
     * there is no render function or the call throws.
     */
    public final int render(int inputTexture, long currentTime) {
        this.entityStore.put("InputTexture", Integer.valueOf(inputTexture));
        LuaValue renderFunc = this.globals.get("render");
        if (renderFunc.neq_b(LuaValue.NIL)) {
            try {
                return renderFunc.call(LuaValue.valueOf(currentTime)).toint();
            } catch (RuntimeException e) {
                SmartLog.e("ScriptEnvironment", MessageBuilder.create("call render function failed. ").append(e.getMessage()).toString());
            }
        } else {
            SmartLog.e("ScriptEnvironment", "no render function in environment");
        }
        return -1;
    }

    public final void setConfig(ScriptConfig scriptConfig) {
        synchronized (this.entityStore) {
            this.entityStore.entities.put("Config", scriptConfig);
        }
    }

    /**
     * Compiles the source and runs its top-level chunk, where the script defines functions such as
     * render and init; load or run failures are logged, not thrown.
     */
    public final void attachScript(String scriptSource) {
        try {
            LuaValue f = this.globals.load(scriptSource);
            if (f.neq_b(LuaValue.NIL)) {
                f.call();
            } else {
                SmartLog.e("ScriptEnvironment", "attachScript load script failed");
            }
        } catch (RuntimeException e) {
            SmartLog.e("ScriptEnvironment", "attachScript failed " + e);
        }
    }

    /**
     * Order matters: getEntityById must exist before the script runs, and init is looked up only
     * after the chunk has defined it. Unlike render, an exception from init is not caught here.
     */
    public ScriptEnvironment(EntityStore entityStore2, String scriptSource) {
        this.entityStore = entityStore2;
        this.globals = createGlobals();
        this.globals.set("getEntityById", new GetEntityFunction());
        attachScript(scriptSource);
        LuaValue init = this.globals.get("init");
        if (init.neq_b(LuaValue.NIL)) {
            init.call();
        }
    }

    /**
     * After loading the libraries, execute, exit, remove, rename, tmpname and getenv are removed
     * from os so scripts cannot call them; LoadState and LuaC are installed so load can compile
     * source text.
     */
    private static Globals createGlobals() {
        Globals globals = new Globals();
        globals.load(new JseBaseLib());
        globals.load(new PackageLib());
        globals.load(new Bit32Lib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new CoroutineLib());
        globals.load(new JseMathLib());
        globals.load(new JseOsLib());
        LuaValue os = globals.get("os");
        if (os.istable()) {
            os.set("execute", LuaValue.NIL);
            os.set("exit", LuaValue.NIL);
            os.set("remove", LuaValue.NIL);
            os.set("rename", LuaValue.NIL);
            os.set("tmpname", LuaValue.NIL);
            os.set("getenv", LuaValue.NIL);
        }
        LoadState.install(globals);
        LuaC.install(globals);
        return globals;
    }

    public final EntityStore getEntityStore() {
        return this.entityStore;
    }

    @Override
    public final EntityStore getTable() {
        return this.entityStore;
    }

    @Override
    public final void setScript(String scriptSource) {
        attachScript(scriptSource);
    }

    @Override
    public final Globals getGlobals() {
        return this.globals;
    }

    @Override
    public final void release() {
        this.entityStore.release();
    }
}
