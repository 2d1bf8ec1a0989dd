/*
 * Holds an unmodifiable list of four text tag descriptors for tag numbers 50215 through 50218,
 * each with a display name and the same remaining arguments.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class OceDescriptors {
    public static final List<ItemDescriptor> DESCRIPTORS = Collections.unmodifiableList(Arrays.asList(new ItemDescriptor[]{new TextTagDescriptor("Oce Scanjob Description", 50215, -1, null, 0), new TextTagDescriptor("Oce Application Selector", 50216, -1, null, 0), new TextTagDescriptor("Oce Identification Number", 50217, -1, null, 0), new TextTagDescriptor("Oce ImageLogic Characteristics", 50218, -1, null, 0)}));
}
