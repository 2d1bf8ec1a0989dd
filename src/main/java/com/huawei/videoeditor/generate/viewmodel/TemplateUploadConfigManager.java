package com.huawei.videoeditor.generate.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.CreatorCenterActivity;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsCategory;
import com.huawei.hms.videoeditor.commonutils.ActivityStackUtil;
import com.huawei.hms.videoeditor.commonutils.BitmapDecodeUtils;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.DescMultiLang;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateInfo;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataTimeline;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.sdk.util.ProjectUtil;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaexport.activity.ExportActivity;
import com.huawei.videoeditor.generate.bean.TemplateCategoryBean;
import com.huawei.videoeditor.generate.bean.TemplateListBean;
import com.huawei.videoeditor.generate.materialupload.MaterialPickActivity;
import com.huawei.videoeditor.generate.template.UploadTemplateEditActivity;
import com.huawei.videoeditor.generate.utils.TemplateGenerateUtils;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

/**
 * Uploading template configuration
 *
 */
public class TemplateUploadConfigManager {

    /**
     * log Tag
     */
    private static final String TAG = "TemplateUploadConfigManager";
    /**
     * templateCoverPosition
     */
    private long templateCoverPosition = 100L;
    /**
     * mTemplateCutColumnList
     */
    private final List<TemplateCategoryBean> mTemplateCutColumnList = new ArrayList<>();

    /**
     * new cover file name
     */
    private String mNewFileNameCover = "poster";

    /**
     * finishActivityStack
     */
    public void finishActivityStack() {
        // Walks the activity stack from index 0 upward and finishes each activity of the five
        // upload-flow types, leaving all other activities open. A null entry or a cleared
        // reference ends the whole scan at once, so any activity after it is left running.
        Stack<WeakReference<Activity>> stackActivity = ActivityStackUtil.getInstance().getAll();
        for (int i = 0; i < stackActivity.size(); i++) {
            WeakReference<Activity> nextActivity = stackActivity.get(i);
            if (nextActivity == null) {
                return;
            }

            if (nextActivity.get() == null) {
                return;
            }

            boolean isCreatorCenterActivity = nextActivity.get() instanceof CreatorCenterActivity;
            boolean isMaterialPickActivity = nextActivity.get() instanceof MaterialPickActivity;
            boolean isClipsActivity = nextActivity.get() instanceof VideoClipsActivity;
            boolean isExportActivity = nextActivity.get() instanceof ExportActivity;
            boolean isUploadTemplateEditActivity = nextActivity.get() instanceof UploadTemplateEditActivity;
            if (isCreatorCenterActivity || isMaterialPickActivity || isClipsActivity || isExportActivity || isUploadTemplateEditActivity) {
                nextActivity.get().finish();
            }
        }
    }

    /**
     * 通过项目整理轨道素材列表
     *
     * @param templateResource 云素材信息
     */
    public void getLaneByProjectId(TemplateResource templateResource) {
        List<TemplateListBean> templateList = new ArrayList<>();
        // A missing project or timeline ends the scan with nothing logged, while a missing lane
        // list is logged before returning.
        HVEDataProject project = templateResource.getProject();
        if (project == null || project.getTimeline() == null) {
            return;
        }

        List<HVEDataLane> laneList = project.getTimeline().getAssetLaneList();
        if (laneList == null) {
            SmartLog.i(TAG, "laneList is null");
            return;
        }
        // Per-type lane counters: each holds how many earlier lanes of its type had an asset list.
        // For lane types [1, 0, 1], the two video lanes get 0 and 1 and the audio lane gets 0.
        int videoTrackIndex = 0;
        int audioTrackIndex = 0;
        int imageTrackIndex = 0;
        for (int laneIndex = 0; laneIndex < laneList.size(); laneIndex++) {
            HVEDataLane lineInfo = laneList.get(laneIndex);
            List<HVEDataAsset> assetList = lineInfo.getAssetList();
            if (assetList != null) {
                boolean isBreak;
                isBreak = initAssetList(videoTrackIndex, audioTrackIndex, imageTrackIndex, templateList, laneIndex, lineInfo, assetList);
                // initAssetList returns false whenever the asset list is non-null, which it always
                // is here, so every lane reaching this point advances the counter for its type;
                // lane types other than 0, 1 and 2 advance none.
                if (!isBreak) {
                    if (lineInfo.getType() == 1) {
                        videoTrackIndex++;
                    } else if (lineInfo.getType() == 0) {
                        audioTrackIndex++;
                    } else if (lineInfo.getType() == 2) {
                        imageTrackIndex++;
                    }
                }
            }
        }
        // 将可编辑按照时间排序放到最前面，不可编辑放到最后面
        SmartLog.d(TAG, "templateList  " + templateList.toString());

        List<TemplateListBean> sortTemplateList = new ArrayList<>();
        sortTemplateList.addAll(TemplateGenerateUtils.getResourceListByTimeOrder(TemplateGenerateUtils.deleteUnEditableResource(templateList)));
        sortTemplateList.addAll(TemplateGenerateUtils.getUnEditableResource(templateList));
    }

