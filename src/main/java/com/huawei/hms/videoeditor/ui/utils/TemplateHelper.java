/*
 * Static helpers for building auto-template videos from gallery moments: they map a moment to its
 * template key and saved project, load a locally stored template's template.json and project.json
 * into a TemplateResource, match the template's editable elements to the chosen materials, and
 * turn segment durations into text and back. getTemplateCoverPosition and getLaneOrderCount both
 * read files through getTemplateResourceData, which queries nothing itself and only reads the
 * folder of the content it is given. getSegmentDurations writes the bracketed string that
 * getLongSegmentDurations parses. The class holds no mutable state, so its methods can be called
 * in any order.
 */
package com.huawei.hms.videoeditor.ui.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.LogUtils;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.bean.HVEBlur;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.ui.bean.GalleryMomentBean;
import com.huawei.hms.videoeditor.ui.bean.TemplateBean;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.template.AutoTemplate;
import com.huawei.hms.videoeditor.ui.template.AutoTemplateProjectInfo;
import com.huawei.hms.videoeditor.ui.template.GalleryLabelInfo;
import com.huawei.hms.videoeditor.ui.template.MovieScriptAdapter;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;
import com.huawei.hms.videoeditor.ui.template.TextTemplateInfo;
import com.huawei.hms.videoeditor.ui.template.bean.MaterialData;
import com.huawei.hms.videoeditor.ui.template.constant.DefaultSetMaterialsConstantsManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A holder of static methods only; its two fields are constants.
 */
public class TemplateHelper {
    private static final String TAG = "TemplateHelper";
    /**
     * A template name key holding this substring is handled as a cloud template by
     * isTemplateIdFromCloud and getTemplateNameId, and every other key goes down the local path.
     */
    private static final String KEYWORD_CLOUD_TEMPLATE = "_template";

    /**
     * Returns the editor project ID saved for the moment's project, or an empty string, never
     * null, when the bean is null, no project info is found or the ID is empty.
     */
    public static String getEditorProjectId(Context context, GalleryMomentBean galleryMomentBean) {
        if (galleryMomentBean == null) {
            return "";
        }
        AutoTemplateProjectInfo projectInfo = TemplateUtils.getProjectInfoByHighLightId(context, galleryMomentBean.getProjectID());
        if (projectInfo != null && !TextUtils.isEmpty(projectInfo.getEditorProjectId())) {
            return projectInfo.getEditorProjectId();
        }
        return "";
    }

    /**
     * Returns the index of the first bean whose ID equals templateId, so IDs [a, b, b] with "b"
     * give 1. A null list, an empty ID and no match all give 0, the same value as a match at the
     * first item.
     */
    public static int getInitTemplatePos(List<TemplateBean> mTemplateBeans, String templateId) {
        if (mTemplateBeans == null) {
            return 0;
        }
        if (TextUtils.isEmpty(templateId)) {
            return 0;
        }
        int initPos = 0;
        final int size = mTemplateBeans.size();
        for (int i = 0; i < size; i++) {
            final String id = mTemplateBeans.get(i).getId();
            if (templateId.equals(id)) {
                initPos = i;
                break;
            }
        }
        return initPos;
    }

    /**
     * Parses each Uri's JSON label text into a GalleryLabelInfo. Entries with a null Uri or empty
     * text are skipped, and a null or empty input gives an empty map.
     */
    public static HashMap<String, GalleryLabelInfo> getLabelInfo(HashMap<Uri, String> labelContents) {
        HashMap<String, GalleryLabelInfo> labelInfoMap = new HashMap<>();
        if (labelContents != null && labelContents.size() > 0) {
            SmartLog.i(TAG, "labelContents map size:" + labelContents.size());
            labelInfoMap = new HashMap<>();
            for (Map.Entry<Uri, String> entry : labelContents.entrySet()) {
                String labelString = entry.getValue();
                if (entry.getKey() != null && !TextUtils.isEmpty(labelString)) {
                    GalleryLabelInfo labelInfo = GsonUtils.fromJson(labelString, GalleryLabelInfo.class);
                    // Entries are keyed by the Uri's path, the file path the materials look their
                    // labels up by. The result is never null.
                    labelInfoMap.put(entry.getKey().getPath(), labelInfo);
                }
            }
        }
        return labelInfoMap;
    }

