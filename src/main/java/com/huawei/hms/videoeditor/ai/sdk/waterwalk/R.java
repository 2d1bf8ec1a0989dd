package com.huawei.hms.videoeditor.ai.sdk.waterwalk;

public final class R {

    public static final class string {

        public static final int app_name = 0x7f1201ba;

        private string() {
        }
    }

    private R() {
    }
}