    /**
     * initAssetList
     *
     * @param videoTrackIndex videoTrackIndex
     * @param audioTrackIndex audioTrackIndex
     * @param imageTrackIndex imageTrackIndex
     * @param templateList    templateList
     * @param laneIndex       laneIndex
     * @param lineInfo        lineInfo
     * @param assetList       assetList
     * @return 有值false
     */
    public boolean initAssetList(int videoTrackIndex, int audioTrackIndex, int imageTrackIndex, List<TemplateListBean> templateList, int laneIndex,
                                 HVEDataLane lineInfo, List<HVEDataAsset> assetList) {
        // Returns true only for a null list; a non-null list, even an empty one, returns false
        // after its assets are added.
        if (assetList == null) {
            return true;
        }
        String coverPath;
        for (int assetIndex = 0; assetIndex < assetList.size(); assetIndex++) {
            HVEDataAsset hveAsset = assetList.get(assetIndex);

            // Only asset types 101, 102, 104 and 105 yield a cover path, taken from the asset URI;
            // any other type gets an empty path and is left out of the list.
            if (hveAsset.getType() == 104 || hveAsset.getType() == 101) {
                coverPath = hveAsset.getUri();
            } else if (hveAsset.getType() == 102) {
                coverPath = hveAsset.getUri();
            } else if (hveAsset.getType() == 105) {
                coverPath = hveAsset.getUri();
            } else {
                coverPath = "";
            }
            // An asset whose URI is empty or null is skipped as well, so the assetIndex values
            // stored in the entries can have gaps.
            if (!TextUtils.isEmpty(coverPath)) {
                TemplateListBean templateListBean = setTemplateListBean(videoTrackIndex, audioTrackIndex, imageTrackIndex, laneIndex, lineInfo, assetIndex, hveAsset,
                        coverPath);
                templateList.add(templateListBean);
            }

        }
        return false;
    }

    /**
     * setTemplateListBean
     *
     * @param videoTrackIndex videoTrackIndex
     * @param audioTrackIndex audioTrackIndex
     * @param imageTrackIndex imageTrackIndex
     * @param laneIndex       laneIndex
     * @param lineInfo        lineInfo
     * @param assetIndex      assetIndex
     * @param hveAsset        hveAsset
     * @param coverPath       coverPath
     * @return template list bean
     */
    private TemplateListBean setTemplateListBean(int videoTrackIndex, int audioTrackIndex, int imageTrackIndex, int laneIndex, HVEDataLane lineInfo, int assetIndex,
                                                 HVEDataAsset hveAsset, String coverPath) {
        TemplateListBean templateListBean = new TemplateListBean();
        templateListBean.setLaneType(lineInfo.getType());
        templateListBean.setCoverPath(coverPath);
        templateListBean.setAsset(hveAsset);
        // The order is the asset's position in its lane's full asset list, counted before any
        // skipped assets are removed.
        templateListBean.setOrder(assetIndex);
        templateListBean.setDataLane(lineInfo);
        templateListBean.setLaneIndex(laneIndex);
        // The asset type picks which lane counter becomes the entry's order among lanes of one
        // kind: 101 takes the audio counter, 102 and 104 the video counter, 103 the image counter;
        // any other type, such as 105, leaves it unset.
        switch (hveAsset.getType()) {
            case 101:
                templateListBean.setLaneOrderByType(audioTrackIndex);
                break;
            case 102:
            case 104:
                templateListBean.setLaneOrderByType(videoTrackIndex);
                break;
            case 103:
                templateListBean.setLaneOrderByType(imageTrackIndex);
                break;
            default:
                break;
        }
        // Type 101 assets are never editable; any other asset is editable only when its cloud id
        // is empty or null.
        if (hveAsset.getType() == 101) {
            templateListBean.setAssetEditable(false);
        } else {
            templateListBean.setAssetEditable(TextUtils.isEmpty(hveAsset.getCloudId()));
        }
        return templateListBean;
    }

