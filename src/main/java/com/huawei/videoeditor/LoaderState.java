package com.huawei.videoeditor;

/**
 * data loading status
 */
public enum LoaderState {
    /**
     * start to initialize
     */
    INIT,
    /**
     * data is loaded for the first time. Currently, the loading of the target data is complete
     */
    LOADED,
    /**
     * loading data
     */
    LOADING,
    /**
     * synchronization of target Theme data has been completed
     */
    TARGET_LOADED,

}
