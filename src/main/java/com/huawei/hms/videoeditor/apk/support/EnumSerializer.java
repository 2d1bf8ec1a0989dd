/*
 * Chooses its path by whether a value member was supplied. Without one, it writes the enum itself,
 * guided by the writer's enum flags. With one, it reads that Field or calls that no-argument
 * Method on the enum and serializes whatever comes back.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * Writes enum values by name, by string or by ordinal, or through a value member when one is set.
 */

public final class EnumSerializer implements ObjectSerializer {
    public static final EnumSerializer INSTANCE = new EnumSerializer();
    public final Member member;

    public EnumSerializer() {
        this.member = null;
    }

    public EnumSerializer(Member value) {
        this.member = value;
    }

    @Override
    public void write(JsonSerializeContext serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        if (member == null) {
            JsonWriter out = serializer.out;

            Enum<?> iname = (Enum<?>) object;
            if (iname == null) {
                out.writeNull();
                return;
            }

            String strVal = null;
            // writeEnumUsingToString takes precedence over writeEnumUsingName. With neither set,
            // strVal stays null and the ordinal is written, so the second constant of an enum
            // comes out as 1.
            if (out.writeEnumUsingName && !out.writeEnumUsingToString) {
                strVal = iname.name();
            } else if (out.writeEnumUsingToString) {
                strVal = iname.toString();
            }
            if (strVal != null) {
                // The quote character follows UseSingleQuotes, and the same character is written
                // on both sides of the text.
                int quote = out.isEnabled(SerializerFeature.UseSingleQuotes) ? '\'' : '"';
                out.write(quote);
                out.write(strVal);
                out.write(quote);
            } else {
                int ordinal = iname.ordinal();
                out.writeInt(ordinal);
            }
            return;
        }

        // The member's result can be of any type and goes back through serializer.write, so an
        // enum may come out as a number, a string or an object.
        Object fieldValue = null;
        try {
            if (member instanceof Field) {
                fieldValue = ((Field) member).get(object);
            } else {
                fieldValue = ((Method) member).invoke(object);
            }
        } catch (Exception e) {
            // Any reflection failure, including an access error or an exception thrown inside the
            // invoked method, is rethrown as JsonParseException.
            throw new JsonParseException("getEnumValue error", e);
        }

        serializer.write(fieldValue);
    }
}