    /**
     * 初始化课程类型
     * init course type
     *
     * @param courseTypeList 课程类型
     */
    public void initCourseType(List<TutorialsCategory> courseTypeList) {
        // A null list leaves the shared category list unchanged.
        if (courseTypeList == null) {
            return;
        }
        // Each course category becomes a new unselected entry wrapping a cut column built from its
        // name and id. Unlike initTemplateType, entries are appended without a duplicate check, so
        // calling this twice adds each category twice.
        for (TutorialsCategory courseType : courseTypeList) {
            MaterialsCutColumn materialsCutColumnCourse = new MaterialsCutColumn();
            materialsCutColumnCourse.setColumnName(courseType.getName());
            materialsCutColumnCourse.setColumnId(courseType.getId());

            TemplateCategoryBean templateCategoryBean = new TemplateCategoryBean();
            templateCategoryBean.setCutColumn(materialsCutColumnCourse);
            templateCategoryBean.setSelected(false);
            mTemplateCutColumnList.add(templateCategoryBean);
        }
    }

    /**
     * initTemplateCoverPosition
     *
     * @param editorCoverSet editor
     */
    public void initTemplateCoverPosition(HuaweiVideoEditor editorCoverSet) {
        // Each missing piece logs a warning and returns, leaving the current position as it was.
        if (editorCoverSet == null) {
            SmartLog.w(TAG, "[initTemplateCoverPosition] mEditorCoverSet is null");
            return;
        }
        HVETimeLine timeLine = editorCoverSet.getTimeLine();
        if (timeLine == null) {
            SmartLog.w(TAG, "[initTemplateCoverPosition] timeLine is null");
            return;
        }
        HVETimeLine.HVECoverType coverType = timeLine.getCoverType();
        if (coverType == null) {
            SmartLog.w(TAG, "[initTemplateCoverPosition] coverType is null");
            return;
        }

        // Image covers store -100, video covers store the timeline's cover seek time, and any
        // other cover type falls back to 100.
        switch (coverType) {
            case FROM_IMAGE:
                templateCoverPosition = -100L;
                break;
            case FROM_VIDEO:
                templateCoverPosition = timeLine.getCoverSeekTime();
                break;
            default:
                templateCoverPosition = 100L;
                break;

        }
        setTemplateCoverPosition(templateCoverPosition);
    }

    /**
     * 初始化模板类型
     * init Template Type from Template Net
     *
     * @param templateList 模板类型
     */
    public void initTemplateType(List<MaterialsCutColumn> templateList) {
        if (templateList == null) {
            return;
        }
        for (MaterialsCutColumn cutColumnList : templateList) {
            TemplateCategoryBean templateCategoryBean = new TemplateCategoryBean();
            templateCategoryBean.setCutColumn(cutColumnList);
            templateCategoryBean.setSelected(false);
            // contains relies on TemplateCategoryBean equality, so a column already in the list,
            // whether added here or by initCourseType, is not added again.
            if (!mTemplateCutColumnList.contains(templateCategoryBean)) {
                mTemplateCutColumnList.add(templateCategoryBean);
            }
        }
    }

