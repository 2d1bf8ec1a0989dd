package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils;

import java.util.UUID;

/**
 * 用于生成随机的 ID
 */
public class UuidManager {
    /**
     * 生成随机ID, 不带前缀
     *
     * @return ID
     */
    public String generateNewId() {
        return UUID.randomUUID().toString();
    }

    /**
     * 生成随机ID, 如果前缀为空, 则ID不带前缀
     *
     * @param prefix 前缀
     * @return ID
     */
    public String generateNewIdWithPrefix(String prefix) {
        String realPrefix = prefix;

        // A null prefix is treated as empty. The result is the prefix followed directly by the
        // 36-character UUID string, with no separator.
        if (realPrefix == null) {
            realPrefix = "";
        }

        return realPrefix.concat(UUID.randomUUID().toString());
    }
}
