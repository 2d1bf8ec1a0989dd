/*
 * Converts a gallery template model into an editor TemplateResource that holds a project and a
 * template property. Both public getProjectFromGalleryDraft overloads are static synchronized, so
 * they lock the class and never run at the same time; the JSON overload first parses the model and
 * sets its channel and root path. Each overload then sets a fade-out on the first music segment,
 * builds the project through templateModelToDataProject and builds the list of editable slots
 * through getPropertyFromGalleryDraft. The project's timeline holds asset lanes, each passed
 * through dealAsset to fill times, volume, speed and layout, and effect lanes built from filter,
 * mask and mask-video tracks by convertSegmentToDataEffect. Caller-supplied MaterialInfo entries
 * are matched by position to path-less video materials and to the editable slots.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.bean.HVEVisibleFormatBean;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditAbility;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditorProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.ui.template.TemplateDownloadListener;
import com.huawei.hms.videoeditor.ui.template.constant.DefaultSetMaterialsConstantsManager;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Audios;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.CanvasConfig;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.MaterialInfo;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Materials;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Segments;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.TemplateModel;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Tracks;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Transitions;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Videos;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils.MaterialsFileManager;
import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.utils.TemplateUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gallery模板转换
 */
public class TemplateAdapterFromGallery {

    private static final String TAG = "TemplateCovertFromGallery";

    private static final int DEFAULT_FADE_DURATION = 2000; // 音乐的淡出长度, 2s

    /**
     * Entry point for a model that has already been parsed. A null model returns null before
     * anything else runs. Unlike the JSON overload, it sets neither the channel nor the root path,
     * so the conversion reads whatever values the model already holds. isAlbumKey is passed
     * through to the editor property and to dealAsset.
     */
    @KeepOriginal
    public static synchronized TemplateResource getProjectFromGalleryDraft(TemplateModel templateModel,
        List<MaterialInfo> urls, boolean isAlbumKey) {
        TemplateResource templateResource = new TemplateResource();
        if (templateModel == null) {
            SmartLog.e(TAG, "templateModel is null.");
            return null;
        }
        // getMusicSegments is called once for the emptiness test and again for the change, and
        // only the first segment gets the fade-out. The change is made on the caller's model.
        if (!ArrayUtil.isEmpty(TemplateUtil.getMusicSegments(templateModel))) {
            // 设置音乐淡出效果
            TemplateUtil.getMusicSegments(templateModel).get(0).withFadeOutDuration(DEFAULT_FADE_DURATION);
        }
        // 获取工程数据
        HVEDataProject project = templateModelToDataProject(templateModel, urls, isAlbumKey);
        templateResource.setProject(project);
        // 给模板工程设置模板属性
        HVEDataTemplateProperty property = getPropertyFromGalleryDraft(templateModel, urls);
        templateResource.setTemplateProperty(property);

        return templateResource;
    }

    /**
     * Produces one editable element per video that TemplateUtil reports as editable, numbered by
     * position from 0. The template type (3) and the version string are fixed values.
     */
    private static HVEDataTemplateProperty getPropertyFromGalleryDraft(TemplateModel templateModel,
        List<MaterialInfo> urls) {
        HVEDataTemplateProperty hveDataTemplateProperty = new HVEDataTemplateProperty();
        hveDataTemplateProperty.setType(3);
        hveDataTemplateProperty.setTemplateVersion("1.0.0");
        List<HVEEditableElement> editableElements = new ArrayList<>();
        List<Videos> editableVideos = TemplateUtil.getEditableElementVideos(templateModel);
        int index = 0;
        for (Videos videos : editableVideos) {
            final HVEEditableElement hveEditableElement = new HVEEditableElement();
            // The asset type matches the one getAssetFromVideos gives, and the lane type matches
            // convertVideoLane, so each slot points at the lane built from the main video track.
            hveEditableElement.setAssetType(104);
            hveEditableElement.setLaneType(1);
            hveEditableElement.setDuration(videos.getDuration());
            hveEditableElement.setLaneOrder(0);
            // URLs are filled in only when the counts match exactly, and then they are matched by
            // position. For example, 3 editable videos and 3 urls give slot k the path of urls[k];
            // 3 videos and 2 urls leave every slot without a URL.
            if (urls != null && urls.size() == editableVideos.size()) {
                hveEditableElement.setUrl(urls.get(index).getPath());
            }
            // The post-increment stores the current position as the order and then advances index
            // for the next URL lookup.
            hveEditableElement.setOrder(index++);
            editableElements.add(hveEditableElement);
        }

        hveDataTemplateProperty.setEditableElements(editableElements);
        return hveDataTemplateProperty;
    }

