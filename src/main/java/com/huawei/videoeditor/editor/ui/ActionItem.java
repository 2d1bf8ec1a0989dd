/*
 * Contract for a menu entry that holds an Action and exposes its View.
 */
package com.huawei.videoeditor.editor.ui;

import android.view.View;

/**
 * Menu item
 */
public interface ActionItem {
    void setAction(final Action action);
    Action getAction();
    View asView();
}
