package com.huawei.hms.videoeditor.ai.agc;

public final class R {
    private R() {

    }
}