    /**
     * Gallery模板转换到工程数据模型Project
     *
     * @param templateModelFromJson 模板模型
     * @param videoUris 音视频资源的URI列表
     *
     * @return HVE工程模型Project
     */
    private static HVEDataProject templateModelToDataProject(TemplateModel templateModelFromJson,
        List<MaterialInfo> videoUris, boolean isAlbumKey) {
        // The model's id goes to the constructor, its name becomes the template id, its head title
        // the description and its head subtitle the project name.
        HVEDataProject project = new HVEDataProject(templateModelFromJson.getId());
        project.setTemplateId(templateModelFromJson.getName());
        project.setCreateTime(templateModelFromJson.getCreateTime());
        project.setUpdateTime(templateModelFromJson.getUpdateTime());
        project.setDescription(templateModelFromJson.getHeadTitle());
        project.setName(templateModelFromJson.getHeadSubTitle());

        // The fallback version is written only when the constructor left the version empty.
        if (TextUtils.isEmpty(project.getVersion())) {
            project.setVersion("0.0.3");
        }

        // The timeline and the editor property are built independently from the same model, and
        // each is attached as soon as it is built.
        HVEDataTimeline timeline = templateModelToTimeline(templateModelFromJson, videoUris, isAlbumKey);
        project.setTimeline(timeline);

        HVEDataEditorProperty editorProperty = templateModelToEditorProperty(templateModelFromJson, isAlbumKey);
        project.setEditorProperty(editorProperty);
        return project;
    }

    /**
     * Gallery模板转换到工程数据模型编辑属性EditorProperty
     *
     * @param templateModel 模板模型
     *
     * @return HVEDataEditorProperty
     */
    private static HVEDataEditorProperty templateModelToEditorProperty(TemplateModel templateModel, boolean isAlbumKey) {
        // Without a canvas config or a ratio string, the property is returned with no rational
        // set.
        HVEDataEditorProperty hveDataEditorProperty = new HVEDataEditorProperty();
        if (templateModel.getCanvasConfig() == null || templateModel.getCanvasConfig().getRatio() == null) {
            return hveDataEditorProperty;
        }
        // The ratio is expected as "W:H". For example, "9:16" splits into ["9","16"] and gives
        // HVERational(9, 16). A string with no colon gives one part and returns early. Parts after
        // the second are ignored, so "16:9:1" still gives 16:9.
        String[] ratio = templateModel.getCanvasConfig().getRatio().split(":");
        try {
            if (ratio.length < 2) {
                return hveDataEditorProperty;
            }
            // A non-numeric part throws NumberFormatException, which is caught below, so the
            // property is returned with no rational.
            HVERational hveRational = new HVERational(Integer.parseInt(ratio[0]), Integer.parseInt(ratio[1]));
            // For album-key calls on the camera_template channel, the parsed ratio is replaced by
            // 0:0. The JSON overload always passes false, so this can happen only through the
            // model overload.
            if (isAlbumKey && "camera_template".equals(templateModel.getChannel())) {
                hveRational = new HVERational(0, 0);
            }
            hveDataEditorProperty.setRational(hveRational);
        } catch (NumberFormatException exception) {
            SmartLog.e(TAG, "ratio is unValid");
        }
        return hveDataEditorProperty;
    }

    /**
     * Gallery模板转换到工程数据模型时间轴Timeline
     *
     * @param templateModel 模板模型
     * @param videoUris 音视频资源的URI列表
     *
     * @return HVE工程模型时间轴Timeline
     */
    private static HVEDataTimeline templateModelToTimeline(TemplateModel templateModel, List<MaterialInfo> videoUris,
        boolean isAlbumKey) {
        // The timeline starts at 0 and both its end and its duration equal the model's duration.
        // The current time is reset to 0.
        HVEDataTimeline hveDataTimeline = new HVEDataTimeline();
        hveDataTimeline.setStartTime(0L);
        hveDataTimeline.setEndTime(templateModel.getDuration());
        hveDataTimeline.setCurrentTime(0L);
        hveDataTimeline.setDuration(templateModel.getDuration());

        // Asset lanes are built before effect lanes. Both lists read the same model but share no
        // intermediate results.
        hveDataTimeline.setAssetLaneList(templateModelToAssetLaneList(templateModel, videoUris, isAlbumKey));
        hveDataTimeline.setEffectLaneList(templateModelToEffectLaneList(templateModel));

        return hveDataTimeline;
    }