    /**
     * Counts how many different lane orders the template's video and image editable elements use,
     * so orders 0, 0, 1 give 2. An empty ID gives 0, and a cloud template gives 1 without reading
     * any file.
     */
    public static long getLaneOrderCount(String templateNameId, boolean isFromCloud) {
        if (StringUtil.isEmpty(templateNameId)) {
            return 0;
        }
        // 云端模版的情况
        if (isFromCloud) {
            return 1;
        }
        // assets本地模版的情况
        MaterialsCutContent materialsCutContent = new MaterialsLocalDataManager().queryMaterialsCutContentById(templateNameId);
        // getTemplateResourceData never returns null. When no template.json text was read, the
        // property stays null, and the next check turns that case into 0.
        TemplateResource templateResource = getTemplateResourceData(materialsCutContent);
        if (templateResource.getTemplateProperty() == null
            || ArrayUtil.isEmpty(TemplateUtils.getVideoImageEditableElement(templateResource))) {
            return 0;
        }
        List<HVEEditableElement> videoImageEditableElement = TemplateUtils.getVideoImageEditableElement(templateResource);
        if (ArrayUtil.isEmpty(videoImageEditableElement)) {
            return 0;
        }
        List<Integer> laneOrder = new ArrayList<>();
        for (HVEEditableElement element : videoImageEditableElement) {
            laneOrder.add(element.getLaneOrder());
        }
        // distinct compares the Integer values, so the result counts unique lane orders, not
        // elements.
        return laneOrder.stream().distinct().count();
    }

    /**
     * 字符串转换长整型数组
     */
    public static long[] getLongSegmentDurations(String input) {
        // Null or empty input gives an empty array.
        if (TextUtils.isEmpty(input)) {
            return new long[0];
        }
        // Expects the bracketed, comma-separated form that getSegmentDurations builds with
        // Arrays.toString, e.g. "[1000, 2000]" becomes {1000, 2000}. An input of "[]" leaves one
        // empty token, so the result is an empty array.
        String listStr = input.replace("[", "").replace("]", "");
        // A single value such as "[5]" gives one token and the array {5}.
        String[] strArr = listStr.split(",");
        if (strArr.length == 0) {
            return new long[0];
        }
        long[] longArr = new long[strArr.length];
        // The array length is fixed before parsing. A bad token stops the loop and an empty
        // array is returned.
        try {
            for (int i = 0; i < strArr.length; i++) {
                longArr[i] = Long.parseLong(strArr[i].trim());
            }
        } catch (NumberFormatException e) {
            SmartLog.e(TAG, e.getMessage());
            return new long[0];
        }
        return longArr;
    }

    /**
     * A linear search for the first item whose content ID equals contentId. It returns null for a
     * null list, an empty ID or no match.
     */
    public static MaterialsCutContent getMaterialCutContent(List<MaterialsCutContent> materialCutContents,
        String contentId) {
        if (materialCutContents == null || TextUtils.isEmpty(contentId)) {
            SmartLog.i(TAG, "[getMaterialCutContent] mCloudTemplate == null || TextUtils.isEmpty(contentId)");
            return null;
        }
        for (MaterialsCutContent item : materialCutContents) {
            if (contentId.equals(item.getContentId())) {
                SmartLog.i(TAG, "[getMaterialCutContent] content.getContentId()=" + item.getContentId());
                return item;
            }
        }
        return null;
    }

