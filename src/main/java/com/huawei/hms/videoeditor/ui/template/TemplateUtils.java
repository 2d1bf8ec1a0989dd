package com.huawei.hms.videoeditor.ui.template;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.common.bean.LibTimeDraftBean;
import com.huawei.hms.videoeditor.ui.common.utils.InfoStateUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance state: every member is static, and the only shared state is the fixed name map
 * plus the two persisted JSON stores.
 */
public class TemplateUtils {
    /**
     * Key under which the highlight project list is stored as a JSON array in InfoStateUtil.
     */
    private static final String HIGH_LIGHT_KEY = "highlight-project-info";
    private static final String TAG = "TemplateUtils";
    /**
     * Maps decimal string keys to AutoTemplate name resource ids; it is filled once in the static
     * block and only read afterwards.
     */
    private static final HashMap<String, Integer> TEMPLATE_NAME_INDEX_MAP = new HashMap<>();

    static {
        // The keys must stay consecutive from "0" upward, because the reverse lookups probe "0" to
        // size()-1 and would miss any key outside that range.
        TEMPLATE_NAME_INDEX_MAP.put("0", AutoTemplate.NONE.getNameResourceId());
        TEMPLATE_NAME_INDEX_MAP.put("1", AutoTemplate.CUSTOM.getNameResourceId());
        TEMPLATE_NAME_INDEX_MAP.put("2", AutoTemplate.CITY.getNameResourceId());
        TEMPLATE_NAME_INDEX_MAP.put("3", AutoTemplate.CULTURE.getNameResourceId());
        TEMPLATE_NAME_INDEX_MAP.put("4", AutoTemplate.FAMILY.getNameResourceId());
        TEMPLATE_NAME_INDEX_MAP.put("5", AutoTemplate.FOOD.getNameResourceId());
        TEMPLATE_NAME_INDEX_MAP.put("6", AutoTemplate.LANDSCAPE.getNameResourceId());
        TEMPLATE_NAME_INDEX_MAP.put("7", AutoTemplate.NIGHT.getNameResourceId());
        TEMPLATE_NAME_INDEX_MAP.put("8", AutoTemplate.PARTY.getNameResourceId());
        TEMPLATE_NAME_INDEX_MAP.put("9", AutoTemplate.SPORT.getNameResourceId());
        TEMPLATE_NAME_INDEX_MAP.put("10", AutoTemplate.TRAVEL.getNameResourceId());
        TEMPLATE_NAME_INDEX_MAP.put("11", AutoTemplate.VINTAGE.getNameResourceId());
    }

    /**
     * Marks a project as shown on the home screen in the draft list, adding a new entry when the
     * project is absent; an empty id does nothing.
     */
    public static void addLibTimeProjectId(String projectId) {
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        // An empty stored string means no drafts yet, so the list starts with just the new entry.
        String stringDraft = SharedPreferenceUtil.get("PhotoTimeSpName")
            .getString("lib_time_draft_cache_key", "");
        List<LibTimeDraftBean> draftBeans = new ArrayList<>();
        if (TextUtils.isEmpty(stringDraft)) {
            draftBeans.add(new LibTimeDraftBean(projectId, true));
        } else {
            // Entries already stored are kept, and the whole list is rewritten below.
            draftBeans.addAll(GsonUtils.listFromJson(stringDraft, LibTimeDraftBean.class));
            LibTimeDraftBean libTimeDraftBean = new LibTimeDraftBean(projectId, true);
            // Membership uses LibTimeDraftBean.equals; when an entry is found, the loop below
            // finds it by project id and sets its show-home flag instead of adding a duplicate.
            if (!draftBeans.contains(libTimeDraftBean)) {
                draftBeans.add(libTimeDraftBean);
            } else {
                for (LibTimeDraftBean draftBean : draftBeans) {
                    if (draftBean.getProjectId().equals(projectId)) {
                        draftBean.setIsShowHome(true);
                        break;
                    }
                }
            }
        }

        // The whole list is serialized and replaces the stored value, so concurrent
        // read-modify-write calls can overwrite each other's changes.
        String json = GsonUtils.toJson(draftBeans);
        SharedPreferenceUtil.get("PhotoTimeSpName").put("lib_time_draft_cache_key", json);
    }

