/*
 * Builds an editor timeline for a preview from a user's selected media, using either a built-in
 * preset template or a downloaded cloud template, and reports the outcome through
 * ISynthesisCallback. synthesisPreview is the entry point: it picks a preset or cloud path from
 * the template id, and for cloud templates it falls back to the preset path when the media does
 * not fit the template. It restores a saved project, or rebuilds one through
 * synthesisCloudTemplateBySection when restoring fails. After a timeline is built, the private
 * list builders turn the template's editable slots back into MediaData records, which are handed
 * to onFinished. All paths act on the one editor passed to the constructor, along with the
 * template manager and preset list loaded by init.
 */
package com.huawei.hms.videoeditor.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVEProjectManager;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.MaterialsLocalDataManager;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.bean.CloudElement;
import com.huawei.hms.videoeditor.ui.bean.GalleryMomentBean;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MaterialAnalyzeUtils;
import com.huawei.hms.videoeditor.ui.mediatemplate.utils.MediaAsyncTaskThreadPool;
import com.huawei.hms.videoeditor.ui.template.AutoTemplate;
import com.huawei.hms.videoeditor.ui.template.Clip;
import com.huawei.hms.videoeditor.ui.template.Material;
import com.huawei.hms.videoeditor.ui.template.MovieScriptAdapter;
import com.huawei.hms.videoeditor.ui.template.Segment;
import com.huawei.hms.videoeditor.ui.template.Template;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.TemplateUtils;
import com.huawei.hms.videoeditor.ui.template.TextTemplateInfo;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.ui.template.utils.TemplateCloudDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TemplateSynthesisHelper {
    public static final String TAG = "TemplateSynthesisHelper";

    /**
     * Editor whose timeline every synthesis path clears, restores or fills; the public methods
     * check it for null before use.
     */
    private final HuaweiVideoEditor mEditor;

    /**
     * Shared TemplateManager instance, set once in init; it loads local template JSON and swaps
     * media into editable slots.
     */
    private TemplateManager mTemplateManager;

    /**
     * Preset templates searched by synthesisPresetTemplate to match a numeric template id against
     * each template's name resource id.
     */
    private List<AutoTemplate> mPresetDataList;

    /**
     * init must run here, because getTemplateResource and synthesisCloudTemplateBySection use
     * mTemplateManager without a null check.
     */
    public TemplateSynthesisHelper(HuaweiVideoEditor editor) {
        mEditor = editor;
        init();
    }

    /**
     * Maps each editable slot of a cloud template to the selected media placed in it, in timeline
     * order, with the source media's type, rotation and duration and the slot's duration, trims,
     * lane and asset times. The result is all or nothing: if any slot lacks a video or image asset
     * on the timeline, an empty list comes back.
     */
    private List<MediaData> getCloudMediaElementList(List<MediaData> mMaterialDataList, TemplateResource mTemplateResource, HVETimeLine hveTimeLine) {
        List<MediaData> materElElementList = new ArrayList<>();
        if (mMaterialDataList == null || mTemplateResource == null || hveTimeLine == null) {
            SmartLog.i(TAG, "[getMaterElementList] mMaterialDataList or mTemplateResource is null");
            return materElElementList;
        }
        HVEDataTemplateProperty hveDataTemplateProperty = mTemplateResource.getTemplateProperty();
        if (hveDataTemplateProperty == null) {
            SmartLog.i(TAG, "[getMaterElementList] hveDataTemplateProperty is null");
            return materElElementList;
        }
        List<HVEEditableElement> hveEditableElements = hveDataTemplateProperty.getEditableElements();
        if (hveEditableElements == null || hveEditableElements.isEmpty()) {
            SmartLog.i(TAG, "[getMaterElementList] hveEditableElements no data");
            return materElElementList;
        }
        List<CloudElement> cloudElementList = new ArrayList<>();
        for (HVEEditableElement element : hveEditableElements) {
            // Each slot is located on the timeline by its lane order, then by its order within
            // that lane.
            HVEVideoLane videoLane = hveTimeLine.getVideoLane(element.getLaneOrder());
            if (videoLane == null) {
                continue;
            }
            HVEAsset hveAsset = videoLane.getAssetByIndex(element.getOrder());
            if (!(hveAsset instanceof HVEVideoAsset) && !(hveAsset instanceof HVEImageAsset)) {
                continue;
            }
            CloudElement cloudElement = new CloudElement();
            cloudElement.setEditableElement(element);
            cloudElement.setStartTime(hveAsset.getStartTime());
            cloudElement.setEndTime(hveAsset.getEndTime());
            cloudElementList.add(cloudElement);
        }
        // Fewer CloudElements than slots means at least one slot was skipped above, so no partial
        // list is returned.
        if (cloudElementList.size() != hveEditableElements.size()) {
            return materElElementList;
        }
        // Sorts by asset start time, with lane order breaking ties, so the returned list follows
        // the playback order on the timeline.
        Collections.sort(cloudElementList, TemplateSynthesisHelper::compareElements);

        for (int i = 0; i < cloudElementList.size(); i++) {
            CloudElement cloudElement = cloudElementList.get(i);
            HVEEditableElement element = cloudElement.getEditableElement();
            String fileUrl = element.getUrl();
            if (fileUrl == null) {
                continue;
            }
            // Only the first selected item whose path equals the slot URL is used, thanks to the
            // break; a slot with no matching path adds nothing, so the list can be shorter than
            // the slot count.
            for (MediaData mediaData : removeDuplicate(mMaterialDataList)) {
                if (!fileUrl.equals(mediaData.getPath())) {
                    continue;
                }
                // A fresh MediaData is built rather than reusing the selected one, so the caller's
                // selection is left unchanged.
                MediaData data = new MediaData();
                data.setPath(fileUrl);
                data.setType(mediaData.getType());
                data.setRotation(mediaData.getRotation());
                data.setDuration(mediaData.getDuration());
                data.setValidDuration(element.getDuration());
                data.setCutTrimIn(element.getTrimIn());
                data.setCutTrimOut(element.getTrimOut());
                data.setLaneOrder(element.getLaneOrder());
                data.setStartTime(cloudElement.getStartTime());
                data.setEndTime(cloudElement.getEndTime());
                materElElementList.add(data);
                break;
            }
        }
        return materElElementList;
    }


    /**
     * Produces one MediaData per preset segment whose material id equals a selected path, in
     * segment order, for the list handed to onFinished after a preset template is generated.
     * Segments with no material, an empty id or no clips are skipped.
     */
    private List<MediaData> getLocalMediaElementList(List<MediaData> mMaterialDataList, Template mTemplateResource) {
        List<MediaData> mediaElementList = new ArrayList<>();
        if (mMaterialDataList == null || mTemplateResource == null) {
            SmartLog.i(TAG, "[getLocalMediaElementList] mMaterialDataList or mTemplateResource is null");
            return mediaElementList;
        }
        List<Segment> segments = mTemplateResource.getSegments();
        if (segments == null) {
            SmartLog.i(TAG, "[getLocalMediaElementList] segments is null");
            return mediaElementList;
        }
        List<MediaData> removeDuplicatesList = removeDuplicate(mMaterialDataList);
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            Material material = segment.getMaterial();
            List<Clip> clipList = segment.getClips();
            if (material == null || StringUtil.isEmpty(material.getId()) || clipList == null || clipList.isEmpty()) {
                continue;
            }

            // Trims come only from the segment's first clip, even when the segment has several
            // clips.
            Clip firstClip = clipList.get(0);
            MediaData data = new MediaData();
            for (MediaData mediaData : removeDuplicatesList) {
                if (!material.getId().equals(mediaData.getPath())) {
                    continue;
                }
                data.setPath(mediaData.getPath());
                data.setType(mediaData.getType());
                data.setRotation(mediaData.getRotation());
                // The segment duration is divided by 1000 with integer division; for example
                // 4500000 becomes 4500.
                data.setValidDuration(segment.getDuration() / 1000);
                data.setCutTrimIn(firstClip.getTrimIn());
                data.setCutTrimOut(firstClip.getTrimOut());
                mediaElementList.add(data);
                break;
            }
        }
        return mediaElementList;
    }

    /**
     * Keeps one MediaData per path and returns them sorted by path. When paths repeat, the TreeSet
     * keeps the item added first and ignores the rest. Every element must have a non-null path,
     * since the comparator calls compareTo on it.
     */
    private List<MediaData> removeDuplicate(List<MediaData> mMaterialDataList) {
        Set<MediaData> materialSet = new TreeSet<>(new PathComparator());
        materialSet.addAll(mMaterialDataList);
        return new ArrayList<>(materialSet);
    }

    /**
     * MediaData的Path列比较器的实现
     */
    public static class PathComparator implements Comparator<MediaData>, Serializable {
        private static final long serialVersionUID = 3168617139921187150L;

        @Override
        public int compare(MediaData o1, MediaData o2) {
            return o1.getPath().compareTo(o2.getPath());
        }

        /**
         * Private constructor; this nested class is built only inside TemplateSynthesisHelper.
         */
        private PathComparator() {}
    }

    /**
     * Indexes selections by path for TemplateManager.updateTemplateResources. If two items share a
     * path, the one later in the list replaces the earlier.
     */
    private HashMap<String, MediaData> getMediaDataMap(List<MediaData> mediaDataList) {
        HashMap<String, MediaData> dataHashMap = new HashMap<>();
        for (MediaData mediaData : mediaDataList) {
            dataHashMap.put(mediaData.getPath(), mediaData);
        }
        return dataHashMap;
    }



    /**
     * Builds the media list for the NONE preset, pairing each material with the selected items
     * that share its path. The input must have as many selected items as materials, or the result
     * is empty.
     */
    private List<MediaData> getNoTemplateMediaElementList(List<MediaData> mMaterialDataList, List<Material> materialList) {
        List<MediaData> mediaElementList = new ArrayList<>();
        if (mMaterialDataList == null || materialList== null || mMaterialDataList.size()!=materialList.size()) {
            SmartLog.i(TAG, "[getLocalMediaElementList] mMaterialDataList or mTemplateResource is null");
            return mediaElementList;
        }

        // Output follows material order. The inner loop has no break, so every selected item with
        // a matching path is added.
        for (Material material : materialList) {
            for (MediaData mediaData : mMaterialDataList) {
                if (!material.getId().equals(mediaData.getPath())) {
                    continue;
                }
                // A non-video material gets 3000. A video gets its duration divided by 1000; for
                // example 12000000 becomes 12000. synthesisPresetTemplateByNone uses the same
                // values when it appends assets.
                long duration= 3 * 1000;
                if("video".equals(material.getType())){
                    duration=material.getDuration()/1000;
                }
                // Unlike the other builders, this one sets the valid duration on the caller's own
                // MediaData objects and adds them directly.
                mediaData.setValidDuration(duration);
                mediaElementList.add(mediaData);
            }
        }
        return mediaElementList;
    }

    /**
     * Sort key for CloudElements: earlier start time first, then lower lane order. For example,
     * starts of 500 and 200 give 300, so the element starting at 200 sorts first. Equal starts
     * with lanes 1 and 0 give 1, so lane 0 comes first.
     */
    private static int compareElements(CloudElement object1, CloudElement object2) {
        HVEEditableElement element1 = object1.getEditableElement();
        HVEEditableElement element2 = object2.getEditableElement();
        long startTimeDiff = object1.getStartTime() - object2.getStartTime();
        if (startTimeDiff == 0) {
            return element1.getLaneOrder() - element2.getLaneOrder();
        }
        return (int) startTimeDiff;
    }


    /**
     * Loads the template JSON stored at the content's local path and returns its first
     * TemplateResource. When nothing loads, it returns an empty TemplateResource instead of null,
     * so synthesisPreview can call correctWithTime on the result directly.
     */
    private TemplateResource getTemplateResource(MaterialsCutContent cutContent) {
        SmartLog.i(TAG, "[getTemplateResource] get template resource");
        String localPath = cutContent.getLocalPath();
        TemplateResourceData localData = mTemplateManager.localPathJson(cutContent, localPath);
        if (localData == null) {
            return new TemplateResource();
        }
        if (ArrayUtil.isEmpty(localData.getTemplateResourceList())) {
            return new TemplateResource();
        }
        return localData.getTemplateResourceList().get(0);
    }

    /**
     * Called only from the constructor; both values are read once and kept for the helper's
     * lifetime.
     */
    private void init() {
        mTemplateManager = TemplateManager.getInstance();
        mPresetDataList = MovieScriptAdapter.getAutoTemplatesList();
    }

    /**
     * Sets the canvas to the screen's width and real height before generating, so the preset lays
     * out at screen proportions. Background blur is applied afterwards, once the timeline holds
     * the new assets.
     */
    private void invokePresetSynthesis(Context context, String templateId, GalleryMomentBean galleryMomentBean, ISynthesisCallback callback) {
        SmartLog.i(TAG, "[restoreEditorContent] invoke restorePresetTemplate(materials)");
        mEditor.setCanvasRational(new HVERational(ScreenBuilderUtil.getScreenWidth(HVEEditorLibraryApplication.getContext()), ScreenBuilderUtil.getScreenRealHeight(HVEEditorLibraryApplication.getContext())));
        synthesisPresetTemplate(context, templateId, galleryMomentBean, callback);
        TemplateHelper.setBackgroundBlur(mEditor.getTimeLine());
    }

    /**
     * Fallback when restoring the saved project fails. If the resource carries a project, the
     * element paths of its resource ids are written back into it. Element trims are then set
     * through the shared thread pool, and the timeline is rebuilt from the template data by
     * synthesisCloudTemplateBySection.
     */
    private void reSynthesisWhenRestoreFailed(TemplateResource templateResource, List<MediaData> mMaterialDataList, ISynthesisCallback callback) {
        if (templateResource != null && templateResource.getProject() != null) {
            HVEDataProject project = templateResource.getProject();
            List<String> databaseId = HVEUtil.getDataProjectResourceId(project);
            TemplateCloudDataUtils.writeElementPathToProject(databaseId, templateResource, null);
        }
        MediaAsyncTaskThreadPool.getInstance().setElementsTrimInAndOut();
        synthesisCloudTemplateBySection(templateResource, mMaterialDataList, callback);
    }

    /**
     * 用于预览的合成（包含预置和云端）
     * @param templateId        The ID of the template; resolved from the bean when empty.
     * @param galleryMomentBean An object of GalleryMomentBean.
     * @param projectId         The ID of project.
     */
    public void synthesisPreview(Context context, String templateId, GalleryMomentBean galleryMomentBean, String projectId, boolean isSubtitleSynthesis, ISynthesisCallback callback) {
        if (mEditor == null) {
            SmartLog.w(TAG, "【synthesisPreview】 editor is null");
            handSynthesisFail(callback);
            return;
        }
        if (galleryMomentBean == null || galleryMomentBean.getSelectedList() == null) {
            SmartLog.w(TAG, "【synthesisPreview】 galleryMomentBean==null||galleryMomentBean.getSelectedList()==null");
            handSynthesisFail(callback);
            return;
        }

        // An empty id is derived from the selection, so a preset or cloud template can still be
        // chosen.
        if(TextUtils.isEmpty(templateId)){
            templateId=TemplateHelper.getTemplateNameId(context,galleryMomentBean);
        }
        // Judge whether the id belongs to a preset template
        boolean isDefaultTemplate = !TemplateHelper.isTemplateIdFromCloud(templateId);
        long synthesisStartTime = System.currentTimeMillis();
        if (isDefaultTemplate) {
            invokePresetSynthesis(context, templateId, galleryMomentBean, callback);
            SmartLog.i(TAG, "Cost Time0：" + (System.currentTimeMillis() - synthesisStartTime));
            return;
        }

        // Beyond this point the id is a cloud template id. The saved project is loaded for
        // restoreProject, and the downloaded content record for validation and resource loading.
        HVEDataProject dataProject = HVEProjectManager.getProjectData(projectId);
        MaterialsLocalDataManager materialsLocalDataManager = new MaterialsLocalDataManager();
        MaterialsCutContent cutContent = materialsLocalDataManager.queryMaterialsCutContentById(templateId);
        SmartLog.i(TAG, "Cost Time1：" + (System.currentTimeMillis() - synthesisStartTime));
        // Per-template segment durations are kept in the "PhotoTimeSpName" preferences, keyed by
        // template id, and attached to the content before it is validated.
        String segmentDuration = SharedPreferenceUtil.get("PhotoTimeSpName")
                .getString(templateId, "");
        long[] longSegmentDurations = TemplateHelper.getLongSegmentDurations(segmentDuration);
        cutContent.setSegmentDurations(longSegmentDurations);
        SmartLog.i(TAG, "Cost Time2：" + (System.currentTimeMillis() - synthesisStartTime));
        boolean isTemplateValid = MaterialAnalyzeUtils.isTemplateValid(galleryMomentBean.getSelectedList(), cutContent);
        TemplateResource templateResource = getTemplateResource(cutContent);
        SmartLog.i(TAG, "Cost Time3：" + (System.currentTimeMillis() - synthesisStartTime));
        long arrangeStartTime=System.currentTimeMillis();
        // The resource is corrected for time before the media is arranged, so the arrangement sees
        // the corrected slot data.
        templateResource.correctWithTime();
        SmartLog.i(TAG, "Cost Time7：" + (System.currentTimeMillis() - arrangeStartTime));
        // A copy of the selection is passed, so any reordering done during arrangement does not
        // change the bean's own list.
        boolean isPermutationSuccess =
                MaterialAnalyzeUtils.arrangeMaterialsByTemplate(new ArrayList<>(galleryMomentBean.getSelectedList()), templateResource.getTemplateProperty());
        SmartLog.i(TAG, "Cost Time4：" + (System.currentTimeMillis() - arrangeStartTime));
        // If the content id and the replaced media input by the user are different,
        // the preset library requires that the failure will be entered
        if (!isTemplateValid || !isPermutationSuccess|| isSubtitleSynthesis) {
            invokePresetSynthesis(context, templateId,  galleryMomentBean, callback);
            return;
        }

        long restoreStartTime=System.currentTimeMillis();
        //recover project
        SmartLog.i(TAG, "[restoreEditorContent] invoke loadProjectByEditor");
        // A restored project has its slots refilled with the current selection. If restoring
        // fails, the timeline is rebuilt from the template resource instead.
        if (mEditor.restoreProject(dataProject)) {
            SmartLog.i(TAG, "Cost Time5：" + (System.currentTimeMillis() - restoreStartTime));
            long updateStartTime=System.currentTimeMillis();
            // While restoring the project, disassemble and reassemble for multiple replacements
            HVETimeLine timeLine;
            HVEDataTemplateProperty templateProperty = templateResource.getTemplateProperty();
            // An adapter mode of 1 marks a multi-button template, and the last argument to
            // updateTemplateResources is then false.
            boolean isMultiButton = (templateProperty != null) && (templateProperty.getTemplateAdapterMode() == 1);
            timeLine = TemplateManager.getInstance()
                    .updateTemplateResources(mEditor.getTimeLine(), TemplateUtils.getVideoImageEditableElement(templateResource),
                            getMediaDataMap(galleryMomentBean.getSelectedList()), !isMultiButton);
            SmartLog.i(TAG, "Cost Time6：" + (System.currentTimeMillis() - updateStartTime));
            // Re-applies the editor's current canvas ratio after the timeline contents have
            // changed.
            mEditor.setCanvasRational(mEditor.getCanvasRational());
            // With no callback the timeline is still updated; only the reporting is skipped.
            if(callback==null){
                return;
            }
            if (timeLine == null) {
                SmartLog.w(TAG, "[updateTemplateResources] hveTimeLine is null!!!");
                callback.onFail();
                return;
            }
            List<MediaData> materialList = getCloudMediaElementList(galleryMomentBean.getSelectedList(), templateResource, timeLine);
            callback.onFinished(false, templateId, timeLine.getCurrentTime(), timeLine.getDuration(), materialList);
        } else {
            reSynthesisWhenRestoreFailed(templateResource, galleryMomentBean.getSelectedList(), callback);
        }
    }


    /**
     * Same as the full overload, with subtitle synthesis turned off.
     */
    public void synthesisPreview(Context context, String templateId, GalleryMomentBean galleryMomentBean, String projectId, ISynthesisCallback callback) {
        this.synthesisPreview(context, templateId,  galleryMomentBean, projectId,false, callback);
    }


    /**
     * Generates a preset template into the editor and reports it with isPresetTemplate true. If no
     * preset's name resource id matches the id, LANDSCAPE is used. The NONE preset skips template
     * generation and just lays the media out in order.
     */
    private void synthesisPresetTemplate(Context context, String templateId, GalleryMomentBean galleryMomentBean, ISynthesisCallback callback) {
        MovieScriptAdapter movieScriptAdapter = new MovieScriptAdapter(context, null);
        AutoTemplate selectedTemplate = AutoTemplate.LANDSCAPE;
        long time= System.currentTimeMillis();
        TextTemplateInfo textTemplateInfo = TemplateHelper.getTextTemplate(galleryMomentBean);
        SmartLog.i(TAG, "[PresetTemplate] Cost Time-2："+ (System.currentTimeMillis() - time));
        for (AutoTemplate template : mPresetDataList) {
            // Thanks to the short-circuit, parseInt runs only on ids not classed as cloud ids. A
            // cloud id skips every preset and keeps the LANDSCAPE default.
            if (TemplateHelper.isTemplateIdFromCloud(templateId) || Integer.parseInt(templateId) != template.getNameResourceId()) {
                continue;
            }
            selectedTemplate = template;
            break;
        }
        long presetStartTime= System.currentTimeMillis();
        List<Material> materials = MovieScriptAdapter.getMaterialsFromMediaData(galleryMomentBean.getSelectedList(), galleryMomentBean.getlabelInfoHashMap());
        SmartLog.i(TAG, "[PresetTemplate] Cost Time-1："+ (System.currentTimeMillis() - presetStartTime));
        // NONE is matched by name resource id, and returns before generateAutoTemplate is called.
        if(selectedTemplate.getNameResourceId()== AutoTemplate.NONE.getNameResourceId()) {
            synthesisPresetTemplateByNone(materials,galleryMomentBean,callback);
            return;
        }

        // generateAutoTemplate fills the editor timeline. generateTemplate below builds the
        // matching Template, whose segments become the media list passed to the callback.
        boolean isSuccess = movieScriptAdapter.generateAutoTemplate(mEditor, selectedTemplate, materials, textTemplateInfo);
        SmartLog.i(TAG, "[PresetTemplate] Cost Time1："+ (System.currentTimeMillis() - presetStartTime));
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            SmartLog.w(TAG, "[synthesisPresetTemplate] timeLine is null!!!");
            handSynthesisFail(callback);
            return;
        }
        // The null-timeline check comes first, so with a null callback the work is done and
        // nothing is reported.
        if(callback==null){
            SmartLog.w(TAG, "[synthesisPresetTemplate] callback is null!!!");
            return;
        }
        if (isSuccess) {
            long generateStartTime= System.currentTimeMillis();
            Template resultTemplate = movieScriptAdapter.generateTemplate(selectedTemplate, materials);
            SmartLog.i(TAG, "[PresetTemplate] Cost Time2："+ (System.currentTimeMillis() - generateStartTime));
            long mediaListStartTime= System.currentTimeMillis();
            List<MediaData> materialList = getLocalMediaElementList(galleryMomentBean.getSelectedList(), resultTemplate);
            SmartLog.i(TAG, "[PresetTemplate] Cost Time3："+ (System.currentTimeMillis() - mediaListStartTime));
            // The id reported is the chosen preset's name resource id, which can differ from the
            // one requested when the LANDSCAPE default was used.
            callback.onFinished(true, String.valueOf(selectedTemplate.getNameResourceId()), timeLine.getCurrentTime(), timeLine.getDuration(), materialList);
        } else {
            SmartLog.e(TAG, "synthesis failed");
            handSynthesisFail(callback);
        }
    }


    /**
     * Clears the editor and appends each material to one new video lane in list order. Videos use
     * their duration divided by 1000, and images use 3000, each with the material's width and
     * height. If the timeline is null, it returns without calling the callback.
     */
    private void synthesisPresetTemplateByNone(List<Material> materialList, GalleryMomentBean galleryMomentBean, ISynthesisCallback callback) {
        if (mEditor == null) {
            SmartLog.w(TAG, "[synthesisPreview] mEditor is null");
            handSynthesisFail(callback);
            return;
        }
        HVETimeLine timeLine = mEditor.getTimeLine();
        if (timeLine == null) {
            SmartLog.w(TAG, "[synthesisPreview] timeLine is null");
            return;
        }
        mEditor.removeAllResource();
        HVEVideoLane videoLane = timeLine.appendVideoLane();
        for (Material material:materialList) {
            if("video".equals(material.getType())) {
                videoLane.appendVideoAsset(material.getId(),material.getDuration()/1000,material.getWidth(),material.getHeight());
            }else{
                videoLane.appendImageAsset(material.getId(),3*1000,material.getWidth(),material.getHeight());
            }
        }

        // Without a gallery bean there is no selection to build the media list from, so nothing is
        // reported.
        if (callback == null || galleryMomentBean==null) {
            return;
        }
        List<MediaData> materialData = getNoTemplateMediaElementList(galleryMomentBean.getSelectedList(),materialList);
        callback.onFinished(true, String.valueOf(AutoTemplate.NONE.getNameResourceId()),  timeLine.getCurrentTime(), timeLine.getDuration(), materialData);
    }




    /**
     * 用于分段合成
     * @param templateResource  The cloud template resource.
     * @param mMaterialDataList The selected media.
     * @param callback          Receives the synthesis result.
     */
    public void synthesisCloudTemplateBySection(TemplateResource templateResource, List<MediaData> mMaterialDataList, ISynthesisCallback callback) {
        if (templateResource == null) {
            SmartLog.i(TAG, "[synthesisCloudTemplateBySection] TemplateManager is null");
            handSynthesisFail(callback);
            return;
        }

        HVEDataProject dataProject = templateResource.getProject();
        if (dataProject == null) {
            SmartLog.e(TAG, "[synthesisCloudTemplateBySection] dataProject is null");
            handSynthesisFail(callback);
            return;
        }

        HVEDataTimeline dataTimeline = dataProject.getTimeline();
        if (dataTimeline == null) {
            SmartLog.e(TAG, "[synthesisCloudTemplateBySection] dataTimeline is null");
            handSynthesisFail(callback);
            return;
        }

        // The resource's project is replaced with the one the template manager returns. The editor
        // is restored from dataProject, the reference read before this replacement.
        HVEDataProject dataProjectImpl = mTemplateManager.getDataProjectData(templateResource);
        templateResource.setProject(dataProjectImpl);
        if (mEditor == null) {
            SmartLog.e(TAG, "[synthesisCloudTemplateBySection] run mEditor null return");
            handSynthesisFail(callback);
            return;
        }

        // Existing resources are cleared first so the restored project starts on an empty editor.
        mEditor.removeAllResource();
        mEditor.restoreProject(dataProject);

        HVETimeLine hveTimeLine = mEditor.getTimeLine();
        if (hveTimeLine == null) {
            SmartLog.e(TAG, "[synthesisCloudTemplateBySection] run hveTimeLine null return");
            handSynthesisFail(callback);
            return;
        }

        // Applies the current canvas ratio to the restored project.
        mEditor.setRationalImpl(mEditor.getCanvasRational());

        HVEDataTemplateProperty hveDataTemplateProperty = templateResource.getTemplateProperty();
        if (hveDataTemplateProperty == null) {
            SmartLog.e(TAG, "[synthesisCloudTemplateBySection] run templateProperty null return");
            handSynthesisFail(callback);
            return;
        }
        boolean isMultiButton = hveDataTemplateProperty.getTemplateAdapterMode() == 1;
        mTemplateManager.updateTemplateResources(hveTimeLine, hveDataTemplateProperty.getEditableElements(), getMediaDataMap(mMaterialDataList), !isMultiButton);
        // The end time is copied from the template's data timeline, and the playhead is reset to
        // 0, so the reported current time is 0.
        hveTimeLine.setEndTime(dataTimeline.getEndTime());
        hveTimeLine.setCurrentTime(0);
        if(callback==null){
            return;
        }
        List<MediaData> mediaElementList = getCloudMediaElementList(mMaterialDataList, templateResource, hveTimeLine);
        callback.onFinished(false, null, hveTimeLine.getCurrentTime(), hveTimeLine.getDuration(), mediaElementList);
    }

    /**
     * Reports failure when a callback is present; with a null callback it does nothing, so callers
     * can pass null freely.
     */
    private void handSynthesisFail(ISynthesisCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onFail();
    }

    /**
     * Receives the result of synthesis. Each path in this class calls at most one of the two
     * methods, and some paths call neither, for example when the callback is null or the timeline
     * is missing in the NONE preset path.
     */
    public interface ISynthesisCallback {

        /**
         * synthesisInfo
         *
         * @param isPresetTemplate is synth use preset template
         * @param templateId preset template's nameResourceId or  cloud template's uuid
         * @param currentTime hveTimeLine currentTime
         * @param durationTime hveTimeLine durationTime
         * @param materialList  cloudMaterialList
         */
        void onFinished(boolean isPresetTemplate, String templateId, long currentTime, long durationTime,  List<MediaData> materialList);


        /**
         * synthesis internal error
         */
        void onFail();

    }
}