    /**
     * Matches each non-null editable element against every material whose path equals the
     * element's URL. The clone, not the source item, gets the element's duration and trim points.
     * The output follows element order, so URLs [a, b] with materials [b, a] give [a', b']. A
     * material matched by two elements appears twice, and one matched by none is left out.
     */
    public static List<MaterialData> getMaterialDataList(List<MaterialData> mMaterialDataList,
        TemplateResource templateResource) {
        if (mMaterialDataList == null || templateResource == null) {
            SmartLog.i(TAG, "[initMaterialDataList] mMaterialDataList or mTemplateResource is null");
            return new ArrayList<>();
        }
        HVEDataTemplateProperty hveDataTemplateProperty = templateResource.getTemplateProperty();
        if (hveDataTemplateProperty == null) {
            SmartLog.i(TAG, "[initMaterialDataList] hveDataTemplateProperty is null");
            return new ArrayList<>();
        }
        List<HVEEditableElement> hveEditableElements = hveDataTemplateProperty.getEditableElements();
        if (hveEditableElements == null || hveEditableElements.isEmpty()) {
            SmartLog.i(TAG, "[initMaterialDataList] hveEditableElements no data");
            return new ArrayList<>();
        }
        ArrayList<MaterialData> materialDataList = new ArrayList<>();
        for (int i = 0; i < hveEditableElements.size(); i++) {
            HVEEditableElement element = hveEditableElements.get(i);
            if (element != null) {
                String url = element.getUrl();
                for (int j = 0; j < mMaterialDataList.size(); j++) {
                    if (url.equals(mMaterialDataList.get(j).getPath())) {
                        MaterialData materialData = (MaterialData) mMaterialDataList.get(j).clone();
                        materialData.setValidDuration(element.getDuration());
                        materialData.setCutTrimIn(element.getTrimIn());
                        materialData.setCutTrimOut(element.getTrimOut());
                        materialDataList.add(materialData);
                    }
                }
            }
        }
        return materialDataList;
    }

    /**
     * Collects each media item's path in list order; a null list gives an empty list.
     */
    public static List<String> getPathList(List<MediaData> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        ArrayList<String> paths = new ArrayList<>();
        for (MediaData media : list) {
            paths.add(media.getPath());
        }
        return paths;
    }

    /**
     * Finds the first item with the given content ID and renders its durations with
     * Arrays.toString, so {1000, 2000} becomes "[1000, 2000]". That is the form
     * getLongSegmentDurations parses back. A null or empty list, an empty ID or no match gives
     * null.
     */
    public static String getSegmentDurations(List<MaterialsCutContent> materialCutContents, String contentId) {
        String result = null;
        if (materialCutContents == null || materialCutContents.isEmpty() || TextUtils.isEmpty(contentId)) {
            return result;
        }
        for (MaterialsCutContent item : materialCutContents) {
            if (contentId.equals(item.getContentId())) {
                result = Arrays.toString(item.getSegmentDurations());
                break;
            }
        }
        LogMessageBuilder2.logConcat("[getSegmentDurations] res=", result, TAG);
        return result;
    }

    /**
     * Resolves the moment's template name ID, looks the content up in the local materials store,
     * loads its files and returns the cover position stored in template.json. Each step that finds
     * nothing ends with -1.
     */
    public static long getTemplateCoverPosition(Context context, GalleryMomentBean galleryMomentBean) {
        String templateNameId = getTemplateNameId(context, galleryMomentBean);
        if (StringUtil.isEmpty(templateNameId)) {
            SmartLog.w(TAG, "[getTemplateCoverPosition] templateId is null.");
            return -1;
        }
        MaterialsCutContent materialsCutContent = new MaterialsLocalDataManager().queryMaterialsCutContentById(templateNameId);
        if (StringUtil.isEmpty(materialsCutContent.getContentId())) {
            SmartLog.w(TAG, "[getTemplateCoverPosition] materialsCutContent contentId is null.");
            return -1;
        }
        TemplateResource templateResource = getTemplateResourceData(materialsCutContent);
        if (StringUtil.isEmpty(materialsCutContent.getContentId())) {
            SmartLog.w(TAG, "[getTemplateCoverPosition] templateResource is null.");
            return -1;
        }
        // The property is null when template.json was missing or empty.
        HVEDataTemplateProperty property = templateResource.getTemplateProperty();
        if (property == null) {
            SmartLog.w(TAG, "input context is null.");
            return -1;
        }
        return property.getTemplateCoverPosition();
    }