    /**
     * set Cover Position
     *
     * @param position 封面位置
     */
    public void setTemplateCoverPosition(long position) {
        // No range check is made; any value, including the -100 set for image covers, is stored as
        // given.
        templateCoverPosition = position;
    }

    public void setTemplateEffectsType(TemplateResource templateResource, TemplateInfo templateInfo) {
        // Gathers a feature code for each effect on each asset of each lane, in lane order. The
        // same code may appear more than once when several effects map to it.
        HVEDataProject project = templateResource.getProject();
        List<String> effectsType = new ArrayList<>();
        if (project == null) {
            return;
        }
        HVEDataTimeline timeline = project.getTimeline();
        if (timeline == null) {
            return;
        }
        List<HVEDataLane> laneList = timeline.getAssetLaneList();
        // An empty or null lane list returns before anything is set, so templateInfo keeps
        // whatever features it already had.
        if (ArrayUtil.isEmpty((Collection) laneList)) {
            return;
        }
        for (HVEDataLane lane : laneList) {
            List<HVEDataAsset> assetList = lane.getAssetList();
            if (ArrayUtil.isEmpty((Collection) assetList)) {
                continue;
            }
            for (HVEDataAsset asset : assetList) {
                List<HVEDataEffect> effectList = asset.getEffectList();
                if (ArrayUtil.isEmpty((Collection) effectList)) {
                    continue;
                }
                for (HVEDataEffect effect : effectList) {
                    HVEEffect.HVEEffectType effectType = effect.getEffectType();
                    String effectStr = getAIEffectCode(effectType);
                    if (!TextUtils.isEmpty(effectStr)) {
                        effectsType.add(effectStr);
                    }
                }
            }
        }

        // The project version must have at least three dot-separated parts, and the third must be
        // at least 3. For example, "1.0.3" gives 3 and the features are set, while "1.0.2" or
        // "1.0" leaves them unset. A non-numeric third part makes Integer.parseInt throw
        // NumberFormatException.
        String[] versions = project.getVersion().split("\\.");

        if (ArrayUtil.isEmpty(versions) || versions.length < 3) {
            return;
        }
        int codeVersion = Integer.parseInt(versions[2]);
        if (codeVersion < 3) {
            return;
        }
        templateInfo.setFeatures(effectsType);
    }

    private String getAIEffectCode(HVEEffect.HVEEffectType videoEffectType) {
        String effectStr = "";
        // Maps an effect type to the code sent as a device feature; FACEPRIVACY and FACMOSAIC
        // share one code. Unlisted types are logged and return an empty string, which the caller
        // skips. A null type makes the switch throw NullPointerException.
        switch (videoEffectType) {
            case SEGMENTATION:
                effectStr = "imageSeg";
                break;
            case HUMANTRACKING:
                effectStr = "humanTracking";
                break;
            case FILTER:
                effectStr = "imageEdit";
                break;
            case BEAUTY:
                effectStr = "beauty";
                break;
            case STEREOALBUM:
                effectStr = "aiStereoAlbum";
                break;
            case FACEREENACT:
                effectStr = "faceReenact";
                break;
            case WATERWALK:
                effectStr = "waterWalk";
                break;
            case FACEPRIVACY:
            case FACMOSAIC:
                effectStr = "facePrivacy";
                break;
            case STABILIZATION:
                effectStr = "videoAntishake";
                break;
            case FACE_SMILE:
                effectStr = "aiSmile";
                break;
            case OILPAINTING:
                effectStr = "oilPaint";
                break;
            default:
                SmartLog.i(TAG, "effectStr ==" + videoEffectType);
                break;
        }
        return effectStr;
    }

    private int getEditableElementSize(List<HVEEditableElement> editableElements) {
        List<HVEEditableElement> editableElementList = new ArrayList<>();
        // Counts only elements whose asset type is 102 or 104: three elements of types 102, 101
        // and 104 give 2.
        for (HVEEditableElement element : editableElements) {
            if (element.getAssetType() == 102 || element.getAssetType() == 104) {
                editableElementList.add(element);
            }
        }

        return editableElementList.size();
    }