    /**
     * 将模板的音视频素材及遮罩视频转换为资源轨道列表
     *
     * @param templateModel 模板模型
     *
     * @return 资源轨道列表
     */
    private static List<HVEDataLane> templateModelToAssetLaneList(TemplateModel templateModel,
        List<MaterialInfo> videoUris, boolean isAlbumKey) {
        // Lanes are added in a fixed order: the main video lane, then the audio lane, then one
        // lane for each mask video whose file exists. The time-range and volume/speed maps are
        // computed once and shared by every dealAsset call.
        List<HVEDataLane> hveDataLanes = new ArrayList<>();
        Materials materials = templateModel.getMaterials();
        IdentityHashMap<String, long[]> idTimeRangeMap = TemplateUtil.getTimeFromTemplate(templateModel);
        IdentityHashMap<String, float[]> idVolumeSpeedMap = TemplateUtil.getMuteStateFromTemplate(templateModel);
        List<Videos> videoList = new ArrayList<>();
        List<Videos> maskVideoList = new ArrayList<>();
        Tracks videoTracks = null;
        Tracks audioTracks = null;
        // If several tracks share a type, the last one in the list is the one used.
        for (Tracks tracks : templateModel.getTracks()) {
            switch (tracks.getType()) {
                case "audio":
                    audioTracks = tracks;
                    break;
                case "video":
                    videoTracks = tracks;
                    break;
                default:
                    break;
            }
        }
        // "video" and "photo" materials both feed the main lane and "video_musk" materials feed
        // mask lanes. Any other type is dropped here.
        for (Videos videos : materials.getVideos()) {
            switch (videos.getType()) {
                case "video":
                    // fall through
                case "photo":
                    videoList.add(videos);
                    break;
                case "video_musk":
                    maskVideoList.add(videos);
                    break;
                default:
                    break;
            }
        }
        // The audio materials are copied into a new list, so the lane's list is separate from the
        // model's.
        List<Audios> audioList = new ArrayList<>(materials.getAudios());

        // Without a video track no main lane is made, even if video materials exist. The same
        // holds for audio below.
        if (videoTracks != null) {
            HVEDataLane hveDataLane = convertVideoLane(templateModel, videoList, videoTracks, videoUris);
            hveDataLanes
                .add(dealAsset(templateModel, hveDataLane, templateModel.getCanvasConfig(), idTimeRangeMap,
                    idVolumeSpeedMap, false, isAlbumKey));
        }
        if (audioTracks != null) {
            // The audio lane gets an empty URI list, so an audio material without a path falls
            // back to its own path in getAssetFromAudios.
            HVEDataLane audioHve = convertAudioLane(templateModel, audioList, audioTracks, new ArrayList<>());
            hveDataLanes.add(dealAsset(templateModel, audioHve, templateModel.getCanvasConfig(), idTimeRangeMap,
                idVolumeSpeedMap, false, isAlbumKey));
        }
        // A mask video is used only if its file exists under the model's root path.
        // getEffectLaneFromMaskVideos applies the same test, so each mask asset lane here has a
        // matching effect lane.
        for (int i = 0; i < maskVideoList.size(); i++) {
            String maskRoot = templateModel.getRootPath() + File.separator + maskVideoList.get(i).getPath();
            if (new File(maskRoot).exists()) {
                Tracks maskTracks =
                    TemplateUtil.getMaskTracksFromVideoTracks(maskVideoList.get(i).getId(), templateModel);
                List<Videos> list = new ArrayList<>();
                list.add(maskVideoList.get(i));
                // Each mask lane holds a single material. The caller's uris are still passed in,
                // so a path-less mask would take urls[0].
                HVEDataLane maskHve = convertVideoLane(templateModel, list, maskTracks, videoUris);
                // isSettings is true for mask lanes, which stops dealAsset from attaching
                // transitions to them.
                HVEDataLane hveDataLane =
                    dealAsset(templateModel, maskHve, templateModel.getCanvasConfig(), idTimeRangeMap, idVolumeSpeedMap,
                        true, isAlbumKey);
                hveDataLanes.add(hveDataLane);
            }
        }
        return hveDataLanes;
    }

    /**
     * Rewrites every asset of a lane in place and returns the same lane. Assets first get an empty
     * effect list, then a time range, speed and volume looked up by cloud id, and a black canvas.
     * Only type-1 lanes, the type convertVideoLane sets, get an edit ability and size.
     */
    private static HVEDataLane dealAsset(TemplateModel templateModel, HVEDataLane hveDataLane, CanvasConfig canvasConfig,
        IdentityHashMap<String, long[]> idTimeRangeMap, IdentityHashMap<String, float[]> idVolumeSpeedMap,
        boolean isSettings, boolean isAlbumKey) {
        int order = 0;
        for (HVEDataAsset asset : hveDataLane.getAssetList()) {
            asset.setEffectList(new ArrayList<>());
            // Defaults for an asset whose cloud id is in neither map: a time range of 0 to 0,
            // volume 0.0 and speed 1.0.
            long[] timeRange = new long[] {0L, 0L};
            float[] volumeSpeed = new float[] {0.0f, 1.0f};
            // The keys are compared with equals while looping over every entry, so a key is
            // matched by its text and not by object identity. If several distinct keys are equal,
            // the last match in the map's iteration order wins.
            for (Map.Entry<String, long[]> entry : idTimeRangeMap.entrySet()) {
                if (entry.getKey().equals(asset.getCloudId())) {
                    timeRange = entry.getValue();
                }
            }

            for (Map.Entry<String, float[]> entry : idVolumeSpeedMap.entrySet()) {
                if (entry.getKey().equals(asset.getCloudId())) {
                    volumeSpeed = entry.getValue();
                }
            }

            // Index 0 of the range array is the start time and index 1 the end time. In the
            // volume/speed array, index 0 is the volume and index 1 the speed.
            asset.setStartTime(timeRange[0]);
            asset.setEndTime(timeRange[1]);
            asset.setSpeed(volumeSpeed[1]);
            asset.setVolume(volumeSpeed[0]);
            asset.setCanvas(new HVECanvas(new HVEColor(0.0f, 0.0f, 0.0f, 255.0f)));
            if (hveDataLane.getType() == 1) {
                HVEDataEditAbility editAbility = new HVEDataEditAbility();
                // With no canvas config, the base size falls back to 1920x1080 and the asset's own
                // width and height are not changed.
                if (canvasConfig == null) {
                    SmartLog.e(TAG, "canvas config is null");
                    editAbility.setBaseSize(new HVESize(1920.0f, 1080.0f));
                } else {
                    editAbility.setBaseSize(new HVESize(canvasConfig.getWidth(), canvasConfig.getHeight()));
                    asset.setWidth(canvasConfig.getWidth());
                    asset.setHeight(canvasConfig.getHeight());
                    // On the camera_template channel the canvas size is replaced by the size
                    // probed from the asset's URI. If the probe returns null, the canvas size set
                    // just above stays.
                    if ("camera_template".equals(templateModel.getChannel())) {
                        HVEVisibleFormatBean formatBean = HVEUtil.getVideoProperty(asset.getUri());
                        if (formatBean != null) {
                            editAbility.setBaseSize(new HVESize(formatBean.getWidth(), formatBean.getHeight()));
                            asset.setWidth(formatBean.getWidth());
                            asset.setHeight(formatBean.getHeight());
                            SmartLog.d(TAG,
                                "dealAsset formatBean: " + formatBean.getRotation() + " size: " + formatBean.getWidth()
                                    + "/" + formatBean.getHeight());
                        } else {
                            SmartLog.e(TAG, "formatBean is null");
                        }
                    }
                }
                SmartLog.d(TAG, "dealAsset rotation: " + asset.getRotation());
                SmartLog.d(TAG, "dealAsset baseSize:" + editAbility.getBaseSize().width + "/"
                    + editAbility.getBaseSize().height);
                // Every type-1 asset is placed at the centre (0.5, 0.5) at full relative size
                // (1.0, 1.0) with full opacity.
                editAbility.setBasePosRation(new HVERelativeSize(0.5f, 0.5f));
                editAbility.setBaseRation(new HVERelativeSize(1.0f, 1.0f));
                editAbility.setRelativeSize(new HVERelativeSize(1.0f, 1.0f));
                editAbility.setRelativePosition(new HVERelativeSize(0.5f, 0.5f));
                asset.setEditAbility(editAbility);
                asset.setOpacity(1.0f);
            }
            // The rewritten asset is handed back to the lane along with its running position,
            // which is 0 for the first asset.
            hveDataLane.replaceDataAsset(asset, order++);
        }
        // Only the main video lane gets transitions: the audio lane has another type and mask
        // lanes pass isSettings as true. This replaces the empty effect list that convertVideoLane
        // set.
        if (hveDataLane.getType() == 1 && !isSettings) {
            hveDataLane.setEffectList(templateModelToTransitionLaneList(templateModel));
        }
        return hveDataLane;
    }

