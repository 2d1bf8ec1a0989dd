package com.huawei.hms.videoeditor.ai;

import android.content.Context;
import android.os.IInterface;

/**
 * Loads an analyzer's plugin module and hands out its context and its remote delegate.
 */
public interface IInitializer {
    void initial(Context context);

    Context getDynamicContext();

    IInterface getDynamicDelegate();

    void release();

    void setModelPath(String modelPath);
}
