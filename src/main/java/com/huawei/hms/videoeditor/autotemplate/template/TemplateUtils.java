/*
 * Static helpers around templates. They parse a template from a JSON stream, stretch a template's
 * segment list to cover the materials and audio, and compute time offsets, speed-adjusted source
 * lengths and clip ranges for segments. They also scan image and video files into Material
 * objects. A second group keeps a list of highlight project records as one JSON string in shared
 * preferences under HIGH_LIGHT_KEY. Every lookup or update reads the whole list with
 * getHighLightProjects, changes it in memory and writes the whole list back through
 * setHighLightProjects.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.util.CodecUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.template.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemplateUtils {
    public static final String TAG = "TemplateUtils";
    public static final String HIGH_LIGHT_KEY = "highlight-project-info";
    /**
     * Keys run as the strings "0" to "11" with no gaps; the reverse lookups below rely on this by
     * probing "0" through size()-1.
     */
    public static final HashMap<String, Integer> TEMPLATE_NAME_INDEX_MAP = new HashMap<>();
    static {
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
     * 通过素材列表调整模板的时长
     *
     * @param template 模板
     * @param materials 素材
     * @param audioDuration 音频长度
     */
    public static void adjustTemplateDuration(Template template,
                                              List<Material> materials,
                                              long audioDuration) {
        List<Segment> segments = template.getSegments();
        if (segments == null || segments.size() < 1) {
            return;
        }

        // 这里取mUnit和模板的默认原始时长中取大
        long maxDuration = Math.max(template.getUnit() * materials.size(),
                segments.get(0).getDuration());
        maxDuration = Math.max(audioDuration, maxDuration);

        // Guards the division and modulo below against a zero or negative template duration.
        if (template.getDuration() <= 0) {
            return;
        }

        // 整数截取
        int wholeMultiple = (int) (maxDuration / template.getDuration());

        // 余数时长
        long triming = maxDuration % template.getDuration();

        List<Segment> newSegmentsList = new ArrayList<>();
        long duration = 0;
        // 循环处理倍率以及余数
        for (int i = 0; i < wholeMultiple; i++) {
            for (Segment segment : segments) {
                newSegmentsList.add(segment.shadowClone());
            }
        }

        // The remainder is covered by appending leading segments until their summed durations
        // reach triming. With segments of 1500 and 1000, both are added, since 1500 is still below
        // 2000; the result may overshoot the target.
        for (Segment segment : segments) {
            if (duration < triming) {
                Segment newSegment = segment.shadowClone();
                newSegmentsList.add(newSegment);
                duration += newSegment.getDuration();
            } else {
                break;
            }
        }

        template.setSegments(newSegmentsList);
        // Rescales the new clones by the unit and rebuilds the template total from them.
        template.updateDurations();
    }

    public static Template fromInputStreamJson(InputStream inputStream) {
        Template template = null;
        try {
            // 获取Json数据
            JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream, "utf-8"));
            template = (Template) new Gson().fromJson(jsonReader, Template.class);
        } catch (IOException e) {
            SmartLog.e(TAG, e.getMessage());
        }
        return template;
    }

    /**
     * Reverse lookup of the CUSTOM entry's key; returns an empty string if it is not in the map.
     */
    public static String getCustomTemplateNameKey() {
        for (int i = 0; i < TEMPLATE_NAME_INDEX_MAP.size(); i++) {
            Integer value = TEMPLATE_NAME_INDEX_MAP.get("" + i);
            if (value != null) {
                if (value == AutoTemplate.CUSTOM.getNameResourceId()) {
                    return "" + i;
                }
            }
        }
        return "";
    }

    /**
     * 获取到素材号到seg截至时间的时间戳
     *
     * @param template 模板
     * @param index 素材号
     */
    public static long getDurationToIndex(Template template, int index) {
        if (template == null) {
            return 0;
        }
        List<Segment> segments = template.getSegments();
        if (segments == null || segments.isEmpty()) {
            return 0;
        } else {
            int count = (index + 1) / segments.size();
            int left = (index + 1) % template.getSegments().size();

            long duration = template.getDuration() * count + 0;

            for (int i = 0; i < left; i++) {
                duration += template.getSegments().get(i).getDuration();
            }

            return duration;
        }
    }

    /**
     * Always returns a list the caller may change: the stored list, or a new empty list when
     * nothing is stored or parsing gives null.
     */
    public static List<AutoTemplateProjectInfo> getHighLightProjects(Context context) {
        String jsonString = SharedPreferencesUtils.getInstance().getStringValue(context, HIGH_LIGHT_KEY);
        List<AutoTemplateProjectInfo> projectInfos;
        if (!TextUtils.isEmpty(jsonString)) {
            projectInfos = GsonUtils.listFromJson(jsonString, AutoTemplateProjectInfo.class);
            if (projectInfos != null) {
                return projectInfos;
            }
        }
        return new ArrayList<AutoTemplateProjectInfo>();
    }

    /**
     * Returns the first record whose editor project id equals projectId, or null for an empty id
     * or no match.
     */
    public static AutoTemplateProjectInfo getProjectInfoByEditorId(Context context, String projectId) {
        if (TextUtils.isEmpty(projectId)) {
            return null;
        }
        List<AutoTemplateProjectInfo> projectInfos = getHighLightProjects(context);
        if (projectInfos.isEmpty()) {
            return null;
        }

        for (AutoTemplateProjectInfo projectInfo : projectInfos) {
            if (projectId.equals(projectInfo.getEditorProjectId())) {
                return projectInfo;
            }
        }
        return null;
    }

    /**
     * Same search as above but matched on the highlight project id.
     */
    public static AutoTemplateProjectInfo getProjectInfoByHighLightId(Context context, String projectId) {
        if (TextUtils.isEmpty(projectId)) {
            return null;
        }
        List<AutoTemplateProjectInfo> projectInfos = getHighLightProjects(context);
        if (projectInfos.isEmpty()) {
            return null;
        }

        for (AutoTemplateProjectInfo projectInfo : projectInfos) {
            if (projectId.equals(projectInfo.getHighLightProjectId())) {
                return projectInfo;
            }
        }
        return null;
    }

    /**
     * Unknown keys map to 0, never to null.
     */
    public static int getTemplateNameId(String nameKey) {
        return TEMPLATE_NAME_INDEX_MAP.get(nameKey) != null ? TEMPLATE_NAME_INDEX_MAP.get(nameKey) : 0;
    }

    /**
     * Probes keys "0" to size()-1 and returns the first one whose resource id equals nameId, or an
     * empty string when none matches.
     */
    public static String getTemplateNameKey(int nameId) {
        for (int i = 0; i < TEMPLATE_NAME_INDEX_MAP.size(); i++) {
            Integer value = TEMPLATE_NAME_INDEX_MAP.get("" + i);
            if (value != null) {
                if (value == nameId) {
                    return "" + i;
                }
            }
        }
        return "";
    }

    /**
     * Linear search returning the first transition at that segment index, or null when none exists
     * or the list is null.
     */
    public static Transition getTransitionByPosition(Template template, int position) {
        List<Transition> transitions = template.getTransitions();
        if (transitions == null) {
            return null;
        }

        for (Transition transition : transitions) {
            if (transition.getPosition() == position) {
                return transition;
            }
        }
        return null;
    }

    /**
     * Length of source material a segment consumes: each speed part adds its duration times its
     * speed. Example: 1000 at 2.0 plus 500 at 1.0 gives 2500. An empty speed list, or a total of
     * 0, falls back to the segment's own duration.
     */
    public static long getTrimDuration(Segment segment) {
        long trimDuration = 0;

        for (SpeedInfo speedInfo : segment.getSpeed()) {
            // The float product is narrowed back to long by the compound assignment, so fractions
            // are truncated on each step.
            trimDuration += speedInfo.getDuration() * speedInfo.getSpeed();
        }

        return trimDuration == 0 ? segment.getDuration() : trimDuration;
    }

    /**
     * Any existing record with the same highlight id is removed first, so this id keeps at most
     * one entry, placed at the end of the list. Returns false without writing if any argument is
     * empty.
     */
    public static boolean insertProjectInfo(Context context, String projectId, String editorProjectId, String templateNameKey) {
        if (TextUtils.isEmpty(editorProjectId) || TextUtils.isEmpty(projectId) || TextUtils.isEmpty(templateNameKey)) {
            return false;
        }
        List<AutoTemplateProjectInfo> projectInfos = getHighLightProjects(context);
        AutoTemplateProjectInfo temp = null;
        for (AutoTemplateProjectInfo projectInfo : projectInfos) {
            if (projectId.equals(projectInfo.getHighLightProjectId())) {
                temp = projectInfo;
                break;
            }
        }
        if (temp != null) {
            projectInfos.remove(temp);
        }
        projectInfos.add(new AutoTemplateProjectInfo(editorProjectId, projectId, templateNameKey));
        setHighLightProjects(context, projectInfos);
        return true;
    }

    /**
     * True as soon as one speed part differs from exactly 1.0; an empty speed list counts as no
     * shift.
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
     * Width and height come from the decode bounds of the file at path; the uri argument is not
     * read.
     */
    public static Material scanImageFile(Uri uri, String path) {
        BitmapFactory.Options options = BitmapDecodeUtils.getBitmapOptions(path);
        Material material = new Material(path);
        material.setWidth(options.outWidth);
        material.setHeight(options.outHeight);
        material.setType("image");
        return material;
    }

    /**
     * Returns null for an empty path or when CodecUtil yields no format; otherwise the format's
     * duration is multiplied by 1000 before being stored.
     */
    public static Material scanVideoFile(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        HVEVisibleFormatBean formatBean = CodecUtil.isIllegalVideo(path);
        if (formatBean == null) {
            return null;
        }

        Material material = new Material(path);
        material.setWidth(formatBean.getWidth());
        material.setHeight(formatBean.getHeight());
        material.setDuration(formatBean.getDuration() * 1L * 1000);
        material.setType("video");

        return material;
    }

    public static void setClips(Segment segment, long startSeek, long endSeek) {
        List<Clip> clips = new ArrayList<>();

        // Images never get speed-split clips, even if their speed list is shifted.
        if (isSpeedShift(segment) && !segment.getMaterial().getType().equals("image")) {
            long seek = startSeek;
            for (SpeedInfo speedInfo : segment.getSpeed()) {
                // Clips are laid end to end in the source, each covering speed times duration;
                // endSeek is ignored here. Example: startSeek 0 with parts (2.0, 1000) and (1.0,
                // 500) gives clips 0–2000 and 2000–2500.
                long targetSeek = (long) (seek + speedInfo.getSpeed() * speedInfo.getDuration());
                clips.add(new Clip(seek, targetSeek).setSpeed(speedInfo.getSpeed()).setDuration(speedInfo.getDuration()));

                seek = targetSeek;
            }

            segment.setClips(clips);
        } else {
            long targetSeek = endSeek;
            clips.add(new Clip(startSeek, targetSeek).setSpeed(1.0f).setDuration(segment.getDuration()));
            segment.setClips(clips);
            // Clearing the speed list makes later isSpeedShift calls false and makes
            // getTrimDuration fall back to the segment duration.
            segment.getSpeed().clear();
        }
    }

    public static void setHighLightProjects(Context context, List<AutoTemplateProjectInfo> projectInfos) {
        SharedPreferencesUtils.getInstance().putStringValue(context, HIGH_LIGHT_KEY, GsonUtils.toJson(projectInfos));
    }

    /**
     * Serializes the given instance as it stands.
     */
    public static String toJson(Template template) {
        Template clone = template;

        String json = new Gson().toJson(clone);

        return json;
    }

    /**
     * Changes only the first record with a matching editor id whose key differs. It writes storage
     * and returns true only if that record was changed, and returns false when the key is already
     * equal.
     */
    public static boolean updateProjectInfoByEditorId(Context context, String projectId, String newTemplateNameKey) {
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(newTemplateNameKey)) {
            return false;
        }
        List<AutoTemplateProjectInfo> projectInfos = getHighLightProjects(context);
        if (projectInfos.isEmpty()) {
            return false;
        }

        boolean updated = false;
        for (AutoTemplateProjectInfo projectInfo : projectInfos) {
            if (projectId.equals(projectInfo.getEditorProjectId())
                    && !newTemplateNameKey.equals(projectInfo.getTemplateNameKey())) {
                projectInfo.setTemplateNameId(newTemplateNameKey);
                updated = true;
                break;
            }
        }
        if (updated) {
            setHighLightProjects(context, projectInfos);
            return true;
        }
        return false;
    }

    /**
     * Same as the method above but matched on the highlight project id.
     */
    public static boolean updateProjectInfoByHighLightId(Context context, String projectId, String newTemplateNameKey) {
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(newTemplateNameKey)) {
            return false;
        }
        List<AutoTemplateProjectInfo> projectInfos = getHighLightProjects(context);
        if (projectInfos.isEmpty()) {
            return false;
        }

        boolean updated = false;
        for (AutoTemplateProjectInfo projectInfo : projectInfos) {
            if (projectId.equals(projectInfo.getHighLightProjectId())
                    && !newTemplateNameKey.equals(projectInfo.getTemplateNameKey())) {
                projectInfo.setTemplateNameId(newTemplateNameKey);
                updated = true;
                break;
            }
        }
        if (updated) {
            setHighLightProjects(context, projectInfos);
            return true;
        }
        return false;
    }
}
