/*
 * Lets Lua scripts build and draw a SpriteScene: size the canvas, create, look up, delete or clear
 * sprites, render, and read the output texture. Each table entry is an inner function object that
 * converts its arguments with toint or tojstring and forwards them to the one scene captured at
 * construction. Entries that return a sprite wrap it in a new SpriteEntity. release forwards to
 * the scene so the Java owner can free it once the script is done.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.sdk.render.Releasable;
import com.huawei.hms.videoeditor.sdk.render.SpriteScene;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;

public class SpriteSceneEntity implements LuaEntity, Releasable {
    private final SpriteScene spriteScene;

    public SpriteSceneEntity(SpriteScene spriteScene) {
        this.spriteScene = spriteScene;
    }

    @Override
    public LuaTable getLuaTable() {
        LuaTable table = new LuaTable();
        table.set("setCanvasSize", new SetCanvasSize());
        table.set("createSprite", new CreateSprite());
        table.set("deleteSprite", new DeleteSprite());
        table.set("clearSprites", new ClearSprites());
        table.set("getSpriteById", new GetSpriteById());
        table.set("render", new Render());
        table.set("renderTo", new RenderTo());
        table.set("getOutputTexture", new GetOutputTexture());
        table.set("useSingleTexture", new UseSingleTexture());
        // The self-referencing __index lets the table act as its own metatable, the same as the
        // other entity tables.
        table.set("__index", table);
        return table;
    }

    /**
     * Gives Java callers the wrapped scene directly, without going through the Lua functions.
     */
    public SpriteScene getSpriteScene() {
        return spriteScene;
    }

    @Override
    public void release() {
        this.spriteScene.release();
    }

    public class SetCanvasSize extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue, LuaValue luaValue2) {
            spriteScene.setCanvasSize(luaValue.toint(), luaValue2.toint());
            return NONE;
        }
    }

    public class CreateSprite extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            // Builds a new SpriteEntity wrapper on every call; the result is not cached here.
            return new SpriteEntity(spriteScene.createSprite(luaValue.tojstring())).createLuaValue();
        }
    }

    public class DeleteSprite extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            spriteScene.deleteSprite(luaValue.tojstring());
            return NONE;
        }
    }

    public class ClearSprites extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            spriteScene.clearSprites();
            return NONE;
        }
    }

    public class GetSpriteById extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            // Looks the sprite up by its string id and wraps it the same way as createSprite.
            return new SpriteEntity(spriteScene.getSprite(luaValue.tojstring())).createLuaValue();
        }
    }

    public class Render extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            spriteScene.render();
            return NONE;
        }
    }

    public class RenderTo extends ThreeArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue, LuaValue luaValue2, LuaValue luaValue3) {
            // toint truncates the three Lua numbers and passes them to draw in order; any missing
            // argument becomes 0.
            spriteScene.draw(luaValue.toint(), luaValue2.toint(), luaValue3.toint());
            return NONE;
        }
    }

    public class GetOutputTexture extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return valueOf(spriteScene.getOutputTexture());
        }
    }

    public class UseSingleTexture extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            // The Lua name useSingleTexture maps to setTextureId, with the id truncated by toint.
            spriteScene.setTextureId(luaValue.toint());
            return NONE;
        }
    }
}