    /**
     * Builds a type-1 lane whose start and end come from the track: getTimeFromTracks is called
     * with true for the start and false for the end. The effect list starts empty and dealAsset
     * may replace it later.
     */
    private static HVEDataLane convertVideoLane(TemplateModel model, List<Videos> videos, Tracks videoTracks,
        List<MaterialInfo> urls) {
        HVEDataLane hveDataLane = new HVEDataLane();
        hveDataLane.setType(1);
        hveDataLane.setStartTime(TemplateUtil.getTimeFromTracks(videoTracks, true));
        hveDataLane.setEndTime(TemplateUtil.getTimeFromTracks(videoTracks, false));

        List<HVEDataAsset> assets = getAssetFromVideos(model, videos, urls);
        hveDataLane.setAssetList(assets);
        hveDataLane.setEffectList(new ArrayList<>());
        return hveDataLane;
    }

    /**
     * Builds a type-0 lane in the same way, except that no effect list is set here.
     */
    private static HVEDataLane convertAudioLane(TemplateModel model, List<Audios> audios, Tracks audioTracks,
        List<String> audioUris) {
        HVEDataLane hveDataLane = new HVEDataLane();
        hveDataLane.setType(0);
        hveDataLane.setStartTime(TemplateUtil.getTimeFromTracks(audioTracks, true));
        hveDataLane.setEndTime(TemplateUtil.getTimeFromTracks(audioTracks, false));

        List<HVEDataAsset> assets = getAssetFromAudios(model, audios, audioUris);
        hveDataLane.setAssetList(assets);
        return hveDataLane;
    }

    /**
     * Turns the segments of the "video" track into transition effects, passing each segment's
     * position as its index. A lane index of -1 is passed for every transition. Segments that
     * yield no effect, such as those without extra material refs, are skipped, and with no such
     * track the list is empty.
     */
    private static List<HVEDataEffect> templateModelToTransitionLaneList(TemplateModel templateModel) {
        List<HVEDataEffect> transitions = new ArrayList<>();
        Tracks filterTracks = TemplateUtil.getMaskTracks(templateModel, "video");
        if (filterTracks == null) {
            SmartLog.e(TAG, "templatemodel has no filterTracks.");
            return transitions;
        }

        // The transition map is keyed by material id. convertSegmentToDataEffect uses it to find
        // each segment's transition duration and overlap flag.
        HashMap<String, String> materialsPathMap = TemplateUtil.getMaterialsPathFromTemplate(templateModel);
        Map<String, Transitions> materialsMap = TemplateUtil.getTransitionMapFromMaterialsById(templateModel.getMaterials());
        for (int index = 0; index < filterTracks.getSegments().size(); index++) {
            HVEDataEffect VideoEffect =
                convertSegmentToDataEffect(templateModel, materialsPathMap, materialsMap, filterTracks.getSegments()
                    .get(index), index, HVEEffect.HVEEffectType.TRANSITION, false, -1);

            if (VideoEffect != null) {
                transitions.add(VideoEffect);
            }
        }
        return transitions;
    }

