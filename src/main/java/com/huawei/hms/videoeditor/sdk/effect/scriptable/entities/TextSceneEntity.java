/*
 * Lets Lua scripts drive a TextScene. Scripts can set the canvas size, time, text and text-box
 * placement, re-run layout and rendering, and read back layout data, sprites and per-character
 * sprite groups. Each table entry is an inner function object that converts its arguments and
 * forwards them to the single scene captured at construction. Java results go back either through
 * CoerceJavaToLua or wrapped as TextEntity, SpriteEntity or SpriteGroupEntity values. The getters
 * for optional sprites return nil when the scene has none. release forwards to the scene so its
 * Java owner can free it.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.text.TextScene;
import com.huawei.hms.videoeditor.sdk.render.MotionParams;
import com.huawei.hms.videoeditor.sdk.render.Releasable;
import com.huawei.hms.videoeditor.sdk.render.SpriteGroup;

import java.util.Objects;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class TextSceneEntity implements LuaEntity, Releasable {
    /**
     * The only state: fixed at construction and shared by every function object this wrapper
     * creates, so all entries of one table act on the same scene.
     */
    private final TextScene textScene;

    public TextSceneEntity(TextScene textScene) {
        this.textScene = textScene;
    }

    @Override
    public LuaTable getLuaTable() {
        LuaTable table = new LuaTable();
        table.set("setCanvasSize", new SetCanvasSize());

        table.set("setTime", new SetTime());
        table.set("setText", new SetText());
        table.set("getText", new GetText());

        table.set("setTextBoxPosition", new SetTextBoxPosition());
        table.set("setTextBoxScale", new SetTextBoxScale());
        table.set("setTextBoxRotation", new SetTextBoxRotation());

        table.set("getTrueTextBoxSize", new GetTrueTextBoxSize());
        table.set("getTrueTextBoxPosition", new GetTrueTextBoxPosition());
        table.set("getTextBoxRotation", new GetTextBoxRotation());
        table.set("getTextBoxPosition", new GetTextBoxPosition());


        table.set("update", new Update());
        table.set("resetSprites", new ResetSprites());
        table.set("setRenderMask", new SetRenderMask());
        table.set("render", new Render());
        table.set("renderTo", new RenderTo());
        table.set("getOutputTexture", new GetOutputTexture());

        table.set("getSpriteGroupForCharRange", new GetSpriteGroupForCharRange());
        table.set("getSpriteGroupForCharAt", new GetSpriteGroupForCharAt());
        table.set("getMainSpriteForCharAt", new GetMainSpriteForCharAt());
        table.set("getBubbleSprite", new GetBubbleSprite());
        table.set("getBackgroundSprite", new GetBackgroundSprite());

        table.set("getLineHeight", new GetLineHeight());
        table.set("getSdkVersion", new GetSdkVersion());
        table.set("getAlignment", new GetAlignment());
        table.set("getFontSize", new GetFontSize());
        table.set("getLineBoxes", new GetLineBoxes());
        table.set("getLineBreakPos", new GetLineBreakPos());

        // Pointing __index back at the table lets it act as a metatable, so lookups fall through
        // to these functions.
        table.set("__index", table);
        return table;
    }

    /**
     * Exposes the scene to Java code that needs it without going through Lua.
     */
    public TextScene getTextScene() {
        return textScene;
    }

    @Override
    public void release() {
        this.textScene.release();
    }


    public class SetCanvasSize extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue, LuaValue luaValue2) {
            textScene.setCanvasSize(luaValue.toint(), luaValue2.toint());
            return NONE;
        }
    }


    public class SetTime extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            // tolong truncates the Lua number, so a time of 1.9 becomes 1, and nil becomes 0.
            textScene.setTime(luaValue.tolong());
            return NONE;
        }
    }

    public class SetText extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            // tojstring turns whatever Lua value is passed into a Java string before it reaches
            // the scene.
            textScene.setText(luaValue.tojstring());
            return NONE;
        }
    }

    public class GetText extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            // Wraps the current text in a TextEntity, so scripts get its code-point length, the
            // raw string and per-character access.
            return new TextEntity(textScene.getText()).createLuaValue();
        }
    }

    public class SetTextBoxPosition extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue, LuaValue luaValue2) {
            textScene.setBoxPosition(luaValue.tofloat(), luaValue2.tofloat());
            return NONE;
        }
    }

    public class SetTextBoxScale extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            textScene.setBoxScale(luaValue.tofloat());
            return NONE;
        }
    }

    public class SetTextBoxRotation extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            textScene.setBoxRotation(luaValue.tofloat());
            return NONE;
        }
    }

    public class GetTrueTextBoxSize extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            // CoerceJavaToLua wraps whatever Java object the scene returns so Lua can read it; a
            // null result comes back as nil.
            return CoerceJavaToLua.coerce(textScene.getBoxDimensions());
        }
    }

    public class GetTrueTextBoxPosition extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return CoerceJavaToLua.coerce(textScene.getOriginPosition());
        }
    }

    public class GetTextBoxRotation extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return valueOf(textScene.getRotation());
        }
    }

    public class GetTextBoxPosition extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            // The Lua entry getTextBoxPosition reads getScaledBoxSize from the scene.
            return CoerceJavaToLua.coerce(textScene.getScaledBoxSize());
        }
    }


    public class Update extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            textScene.updateLayout();
            return NONE;
        }
    }

    public class ResetSprites extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            textScene.refreshSprites();
            return NONE;
        }
    }

    public class SetRenderMask extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            // The mask is passed through as an int; toint drops any fractional part.
            textScene.setRenderFlags(luaValue.toint());
            return NONE;
        }
    }

    public class Render extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            // The Lua name render maps to createRenderTarget on the scene.
            textScene.createRenderTarget();
            return NONE;
        }
    }

    public class RenderTo extends ThreeArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue, LuaValue luaValue2, LuaValue luaValue3) {
            textScene.renderTo(luaValue.toint(), luaValue2.toint(), luaValue3.toint());
            return NONE;
        }
    }

    public class GetOutputTexture extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return valueOf(textScene.getAttachedTextureName());
        }
    }

    public class GetSpriteGroupForCharRange extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue, LuaValue luaValue2) {
            // Both bounds go through toint unchanged, and their meaning is left to
            // getSpritesInRange; each call wraps its group in a new SpriteGroupEntity.
            SpriteGroup spriteGroup = textScene.getSpritesInRange(luaValue.toint(), luaValue2.toint());
            return new SpriteGroupEntity(spriteGroup).createLuaValue();
        }
    }

    public class GetSpriteGroupForCharAt extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            int index = luaValue.toint();
            // A single character is requested as the range (index, index + 1), so 4 gives (4, 5);
            // for Integer.MAX_VALUE the upper bound wraps to Integer.MIN_VALUE.
            SpriteGroup spriteGroup = textScene.getSpritesInRange(index, index + 1);
            return new SpriteGroupEntity(spriteGroup).createLuaValue();
        }
    }

    public class GetMainSpriteForCharAt extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            MotionParams motionParams = textScene.getSpriteForCharAt(luaValue.toint());
            // A missing sprite becomes Lua nil instead of a wrapper around null, so scripts can
            // test the result directly.
            if (motionParams == null) {
                return LuaValue.NIL;
            }
            return new SpriteEntity(motionParams).createLuaValue();
        }
    }

    public class GetBubbleSprite extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            MotionParams motionParams = textScene.getBubbleSprite();
            // Follows the same nil convention as getMainSpriteForCharAt.
            if (motionParams == null) {
                return LuaValue.NIL;
            }
            return new SpriteEntity(motionParams).createLuaValue();
        }
    }

    public class GetBackgroundSprite extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            MotionParams motionParams = textScene.getBackgroundSprite();
            if (motionParams == null) {
                return LuaValue.NIL;
            }
            return new SpriteEntity(motionParams).createLuaValue();
        }
    }


    public class GetLineHeight extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            // The Lua name getLineHeight reports the scene's getTextExtent value.
            return valueOf(textScene.getTextExtent());
        }
    }

    public class GetSdkVersion extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            // Throws NullPointerException if the wrapper was built with a null scene; otherwise
            // the scene is not read. The float 1.1F passed to valueOf widens to the double
            // 1.100000023841858, which is what Lua sees.
            Objects.requireNonNull(textScene);
            // Fixed scripting API version reported to Lua scripts
            return valueOf(1.1F);
        }
    }

    public class GetAlignment  extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return valueOf(textScene.getWordStyle().getAlignment());
        }
    }

    public class GetFontSize extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return valueOf(textScene.getFontSize());
        }
    }

    public class GetLineBoxes extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            // The line boxes and line-break positions pass through CoerceJavaToLua, so how Lua
            // indexes them depends on the Java types the scene returns.
            return CoerceJavaToLua.coerce(textScene.getLineBoxes());
        }
    }

    public class GetLineBreakPos extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return CoerceJavaToLua.coerce(textScene.getLineBreakPositions());
        }
    }

}