    public TemplateInfo setTemplateInfo(TemplateResource templateResource, HVEDataTemplateProperty dataTemplateProperty, String version, Context context, String coverPath
            , boolean isTemplateBranch, List<String> allTagsList, String etTemplateName, TextInputEditText etTemplateDescribe) {
        // A null resource or property returns a new TemplateInfo with no field set rather than
        // null.
        TemplateInfo templateInfo = new TemplateInfo();
        if (templateResource == null || dataTemplateProperty == null) {
            return templateInfo;
        }
        // 最低版本号需要依托sdk来提供
        setTemplateMinSDKVer(templateResource, version, templateInfo);

        //模板创作分支逻辑，填充描述和标题
        setTemplateBranch(templateInfo, etTemplateDescribe, etTemplateName);

        // 设置设备能力依赖
        setTemplateEffectsType(templateResource, templateInfo);
        //Clip segment type
        templateInfo.setSegmentTypes(TemplateGenerateUtils.getSegmentTypes(dataTemplateProperty));
        //Time of clipped segments
        templateInfo.setSegmentDurations(TemplateGenerateUtils.getSegmentDurations(dataTemplateProperty));
        //tag ID，多个逗号隔开

        StringBuilder labels = new StringBuilder();
        // Each tag is written with a leading comma, and the first comma is then cut off. Tags
        // ["a", "b"] build ",a,b" and end as "a,b"; an empty list leaves an empty string.
        for (String label : allTagsList) {
            labels.append(",").append(label);
        }
        String labelsStr = labels.toString();
        if (labelsStr.length() > 0) {
            labelsStr = StringUtil.substring(labelsStr, 1);
        }
        SmartLog.d(TAG, "tagString " + labelsStr);
        templateInfo.setTags(labelsStr);

        //copyright information
        templateInfo.setCopyrightRegion(GrsForAppManager.getInstance().getCountryCode(context));
        //copyright start time
        templateInfo.setCopyrightStartTime(null);
        //copyright end time
        templateInfo.setCopyrightEndTime(null);

        //Aspect ratio from the cover image
        BitmapFactory.Options bitmapOptions = BitmapDecodeUtils.getBitmapOptions(coverPath + mNewFileNameCover);
        // The cover file is read at coverPath followed directly by "poster", with no separator
        // added, so coverPath must already end with one. Its decoded width and height give a ratio
        // string such as "1080*1920".
        int height = bitmapOptions.outHeight;
        int width = bitmapOptions.outWidth;
        templateInfo.setAspectRatio(width + "*" + height);

        // The editable segment count and the material list are filled only outside the template
        // branch; when isTemplateBranch is true, both stay unset.
        if (!isTemplateBranch) {
            //Number of editable segments
            templateInfo.setSegments(getEditableElementSize(dataTemplateProperty.getEditableElements()));
            templateInfo.setMaterialsList(ProjectUtil.getDataProjectResourceId(templateResource.getProject()));
        }
        return templateInfo;
    }

    /**
     * 设置时长与最低版本号
     */
    public void setTemplateMinSDKVer(TemplateResource templateResource, String version, TemplateInfo templateInfo) {
        HVEDataProject project = templateResource.getProject();
        // The timeline duration is divided by 1000 and rounded up: 12345 becomes 12.345 and then
        // 13. A zero or negative value is only logged and kept, so -5 stays -5 after Math.ceil.
        double duration = project.getTimeline().getDuration();
        if (duration <= 0) {
            SmartLog.e(TAG, "template duration is illegale " + duration);
        } else {
            duration = duration / 1000;
        }
        int duration2 = (int) Math.ceil(duration);
        templateInfo.setDuration(duration2);
        // Only the five listed project versions set a minimum SDK version; any other string leaves
        // it unset. A null version makes the string switch throw NullPointerException.
        switch (version) {
            case "2.0.0":
                templateInfo.setMinSDKVer("1.0.1.300");
                break;
            case "3.0.0":
                templateInfo.setMinSDKVer("1.0.3.330");
                break;
            case "4.0.0":
                templateInfo.setMinSDKVer("1.1.3.300");
                break;
            case "5.0.0":
                templateInfo.setMinSDKVer("1.1.7.300");
                break;
            case "6.0.0":
                templateInfo.setMinSDKVer("1.1.9.300");
                break;
            default:
                break;
        }
    }

