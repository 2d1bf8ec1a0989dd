package com.huawei.hms.videoeditor.ai.common.waterwalk;

public final class R {
    private R() {
    }

}