    /**
     * Chooses the key used to look up a template. With no bean it uses the landscape auto
     * template's name resource ID. With no project info it uses the name resource ID of the
     * template picked for the highlight scene. With an editor project ID it uses the cloud key as
     * it is, or the local name ID mapped from the key. Otherwise it uses the highlight scene as
     * text.
     */
    public static String getTemplateNameId(Context context, GalleryMomentBean galleryMomentBean) {
        if (galleryMomentBean == null) {
            return String.valueOf(AutoTemplate.LANDSCAPE.getNameResourceId());
        }
        // 根据HighLightId查找mProjectInfo.
        AutoTemplateProjectInfo projectInfo = TemplateUtils.getProjectInfoByHighLightId(context, galleryMomentBean.getProjectID());
        String templateNameId = "";
        if (projectInfo == null) {
            // The leading "" turns the numeric resource ID into a string, and the same is done
            // below.
            templateNameId = "" + MovieScriptAdapter.getAutoTemplatesByScene(galleryMomentBean.getHighlightScene()).getNameResourceId();
        } else if (!TextUtils.isEmpty(projectInfo.getEditorProjectId())) {
            // 判断是否来自云端模版
            if (projectInfo.getTemplateNameKey().contains(KEYWORD_CLOUD_TEMPLATE)) {
                // 来自云端templateNameId是TemplateNameKey.
                templateNameId = projectInfo.getTemplateNameKey();
            } else {
                templateNameId = "" + TemplateUtils.getTemplateNameId(projectInfo.getTemplateNameKey());
            }
        } else {
            // Reached when project info exists but has no editor project ID.
            templateNameId = "" + galleryMomentBean.getHighlightScene();
        }
        return templateNameId;
    }

    /**
     * Reads template.json from the content's local folder into the template property. It then
     * reads the project file named by that property's JSON URL from the same folder. A null
     * content or a missing file leaves fields unset, but a TemplateResource is still returned.
     */
    public static TemplateResource getTemplateResourceData(MaterialsCutContent materialsCutContent) {
        if (materialsCutContent == null) {
            return new TemplateResource();
        }
        // 读取template.json
        String templateStr = null;
        // A local path of /x gives /x/template.json.
        String templatePath = materialsCutContent.getLocalPath() + File.separator + "template.json";
        if (LogUtils.isFile2(templatePath) && CommonUtils.fileExists(templatePath)) {
            templateStr = FileUtil.readJsonFile(templatePath);
        }

        // 读取project.json
        TemplateResource templateResource = new TemplateResource();
        // project.json is read only after template.json gave text. Its path is the folder plus
        // separator plus the JSON URL, so a URL of "project.json" under /x gives /x/project.json.
        if (!TextUtils.isEmpty(templateStr)) {
            HVEDataTemplateProperty tempItemProperty =
                LogUtils.fromJson(templateStr, HVEDataTemplateProperty.class);
            templateResource.setTemplateProperty(tempItemProperty);
            String materialsPath = materialsCutContent.getLocalPath() + File.separator;
            String projectJsonPath = materialsPath + tempItemProperty.getJsonUrl();
            if (CommonUtils.fileExists(projectJsonPath) && LogUtils.isFile2(projectJsonPath)) {
                String projectJson = FileUtil.readJsonFile(projectJsonPath);
                templateResource.setProject(LogUtils.fromJson(projectJson, HVEDataProject.class));
            } else {
                SmartLog.i(TAG, "project path is not exit.");
            }
        }

        return templateResource;
    }

