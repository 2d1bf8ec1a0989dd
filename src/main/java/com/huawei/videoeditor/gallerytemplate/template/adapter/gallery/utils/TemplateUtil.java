/*
 * Builds template resources for a gallery-driven video template flow. It reads a portrait or
 * landscape JSON script from a template directory into a TemplateModel, can trim that model to the
 * number of media items the gallery supplied, and passes both to TemplateAdapterFromGallery for
 * conversion. Gallery items arrive as a string list in an Intent and become MaterialInfo records:
 * each path is probed either as an image (bitmap bounds plus EXIF) or as a video (media metadata).
 * The other static helpers query a parsed model, finding tracks by type, collecting segments, and
 * building id-keyed maps of timing, volume/speed and material paths.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.videolib.media.FileType;
import com.huawei.hms.audioeditor.common.utils.ArrayUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.google.gson.JsonParseException;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.audioeditor.common.utils.CloseUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaMetaInfo;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.gallerytemplate.template.adapter.TemplateAdapterFromGallery;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Effects;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.MaterialInfo;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Materials;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Record;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Segments;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.TargetTimeRange;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.TemplateModel;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Tracks;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Transitions;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Videos;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.event.GalleryTemplateEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Template utils
 *
 */
@KeepOriginal
public class TemplateUtil {

    /**
     * Default volume
     */
    public static final int DEFAULT_VOLUME = 100;

    /**
     * PORTRAIT
     */
    public static final String PORT_TYPE = "port";

    /**
     * LANDSCAPE
     */
    public static final String LAND_TYPE = "land";

    /**
     * Tag for every log line this class writes.
     */
    private static final String TAG = "TemplateUtil";

    /**
     * Track type strings that getTracksFromType compares against Tracks.getType(); each lookup
     * returns only the first track with that type.
     */
    private static final String VIDEO_TRACK_TYPE = "video";

    private static final String AUDIO_TRACK_TYPE = "audio";

    /**
     * Angles that scanImageFile stores for the matching EXIF orientation values.
     */
    private static final int ROTATE_90 = 90;

    private static final int ROTATE_180 = 180;

    private static final int ROTATE_270 = 270;

    /**
     * Script locations relative to the template directory. createNewTemplateModel concatenates
     * them directly onto dirPath, while getTemplateResourceFromPath inserts a File.separator
     * first.
     */
    private static final String RELATIVE_FILE_PATH_PORT = "com.huawei.movietemplate/VideoEditorScriptPort.json";

    private static final String RELATIVE_FILE_PATH_LAND = "com.huawei.movietemplate/VideoEditorScriptLand.json";

    /**
     * Duration given to each photo MaterialInfo. It uses the same setter that scanVideoFile fills
     * from getDurationMs, so it is read in milliseconds.
     */
    private static final int DEFAULT_PHOTO_DURATION = 60000;

    private static final int ORIGIN_VALUE = -1;

    private static final int ITEM_WIDTH = 132;

    /**
     * All members are static helpers, and the private constructor prevents instances.
     */
    private TemplateUtil() {
    }

