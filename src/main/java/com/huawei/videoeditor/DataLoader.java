package com.huawei.videoeditor;

/**
 * data loading interface
 */
public interface DataLoader {
    /**
     * load themePackage , get them size and init them
     */
    void syncOnline();

    /**
     * load target themePackage data, get their size and init them.
     *
     * @param uniqueId 唯一id
     */
    void syncTargetOnline(String uniqueId);
}
