package com.huawei.videoeditor.editor.data.loader;

/**
 * Listener interface for DataLoader to be notified when content goes dirty
 */
public interface ContentListener {
    /**
     * Called when the content is out of date and needs to be invalidated
     */
    void onContentDirty();
}
