package com.huawei.hms.videoeditor.ai.stability.common;

public final class R {
    private R() {
    }
}
