/*
 * Builds, once at class initialization, the full list of descriptors from all the listed tag sets,
 * plus an index from each tag to the descriptors that carry it. registry is read-only, while
 * byType and its per-tag lists are ordinary mutable collections.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class TypeRegistry {
    public static final List<ItemDescriptor> registry;

    // Descriptors grouped by their tag.
    public static final HashMap byType;

    static {
        // This order fixes the order of registry and of each per-tag list, and a descriptor
        // present in two sets is added twice.
        List<ItemDescriptor> tags = new ArrayList<>();

        tags.addAll(PageMakerTags.ALL);
        tags.addAll(PhotoshopTags.ALL);
        tags.addAll(SketchbookTags.ALL);
        tags.addAll(DcfTags.ALL);
        tags.addAll(DngTags.ALL);
        tags.addAll(ExifTagSet.ALL);
        tags.addAll(GeoTiffTags.ALL);
        tags.addAll(GdalTagRegistry.extraTags);
        tags.addAll(GpsTags.ALL);
        tags.addAll(HylaFaxTags.ALL);
        tags.addAll(ExifTags.TAGS);
        tags.addAll(HdPhotoTags.ALL);
        tags.addAll(GelTags.ALL);
        tags.addAll(OceDescriptors.DESCRIPTORS);
        tags.addAll(Rfc2301Tags.ALL);
        tags.addAll(Tiff4Tags.ALL);
        tags.addAll(TiffEpTags.ALL);
        tags.addAll(TiffConstants.ALL);
        tags.addAll(WangDescriptors.DESCRIPTORS);

        // The wrapper is a view without a copy, but no other reference to tags remains, so
        // registry cannot change afterwards.
        registry = Collections.unmodifiableList(tags);

        HashMap<Object, List<ItemDescriptor>> groupedTags = new HashMap<>();
        for (ItemDescriptor tag : registry) {
            // Keys are the descriptors' tag values, so descriptors with equal tags share one list.
            // For example, three descriptors with the same tag give one key whose list holds all
            // three in registry order.
            List<ItemDescriptor> groupItem = groupedTags.get(tag.tag);
            if (groupItem == null) {
                groupItem = new ArrayList<>();
                groupedTags.put(tag.tag, groupItem);
            }
            groupItem.add(tag);
        }
        byType = groupedTags;

        // Counts descriptors per tag; the result is not kept.
        HashMap<Object, Integer> counts = new HashMap<>();
        for (ItemDescriptor info : registry) {
            Integer integer = counts.get(info.tag);
            if (integer == null) {
                counts.put(info.tag, 1);
            } else {
                counts.put(info.tag, integer + 1);
            }
        }
    }
}