    /**
     * Repeats the segment list so it covers the longest of three lengths: the audio, the unit time
     * multiplied by the material count, and the first segment. Example: unit 3 with 4 materials
     * gives 12; audio 10; first segment 2; the target is 12. With a template duration of 5 and
     * segments of 2 and 3, loop is 2 and tail is 2, so four clones are added and then one 2-long
     * segment, for a total of 12.
     */
    public static void adjustTemplateDuration(Template template, List<Material> materials, long audioDuration) {
        List<Segment> segments = template.getSegments();
        if (segments == null || segments.size() < 1) {
            return;
        }
        // materials must not be null, since its size is read here.
        long videoDuration = template.getUnit() * materials.size();
        long duration = Math.max(audioDuration, Math.max(videoDuration, segments.get(0).getDuration()));

        long templateDuration = template.getDuration();
        // This return comes before the division and modulo below, so a zero duration cannot
        // divide; the template is then left unchanged.
        if (templateDuration <= 0) {
            return;
        }
        int loop = (int) (duration / template.getDuration());
        long tail = duration % template.getDuration();
        List<Segment> result = new ArrayList<>();
        for (int i = 0; i < loop; i++) {
            for (Segment ss : segments) {
                result.add(ss.shadowClone());
            }
        }
        // The tail adds whole segments from the start until their sum reaches the remainder, so
        // the last one added can go past it; for a tail of 1 with a first segment of 2, the whole
        // 2 is added.
        long totalTailDuration = 0L;
        for (Segment segment : segments) {
            // When tail is 0 this breaks at once and no partial pass is added.
            if (totalTailDuration >= tail) {
                break;
            }
            Segment ss = segment.shadowClone();
            result.add(ss);
            totalTailDuration += ss.getDuration();
        }
        // The cloned list replaces the original, and updateDurations is then called so the
        // template's derived durations follow the new list.
        template.setSegments(result);
        template.updateDurations();
    }

