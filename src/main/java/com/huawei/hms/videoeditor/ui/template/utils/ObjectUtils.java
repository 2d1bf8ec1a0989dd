package com.huawei.hms.videoeditor.ui.template.utils;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ObjectUtils
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /**
     * Keeps the first column of each content id, in the original order. A null list gives an
     * empty one.
     */
    public static List<MaterialsCutContent> removeDupliByRecordId(List<MaterialsCutContent> list) {
        List<MaterialsCutContent> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        Set<String> ids = new HashSet<>();
        for (MaterialsCutContent content : list) {
            if (ids.add(content.getContentId())) {
                result.add(content);
            }
        }
        return result;
    }
}