    /**
     * Builds text template info for the default "text_template_tea" materials path. The
     * replacement texts come in order: the story name, then the formatted start date. Each one is
     * left out when it is missing, and a null bean gives an empty list with the same two long
     * arguments.
     */
    public static TextTemplateInfo getTextTemplate(GalleryMomentBean galleryMomentBean) {
        String textTemplateId = DefaultSetMaterialsConstantsManager.getAutoTemplateMaterialsPath()
            .get("text_template_tea");
        if (galleryMomentBean == null) {
            return new TextTemplateInfo(textTemplateId, new ArrayList<>(), 0L, 3000L);
        }
        ArrayList<String> replace = new ArrayList<>();
        if (!TextUtils.isEmpty(galleryMomentBean.getStoryName())) {
            replace.add(galleryMomentBean.getStoryName());
        }
        // The start time is read as epoch milliseconds in decimal text and formatted with spaced
        // slashes. Text that is not a number is logged and skipped, so then only the story name is
        // added.
        String highlightStartTime = galleryMomentBean.getStoryStartTime();
        if (!TextUtils.isEmpty(highlightStartTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy / MM / dd", Locale.CHINA);
            try {
                String startTime = sdf.format(new Date(Long.parseLong(highlightStartTime)));
                replace.add(startTime);
            } catch (NumberFormatException e) {
                SmartLog.e(TAG, "highlight-start time " + highlightStartTime + " " + e.getMessage());
            }
        }

        return new TextTemplateInfo(textTemplateId, replace, 0L, 3000L);
    }

    /**
     * Sets both trim points to 0, in place, on every item whose type is 1, so the caller's objects
     * change too. It then returns a new list holding those same objects. A null or empty input
     * gives an empty list.
     */
    public static ArrayList<MediaData> handleSelectData(List<MediaData> mediaDatas) {
        if (ArrayUtil.isEmpty(mediaDatas)) {
            return new ArrayList<>();
        } else {
            for (MediaData mediaData : mediaDatas) {
                if (mediaData.getType() == 1) {
                    mediaData.setCutTrimIn(0);
                    mediaData.setCutTrimOut(0);
                }
            }
            return new ArrayList<>(mediaDatas);
        }
    }

    /**
     * 判断素材列表是否发生变化。
     *
     * @return true--素材发生变化，false--素材未发生变化
     */
    public static boolean isChangeMaterial(List<MediaData> src, List<MediaData> des) {
        // Either list empty counts as unchanged, even when the other has items. Different sizes
        // count as changed. Otherwise paths are compared index by index, so the same paths in a
        // new order count as changed, and pairs with a null entry are skipped.
        if (ArrayUtil.isEmpty(src) || ArrayUtil.isEmpty(des)) {
            return false;
        }
        if (des.size() != src.size()) {
            return true;
        }
        for (int i = 0; i < src.size(); i++) {
            // 素材path。
            MediaData srcMediaData = src.get(i);
            MediaData desMediaData = des.get(i);
            if (srcMediaData != null && desMediaData != null) {
                if (!src.get(i).getPath().equals(des.get(i).getPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否来自云端模版
     *
     * @return true--来自云端。false--来自assets。
     */
    public static boolean isTemplateIdFromCloud(String templateNameKey) {
        // A null or empty key is treated as a local template.
        if (TextUtils.isEmpty(templateNameKey)) {
            return false;
        }
        return templateNameKey.contains(KEYWORD_CLOUD_TEMPLATE);
    }

    /**
     * Gives the first video lane a canvas built from a blur and leaves the other lanes alone. It
     * returns early, changing nothing, when the timeline is null, has no video lanes, or its first
     * lane is null.
     */
    public static void setBackgroundBlur(HVETimeLine timeLine){
        if (timeLine == null) {
            SmartLog.e(TAG, "[setBackgroundBlur] timeLine is null");
            return;
        }
        List<HVEVideoLane> videoLanesAll = timeLine.getAllVideoLane();
        if (videoLanesAll.isEmpty()){
            SmartLog.e(TAG, "[setBackgroundBlur] videoLanesAll==null || videoLanesAll.isEmpty()");
            return;
        }

        HVEVideoLane videoLane = videoLanesAll.get(0);
        if (videoLane == null) {
            SmartLog.e(TAG, "[setBackgroundBlur] videoLane is null");
            return;
        }
        // 给第一条视频lane设置模糊背景
        HVEBlur blur = new HVEBlur(2f, 100, 100);
        HVECanvas laneCanvas = new HVECanvas(blur);

        videoLane.setLaneCanvas(laneCanvas);
    }
}
