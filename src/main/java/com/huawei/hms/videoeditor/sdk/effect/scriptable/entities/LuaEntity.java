/*
 * Contract for Java objects handed to Lua: createLuaValue wraps the object as userdata whose
 * metatable is the function table from getLuaTable, and release does nothing unless overridden.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.sdk.render.Releasable;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public interface LuaEntity extends Releasable {
    LuaTable getLuaTable();

    default LuaValue createLuaValue() {
        LuaValue value = CoerceJavaToLua.coerce(this);
        value.setmetatable(getLuaTable());
        return value;
    }

    @Override
    default void release() {
    }
}
