package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils;

import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Segments;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.TemplateModel;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Tracks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Track util.
 */
public class TrackUtils {
    /**
     * LOG TAG
     */
    private static final String TAG = "TrackUtils";

    /**
     * DEFAULT_VOLUME
     */
    public static final int DEFAULT_VOLUME = 100;

    /**
     * VIDEO_TRACK_TYPE
     */
    public static final String VIDEO_TRACK_TYPE = "video";

    /**
     * MASK_TRACK_TYPE
     */
    public static final String MASK_TRACK_TYPE = "mask";

    /**
     * AUDIO_TRACK_TYPE
     */
    public static final String AUDIO_TRACK_TYPE = "audio";

    /**
     * filter type
     */
    public static final String FILTER_TRACK_TYPE = "filter";

    /**
     * Static helpers only; no instances.
     */
    private TrackUtils() {
    }

    /**
     * Get corresponding music track segments data from template model.
     *
     * @param model template model
     * @return music track segments data
     */
    public static List<Segments> getMusicSegments(TemplateModel model) {
        // Returns a new empty list rather than null when the model or its audio track is absent.
        // getMusicTracks runs twice here.
        if (model == null || getMusicTracks(model) == null) {
            return new ArrayList<>(0);
        }

        return getMusicTracks(model).getSegments();
    }

    /**
     * Get corresponding music track data from template model.
     *
     * @param model template model
     * @return music track data
     */
    public static Tracks getMusicTracks(TemplateModel model) {
        // Only tracks of type "audio" count; the first one in list order is returned.
        if (model == null || !ArrayUtil.isNotEmpty(model.getTracks())) {
            return null;
        }

        return getAudioTracks(model.getTracks());
    }

    private static Tracks getTracksFromType(List<Tracks> tracks, String type) {
        if (ArrayUtil.isEmpty((Collection) tracks)) {
            return null;
        }

        for (Tracks track : tracks) {
            // The comparison is case-sensitive, and a track whose type is null never matches.
            if (type.equals(track.getType())) {
                return track;
            }
        }

        return null;
    }

    private static Tracks getAudioTracks(List<Tracks> tracksList) {
        return getTracksFromType(tracksList, AUDIO_TRACK_TYPE);
    }
}
