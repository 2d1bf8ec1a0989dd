/*
 * Gives Lua scripts a read-only view of one Java string: its length in code points through the
 * __len entry, the whole string, and the single character at a code-point index.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;

public class TextEntity implements LuaEntity {
    private final String text;

    public TextEntity(String text) {
        this.text = text;
    }

    @Override
    public LuaTable getLuaTable() {
        LuaTable table = new LuaTable();
        // Used as a metatable entry, __len answers Lua's # operator; Length ignores the operand
        // and measures the captured text.
        table.set("__len", new Length());
        table.set("getBytes", new GetBytes());
        table.set("getCharAt", new GetCharAt());
        table.set("__index", table);
        return table;
    }


    // Length in Unicode code points, not UTF-16 chars
    public class Length extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return valueOf(text.codePointCount(0, text.length()));
        }
    }

    public class GetBytes extends ZeroArgFunction {
        @Override
        public LuaValue call() {
            return valueOf(text);
        }
    }

    public class GetCharAt extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue luaValue) {
            int index = luaValue.toint();
            // Indexes are zero-based code points; a negative index, or one at or past the count,
            // yields an empty string rather than an error.
            if (index < 0 || index >= text.codePointCount(0, text.length())) {
                return valueOf("");
            }
            // offsetByCodePoints turns the code-point index into a UTF-16 offset; for "a", a
            // character outside the Basic Multilingual Plane, then "b", index 2 maps to offset 3.
            int codePoint = text.codePointAt(text.offsetByCodePoints(0, index));
            StringBuilder sb = new StringBuilder();
            sb.appendCodePoint(codePoint);
            return valueOf(sb.toString());
        }
    }
}
