/*
 * Exposes a MotionParams to Lua scripts as paired setters and getters for its transform, opacity
 * and tag. Several Lua names map onto differently named properties: setSize and getSize use
 * position, setPosition and getPosition use anchor, the Xyz pair uses translation, the Axis pair
 * uses scale and the texture-name pair uses the tag. Getters for object-valued properties return
 * the result of CoerceJavaToLua.coerce rather than separate numbers, and every setter returns no
 * value.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.sdk.render.MotionParams;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class SpriteEntity implements LuaEntity {
    private final MotionParams sprite;

    public SpriteEntity(MotionParams sprite) {
        this.sprite = sprite;
    }

    @Override
    public LuaTable getLuaTable() {
        // Built fresh per wrapped value; __index pointing at the table itself lets the sprite
        // userdata find these functions.
        LuaTable table = new LuaTable();
        table.set("setSize", new SetSize());
        table.set("getSize", new GetSize());
        table.set("setPosition", new SetPosition());
        table.set("getPosition", new GetPosition());
        table.set("setRotation", new SetRotation());
        table.set("getRotation", new GetRotation());
        table.set("setRotationXyz", new SetRotationXyz());
        table.set("getRotationXyz", new GetRotationXyz());
        table.set("setRotationAxis", new SetRotationAxis());
        table.set("getRotationAxis", new GetRotationAxis());
        table.set("setOpacity", new SetOpacity());
        table.set("getOpacity", new GetOpacity());
        table.set("setTextureName", new SetTextureName());
        table.set("getTextureName", new GetTextureName());
        table.set("__index", table);
        return table;
    }

    public class SetSize extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue x, LuaValue y) {
            // Writes the two numbers through setPosition, the same property getSize reads back.
            sprite.setPosition(x.tofloat(), y.tofloat());
            return NONE;
        }
    }

    public class GetSize extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            // The script receives whatever Lua form CoerceJavaToLua produces for getPosition's
            // return type.
            return CoerceJavaToLua.coerce(sprite.getPosition());
        }
    }

    public class SetPosition extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue x, LuaValue y) {
            // Stores the pair as the anchor, which getPosition reads back from getAnchor.
            sprite.setAnchor(x.tofloat(), y.tofloat());
            return NONE;
        }
    }

    public class GetPosition extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return CoerceJavaToLua.coerce(sprite.getAnchor());
        }
    }

    public class SetRotation extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue z) {
            // A single angle, kept apart from the Xyz functions, which use translation.
            sprite.setRotation(z.tofloat());
            return NONE;
        }
    }

    public class GetRotation extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return LuaValue.valueOf(sprite.getRotation());
        }
    }

    public class SetRotationXyz extends ThreeArgFunction {
        @Override
        public LuaValue call(LuaValue x, LuaValue y, LuaValue z) {
            // The three numbers go to setTranslation and come back from getRotationXyz through
            // getTranslation.
            sprite.setTranslation(x.tofloat(), y.tofloat(), z.tofloat());
            return NONE;
        }
    }

    public class GetRotationXyz extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return CoerceJavaToLua.coerce(sprite.getTranslation());
        }
    }

    public class SetRotationAxis extends ThreeArgFunction {
        @Override
        public LuaValue call(LuaValue x, LuaValue y, LuaValue z) {
            // The three numbers go to setScale and are read back by getRotationAxis from getScale.
            sprite.setScale(x.tofloat(), y.tofloat(), z.tofloat());
            return NONE;
        }
    }

    public class GetRotationAxis extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return CoerceJavaToLua.coerce(sprite.getScale());
        }
    }

    public class SetOpacity extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue opacity) {
            // Passed on as a float with no clamping here, so any range rule belongs to
            // MotionParams.
            sprite.setOpacity(opacity.tofloat());
            return NONE;
        }
    }

    public class GetOpacity extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return LuaValue.valueOf(sprite.getOpacity());
        }
    }

    public class SetTextureName extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue tag) {
            // The name is stored as the sprite's tag via tojstring, so a nil argument becomes the
            // string "nil".
            sprite.setTag(tag.tojstring());
            return NONE;
        }
    }

    public class GetTextureName extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return LuaValue.valueOf(sprite.getTag());
        }
    }
}
