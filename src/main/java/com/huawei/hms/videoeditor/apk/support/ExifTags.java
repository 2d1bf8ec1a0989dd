/*
 * Fixed, unmodifiable list of seven tag descriptors in the IFD0 directory: two numeric rating tags
 * and five XP tags. Each entry gives a name, a numeric tag id, the directory and a trailing
 * number.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Rating and XP tags of the TIFF IFD0 directory. */
public final class ExifTags
{
    /**
     * unmodifiableList makes any add, remove or set on TAGS throw UnsupportedOperationException.
     */
    public static final List<ItemDescriptor> TAGS = Collections.unmodifiableList(Arrays.<ItemDescriptor>asList(
        new NumericTagDescriptor("Rating",18246, ExifDirectoryType.TIFF_DIRECTORY_IFD0,3),
        new NumericTagDescriptor("RatingPercent",18249, ExifDirectoryType.TIFF_DIRECTORY_IFD0,3),
        new XpTagDescriptor("XPTitle",40091, ExifDirectoryType.TIFF_DIRECTORY_IFD0,0),
        new XpTagDescriptor("XPComment",40092, ExifDirectoryType.TIFF_DIRECTORY_IFD0,0),
        new XpTagDescriptor("XPAuthor",40093, ExifDirectoryType.TIFF_DIRECTORY_IFD0,0),
        new XpTagDescriptor("XPKeywords",40094, ExifDirectoryType.TIFF_DIRECTORY_IFD0,0),
        new XpTagDescriptor("XPSubject",40095, ExifDirectoryType.TIFF_DIRECTORY_IFD0,0)
    ));
}
