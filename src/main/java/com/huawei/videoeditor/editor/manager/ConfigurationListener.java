/*
 * Declares one callback that receives the device's new Configuration.
 */
package com.huawei.videoeditor.editor.manager;

import android.content.res.Configuration;

/**
 * 监听屏幕旋转等配置变化的接口
 *
 */
public interface ConfigurationListener {
    void onConfigurationChanged(Configuration newConfig);
}
