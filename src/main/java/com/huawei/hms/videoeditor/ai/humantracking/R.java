package com.huawei.hms.videoeditor.ai.humantracking;

public final class R {
    private R() {

    }

    public static final class string {
        public static final int app_name = 0x7f1201ba;


        private string() {

        }
    }
}