    private static List<HVEDataLane> templateModelToEffectLaneList(TemplateModel templateModel) {
        List<HVEDataLane> hveDataEffectsLanes = new ArrayList<>();
        // i counts the effect lanes added so far. It becomes the lane index of the mask lane's
        // effects and the first lane index for the mask video effect lanes.
        int i = 0;

        // 获取滤镜轨道
        HVEDataEffect hveDataEffect;
        // The filter lane is added first when it exists. Its effects always get lane index 0,
        // which is also the value of i at that point.
        Tracks maskTrackses = TemplateUtil.getMaskTracks(templateModel, "filter");
        if (maskTrackses == null) {
            SmartLog.e(TAG, "templatemodel has no filterTracks.");
        } else {
            // The path map is rebuilt for each block rather than shared between blocks.
            HashMap<String, String> materialsPahtMap = TemplateUtil.getMaterialsPathFromTemplate(templateModel);
            HVEDataLane hveDataEffectsLane = new HVEDataLane();
            hveDataEffectsLane.setType(3);
            hveDataEffectsLane.setStartTime(TemplateUtil.getTimeFromTracks(maskTrackses, true));
            hveDataEffectsLane.setEndTime(TemplateUtil.getTimeFromTracks(maskTrackses, false));
            List<HVEDataEffect> hveDataEffects = new ArrayList<>();

            for (int index = 0; index < maskTrackses.getSegments().size(); index++) {
                hveDataEffect =
                    convertSegmentToDataEffect(templateModel, materialsPahtMap, null, maskTrackses.getSegments().get(
                        index), index, HVEEffect.HVEEffectType.FILTER, true, 0);
                if (hveDataEffect != null) {
                    hveDataEffects.add(hveDataEffect);
                }
            }
            hveDataEffectsLane.setEffectList(hveDataEffects);
            hveDataEffectsLanes.add(hveDataEffectsLane);
            ++i;
        }

        // The mask lane's effects get lane index i, which is 1 when a filter lane was added and 0
        // otherwise.
        Tracks maskTracks = TemplateUtil.getMaskTracks(templateModel, "mask");
        if (maskTracks == null) {
            SmartLog.e(TAG, "templatemodel has no maskTracks.");
        } else {
            // 获取遮罩轨道，并合入动画素材片段
            HashMap<String, String> materialsPathMap2 = TemplateUtil.getMaterialsPathFromTemplate(templateModel);
            // A single animation segment, if the model has one, is merged into the mask lane as
            // one more effect.
            Segments animationSegments = TemplateUtil.getAnimationMaterialsSegments(templateModel);
            HVEDataLane hveDataEffectsLane = new HVEDataLane();
            hveDataEffectsLane.setType(3);
            hveDataEffectsLane.setStartTime(TemplateUtil.getTimeFromTracks(maskTracks, true));
            hveDataEffectsLane.setEndTime(TemplateUtil.getTimeFromTracks(maskTracks, false));
            List<HVEDataEffect> hveDataEffects2 = new ArrayList<>();
            for (int index2 = 0; index2 < maskTracks.getSegments().size(); index2++) {
                hveDataEffect =
                    convertSegmentToDataEffect(templateModel, materialsPathMap2, null, maskTracks.getSegments().get(
                        index2), index2, HVEEffect.HVEEffectType.NORMAL, true, i);
                if (hveDataEffect != null) {
                    hveDataEffects2.add(hveDataEffect);
                }
            }
            // The lane range is widened to cover the animation segment: the start is the smaller
            // of the two starts and the end the larger of the two ends. For example, a lane from
            // 1000 to 5000 and an animation starting at 500 with duration 6000 give a lane from
            // 500 to 6500.
            if (animationSegments != null) {
                hveDataEffectsLane.setStartTime(animationSegments.getSegmentsTargetTimerange().getStart() < hveDataEffectsLane
                        .getStartTime() ? animationSegments.getSegmentsTargetTimerange().getStart() : hveDataEffectsLane.getStartTime());
                hveDataEffectsLane.setEndTime(animationSegments.getSegmentsTargetTimerange().getStart()
                        + animationSegments.getSegmentsTargetTimerange().getDuration() > hveDataEffectsLane
                        .getEndTime() ? (animationSegments.getSegmentsTargetTimerange().getStart()
                        + animationSegments.getSegmentsTargetTimerange().getDuration()) : hveDataEffectsLane.getEndTime());
                // The animation effect uses the same lane index as the other mask effects, so all
                // of them refer to one lane.
                String animationId = TemplateUtil.getAnimationMaterialsId(templateModel);
                hveDataEffect = convertAnimationSegmentToDataEffect(templateModel, animationId, materialsPathMap2, null,
                    animationSegments, HVEEffect.HVEEffectType.NORMAL, true, i);
                if (hveDataEffect != null) {
                    hveDataEffects2.add(hveDataEffect);
                }
            }
            hveDataEffectsLane.setEffectList(hveDataEffects2);
            hveDataEffectsLanes.add(hveDataEffectsLane);
            ++i;
        }

        // 遮罩视频生成的特效轨道
        List<HVEDataLane> maskVideoEffectLaneList = getEffectLaneFromMaskVideos(templateModel, 1, i);
        hveDataEffectsLanes.addAll(maskVideoEffectLaneList);
        return hveDataEffectsLanes;
    }

