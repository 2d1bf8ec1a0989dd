/*
 * Converts between primitive names, small integer codes and GLES draw modes: triangles is 1,
 * triangle_strip is 2 and triangle_fan is 3.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.Objects;

public final class PrimitiveMode {
    public static int fromName(String name) {
        Objects.requireNonNull(name);
        switch (name) {
            case "triangles":
                return 1;
            case "triangle_fan":
                return 3;
            case "triangle_strip":
                return 2;
            default:
                throw new IllegalArgumentException(PropertyHelper.getProperty("Unsupported primitive: ", name));
        }
    }

    // Maps a primitive mode to the matching GLES draw mode.
    public static final int toGlEnum(int mode) {
        // Code 0 throws a NullPointerException, because throw null raises one.
        if (mode == 0) {
            throw null;
        }
        // Subtracting 1 turns codes 1, 2 and 3 into cases 0, 1 and 2, which return 4, 5 and 6
        // (GL_TRIANGLES, GL_TRIANGLE_STRIP, GL_TRIANGLE_FAN). Any other code throws, and toName
        // renders it as "null".
        int i = mode - 1;
        if (i == 0) {
            return 4;
        }
        if (i != 1) {
            if (i == 2) {
                return 6;
            }
            throw new IllegalArgumentException(MessageBuilder.create("Unknown Primitive enum case:").append(toName(mode)).toString());
        }
        return 5;
    }

    public static String toName(int mode) {
        if (mode == 1) {
            return "TRIANGLES";
        }
        if (mode == 2) {
            return "TRIANGLE_STRIP";
        }
        if (mode != 3) {
            return "null";
        }
        return "TRIANGLE_FAN";
    }
}
