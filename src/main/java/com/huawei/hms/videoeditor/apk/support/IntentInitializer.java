/*
 * Abstract hook that subclasses implement to fill in a given Intent.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Intent;

public abstract class IntentInitializer {

    /**
     * 初始化Intent.
     * @param intent Intent
     */
    public abstract void init(Intent intent);
}
