/*
 * Holds an unmodifiable list of two TIFF tag descriptors, GDALMetadata (42112) and GDALNoData
 * (42113); adding to it throws UnsupportedOperationException.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class GdalTagRegistry {
    public static final List<ItemDescriptor> DESCRIPTORS = Collections.unmodifiableList(
            Arrays.asList(new ItemDescriptor[]{new TagDescriptor("GDALMetadata", 42112, -1, null, 0),
                    new TagDescriptor("GDALNoData", 42113, -1, null, 0)}));

}
