/*
 * Writes a Double as JSON, either through the writer's own double output or, when a DecimalFormat
 * pattern was given, as the formatted text.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class DoubleSerializer implements ObjectSerializer {
    public static final DoubleSerializer DEFAULT = new DoubleSerializer();
    /**
     * Null unless the pattern constructor was used, so the DEFAULT instance always takes the
     * writer's double output.
     */
    public DecimalFormat format = null;

    public DoubleSerializer() {
    }

    public DoubleSerializer(String format) {
        this.format = new DecimalFormat(format);
    }

    @Override
    public void write(JsonSerializeContext serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        JsonWriter out = serializer.out;

        // A null value goes to writeNull together with WriteNullNumberAsZero, so that feature can
        // affect what is written.
        if (object == null) {
            out.writeNull(SerializerFeature.WriteNullNumberAsZero);
            return;
        }

        double doubleValue = (Double) object;
        // NaN and both infinities are written as plain null, since JSON has no literal for them.
        if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) {
            out.writeNull();
        } else {
            NumberFormat format = this.format;
            if (format == null) {
                out.writeDouble(doubleValue, true);
            } else {
                // The formatted text is written unquoted; for example, a pattern of "0.00" turns
                // 2.5 into 2.50.
                String doubleText = format.format(doubleValue);
                out.write(doubleText);
            }
        }
    }
}