    /**
     * Makes one effect lane for each "video_musk" material whose file exists, using the same
     * existence test as the asset lanes. Each lane holds a single NORMAL effect that spans its
     * mask track. affectIndex and laneIndex advance only for lanes that are actually made, so a
     * missing file leaves no gap in the numbering.
     */
    private static List<HVEDataLane> getEffectLaneFromMaskVideos(TemplateModel model, int affectIndex, int laneIndex) {
        List<HVEDataLane> hveDataLanes = new ArrayList<>();
        List<Videos> videoList = new ArrayList<>();
        for (Videos videos : model.getMaterials().getVideos()) {
            switch (videos.getType()) {
                case "video_musk":
                    videoList.add(videos);
                    break;
                default:
                    SmartLog.d(TAG, "getEffectLaneFromMaskVideos run in default case");
                    break;
            }
        }
        for (int index = 0; index < videoList.size(); index++) {
            String maskRoot = model.getRootPath() + File.separator + videoList.get(index).getPath();
            if (new File(maskRoot).exists()) {
                Tracks maskTrack = TemplateUtil.getMaskTracksFromVideoTracks(videoList.get(index).getId(), model);
                HVEDataLane hveDataEffectsLane = new HVEDataLane();
                hveDataEffectsLane.setType(3);
                hveDataEffectsLane.setStartTime(TemplateUtil.getTimeFromTracks(maskTrack, true));
                hveDataEffectsLane.setEndTime(TemplateUtil.getTimeFromTracks(maskTrack, false));
                List<HVEDataEffect> hveDataEffects = new ArrayList<>();
                HVEDataEffect effect = new HVEDataEffect();
                effect.setEffectType(HVEEffect.HVEEffectType.NORMAL);
                effect.setAffectIndex(affectIndex++);
                // The effect copies its start and end from the lane, which were just read from the
                // mask track, and the same values go into the long map.
                effect.setEndTime(hveDataEffectsLane.getEndTime());
                effect.setStartTime(hveDataEffectsLane.getStartTime());
                HashMap<String, Long> longMap = new HashMap<>();
                longMap.put("startTime", effect.getStartTime());
                longMap.put("endTime", effect.getEndTime());
                effect.setLongMap(longMap);
                effect.setIndex(0);
                effect.setLaneIndex(laneIndex++);
                // The options take the material's type, its id and the theme path that the
                // materials manager maps the type to. Unlike convertSegmentToDataEffect, an empty
                // path does not drop the effect here.
                effect.setOptions(new HVEEffect.Options(videoList.get(index).getType(), videoList.get(index).getId(),
                    DefaultSetMaterialsConstantsManager.getThemeTemplateMaterialsPath()
                        .get(videoList.get(index).getType())));
                hveDataEffects.add(effect);
                hveDataEffectsLane.setEffectList(hveDataEffects);
                hveDataLanes.add(hveDataEffectsLane);
            }
        }

        return hveDataLanes;
    }

    /**
     * Creates one asset per audio material, in order, with the audio id as its cloud id and type
     * 101.
     */
    private static List<HVEDataAsset> getAssetFromAudios(TemplateModel templateModel, List<Audios> audios,
        List<String> audioUris) {
        List<HVEDataAsset> assets = new ArrayList<>();
        for (int index = 0; index < audios.size(); index++) {
            Audios audio = audios.get(index);
            HVEDataAsset asset = new HVEDataAsset();
            // A material with a path resolves under the model root as rootPath + separator + path.
            // A material without a path takes the URI at the same position, or keeps its own path
            // when the URI list is null or empty.
            if (TextUtils.isEmpty(audio.getPath())) {
                if (audioUris != null && audioUris.size() > 0) {
                    asset.setUri(audioUris.get(index));
                } else {
                    asset.setUri(audio.getPath());
                }
            } else {
                asset.setUri(templateModel.getRootPath() + File.separator + audio.getPath());
            }

            asset.setCloudId(audio.getId());
            asset.setType(101);
            assets.add(asset);
        }

        return assets;
    }

    /**
     * Creates one asset per video material that TemplateUtil reports as used, with the video id as
     * its cloud id and type 104. Unused materials are skipped.
     */
    private static List<HVEDataAsset> getAssetFromVideos(TemplateModel templateModel, List<Videos> videos,
        List<MaterialInfo> urls) {
        List<HVEDataAsset> assets = new ArrayList<>();
        for (int index = 0; index < videos.size(); index++) {
            Videos video = videos.get(index);
            if (!TemplateUtil.isVideoMaterialsUsed(video, templateModel)) {
                continue;
            }
            HVEDataAsset asset = new HVEDataAsset();
            // index counts every material, including skipped ones, so URLs are matched to
            // positions in the full list. For example, with materials [A used, B unused, C used],
            // all without a path, and urls [u0, u1, u2], A takes u0, C takes u2 and u1 is never
            // read. A non-empty list shorter than the materials list makes get throw
            // IndexOutOfBoundsException.
            if (TextUtils.isEmpty(video.getPath())) {
                if (urls != null && urls.size() > 0) {
                    asset.setUri(urls.get(index).getPath());
                    // The caller's rotation is narrowed with an int cast. Only path-less materials
                    // that take a caller URL get a rotation here.
                    asset.setRotation((int) urls.get(index).getRotation());
                } else {
                    asset.setUri(video.getPath());
                }
            } else {
                asset.setUri(templateModel.getRootPath() + File.separator + video.getPath());
            }
            asset.setCloudId(video.getId());
            asset.setType(104);
            assets.add(asset);
        }
        return assets;
    }

