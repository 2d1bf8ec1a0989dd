package com.huawei.hms.videoeditor.ai.grs;

public final class R {
    private R() {

    }
}