    /**
     * setTemplateBranch
     *
     * @param templateInfo      templateInfo
     * @param etTemplateDescribe etTemplateDescribe
     * @param etTemplateName     etTemplateName
     */
    private void setTemplateBranch(TemplateInfo templateInfo, TextInputEditText etTemplateDescribe, String etTemplateName) {
        // This check only logs. The description is still set below for any non-null text,
        // including empty text.
        if (etTemplateDescribe == null || TextUtils.isEmpty(etTemplateDescribe.getText())) {
            SmartLog.e(TAG, "etTemplateDescribe is null or input description is null");
        }

        if (etTemplateDescribe != null) {
            Editable templateDescribe = etTemplateDescribe.getText();
            if (null != etTemplateDescribe.getText()) {
                //模板描述
                templateInfo.setDescription(templateDescribe.toString());
                // The multi-language description holds a single entry, tagged with the current app
                // language.
                List<DescMultiLang> multilangDescList = new ArrayList<>();
                DescMultiLang descMultiLang = new DescMultiLang();
                descMultiLang.setLang(LanguageUtils.getLanguage());
                descMultiLang.setValue(templateDescribe.toString());
                multilangDescList.add(descMultiLang);
                templateInfo.setDescMultilang(multilangDescList);
            }
        }
        // 模板名字
        setTemplateTitleBean(templateInfo, "etTemplateName is null or input title is null", etTemplateDescribe, etTemplateName);
    }

    private void setTemplateTitleBean(TemplateInfo templateInfo, String msg, TextInputEditText etTemplateDescribe, String etTemplateName) {
        // The element name is the current language and the title joined by a comma; for example,
        // "en" and "Trip" give "en,Trip". An empty title is only logged with msg and leaves the
        // name unset.
        if (TextUtils.isEmpty(etTemplateName)) {
            SmartLog.e(TAG, msg);
        } else {
            templateInfo.setElementName(LanguageUtils.getLanguage() + "," + etTemplateName);
        }

        // 填充课程分类id
        List<TemplateCategoryBean> courseTypeList = getTemplateCutColumnList();
        // Only the first entry that is selected and has a cut column sets the category id and
        // upload name. With none selected, both stay unset.
        for (TemplateCategoryBean coursePojo : courseTypeList) {
            if (coursePojo.getCutColumn() == null || !coursePojo.isSelected()) {
                continue;
            }
            coursePojo.getCutColumn().getColumnId();
            templateInfo.setCategoryId(coursePojo.getCutColumn().getColumnId());
            templateInfo.setColumnUploadName(coursePojo.getCutColumn().getColumnName());
            break;
        }
    }

    public void setTemplateCoverPosition(HuaweiVideoEditor editorCoverSet) {
        // Differs from initTemplateCoverPosition in two ways. A missing editor or timeline here
        // resets the position to 100 instead of keeping it. A cover type other than image or video
        // keeps the previous value instead of falling back to 100.
        if (editorCoverSet == null) {
            templateCoverPosition = 100L;
            return;
        }
        HVETimeLine timeLine = editorCoverSet.getTimeLine();
        if (timeLine == null) {
            templateCoverPosition = 100L;
            return;
        }
        if (timeLine.getCoverType() == HVETimeLine.HVECoverType.FROM_IMAGE) {
            templateCoverPosition = -100L;
            return;
        }
        if (timeLine.getCoverType() == HVETimeLine.HVECoverType.FROM_VIDEO) {
            templateCoverPosition = timeLine.getCoverSeekTime();
        }
        setTemplateCoverPosition(templateCoverPosition);
    }

    public long getTemplateCoverPosition() {
        return templateCoverPosition;
    }

    public List<TemplateCategoryBean> getTemplateCutColumnList() {
        // Returns the field itself, so changes a caller makes to the list or to its entries'
        // selected flags are what setTemplateTitleBean later reads.
        return mTemplateCutColumnList;
    }
}