    /**
     * Builds one effect from a segment's target time range and chooses its options by effect type.
     * It returns null when the segment yields no options path. The long map holds the start, end
     * and duration, and from/to are set to the segment index and the next index.
     */
    private static HVEDataEffect convertSegmentToDataEffect(TemplateModel templateModel,
        Map<String, String> materialsPathMap, Map<String, Transitions> materialsMap, Segments segments,
        int segmentIndex, HVEEffect.HVEEffectType effectType, boolean isAffectAll, int affectAssetIndex) {
        HVEDataEffect effect = new HVEDataEffect();
        // The segment's start and start + duration are cast to long to give the effect's base
        // range.
        effect.setStartTime((long) segments.getSegmentsTargetTimerange().getStart());
        effect.setEndTime((long) (segments.getSegmentsTargetTimerange().getStart() + segments.getSegmentsTargetTimerange()
            .getDuration()));
        HashMap<String, Long> longMap = new HashMap<>();
        longMap.put("startTime", effect.getStartTime());
        longMap.put("endTime", effect.getEndTime());
        longMap.put("duration", (long) segments.getSegmentsTargetTimerange().getDuration());
        HashMap<String, Integer> intMap = new HashMap<>();
        intMap.put("from", segmentIndex);
        intMap.put("to", (segmentIndex + 1));
        effect.setLongMap(longMap);
        effect.setEffectType(effectType);
        effect.setLaneIndex(affectAssetIndex);
        effect.setAffectIndex(0);
        // These null-valued options stay in place unless a branch below replaces them, so the
        // effect survives only if the final check finds a path on it.
        HVEEffect.Options option = new HVEEffect.Options(null, null, null);
        if (effectType == HVEEffect.HVEEffectType.TRANSITION) {
            // Only transitions carry the from/to integer map.
            effect.setIntegerMap(intMap);
            // 如果有转场，则重新设置转场时长
            List<String> extraRefs = segments.getExtraMaterialRefs();
            if (extraRefs == null || extraRefs.size() <= 0) {
                SmartLog.d(TAG, new StringBuilder().append("intput segments has no transition.")
                    .append(segments.toString())
                    .toString());
                return null;
            } else {
                // The first ref found in materialsMap wins and the loop stops there. If no ref is
                // found, the placeholder options stay.
                for (String id : extraRefs) {
                    if (materialsMap != null && materialsMap.containsKey(id)) {
                        option = new HVEEffect.Options(segments.getId(), segments.getMaterialId(), DefaultSetMaterialsConstantsManager.getThemeTemplateMaterialsPath()
                                .get(materialsPathMap.get(id)));
                        // Overlapping transitions end at the segment end. Other transitions are
                        // centred on the segment end and get TRANSITION_NORMAL. For a segment from
                        // 0 to 3000 and a duration of 1000, overlap gives 2000 to 3000 and
                        // non-overlap gives 2500 to 3500.
                        if (materialsMap.get(id).getIsOverlap()) {
                            effect.setStartTime(effect.getEndTime() - materialsMap.get(id).getDuration());
                            effect.setEndTime(effect.getEndTime());
                            effect.setEffectType(HVEEffect.HVEEffectType.TRANSITION);
                        } else {
                            effect.setStartTime(effect.getEndTime() - materialsMap.get(id).getDuration() / 2);
                            effect.setEndTime(effect.getStartTime() + materialsMap.get(id).getDuration());
                            effect.setEffectType(HVEEffect.HVEEffectType.TRANSITION_NORMAL);
                        }
                        // The long map is rewritten with the transition's own times, and duration
                        // is replaced by the transition duration.
                        longMap.put("startTime", effect.getStartTime());
                        longMap.put("endTime", effect.getEndTime());
                        longMap.put("duration", (long) materialsMap.get(id).getDuration());
                        effect.setLongMap(longMap);
                        break;
                    }
                }
            }
        } else if (effectType == HVEEffect.HVEEffectType.FILTER) {
            // Filter materials whose mapped path contains the movie-template marker are converted
            // by MaterialsFileManager into an absolute path under the template id, and an empty
            // result drops the effect. This branch calls contains on the map lookup, so every
            // filter segment's material id needs an entry in the path map.
            if (materialsPathMap.get(segments.getMaterialId()).contains("com.huawei.movietemplate")) {
                String absolutePath =
                    MaterialsFileManager.getInstance().convertGalleryFilterMaterials(templateModel.getId(),
                        templateModel.getRootPath() + File.separator + materialsPathMap.get(segments.getMaterialId()));
                if (TextUtils.isEmpty(absolutePath)) {
                    return null;
                }
                option = new HVEEffect.Options(segments.getId(), segments.getMaterialId(), absolutePath);
            } else {
                option = new HVEEffect.Options(segments.getId(), segments.getMaterialId(), DefaultSetMaterialsConstantsManager.getThemeTemplateMaterialsPath()
                        .get(materialsPathMap.get(segments.getMaterialId())));
            }
        } else if (effectType == HVEEffect.HVEEffectType.NORMAL) {
            // A NORMAL segment uses its own material's path when the path map has one. Otherwise
            // it scans the extra refs, where a later ref with a path overrides an earlier one
            // because the loop has no break.
            if (!TextUtils.isEmpty(materialsPathMap.get(segments.getMaterialId()))) {
                option = new HVEEffect.Options(segments.getId(), segments.getMaterialId(), DefaultSetMaterialsConstantsManager.getThemeTemplateMaterialsPath()
                    .get(materialsPathMap.get(segments.getMaterialId())));
            } else {
                for (String id : segments.getExtraMaterialRefs() == null ? new ArrayList<String>() : segments.getExtraMaterialRefs()) {
                    if (!TextUtils.isEmpty(materialsPathMap.get(id))) {
                        option = new HVEEffect.Options(segments.getId(), segments.getMaterialId(), DefaultSetMaterialsConstantsManager.getThemeTemplateMaterialsPath()
                                .get(materialsPathMap.get(id)));
                    }
                }
            }
        } else {
            // Any other effect type uses a direct theme-path lookup of the segment's material.
            option = new HVEEffect.Options(segments.getId(), segments.getMaterialId(), DefaultSetMaterialsConstantsManager.getThemeTemplateMaterialsPath()
                .get(materialsPathMap.get(segments.getMaterialId())));
        }
        if (TextUtils.isEmpty(option.getEffectPath())) {
            return null;
        }
        // The global-affect flag is applied only to effects that pass the path check.
        effect.setGlobalAffect(isAffectAll);
        effect.setOptions(option);
        return effect;
    }

