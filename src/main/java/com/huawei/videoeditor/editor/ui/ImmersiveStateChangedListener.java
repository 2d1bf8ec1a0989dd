package com.huawei.videoeditor.editor.ui;

/**
 * Immersive state changed listener.
 * It will tell the parent view the immersive state.
 *
 */
public interface ImmersiveStateChangedListener {
    /**
     * Immersive Text Changed.
     *
     * @param text The text need to be set on the Immersive textview.
     */
    void onImmersiveTextChanged(String text);

    /**
     * Callback the status (single touched or lift up) of something when touch the screen
     * to parent View.
     *
     * @param isChanged The immersive status is changed.
     */
    void onImmersiveStateChanged(boolean isChanged);
}
