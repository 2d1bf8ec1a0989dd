/*
 * Encodes and decodes integer JSON values for a serializer and parser, with a shared instance.
 * write emits Long values as longs and other numbers as ints, tagging Byte and Short with a suffix
 * letter when class names are enabled. deserialize turns the current lexer token into an Integer,
 * or an AtomicInteger when that type is requested.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicInteger;

public final class IntegerJsonCodec implements JsonTypeDecoder, JsonTypeEncoder {
    public static IntegerJsonCodec instance = new IntegerJsonCodec();

    public IntegerJsonCodec() {
    }

    @Override
    public final void write(JsonSerializeContext serializer, Object object, Object fieldName, Type fieldType,
                            int features) throws IOException {
        SerializeOutput out = serializer.out;
        Number value = (Number) object;
        if (value == null) {
            // Null is handed to writeNull along with the WriteNullNumberAsZero option.
            out.writeNull(SerializeOption.WriteNullNumberAsZero);
            return;
        }
        if (object instanceof Long) {
            out.writeLong(value.longValue());
        } else {
            // Other numbers are narrowed by intValue, so a Double 3.7 is written as 3.
            out.writeInt(value.intValue());
        }
        // A Short 5 is written as 5S and a Byte 5 as 5B; other types get no suffix.
        if (out.isEnabled(SerializeOption.WriteClassName)) {
            Class<?> clazz = value.getClass();
            if (clazz == Byte.class) {
                out.write('B');
            } else if (clazz == Short.class) {
                out.write('S');
            }
        }
    }

    @Override
    public final int getFastMatchToken() {
        // Token 2 is also the one deserialize reads directly with integerValue.
        return 2;
    }

    @Override
    public final <T> T deserialize(DefaultJsonParser parser, Type type, Object fieldName) {
        JsonLexer lexer = parser.lexer;
        int token = lexer.token();
        // Token 8 yields no value.
        if (token == 8) {
            lexer.nextToken(16);
            return null;
        }
        Integer intValue;
        try {
            // Token 2 takes the lexer's integer, token 3 parses its string, token 12 collects an
            // array and casts it, and anything else is parsed generically and cast.
            if (token == 2) {
                intValue = lexer.integerValue();
                lexer.nextToken(16);
            } else if (token == 3) {
                intValue = TypeUtils2.parseInteger(lexer.stringValue());
                lexer.nextToken(16);
            } else if (token == 12) {
                JsonArrayCollector list = new JsonArrayCollector(true);
                parser.parseArray(list);
                intValue = TypeUtils2.castToInteger(list);
            } else {
                Object value = parser.parse(null);
                intValue = TypeUtils2.castToInteger(value);
            }
        } catch (Exception ex) {
            // Any failure becomes a JsonDecodeException naming the field when one is given and
            // keeping the cause.
            throw new JsonDecodeException(fieldName != null ? "parseInt error, field : " + fieldName : "parseInt error", ex);
        }
        if (type == AtomicInteger.class) {
            return (T) new AtomicInteger(intValue);
        }

        return (T) intValue;
    }
}
