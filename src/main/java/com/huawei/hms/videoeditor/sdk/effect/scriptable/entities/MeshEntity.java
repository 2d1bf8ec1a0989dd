/*
 * Lets Lua scripts fill a MeshData's vertex attributes, primitive mode and vertex count. The
 * single-value setters take an attribute name, an element index and components. The array setters
 * copy a whole Lua sequence into a float array through SetArrayBase.getArray and hand it over in
 * one call. Every function returns no value and passes indexes through as given, so their base is
 * whatever MeshData uses. Arguments bind from the first position, so the attribute name must come
 * first.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;
import com.huawei.hms.videoeditor.sdk.render.MeshData;
import com.huawei.hms.videoeditor.sdk.render.PrimitiveMode;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

public class MeshEntity implements LuaEntity {
    private final MeshData mesh;

    public MeshEntity(MeshData mesh) {
        this.mesh = mesh;
    }

    @Override
    public LuaTable getLuaTable() {
        // Rebuilt with fresh function objects on each call; __index pointing at the table itself
        // lets the wrapped mesh find these names.
        LuaTable table = new LuaTable();
        table.set("setFloat", new SetFloat());
        table.set("setVec2", new SetVec2());
        table.set("setVec3", new SetVec3());
        table.set("setVec4", new SetVec4());
        table.set("setFloatArray", new SetFloatArray());
        table.set("setVec2Array", new SetVec2Array());
        table.set("setVec3Array", new SetVec3Array());
        table.set("setVec4Array", new SetVec4Array());
        table.set("setPrimitive", new SetPrimitive());
        table.set("setVertexCount", new SetVertexCount());
        table.set("__index", table);

        return table;
    }

    public class SetFloat extends ThreeArgFunction {
        @Override
        public LuaValue call(LuaValue name, LuaValue index, LuaValue value) {
            // The index is truncated by toint and the value narrowed to a float before setFloatAt
            // receives them.
            mesh.setFloatAt(name.tojstring(), index.toint(), value.tofloat());
            return NONE;
        }
    }

    /**
     * Name, index and two components are more than ThreeArgFunction takes, so these setters read
     * 1-based Varargs; a missing component becomes 0 through tofloat.
     */
    public class SetVec2 extends VarArgFunction {
        @Override
        public Varargs invoke(Varargs args) {
            mesh.setVec2At(args.tojstring(1), args.toint(2), new Vec2(args.tofloat(3), args.tofloat(4)));
            return NONE;
        }
    }

    public class SetVec3 extends VarArgFunction {
        @Override
        public Varargs invoke(Varargs args) {
            mesh.setVec3At(args.tojstring(1), args.toint(2), new Vec3(args.tofloat(3), args.tofloat(4), args.tofloat(5)));
            return NONE;
        }
    }

    public class SetVec4 extends VarArgFunction {
        @Override
        public Varargs invoke(Varargs args) {
            mesh.setVec4At(args.tojstring(1), args.toint(2), new Vec4(args.tofloat(3), args.tofloat(4), args.tofloat(5), args.tofloat(6)));
            return NONE;
        }
    }

    public abstract static class SetArrayBase extends TwoArgFunction {
        /**
         * The size comes from the Lua length operator, so the copy covers keys 1..#t: {0.5, 1, 2}
         * becomes a three-element array, and an empty table gives an empty array.
         */
        public float[] getArray(LuaValue table) {
            int length = table.length();
            float[] array = new float[length];

            for (int i = 0; i < length; ++i) {
                array[i] = table.get(i + 1).tofloat();
            }

            return array;
        }
    }


    public class SetFloatArray extends SetArrayBase {
        @Override
        public LuaValue call(LuaValue name, LuaValue array) {
            mesh.putFloat(name.tojstring(), getArray(array));
            return NONE;
        }
    }

    public class SetVec2Array extends SetArrayBase {
        @Override
        public LuaValue call(LuaValue name, LuaValue array) {
            // The array stays flat: two pairs are passed as {x1, y1, x2, y2}, with no grouping
            // into Vec2 objects, and the same holds for the Vec3 and Vec4 array setters.
            mesh.putVec2(name.tojstring(), getArray(array));
            return NONE;
        }
    }

    public class SetVec3Array extends SetArrayBase {
        @Override
        public LuaValue call(LuaValue name, LuaValue array) {
            mesh.putVec3(name.tojstring(), getArray(array));
            return NONE;
        }
    }

    public class SetVec4Array extends SetArrayBase {
        @Override
        public LuaValue call(LuaValue name, LuaValue array) {
            mesh.putVec4(name.tojstring(), getArray(array));
            return NONE;
        }
    }

    public class SetPrimitive extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue name) {
            // The string is resolved by PrimitiveMode.fromName, so the accepted names and the
            // result for an unknown one are set by that method.
            mesh.setPrimitive(PrimitiveMode.fromName(name.tojstring()));
            return NONE;
        }
    }

    public class SetVertexCount extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue count) {
            // The count is truncated to an int and passed on as is.
            mesh.setVertexCount(count.toint());
            return NONE;
        }
    }
}
