/*
 * Listener with one method that receives a boolean result after a shortcut add.
 */
package com.huawei.hms.ml.mediacreative.utils;

public interface ShortcutAddCallback {
    void onAddShortcut(boolean creatShortCutStatus);
}
