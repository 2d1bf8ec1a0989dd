/*
 * Holds an unmodifiable one-element list describing the binary tag 32932, named WangAnnotation.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class WangDescriptors {
    public static final List<ItemDescriptor> DESCRIPTORS = Collections.unmodifiableList(Arrays.asList(new ItemDescriptor[]{new BinaryTagDescriptor("WangAnnotation", 32932, -1, null, 1)}));
}
