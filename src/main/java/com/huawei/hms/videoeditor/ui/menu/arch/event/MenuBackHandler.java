package com.huawei.hms.videoeditor.ui.menu.arch.event;

/**
 * A menu panel that takes the back key.
 */
public interface MenuBackHandler {
    /**
     * @return true when the panel may close
     */
    boolean onMenuBackPressed();
}