    // 动画素材片段转换为特效，以动画素材id作为特效名称和id
    private static HVEDataEffect convertAnimationSegmentToDataEffect(TemplateModel templateModel, String animationId,
        Map<String, String> pathMap, List<String> materialRefs, Segments segments,
        HVEEffect.HVEEffectType effectType, boolean isAffectAll, int affectAssetIndex) {
        // Delegates with segment index 0 and no transition map, so whether the effect is kept
        // depends on the segment's own material or its refs having a path. After that, the name,
        // id and path are replaced by the animation id and the theme path mapped to it, and the
        // replacement path is not checked again.
        HVEDataEffect effect = convertSegmentToDataEffect(templateModel, pathMap, null, segments, 0, effectType, isAffectAll, affectAssetIndex);
        if (effect == null) {
            return null;
        }
        HVEEffect.Options option = effect.getOptions();
        option.setEffectName(animationId);
        option.setEffectId(animationId);
        option.setEffectPath(DefaultSetMaterialsConstantsManager.getThemeTemplateMaterialsPath()
            .get(pathMap.get(animationId)));
        effect.setOptions(option);
        return effect;
    }

    /**
     * Gallery模板转换到工程数据模型Project
     *
     * @param jsonDirectory root目录
     * @param projectJson 工程数据模型json
     * @param channel 模板类别
     * @param listener 异步回调接口
     *
     * @return HVE工程模型Project
     */
    @KeepOriginal
    public static synchronized TemplateResource getProjectFromGalleryDraft(File jsonDirectory, String projectJson,
        String channel, List<MaterialInfo> urls, TemplateDownloadListener listener) {
        // JSON entry point. Failures are reported both to the listener, with a MaterialsException
        // and a code, and through a null return; success is only returned, and the listener is not
        // called. The listener is called whenever parsing fails, so it must not be null then.
        TemplateResource resource = new TemplateResource();
        if (TextUtils.isEmpty(projectJson)) {
            SmartLog.e(TAG, "project json is null.");
            // An empty or null JSON string reports code 14.
            listener.onDownloadFailed(new MaterialsException("data error, project json is null.", 14L));
            return null;
        }
        // 工程数据模型Json串转换为模板模型
        TemplateModel templateModelFromJson = GsonUtils.fromJson(projectJson, TemplateModel.class);
        if (templateModelFromJson == null) {
            SmartLog.e(TAG, "templateModel is null.");
            listener.onDownloadFailed(new MaterialsException("module is null.", 2L));
            return null;
        }
        // The channel is set before any conversion, so both the editor-property ratio check and
        // dealAsset's camera_template branch can see it.
        templateModelFromJson.setChannel(channel);
        if (!ArrayUtil.isEmpty(TemplateUtil.getMusicSegments(templateModelFromJson))) {
            // 设置音乐淡出效果
            TemplateUtil.getMusicSegments(templateModelFromJson)
                .get(0)
                .withFadeOutDuration(DEFAULT_FADE_DURATION);
        }

        try {
            // The canonical directory path becomes the root for every material path. If it throws
            // IOException, the error is logged with an empty message and conversion continues
            // without a root path being set.
            templateModelFromJson.setRootPath(jsonDirectory.getCanonicalPath());
        } catch (IOException e) {
            SmartLog.e(TAG, "");
        }

        // 获取工程数据
        HVEDataProject project = templateModelToDataProject(templateModelFromJson, urls, false);
        resource.setProject(project);

        // 给模板工程设置模板属性
        HVEDataTemplateProperty property = getPropertyFromGalleryDraft(templateModelFromJson, urls);
        resource.setTemplateProperty(property);

        return resource;
    }
}
