package com.huawei.hms.videoeditor.apk.support;

import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;

import java.util.List;

/**
 * The media picker's settings, shared by its screens: set by whoever opens the picker.
 */
public final class SelectionSpec {
    public boolean allowExtra;
    public boolean capture;
    public List<MediaItem> preselected;

    public static final class InstanceHolder {
        public static final SelectionSpec INSTANCE = new SelectionSpec();
    }
}
