/*
 * Lets Lua scripts move, rotate, scale and fade the one SpriteGroup held by this wrapper.
 * getLuaTable builds a table that maps script-facing names to inner function objects. Each
 * function converts its Lua arguments to floats, calls the matching SpriteGroup method and returns
 * no values. The inner classes are non-static, so every function object built from one wrapper
 * acts on the same group. A fresh table is built on each getLuaTable call.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.sdk.render.SpriteGroup;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;

public class SpriteGroupEntity implements LuaEntity {
    /**
     * The only state: set once, and shared by every function object this wrapper creates.
     */
    private final SpriteGroup spriteGroup;

    public SpriteGroupEntity(SpriteGroup spriteGroup) {
        this.spriteGroup = spriteGroup;
    }

    @Override
    public LuaTable getLuaTable() {
        LuaTable table = new LuaTable();
        table.set("translate", new Translate());
        table.set("rotate", new Rotate());
        table.set("scale", new Scale());
        table.set("scaleXy", new ScaleXy());
        table.set("setRotation", new SetRotation());
        table.set("setRotationXyz", new SetRotationXyz());
        table.set("setRotationAxis", new SetRotationAxis());
        table.set("setOpacity", new SetOpacity());
        table.set("setSingProgress", new SetSingProgress());
        // Pointing __index at the table itself lets it serve as a metatable, so field lookups on a
        // value that uses it fall through to these functions.
        table.set("__index", table);
        return table;
    }


    public class Translate extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue, LuaValue luaValue2) {
            // tofloat maps non-numeric values such as nil to 0, so a call that omits its second
            // argument translates by (x, 0).
            spriteGroup.translate(luaValue.tofloat(), luaValue2.tofloat());
            // Returning NONE makes the Lua call yield no values, so a script gets nothing back to
            // chain further calls on.
            return NONE;
        }
    }

    public class Rotate extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            spriteGroup.rotate(luaValue.tofloat());
            return NONE;
        }
    }

    public class Scale extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            spriteGroup.scale(luaValue.tofloat());
            return NONE;
        }
    }

    public class ScaleXy extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue, LuaValue luaValue2) {
            spriteGroup.scaleXy(luaValue.tofloat(), luaValue2.tofloat());
            return NONE;
        }
    }

    public class SetRotation extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            spriteGroup.setRotation(luaValue.tofloat());
            return NONE;
        }
    }

    public class SetRotationXyz extends ThreeArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue, LuaValue luaValue2, LuaValue luaValue3) {
            spriteGroup.setRotationXyz(luaValue.tofloat(), luaValue2.tofloat(), luaValue3.tofloat());
            return NONE;
        }
    }

    public class SetRotationAxis extends ThreeArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue, LuaValue luaValue2, LuaValue luaValue3) {
            spriteGroup.setRotationAxis(luaValue.tofloat(), luaValue2.tofloat(), luaValue3.tofloat());
            return NONE;
        }
    }


    public class SetOpacity extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            spriteGroup.setOpacity(luaValue.tofloat());
            return NONE;
        }
    }

    public class SetSingProgress extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            spriteGroup.setSingProgress(luaValue.tofloat());
            return NONE;
        }
    }
}