    /**
     * Removes the first draft whose project id matches and rewrites the store; nothing is written
     * when the id is empty or the store is empty.
     */
    public static void deleteLibTimeProjectId(String projectId) {
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        String stringDraft = SharedPreferenceUtil.get("PhotoTimeSpName")
            .getString("lib_time_draft_cache_key", "");
        if (TextUtils.isEmpty(stringDraft)) {
            return;
        }
        List<LibTimeDraftBean> draftBeans = new ArrayList<>(GsonUtils.listFromJson(stringDraft, LibTimeDraftBean.class));
        if (draftBeans.isEmpty()) {
            return;
        }
        // An explicit iterator is used because removing through the for-each loop would throw
        // ConcurrentModificationException; break stops after one removal.
        Iterator<LibTimeDraftBean> iterator = draftBeans.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getProjectId().equals(projectId)) {
                iterator.remove();
                break;
            }
        }
        String json = GsonUtils.toJson(draftBeans);
        SharedPreferenceUtil.get("PhotoTimeSpName").put("lib_time_draft_cache_key", json);
    }

    /**
     * Parses UTF-8 JSON from the stream into a Template. It returns null when an IOException is
     * raised, and the stream is not closed here.
     */
    public static Template fromInputStreamJson(InputStream stream) {
        Template template = null;
        try {
            JsonReader jsonReader = new JsonReader(new InputStreamReader(stream, "utf-8"));
            // A fresh Gson is used, so every field is read whether or not it carries @Expose.
            template = new Gson().fromJson(jsonReader, Template.class);
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        }
        return template;
    }

    /**
     * Walks resource, project, timeline, lane list, lane and asset list, returning null at the
     * first missing level or out-of-range index.
     */
    public static HVEDataAsset getAssetByIndex(TemplateResource templateResource, int laneIndex, int assetIndex) {
        if (templateResource == null) {
            return null;
        }
        HVEDataProject project = templateResource.getProject();
        if (project == null) {
            return null;
        }
        HVEDataTimeline timeline = project.getTimeline();
        if (timeline == null) {
            return null;
        }
        List<HVEDataLane> assetsLaneList = timeline.getAssetLaneList();
        // With an empty lane list the upper bound is -1, so every index is rejected.
        if (laneIndex < 0 || laneIndex > assetsLaneList.size() - 1) {
            return null;
        }
        HVEDataLane hveDataLane = assetsLaneList.get(laneIndex);
        List<HVEDataAsset> assetList = hveDataLane.getAssetList();
        if (assetList == null || assetIndex < 0 || assetIndex > assetList.size() - 1) {
            return null;
        }

        return assetList.get(assetIndex);
    }

    /**
     * Reverse lookup of CUSTOM's name id; with the static map it returns "1" unless an earlier key
     * holds the same id, and it returns "" if no key matches.
     */
    public static String getCustomTemplateNameKey() {
        for (int i = 0; i < TEMPLATE_NAME_INDEX_MAP.size(); i++) {
            Integer value = TEMPLATE_NAME_INDEX_MAP.get(i + "");
            if (value != null && value == AutoTemplate.CUSTOM.getNameResourceId()) {
                return String.valueOf(i);
            }
        }
        return "";
    }

    /**
     * Returns the time from the template start through the end of the given segment index,
     * counting full passes of the segment list. Example: segments of 2, 3 and 5 with a template
     * duration of 10, index 4, gives count 5: one pass (10) plus the first two segments (5) makes
     * 15.
     */
    public static long getDurationToIndex(Template template, int segmentIndex) {
        if (template == null) {
            return 0L;
        }

        List<Segment> segments = template.getSegments();
        if (segments == null || segments.isEmpty()) {
            return 0L;
        }

        // One is added so the segment at segmentIndex itself is counted, not only the ones before
        // it.
        segmentIndex += 1;
        long totalDuration = 0;
        int loop = segmentIndex / segments.size();
        int segments1 = segmentIndex % template.getSegments().size();
        // Full passes are counted as the template's own duration, not as a sum of the segment
        // durations.
        totalDuration = template.getDuration() * loop;
        for (int i = 0; i < segments1; i++) {
            totalDuration += template.getSegments().get(i).getDuration();
        }

        return totalDuration;
    }

    /**
     * Reads the highlight project list, giving a new empty mutable list when nothing is stored or
     * parsing yields null, so callers can add to the result.
     */
    public static List<AutoTemplateProjectInfo> getHighLightProjects(Context context) {
        String json = InfoStateUtil.getInstance().getStringValue(HIGH_LIGHT_KEY);
        if (!TextUtils.isEmpty(json)) {
            List<AutoTemplateProjectInfo> result = GsonUtils.listFromJson(json, AutoTemplateProjectInfo.class);
            if (result != null) {
                return result;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns the first stored draft whose project id matches, or null when the id is empty or no
     * draft matches.
     */
    public static LibTimeDraftBean getLibTimeDraftByProjectId(String projectId) {
        if (TextUtils.isEmpty(projectId)) {
            return null;
        }
        String stringDraft = SharedPreferenceUtil.get("PhotoTimeSpName")
            .getString("lib_time_draft_cache_key", "");
        if (TextUtils.isEmpty(stringDraft)) {
            return null;
        }
        List<LibTimeDraftBean> draftBeans = new ArrayList<>(GsonUtils.listFromJson(stringDraft, LibTimeDraftBean.class));
        if (ArrayUtil.isEmpty(draftBeans)) {
            return null;
        }
        for (LibTimeDraftBean draftBean : draftBeans) {
            if (draftBean.getProjectId().equals(projectId)) {
                return draftBean;
            }
        }
        return null;
    }

    /**
     * Linear search of the highlight list by editor project id, returning the first match.
     */
    public static AutoTemplateProjectInfo getProjectInfoByEditorId(Context context, String editorProjectId) {
        if (TextUtils.isEmpty(editorProjectId)) {
            return null;
        }
        List<AutoTemplateProjectInfo> highLightList = getHighLightProjects(context);
        if (highLightList.isEmpty()) {
            return null;
        }
        for (AutoTemplateProjectInfo autoTemplateProjectInfo : highLightList) {
            if (editorProjectId.equals(autoTemplateProjectInfo.getEditorProjectId())) {
                return autoTemplateProjectInfo;
            }
        }
        return null;
    }

    /**
     * Same search as the editor-id lookup, but matched on the highlight project id.
     */
    public static AutoTemplateProjectInfo getProjectInfoByHighLightId(Context context, String highLightProjectId) {
        if (TextUtils.isEmpty(highLightProjectId)) {
            return null;
        }
        List<AutoTemplateProjectInfo> highLightList = getHighLightProjects(context);
        if (highLightList.isEmpty()) {
            return null;
        }
        for (AutoTemplateProjectInfo autoTemplateProjectInfo : highLightList) {
            if (highLightProjectId.equals(autoTemplateProjectInfo.getHighLightProjectId())) {
                return autoTemplateProjectInfo;
            }
        }
        return null;
    }

    /**
     * Unknown or null keys map to 0 instead of throwing on unboxing, so callers must treat 0 as
     * "no name".
     */
    public static int getTemplateNameId(String nameKey) {
        return TEMPLATE_NAME_INDEX_MAP.get(nameKey) != null ? TEMPLATE_NAME_INDEX_MAP.get(nameKey) : 0;
    }

    /**
     * Probes keys "0" to "11" in order and returns the first whose id equals nameId, or "" when
     * none does.
     */
    public static String getTemplateNameKey(int nameId) {
        for (int i = 0; i < TEMPLATE_NAME_INDEX_MAP.size(); i++) {
            Integer value = TEMPLATE_NAME_INDEX_MAP.get(i + "");
            if (value != null && value == nameId) {
                return String.valueOf(i);
            }
        }
        return "";
    }

    /**
     * Returns the first transition whose position equals the argument, or null when there is no
     * list or no match.
     */
    public static Transition getTransitionByPosition(Template template, int position) {
        List<Transition> transitions = template.getTransitions();
        if (transitions != null) {
            for (Transition transition : transitions) {
                if (transition.getPosition() == position) {
                    return transition;
                }
            }
        }
        return null;
    }

    /**
     * Sums duration multiplied by speed over the speed entries, e.g. (1000 at 2.0) and (500 at
     * 1.0) give 2500. An empty list or a zero sum falls back to the segment's own duration.
     */
    public static long getTrimDuration(Segment segment) {
        long total = 0;
        for (SpeedInfo speedInfo : segment.getSpeed()) {
            total += speedInfo.getDuration() * speedInfo.getSpeed();
        }
        return total == 0 ? segment.getDuration() : total;
    }

    /**
     * Always returns a new list, never null; it is empty when the resource, property or element
     * list is missing.
     */
    public static List<HVEEditableElement> getVideoImageEditableElement(TemplateResource templateResource) {
        List<HVEEditableElement> elementList = new ArrayList<>();
        if (templateResource == null) {
            SmartLog.e(TAG, "templateResource is null!");
            return elementList;
        }
        HVEDataTemplateProperty templateProperty = templateResource.getTemplateProperty();
        if (templateProperty == null) {
            SmartLog.e(TAG, "templateProperty is null!");
            return elementList;
        }
        List<HVEEditableElement> editableElements = templateProperty.getEditableElements();
        if (ArrayUtil.isEmpty(editableElements)) {
            SmartLog.e(TAG, "elementList is empty!");
            return elementList;
        }
        for (HVEEditableElement element : editableElements) {
            // Only elements whose asset type is exactly 102 or 104 are kept, in their original
            // order.
            if (element.getAssetType() == 102 || element.getAssetType() == 104) {
                elementList.add(element);
            }
        }
        return elementList;
    }

    /**
     * Adds or replaces the record for a highlight project, returning false without writing if any
     * of the three ids is empty.
     */
    public static boolean insertProjectInfo(Context context, String highLightProjectId, String editorProjectId,
        String templateNameKey) {
        if (TextUtils.isEmpty(editorProjectId) || TextUtils.isEmpty(highLightProjectId) || TextUtils.isEmpty(
            templateNameKey)) {
            return false;
        }
        List<AutoTemplateProjectInfo> highLightList = getHighLightProjects(context);

        AutoTemplateProjectInfo tmpItem = null;
        for (AutoTemplateProjectInfo item : highLightList) {
            if (highLightProjectId.equals(item.getHighLightProjectId())) {
                tmpItem = item;
                break;
            }
        }

        // An existing record with the same highlight id is removed first, so the list holds one
        // record per highlight id and the new one goes to the end.
        if (tmpItem != null) {
            highLightList.remove(tmpItem);
        }

        highLightList.add(new AutoTemplateProjectInfo(editorProjectId, highLightProjectId, templateNameKey));
        setHighLightProjects(context, highLightList);
        return true;
    }

    /**
     * True when any speed entry differs from exactly 1.0; an empty list gives false.
     */
    public static boolean isSpeedShift(Segment segment) {
        for (SpeedInfo speedInfo : segment.getSpeed()) {
            if (speedInfo.getSpeed() != 1f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the show-home flag on the first matching draft but keeps the entry, unlike
     * deleteLibTimeProjectId.
     */
    public static void removeLibTimeProjectId(String projectId) {
        if (TextUtils.isEmpty(projectId)) {
            return;
        }
        String stringDraft = SharedPreferenceUtil.get("PhotoTimeSpName")
            .getString("lib_time_draft_cache_key", "");
        if (TextUtils.isEmpty(stringDraft)) {
            return;
        }
        List<LibTimeDraftBean> draftBeans = new ArrayList<>(GsonUtils.listFromJson(stringDraft, LibTimeDraftBean.class));
        if (draftBeans.isEmpty()) {
            return;
        }
        for (LibTimeDraftBean libTimeDraftBean : draftBeans) {
            if (libTimeDraftBean.getProjectId().equals(projectId)) {
                libTimeDraftBean.setIsShowHome(false);
                break;
            }
        }
        String json = GsonUtils.toJson(draftBeans);
        SharedPreferenceUtil.get("PhotoTimeSpName").put("lib_time_draft_cache_key", json);
    }

    /**
     * Builds an image Material from decoded bounds, reporting the dimensions as the image appears
     * after rotation.
     */
    public static Material scanImageFile(String filePath) {
        BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(filePath);
        Material material = new Material(filePath);
        int property = BitmapDecodeUtils.getImageDegree(filePath);
        // For a 90 or 270 degree rotation width and height are swapped, e.g. a 4000x3000 file
        // rotated 90 becomes 3000 wide and 4000 high.
        if (property == 90 || property == 270) {
            material.setWidth(options.outHeight);
            material.setHeight(options.outWidth);
        } else {
            material.setWidth(options.outWidth);
            material.setHeight(options.outHeight);
        }
        material.setType("image");
        return material;
    }

    /**
     * Returns null for an empty path or when the SDK cannot read the video properties.
     */
    public static Material scanVideoFile(String filePath) {
        if (StringUtil.isEmpty(filePath)) {
            return null;
        }
        HVEVisibleFormatBean hveVisibleFormatBean = HVEUtil.getVideoProperty(filePath);
        if (hveVisibleFormatBean == null) {
            return null;
        }
        Material material = new Material(filePath);
        material.setWidth(hveVisibleFormatBean.getWidth());
        material.setHeight(hveVisibleFormatBean.getHeight());
        // The reported duration is scaled by 1000 before it is stored, e.g. 5 becomes 5000.
        material.setDuration(hveVisibleFormatBean.getDuration() * 1000L);
        material.setType("video");
        return material;
    }

    /**
     * Rebuilds the segment's clip list; the old clips are replaced, not appended to.
     */
    public static void setClips(Segment segment, long startTime, long absDuration) {
        long startSubTime;
        long endSubTime;
        List<Clip> clips = new ArrayList<>();
        // Speed-shifted images fall to the single-clip branch, so only non-image materials get
        // per-speed clips.
        if (isSpeedShift(segment) && !segment.getMaterial().getType().equals("image")) {
            startSubTime = startTime;
            for (SpeedInfo speedInfo : segment.getSpeed()) {
                // Each clip spans speed times duration of source time, and clips follow one
                // another from startTime. Example: start 0 with (1000 at 2.0) and (500 at 1.0)
                // gives [0,2000] and [2000,2500].
                endSubTime = (long) (speedInfo.getSpeed() * speedInfo.getDuration() + startSubTime);
                Clip clip = new Clip(startSubTime, endSubTime).setSpeed(speedInfo.getSpeed())
                    .setDuration(speedInfo.getDuration());
                clips.add(clip);
                startSubTime = endSubTime;
            }
            segment.setClips(clips);
        } else {
            // A single clip at normal speed uses absDuration as its second bound and the segment
            // duration as its length.
            Clip clip = new Clip(startTime, absDuration).setSpeed(1f).setDuration(segment.getDuration());
            clips.add(clip);
            segment.setClips(clips);
            // Emptying the speed list makes later isSpeedShift calls return false and
            // getTrimDuration fall back to the segment duration; the list must be mutable.
            segment.getSpeed().clear();
        }
    }

    public static String toJson(Template template) {
        return new Gson().toJson(template);
    }

    /**
     * Changes the template key on the first record for this editor id whose key differs, and
     * returns true only when something was written.
     */
    public static boolean updateProjectInfoByEditorId(Context context, String editorProjectId, String templateNameKey) {
        if (TextUtils.isEmpty(editorProjectId) || TextUtils.isEmpty(templateNameKey)) {
            return false;
        }
        List<AutoTemplateProjectInfo> highLightList = getHighLightProjects(context);
        if (highLightList.isEmpty()) {
            return false;
        }
        boolean isUpdate = false;
        for (AutoTemplateProjectInfo autoTemplateProjectInfo : highLightList) {
            if (editorProjectId.equals(autoTemplateProjectInfo.getEditorProjectId())) {
                // Records whose key already matches are skipped without stopping, so a later
                // duplicate record with the same editor id can still be updated.
                if (!templateNameKey.equals(autoTemplateProjectInfo.getTemplateNameKey())) {
                    autoTemplateProjectInfo.setTemplateNameId(templateNameKey);
                    isUpdate = true;
                    break;
                }
            }
        }
        // Nothing is persisted when no record changed.
        if (isUpdate) {
            setHighLightProjects(context, highLightList);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same as the editor-id update, but records are matched on the highlight project id.
     */
    public static boolean updateProjectInfoByHighLightId(Context context, String highLightProjectId,
        String templateNameKey) {
        if (TextUtils.isEmpty(highLightProjectId) || TextUtils.isEmpty(templateNameKey)) {
            return false;
        }
        List<AutoTemplateProjectInfo> highLightList = getHighLightProjects(context);
        if (highLightList.isEmpty()) {
            return false;
        }
        boolean isUpdate = false;
        for (AutoTemplateProjectInfo autoTemplateProjectInfo : highLightList) {
            if (highLightProjectId.equals(autoTemplateProjectInfo.getHighLightProjectId())) {
                if (!templateNameKey.equals(autoTemplateProjectInfo.getTemplateNameKey())) {
                    autoTemplateProjectInfo.setTemplateNameId(templateNameKey);
                    isUpdate = true;
                    break;
                }
            }
        }
        if (isUpdate) {
            setHighLightProjects(context, highLightList);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Replaces the whole stored highlight list with the serialized list.
     */
    private static void setHighLightProjects(Context context, List<AutoTemplateProjectInfo> list) {
        InfoStateUtil.getInstance().putStringValue(HIGH_LIGHT_KEY, GsonUtils.toJson(list));
    }
}
