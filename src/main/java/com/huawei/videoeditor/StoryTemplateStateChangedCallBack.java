package com.huawei.videoeditor;

/**
 * Status change callback interface
 */
public interface StoryTemplateStateChangedCallBack {
    /**
     * Status change callback
     *
     * @param newState New status
     * @param oldState Previous state
     */
    void onStateChanged(LoaderState newState, LoaderState oldState);
}
