/*
 * Lets Lua scripts write uniform values into a Material2 by name. Each setter converts its Lua
 * arguments to Java ints, floats, vector objects or matrix holders and passes them to the matching
 * Material2 setter, returning no value to the script. Matrix setters read a flat, 1-based Lua
 * table through SetMatBase.getFlat. Arguments bind from the first position, so the uniform name
 * must be the first value given.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.entities;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;
import com.huawei.hms.videoeditor.sdk.render.FloatMatrix;
import com.huawei.hms.videoeditor.sdk.render.Material2;
import com.huawei.hms.videoeditor.sdk.render.Matrix3Holder;
import com.huawei.hms.videoeditor.sdk.render.Vector4Holder;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.ThreeArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

public class MaterialEntity implements LuaEntity {
    private final Material2 material;

    public MaterialEntity(Material2 material) {
        this.material = material;
    }

    @Override
    public LuaTable getLuaTable() {
        // Called once per wrapped value by createLuaValue; __index pointing at the table itself
        // makes the setters reachable from the userdata.
        LuaTable table = new LuaTable();
        table.set("setInt", new SetInt());
        table.set("setFloat", new SetFloat());
        table.set("setVec2", new SetVec2());
        table.set("setVec3", new SetVec3());
        table.set("setVec4", new SetVec4());
        table.set("setMat2", new SetMat2());
        table.set("setMat3", new SetMat3());
        table.set("setMat4", new SetMat4());
        table.set("setTexture", new SetTexture());
        table.set("__index", table);

        return table;
    }

    public class SetInt extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            // toint truncates, so a script passing 2.7 sets the uniform to 2.
            material.setInt(name.tojstring(), value.toint());
            return NONE;
        }
    }

    public class SetFloat extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            material.setFloat(name.tojstring(), value.tofloat());
            return NONE;
        }
    }

    public class SetVec2 extends ThreeArgFunction {
        @Override
        public LuaValue call(LuaValue name, LuaValue value1, LuaValue value2) {
            material.setVec2(name.tojstring(), new Vec2(value1.tofloat(), value2.tofloat()));
            return NONE;
        }
    }

    /**
     * The name plus three or four components is more than a ThreeArgFunction takes, so these
     * setters use VarArgFunction with 1-based Varargs indexing.
     */
    public class SetVec3 extends VarArgFunction {
        @Override
        public Varargs invoke(Varargs args) {
            // A missing component arrives as nil and tofloat turns it into 0, so setVec3("c", 1,
            // 2) stores (1, 2, 0).
            material.setVec3(args.tojstring(1), new Vec3(args.tofloat(2), args.tofloat(3), args.tofloat(4)));

            return NONE;
        }
    }

    public class SetVec4 extends VarArgFunction {
        @Override
        public Varargs invoke(Varargs args) {
            material.setVec4(args.tojstring(1), new Vec4(args.tofloat(2), args.tofloat(3), args.tofloat(4), args.tofloat(5)));

            return NONE;
        }
    }

    public abstract static class SetMatBase extends TwoArgFunction {
        /**
         * Reads exactly length entries from keys 1..length whatever the table's real size: extra
         * entries are ignored and absent ones become 0, so {1, 2, 3} read with length 4 gives [1,
         * 2, 3, 0].
         */
        public float[] getFlat(LuaValue table, int length) {
            float[] values = new float[length];

            for (int i = 0; i < values.length; ++i) {
                values[i] = table.get(i + 1).tofloat();
            }

            return values;
        }
    }

    public class SetMat2 extends SetMatBase {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            Vector4Holder holder = new Vector4Holder();
            // The four values fill the 2x2 holder in the order of keys 1 to 4, unchanged.
            holder.setValues(getFlat(value, 4));
            material.setMat2(name.tojstring(), holder);
            return NONE;
        }
    }

    public class SetMat3 extends SetMatBase {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            Matrix3Holder holder = new Matrix3Holder();
            // Keys 1 to 9 fill the 3x3 holder in that order.
            holder.setMatrix(getFlat(value, 9));
            material.setMat3(name.tojstring(), holder);
            return NONE;
        }
    }

    public class SetMat4 extends SetMatBase {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            FloatMatrix mat4 = new FloatMatrix();
            // Keys 1 to 16 fill the 4x4 matrix in that order.
            mat4.setMatrix(getFlat(value, 16));
            material.setMat4(name.tojstring(), mat4);
            return NONE;
        }
    }

    public class SetTexture extends TwoArgFunction {
        @Override
        public LuaValue call(LuaValue name, LuaValue value) {
            // The texture value is truncated to an int before Material2 receives it.
            material.setTexture(name.tojstring(), value.toint());
            return NONE;
        }
    }
}