    /**
     * Reconciles a parsed template with the gallery selection when their counts differ, changing
     * the model in place. Entries typed "video" or "photo" count as fillable slots and
     * "video_musk" entries count as masks; other types are ignored. Example: 5 slots but 3 gallery
     * items trims the material and segment lists from index 3, then derives the new total duration
     * from the last non-mask segment.
     */
    private static void compareData(TemplateModel templateModel, List<MaterialInfo> infoList) {
        if (templateModel == null || infoList == null) {
            return;
        }
        Materials materials = templateModel.getMaterials();
        if (materials == null) {
            return;
        }
        List<Videos> videosList = templateModel.getMaterials().getVideos();
        List<Videos> photoList = new ArrayList<>();
        List<Videos> videoMaskList = new ArrayList<>();
        for (Videos videos : templateModel.getMaterials().getVideos()) {
            String type = videos.getType();
            // A null material type ends the whole call with NullPointerException instead of being
            // skipped.
            Objects.requireNonNull(type);
            switch (type) {
                case "video_musk":
                    videoMaskList.add(videos);
                    break;
                case "video":
                case "photo":
                    photoList.add(videos);
                    break;
                default:
                    break;
            }
        }
        int fromJsonSize = photoList.size();
        int materialsPathSize = infoList.size();
        // Equal counts mean there is nothing to reconcile, and the model is left untouched.
        if (fromJsonSize == materialsPathSize) {
            SmartLog.i(TAG, "[compareData]fromJsonSize == materialsPathSize");
            return;
        } else {
            SmartLog.i(TAG, "[compareData]fromJsonSize != materialsPathSize");
        }
        if (ArrayUtil.isEmpty(videosList)) {
            return;
        }
        SmartLog.i(TAG, "[compareData] fromJsonSize = " + fromJsonSize + "; materialsPathSize =" + materialsPathSize);
        // Trimming happens only when the gallery gave at least one item but fewer than the slots.
        // An empty or larger selection skips both trims but still recomputes durations below.
        // Example: fromJsonSize 5, materialsPathSize 3 and a videosList of size 6 give minIndex 5,
        // so subList(3, 5).clear() removes indices 3 and 4 from the list returned by getVideos.
        if (materialsPathSize > 0 && fromJsonSize > materialsPathSize) {
            int size = videosList.size();
            SmartLog.i(TAG, "[compareData] videosList size = " + size);
            int minIndex = Math.min(fromJsonSize, size);
            // Keeps subList from getting an inverted range when the list is shorter than the
            // gallery count.
            if (minIndex >= materialsPathSize) {
                videosList.subList(materialsPathSize, minIndex).clear();
            }
        }

        Tracks videoTracks = getVideoTracks(templateModel.getTracks());
        if (videoTracks == null) {
            return;
        }
        List<Segments> segmentsList = videoTracks.getSegments();
        if (ArrayUtil.isEmpty(segmentsList)) {
            return;
        }
        // Applies the same trim to the first video track's segments, with the same bounds as the
        // materials, so indices in both lists stay aligned.
        if (materialsPathSize > 0 && fromJsonSize > materialsPathSize) {
            int segmentsListSize = segmentsList.size();
            SmartLog.i(TAG, "[compareData] segments size = " + segmentsListSize);
            int minIndex = Math.min(fromJsonSize, segmentsListSize);
            if (minIndex >= materialsPathSize) {
                segmentsList.subList(materialsPathSize, minIndex).clear();
            }
        }

        // After segment is deleted abnormally, the num is different from path
        int indexCount = segmentsList.size();
        SmartLog.i(TAG, "[compareData]after segments remove size =" + indexCount);
        // The mask count is subtracted so that index points at the segment just before as many
        // trailing entries as there are masks. Clamping to 1 keeps index from going below 0.
        int usedSegmentsSize = indexCount - videoMaskList.size();
        if (usedSegmentsSize < 1) {
            SmartLog.e(TAG, "[compareData]used size is small than 1.");
            usedSegmentsSize = 1;
        }
        int index = usedSegmentsSize - 1;
        // endPos holds the duration, not an end time. Example: a last used segment starting at
        // 6000 with duration 3000 gives a new total of 9000, which is applied below.
        int startPos = segmentsList.get(index).getSegmentsTargetTimerange().getStart();
        int endPos = segmentsList.get(index).getSegmentsTargetTimerange().getDuration();

        Tracks videodM = getVideoTracks(templateModel.getTracks());
        List<Segments> videosgments = videodM.getSegments();
        // Every segment of the first video track except those with render index 1 gets both its
        // target and source durations set to the new total. Segments with render index 1 keep
        // their own timing.
        for (Segments segments : videosgments) {
            if (segments.getRenderIndex() == 1) {
                continue;
            }
            segments.getSegmentsTargetTimerange().setDuration(startPos + endPos);
            segments.getSegmentsSourceTimeRange().setDuration(startPos + endPos);
        }
        // The last segment backed by a "video"-typed material loses its extra material references,
        // so getTimeFromTemplate and getMuteStateFromTemplate no longer map those ids.
        List<Segments> videosegmentsList = getMainSegments(templateModel);
        if (videosegmentsList.size() > 0) {
            videosegmentsList.get(videosegmentsList.size() - 1).setExtraMaterialRefs(new ArrayList<>());
        }
        // After this, the model duration equals the recomputed total.
        templateModel.setDuration(startPos + endPos);
    }

    /**
     * Create New TemplateModel
     *
     * @param type type
     * @param isOriginRatio isOriginRatio
     * @param dirPath dirPath
     * @param context context
     * @param infoList infoList
     * @param channelId channelId
     * @param isCompare isCompare
     * @return TemplateResource
     */
    public static TemplateResource createNewTemplateModel(String type, boolean isOriginRatio, String dirPath,
                                                          Context context, List<MaterialInfo> infoList, String channelId,
                                                          boolean isCompare) {
        // Reads the layout script, stamps the root path and channel, optionally reconciles with
        // the gallery items, then converts. A null type, dirPath or context returns null before
        // any file access.
        if (type == null || dirPath == null || context == null) {
            return null;
        }
        // Only type "land" selects the landscape script. "land" keeps textType "land", which
        // equals type, so land. "port" also keeps "land", which does not equal type, so port. Any
        // other value sets textType to "port", which cannot equal type, so port again.
        String textType = LAND_TYPE;
        if (!LAND_TYPE.equals(type) && !PORT_TYPE.equals(type)) {
            textType = PORT_TYPE;
        }
        String filePath = textType;
        TemplateModel templateModel = null;
        FileInputStream sourceInputStream = null;
        BufferedReader reader = null;
        try {
            if (filePath.equals(type)) {
                // The relative path is appended with no separator, so dirPath must already end
                // with one.
                filePath = dirPath.concat(RELATIVE_FILE_PATH_LAND);
            } else {
                filePath = dirPath.concat(RELATIVE_FILE_PATH_PORT);
            }
            // Returns null without converting when dirPath has no more than one "/"-separated
            // part, or when FileUtil.isIllegalPath flags the resulting file path.
            boolean isPathLegal = dirPath.split("\\/").length > 1 && !FileUtil.isIllegalPath(filePath);
            if (!isPathLegal) {
                return null;
            }
            sourceInputStream = FileUtil.openInputStream(new File(filePath));
            reader = new BufferedReader(new InputStreamReader(sourceInputStream, StandardCharsets.UTF_8));
            String line;
            StringBuilder dataString = new StringBuilder();
            // readLine drops line terminators, so the script is joined into one string. Gson
            // parses JSON the same way without line breaks between tokens.
            while ((line = reader.readLine()) != null) {
                dataString.append(line);
            }
            templateModel = GsonUtils.fromJson(dataString.toString(), TemplateModel.class);
        } catch (IOException | JsonParseException exception) {
            SmartLog.e(TAG, "Exception: " + exception.getMessage());
        } finally {
            // Both streams are closed on every exit from the try block, including the early null
            // return.
            CloseUtils.close(sourceInputStream);
            CloseUtils.close(reader);
        }
        if (templateModel != null) {
            templateModel.setRootPath(dirPath);
            templateModel.setChannel(channelId);
        }
        if (isCompare) {
            compareData(templateModel, infoList);
        }
        return convertModelToResource(templateModel, infoList, isOriginRatio);
    }

