package com.huawei.hms.videoeditor.sdk.render;

/**
 * Maps level numbers to their names.
 */
public final class LevelNames {
    /**
     * Converts a level identifier to its corresponding string representation.
     *
     * @param intValue The integer value representing the level (1-5)
     * @return String representation of the level, or "null" if invalid
     */
    public static String getLevelName(int intValue) {
        // Names are offset by one: 1 gives LEVEL_0 and 5 gives LEVEL_4. Any other value returns
        // the literal text "null", not a null reference.
        if (intValue == 1) {
            return "LEVEL_0";
        } else if (intValue == 2) {
            return "LEVEL_1";
        } else if (intValue == 3) {
            return "LEVEL_2";
        } else if (intValue == 4) {
            return "LEVEL_3";
        } else if (intValue == 5) {
            return "LEVEL_4";
        } else {
            return "null";
        }
    }
}
