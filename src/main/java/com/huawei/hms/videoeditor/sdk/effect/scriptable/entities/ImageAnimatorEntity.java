/*
 * Exposes a ParamHandle to Lua scripts as an object whose functions forward each call straight to
 * the handle and wrap the result as a Lua value. getLuaTable builds the function table that
 * LuaEntity.createLuaValue installs as the metatable, and release passes through to the handle's
 * own release. Arguments bind from the first position, so scripts must call these with dot syntax;
 * colon syntax would put the object itself into the timestamp or progress slot.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.sdk.render.ParamHandle;
import com.huawei.hms.videoeditor.sdk.render.Releasable;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;

public class ImageAnimatorEntity implements LuaEntity, Releasable {
    private final ParamHandle imageAnimator;

    public ImageAnimatorEntity(ParamHandle imageAnimator) {
        this.imageAnimator = imageAnimator;
    }

    @Override
    public LuaTable getLuaTable() {
        // A fresh table and fresh function objects are built on each call, and the __index entry
        // pointing back at the table is what lets lookups on the wrapped value find these
        // functions.
        LuaTable table = new LuaTable();
        table.set("getWidth", new GetWidth());
        table.set("getHeight", new GetHeight());
        table.set("getTextureAtTime", new GetTextureAtTime());
        table.set("getTextureAtTimeReuse", new GetTextureAtTimeReuse());
        table.set("getTextureAtProgress", new GetTextureAtProgress());
        table.set("getTextureAtProgressReuse", new GetTextureAtProgressReuse());
        table.set("__index", table);

        return table;
    }

    public ParamHandle getImageAnimator() {
        return imageAnimator;
    }

    @Override
    public void release() {
        imageAnimator.release();
    }

    public class GetWidth extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            // getWidth reports whatever getValue returns, with no conversion beyond wrapping.
            return LuaValue.valueOf(imageAnimator.getValue());
        }
    }

    public class GetHeight extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return LuaValue.valueOf(imageAnimator.getCount());
        }
    }

    public class GetTextureAtTime extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue timestamp) {
            // tolong truncates the Lua number, so a timestamp of 1500.9 reaches the handle as
            // 1500.
            return LuaValue.valueOf(imageAnimator.getLongValue(timestamp.tolong()));
        }
    }

    public class GetTextureAtTimeReuse extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue timestamp, LuaValue index) {
            // The index argument is truncated by toint and becomes the second parameter of
            // getLongValueAt.
            return LuaValue.valueOf(imageAnimator.getLongValueAt(timestamp.tolong(), index.toint()));
        }
    }

    public class GetTextureAtProgress extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue progress) {
            // The progress number is narrowed to a float before getFloatValue sees it.
            return LuaValue.valueOf(imageAnimator.getFloatValue(progress.tofloat()));
        }
    }

    public class GetTextureAtProgressReuse extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue progress, LuaValue index) {
            return LuaValue.valueOf(imageAnimator.getFloatValueAt(progress.tofloat(), index.toint()));
        }
    }
}