    /**
     * Delete folder file
     *
     * @param folderPath folderPath
     */
    public static void deleteFolderFile(String folderPath) {
        // Recursively deletes a file or a directory tree, children first. A null or empty path is
        // ignored.
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        File file = new File(folderPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file2 : files) {
                    try {
                        // Children are recursed by canonical path. A child whose canonical path
                        // cannot be resolved is logged and left in place.
                        deleteFolderFile(file2.getCanonicalPath());
                    } catch (IOException e) {
                        SmartLog.e(TAG, "file delete error");
                    }
                }
            }
        }
        // A regular file, or a path that does not exist, is deleted directly. A failed delete is
        // only logged.
        if (!file.isDirectory()) {
            if (!file.delete()) {
                SmartLog.e(TAG, "cache file delete error");
            }
        } else {
            // A directory is removed only if it is empty after its children were handled, so one
            // child that cannot be deleted keeps every ancestor. A directory that cannot be listed
            // is left alone.
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            if (files.length == 0) {
                if (!file.delete()) {
                    SmartLog.e(TAG, "cache file delete error");
                }
            }
        }
    }

    /**
     * Generate list of MaterialInfo
     *
     * @param srcIntent srcIntent
     * @return list of MaterialInfo
     */
    public static List<MaterialInfo> generateMaterialInfo(Intent srcIntent) {
        // Turns the gallery string-list extra into one MaterialInfo per entry, in input order, so
        // result indices match input indices. A null intent, a failed read or a missing extra
        // gives an empty list.
        if (srcIntent == null) {
            return new ArrayList<>();
        }
        List<String> filePath = null;
        try {
            // An ArrayIndexOutOfBoundsException while reading the extra is caught, logged and
            // treated like a missing list.
            filePath = new SafeIntent(srcIntent).getStringArrayListExtra("media_info_from_gallery");
        } catch (ArrayIndexOutOfBoundsException e) {
            SmartLog.e(TAG, "ArrayIndexOutOfBoundsException");
        }
        if (filePath == null) {
            SmartLog.e(TAG, "filePath is null");
            return new ArrayList<>();
        }

        List<MaterialInfo> materialInfoList = new ArrayList<>();
        for (int i = 0; i < filePath.size(); i++) {
            // Each entry is used as a file path, both for type detection and for scanning.
            String mimeType = filePath.get(i);
            MaterialInfo materialInfo;
            if (isPhotoFormatSupport(mimeType)) {
                // No Uri is passed, so image rotation comes from EXIF alone.
                materialInfo = scanImageFile(null, mimeType);
            } else {
                // An entry becomes an empty MaterialInfo only if it has no video property and
                // contains a dot. An entry without a dot always goes to scanVideoFile, which
                // returns a blank record when no metadata can be extracted.
                if (HVEUtil.getVideoProperty(mimeType) == null && mimeType.contains(".")) {
                    SmartLog.e(TAG, "invalid resource type");
                    // The empty record keeps the slot, so positions still line up with the input.
                    materialInfo = new MaterialInfo();
                } else {
                    materialInfo = scanVideoFile(mimeType);
                }
            }
            materialInfoList.add(materialInfo);
        }
        return materialInfoList;
    }

    /**
     * Generate video layout params
     *
     * @param srcIntent srcIntent
     * @return list of MaterialInfo
     */
    public static List<MaterialInfo> generateVideoLayoutParams(Intent srcIntent) {
        // Same extraction as generateMaterialInfo, but stricter about entries that are not images.
        if (srcIntent == null) {
            return new ArrayList<>();
        }
        List<String> filePath = null;
        try {
            filePath = new SafeIntent(srcIntent).getStringArrayListExtra("media_info_from_gallery");
        } catch (ArrayIndexOutOfBoundsException e) {
            SmartLog.e(TAG, "ArrayIndexOutOfBoundsException");
        }
        if (filePath == null) {
            SmartLog.e(TAG, "filePath is null");
            return new ArrayList<>();
        }

        List<MaterialInfo> materialInfoList = new ArrayList<>();
        for (int i = 0; i < filePath.size(); i++) {
            String mimeType = filePath.get(i);
            MaterialInfo materialInfo;
            if (isPhotoFormatSupport(mimeType)) {
                materialInfo = scanImageFile(null, mimeType);
            } else {
                // Any non-image entry without a video property becomes an empty MaterialInfo,
                // whether or not it contains a dot.
                if (HVEUtil.getVideoProperty(mimeType) != null) {
                    materialInfo = scanVideoFile(mimeType);
                } else {
                    SmartLog.e(TAG, "invalid resource type");
                    materialInfo = new MaterialInfo();
                }
            }
            materialInfoList.add(materialInfo);
        }
        return materialInfoList;
    }

    /**
     * Get Animation Materials Id
     *
     * @param templateModel templateModel
     * @return Animation Materials Id
     */
    public static String getAnimationMaterialsId(TemplateModel templateModel) {
        // Returns the id of the first effect typed "animation", or null if there is none. The
        // model, its materials and the effects list must be non-null.
        List<Effects> effectsList = templateModel.getMaterials().getEffects();

        // Materials : Animation Materials Id
        for (Effects effects : effectsList) {
            if (effects.getType().equals("animation")) {
                return effects.getId();
            }
        }
        return null;
    }

    /**
     * Get Animation Materials Segments
     *
     * @param templateModel templateModel
     * @return Segments
     */
    public static Segments getAnimationMaterialsSegments(TemplateModel templateModel) {
        // Goes through the "animation" effects in order. For each one it scans the first video
        // track for the first non-null segment whose extra material references contain that effect
        // id, and the first hit is returned. Returns null if nothing matches. Whenever an
        // animation effect exists, the model must have a video track with a segment list.
        List<Effects> effectsList = templateModel.getMaterials().getEffects();

        // Materials : Animation Materials Id
        for (Effects effects : effectsList) {
            if (effects.getType().equals("animation")) {
                Tracks videoTracks = getVideoTracks(templateModel.getTracks());
                // Animation Materials Id: get the corresponding Segments
                List<Segments> segmentsList = videoTracks.getSegments();
                for (Segments segments : segmentsList) {
                    if (segments == null) {
                        continue;
                    }
                    if ((segments.getExtraMaterialRefs() != null) && segments.getExtraMaterialRefs()
                        .contains(effects.getId())) {
                        return segments;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get EditableElement Videos
     *
     * @param template template
     * @return List of Videos
     */
    public static List<Videos> getEditableElementVideos(TemplateModel template) {
        // Collects video materials that have no path yet and are referenced by the first "video"
        // track, then fills in each one's duration and rotation from matching segments. A missing
        // model, missing materials or an empty video list gives an empty list.
        ArrayList<Videos> videos = new ArrayList<>();
        if (template == null || template.getMaterials() == null
            || ArrayUtils.isEmpty(template.getMaterials().getVideos())) {
            return videos;
        }
        for (Videos info : template.getMaterials().getVideos()) {
            // An empty path marks a material still to be filled. The usage check requires the
            // model to have a "video" track.
            if (TextUtils.isEmpty(info.getPath()) && isVideoMaterialsUsed(info, template)) {
                videos.add(info);
            }
        }
        if (ArrayUtils.isEmpty(template.getTracks())) {
            return videos;
        }
        // Every "video" track is visited, not just the first. When several segments reference one
        // material, the last one visited sets its duration and rotation.
        for (Tracks tracks : template.getTracks()) {
            if (tracks == null || tracks.getType() == null || !tracks.getType().equals("video")
                || ArrayUtils.isEmpty(tracks.getSegments())) {
                continue;
            }
            for (Segments segments : tracks.getSegments()) {
                if (segments == null) {
                    continue;
                }
                for (Videos info : videos) {
                    if (segments.getMaterialId().equals(info.getId())) {
                        // The duration is the segment's target-range duration, meaning the time it
                        // occupies on the timeline.
                        info.setDuration(segments.getSegmentsTargetTimerange().getDuration());
                        info.setRotation(segments.getClip().getRotation());
                    }
                }
            }
        }
        return videos;
    }

    /**
     * Returns, in track order, the segments of the first video track whose material is typed
     * "video"; photo and other materials are excluded. A null model or a null segment or video
     * list gives an empty list, and the model must have a video track.
     */
    private static List<Segments> getMainSegments(TemplateModel templateModel) {
        List<Segments> videochildSegmentsList = new ArrayList<>();
        if (templateModel == null) {
            SmartLog.e(TAG, "templateModel is null");
            return videochildSegmentsList;
        }
        Tracks videoTracks = getVideoTracks(templateModel.getTracks());
        List<Segments> segmentsList = videoTracks.getSegments();
        if (segmentsList == null) {
            SmartLog.e(TAG, "segmentsList is null");
            return videochildSegmentsList;
        }
        List<Videos> videosList = templateModel.getMaterials().getVideos();
        if (videosList == null) {
            SmartLog.e(TAG, "videosList is null");
            return videochildSegmentsList;
        }
        List<String> listIds = new ArrayList<>();
        for (Videos videos : videosList) {
            if (videos.getType().equals("video")) {
                listIds.add(videos.getId());
            }
        }

        for (Segments segments : segmentsList) {
            if (segments == null) {
                continue;
            }
            if (listIds.contains(segments.getMaterialId())) {
                videochildSegmentsList.add(segments);
            }
        }
        return videochildSegmentsList;
    }

    /**
     * Get Mask Tracks
     *
     * @param templateModel templateModel
     * @param type type
     * @return Tracks
     */
    public static Tracks getMaskTracks(TemplateModel templateModel, String type) {

        // Returns the first track whose type equals the given type, or null. Every track needs a
        // non-null type because equals is called on it.
        List<Tracks> tracksList = templateModel.getTracks();

        for (Tracks tracks : tracksList) {
            if (tracks.getType().equals(type)) {
                return tracks;
            }
        }

        return null;
    }

    /**
     * Get Mask Tracks From Video Tracks
     *
     * @param id id
     * @param templateModel templateModel
     * @return Tracks
     */
    public static Tracks getMaskTracksFromVideoTracks(String id, TemplateModel templateModel) {
        // Builds a new Tracks that copies the id, flag and type of the first video track. It keeps
        // only the segments whose material id equals id, in order, and these are the same segment
        // objects the model holds.
        Tracks tracks = new Tracks();
        Tracks videoTracks = getVideoTracks(templateModel.getTracks());

        tracks.setId(videoTracks.getId());
        tracks.setFlag(videoTracks.getFlag());
        tracks.setType(videoTracks.getType());
        List<Segments> segments = new ArrayList<>();
        for (Segments segments1 : videoTracks.getSegments()) {
            if (segments1.getMaterialId().equals(id)) {
                segments.add(segments1);
            }
        }
        tracks.setSegments(segments);
        return tracks;
    }

    /**
     * Get Materials Path From Template
     *
     * @param templateModel templateModel
     * @return Map
     */
    public static HashMap<String, String> getMaterialsPathFromTemplate(TemplateModel templateModel) {
        // Maps each effect and transition id to its path, or to its name when the path is the
        // literal "/thepath". Transitions are added after effects, so a transition that shares an
        // id with an effect replaces the effect's entry.
        HashMap<String, String> map = new HashMap<>();
        List<Effects> effectsList = templateModel.getMaterials().getEffects();

        for (Effects effects : effectsList) {
            if (effects.getPath().equals("/thepath")) {
                map.put(effects.getId(), effects.getName());
            } else {
                map.put(effects.getId(), effects.getPath());
            }
        }
        List<Transitions> transitionsList = templateModel.getMaterials().getTransitions();
        for (Transitions transitions : transitionsList) {
            if (transitions.getPath().equals("/thepath")) {
                map.put(transitions.getId(), transitions.getName());
            } else {
                map.put(transitions.getId(), transitions.getPath());
            }
        }
        return map;
    }

    /**
     * Get Music Segments
     *
     * @param templateModel templateModel
     * @return List of Segments
     */
    public static List<Segments> getMusicSegments(TemplateModel templateModel) {
        // Returns the segment list of the first "audio" track. A missing model, no audio track or
        // an empty segment list gives a new empty list instead.
        Tracks musicTracks = getMusicTracks(templateModel);
        if (musicTracks == null || !ArrayUtil.isNotEmpty(musicTracks.getSegments())) {
            return new ArrayList<>(0);
        }

        return musicTracks.getSegments();
    }

    /**
     * Get Mute State From Template
     *
     * @param templateModel templateModel
     * @return mute state array
     */
    public static IdentityHashMap<String, float[]> getMuteStateFromTemplate(TemplateModel templateModel) {
        // Maps material ids to {volume, speed} from every segment in every track. A segment's
        // extra material references map to the same array instance as its own id.
        IdentityHashMap<String, float[]> map = new IdentityHashMap<>();
        if (templateModel == null || ArrayUtils.isEmpty(templateModel.getTracks())) {
            return map;
        }
        for (Tracks tracks : templateModel.getTracks()) {
            if (tracks == null || ArrayUtils.isEmpty(tracks.getSegments())) {
                continue;
            }
            for (Segments segments : tracks.getSegments()) {
                if (segments == null) {
                    continue;
                }
                float[] volumeAndSpeed = new float[2];
                volumeAndSpeed[0] = segments.getVolume();
                volumeAndSpeed[1] = segments.getSpeed();
                // Keys compare by identity, so a repeated id replaces an earlier entry only if it
                // is the same String object; equal but distinct strings become separate entries,
                // and a lookup needs the same instance.
                map.put(segments.getMaterialId(), volumeAndSpeed);
                if (segments.getExtraMaterialRefs() == null) {
                    continue;
                }
                for (String extraMaterialRef : segments.getExtraMaterialRefs()) {
                    map.put(extraMaterialRef, volumeAndSpeed);
                }
            }

        }
        return map;
    }

    /**
     * Get Record
     *
     * @param id id
     * @param contentResolver contentResolver
     * @return Record
     */
    public static Record getRecord(String id, ContentResolver contentResolver) {
        // Looks up a single record for id through a content provider and reads its package path
        // and name. Returns null on null inputs, a SecurityException, a null cursor, or any row
        // count other than exactly one.
        if (id == null || contentResolver == null) {
            return null;
        }
        // The id is appended unencoded as the last path segment of the query URI.
        Uri uri = Uri.parse("content://com.huawei.android.thememanager.ContentProvider/filmtmpl/0/" + id);
        Cursor cursor;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);
        } catch (SecurityException securityException) {
            SmartLog.w(TAG, "query record get security exception, check whether permission is granted");
            return null;
        }
        if (cursor == null) {
            SmartLog.w(TAG, "getRecord cursor error");
            return null;
        }
        if (cursor.getCount() != 1) {
            SmartLog.w(TAG, "Cursor count is not one");
            // Once a cursor has been obtained, it is closed on each exit.
            cursor.close();
            return null;
        }
        // Values are read from the single row after moving to it.
        cursor.moveToFirst();
        Record record = new Record();
        record.setPackagePath(cursor.getString(cursor.getColumnIndex("package_path")));
        record.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
        cursor.close();
        return record;
    }

    /**
     * Get TemplateResource From Path
     *
     * @param event event
     * @param projectDir projectDir
     * @return TemplateResource
     */
    public static TemplateResource getTemplateResourceFromPath(GalleryTemplateEvent event, String projectDir) {
        // Loads the draft JSON for a gallery event and converts it through
        // TemplateAdapterFromGallery. event must be non-null, and an empty template path returns
        // null.
        if (TextUtils.isEmpty(event.getTemplatePath()) ) {
            SmartLog.e(TAG, "input jsonpath is null");
            return null;
        }
        String templatePath = event.getTemplatePath();
        String jsonFile = "";
        // Layout value 2 selects the portrait script; any other value selects landscape. Unlike
        // createNewTemplateModel, a File.separator is inserted between the directory and the
        // relative path.
        if (event.getLayout() == 2) {
            // PORT
            jsonFile = EditorUtils.appendTwoStrings(CommonUtils.newBuilderWith(templatePath),
                File.separator,
                RELATIVE_FILE_PATH_PORT);
        } else {
            // LAND
            jsonFile = EditorUtils.appendTwoStrings(CommonUtils.newBuilderWith(templatePath),
                File.separator,
                RELATIVE_FILE_PATH_LAND);
        }
        String json = FileUtil.readJsonFile(jsonFile);

        return TemplateAdapterFromGallery.getProjectFromGalleryDraft(new File(templatePath), json, projectDir, null,
            new TemplateDownloadListener() {
                @Override
                public void onStartDownload() {

                }

                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadSuccess(Object target) throws IOException {

                }

                @Override
                public void onDownloadExists(Object target) {

                }

                @Override
                public void onDownloadFailed(MaterialsException e) {

                }

                @Override
                public void onDecompressionSuccess(String materialDir) {

                }
            });
    }

    /**
     * Get Time From Template
     *
     * @param templateModel templateModel
     * @return map of material id to start and end time
     */
    public static IdentityHashMap<String, long[]> getTimeFromTemplate(TemplateModel templateModel) {
        // Maps each material id, and each of the segment's extra material references, to {start,
        // start + duration} of the segment's target range, across all tracks. Example: start 2000
        // and duration 1500 give {2000, 3500}, one array shared by the id and its references.
        IdentityHashMap<String, long[]> map = new IdentityHashMap<>();
        if (templateModel == null) {
            return map;
        }
        // When the model is non-null, its track list must be non-null too. Segments without a
        // target range add no entry.
        for (Tracks tracks : templateModel.getTracks()) {
            if (tracks == null || ArrayUtils.isEmpty(tracks.getSegments())) {
                continue;
            }
            for (Segments segments : tracks.getSegments()) {
                if (segments == null) {
                    continue;
                }
                if (segments.getSegmentsTargetTimerange() == null) {
                    continue;
                }
                long[] result = new long[] {segments.getSegmentsTargetTimerange().getStart(),
                    segments.getSegmentsTargetTimerange().getDuration()
                        + segments.getSegmentsTargetTimerange().getStart()};
                // With identity keys, a later segment overwrites an earlier entry only when it
                // carries the very same String object.
                map.put(segments.getMaterialId(), result);
                if (segments.getExtraMaterialRefs() == null) {
                    continue;
                }
                for (String extraMaterialRef : segments.getExtraMaterialRefs()) {
                    map.put(extraMaterialRef, result);
                }
            }

        }
        return map;
    }

    /**
     * get specific time from tracks, from means timeStart or timeEnd
     *
     * @param tracks tracks
     * @param from from
     * @return long time
     */
    public static long getTimeFromTracks(Tracks tracks, boolean from) {
        // The start sentinel is Integer.MAX_VALUE widened to long. With no usable segments,
        // from=true returns 2147483647 and from=false returns 0.
        long timeStart = 2147483647L;
        long timeEnd = 0L;
        if (tracks == null || ArrayUtils.isEmpty(tracks.getSegments())) {
            return from ? timeStart : timeEnd;
        }
        // Segments are visited in list order. Null segments and segments without a target range
        // affect neither bound.
        for (Segments segments : tracks.getSegments()) {
            if (segments == null) {
                continue;
            }
            if (segments.getSegmentsTargetTimerange() == null) {
                continue;
            }
            // A segment starting at or before the current earliest start sets the start; its end
            // is kept only if it reaches further than the end seen so far.
            if (segments.getSegmentsTargetTimerange().getStart() <= timeStart) {
                timeStart = segments.getSegmentsTargetTimerange().getStart();
                timeEnd = Math.max(timeEnd, timeStart + segments.getSegmentsTargetTimerange().getDuration());
            }
            // Any segment that reaches at or past the current end extends it, whatever its start.
            // Example: [0,+2000] then [2000,+3000]. The first sets start 0 and end 2000; the
            // second fails 2000<=0 but 5000>=2000 holds, so end becomes 5000, and the result is 0
            // or 5000.
            if (segments.getSegmentsTargetTimerange().getStart()
                + segments.getSegmentsTargetTimerange().getDuration() >= timeEnd) {
                timeEnd = segments.getSegmentsTargetTimerange().getDuration()
                    + segments.getSegmentsTargetTimerange().getStart();
            }
        }
        return from ? timeStart : timeEnd;
    }

    /**
     * Get TimeItemData List
     *
     * @param templateResource templateResource
     * @return TimeItemData List
     */
    public static List<HVEEditableElement> getTimeItemDataList(TemplateResource templateResource) {
        // A null resource gives a new empty list. Otherwise the template property's
        // editable-element list is returned as it is, so the property must be non-null.
        ArrayList<HVEEditableElement> timeItemDataArrayList = new ArrayList<>();
        if (templateResource == null) {
            return timeItemDataArrayList;
        }
        return templateResource.getTemplateProperty().getEditableElements();
    }

    /**
     * Hands the model and the gallery items to TemplateAdapterFromGallery, with isOriginRatio
     * passed through unchanged; a null model is passed on as well.
     */
    private static TemplateResource convertModelToResource(TemplateModel templateModel,
                                                           List<MaterialInfo> materialsPathFromGallery,
                                                           boolean isOriginRatio) {
        return TemplateAdapterFromGallery.getProjectFromGalleryDraft(templateModel, materialsPathFromGallery,
            isOriginRatio);
    }

    /**
     * Both wrappers return only the first track of their type, so later tracks of the same type
     * are never seen by callers that use them.
     */
    private static Tracks getVideoTracks(List<Tracks> tracksList) {
        return getTracksFromType(tracksList, VIDEO_TRACK_TYPE);
    }

    private static Tracks getAudioTracks(List<Tracks> tracksList) {
        return getTracksFromType(tracksList, AUDIO_TRACK_TYPE);
    }

    /**
     * Returns the first track whose type equals trackType, or null for a null or empty list or
     * when nothing matches. Calling equals on trackType skips tracks with a null type without
     * error.
     */
    private static Tracks getTracksFromType(List<Tracks> tracksList, String trackType) {
        if (ArrayUtil.isEmpty(tracksList)) {
            return null;
        }
        for (Tracks tracks : tracksList) {
            if (trackType.equals(tracks.getType())) {
                return tracks;
            }
        }
        return null;
    }

    /**
     * getMusicTracks
     *
     * @param templateModel templateModel
     * @return Tracks
     */
    public static Tracks getMusicTracks(TemplateModel templateModel) {
        // The first "audio" track is treated as the music track. A null model gives null.
        if (templateModel != null) {
            return getAudioTracks(templateModel.getTracks());
        }
        return null;
    }

    /**
     * get transition map by material id
     *
     * @param materials materials
     * @return Map
     */
    public static Map<String, Transitions> getTransitionMapFromMaterialsById(Materials materials) {
        // Indexes transitions by id; when an id repeats, the later transition wins. materials and
        // its transition list must be non-null.
        HashMap<String, Transitions> map = new HashMap<>();
        for (Transitions effects : materials.getTransitions()) {
            map.put(effects.getId(), effects);
        }
        return map;
    }

    /**
     * get Transition Id List
     *
     * @param templateModel templateModel
     * @param type type
     * @return List
     */
    public static List<String> getTransitionMaterialsId(TemplateModel templateModel, String type) {
        // Returns the ids of all transitions in material order, duplicates included.
        List<String> transitionList = new ArrayList<>();
        List<Transitions> transitionsList = templateModel.getMaterials().getTransitions();
        for (Transitions transitions : transitionsList) {
            transitionList.add(transitions.getId());
        }
        return transitionList;
    }

    /**
     * get Template Dir Path
     *
     * @param srcIntent srcIntent
     * @return String path
     */
    public static String getTemplateDirPath(Intent srcIntent) {
        // A null intent gives an empty string; otherwise the value of the "template_path" extra is
        // returned.
        if (srcIntent == null) {
            return "";
        }
        return new SafeIntent(srcIntent).getStringExtra("template_path");
    }

    /**
     * get Template ModuleName
     *
     * @param theme theme
     * @return moduleName
     */
    public static String getTemplateModuleFromTheme(String theme) {
        return null;
    }

    /**
     * Determine Whether the format is supported for pictures
     *
     * @param path File path
     * @return result
     */
    public static boolean isPhotoFormatSupport(String path) {
        // Classifies a path by the numeric code from FileType. It counts as an image when the code
        // is in 34..40 or 300..310 inclusive. A path with no recognised type is not an image.
        boolean result = false;
        Integer fileType = FileType.getFileType(path);
        if (fileType == null) {
            SmartLog.e(TAG, "fileType is not present");
            return result;
        }
        result = (fileType >= 34 && fileType <= 40)
            || (fileType >= 300 && fileType <= 310);
        return result;
    }

    /**
     * Whether the video is used
     *
     * @param videoMaterialInfo videoMaterialInfo
     * @param template template
     * @return boolean value
     */
    public static boolean isVideoMaterialsUsed(Videos videoMaterialInfo, TemplateModel template) {
        // Returns true when any segment of the first "video" track references the material's id.
        // The model must contain such a track with a segment list, and every segment must have a
        // material id.
        Tracks maskTracks = getMaskTracks(template, "video");
        for (Segments segments : maskTracks.getSegments()) {
            if (segments.getMaterialId().equals(videoMaterialInfo.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scan Image File
     *
     * @param uri uri
     * @param path path
     * @return MaterialInfo
     */
    public static MaterialInfo scanImageFile(Uri uri, String path) {
        // Width and height come from the bitmap bounds before EXIF is read, so they are kept even
        // if the EXIF steps fail. In that case path, type, rotation and duration stay unset.
        BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(path);
        MaterialInfo materialInfo = new MaterialInfo();
        materialInfo.setWidth(options.outWidth);
        materialInfo.setHeight(options.outHeight);
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing orientation reads as the default 0 and falls to the default branch. A
            // value of -1 returns the record with only its size.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation == -1) {
                return materialInfo;
            }
            String rotation = null;

            // The "rotation" query parameter is read only from a Uri with a host and an authority.
            // It is used only when EXIF gives no 90, 180 or 270 rotation.
            if (uri != null && !TextUtils.isEmpty(StringUtil.getUriHost(uri.toString()))
                && uri.getAuthority() != null) {
                try {
                    rotation = uri.getQueryParameter("rotation");
                } catch (UnsupportedOperationException unsupportedOperationException) {
                    SmartLog.e(TAG, "getQueryParameter rotation:" + unsupportedOperationException.getMessage());
                }
            }
            int angel = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angel = ROTATE_90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angel = ROTATE_180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angel = ROTATE_270;
                    break;
                default:
                    if (rotation != null) {
                        // Example: a rotation of "90" gives 90. A value MathUtils.parseInt cannot
                        // read falls back to the default 0.
                        angel = MathUtils.parseInt(rotation, 0);
                    }
                    break;
            }
            materialInfo.setRotation(angel);
            // Path and montage path are both set to the original path.
            materialInfo.setPath(path);
            materialInfo.setMontagePath(path);
            materialInfo.setType("photo");
            materialInfo.setDuration(DEFAULT_PHOTO_DURATION);
        } catch (FileNotFoundException e) {
            SmartLog.e(TAG, "Could not find file to read exif: " + e);
        } catch (IOException e) {
            SmartLog.e(TAG, "Could not read exif from file: " + e);
        }
        return materialInfo;
    }

    /**
     * Scan Video File
     *
     * @param path path
     * @return MaterialInfo
     */
    public static MaterialInfo scanVideoFile(String path) {
        // Reads size, rotation and duration from the extractor that MediaInfoMgr returns for the
        // path. An empty path or unavailable metadata gives a blank MaterialInfo with no type or
        // path.
        MaterialInfo materialInfo = new MaterialInfo();
        if (TextUtils.isEmpty(path)) {
            return materialInfo;
        }
        MediaInfoExtractor mie = MediaInfoMgr.getInstance().getExtractor(path);
        MediaMetaInfo mmi = null;
        if (mie != null) {
            mmi = mie.getMediaMetaInfo();
        }
        if (mmi == null) {
            return materialInfo;
        }
        // Negative results from the width, height and rotation getters are clamped to 0.
        int width = Math.max(mmi.getWidth(500L), 0);
        int height = Math.max(mmi.getHeight(500L), 0);
        int rotate = Math.max(mmi.getRotation(500L), 0);
        long duration = mmi.getDurationMs(500L);
        materialInfo.setRotation(rotate);
        materialInfo.setWidth(width);
        materialInfo.setHeight(height);
        // The long duration is converted to int through its decimal string, with 0 as the default.
        materialInfo.setDuration(MathUtils.parseInt(String.valueOf(duration), 0));
        materialInfo.setPath(path);
        materialInfo.setMontagePath(path);
        materialInfo.setType("video");
        return materialInfo;
    }
}
