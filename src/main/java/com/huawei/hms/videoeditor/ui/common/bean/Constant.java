package com.huawei.hms.videoeditor.ui.common.bean;

/**
 * Shared values of the editor screens.
 */
public final class Constant {
    private Constant() {
    }

    /**
     * Where the editor was opened from; 0 is the editor itself (reset when full screen ends).
     */
    public static final class IntentFrom {
        public static int intentWhereFrom = 0;

        private IntentFrom() {
        }
    }
}
