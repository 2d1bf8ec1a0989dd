/*
 * Tracks the template items shown in a pager, starts a template download for the selected
 * position, and writes download results back onto those items. handleDownloadTemplate records a
 * start time and asks the activity-scoped HVETemplateDetailModel to load the template. The model's
 * progress and resource LiveData, observed in initViewModelObserve, go to the two private
 * handlers. Those handlers look items up by contentId in mTemplateItemData, so the list must be
 * filled through updateTemplateItemData, and the adapter set, before results arrive. The resource
 * handler also posts an analytics event timed from the recorded start time.
 */
package com.huawei.hms.videoeditor.ui.template.detail;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.common.ActivityDelegate;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10009;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEDataTemplateProperty;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.viewmodel.HVETemplateDetailModel;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadDelegate extends ActivityDelegate {

    private static final String TAG = "DownloadDelegate";

    /**
     * Positions in this list double as adapter positions for notifyItemChanged, so it must stay in
     * the adapter's order.
     */
    private final List<TemplateDetailItemData> mTemplateItemData = new ArrayList<>();

    public void updateTemplateItemData(List<TemplateDetailItemData> itemDataList) {
        updateTemplateItemData(itemDataList, false);
    }

    /**
     * Appends to the current items; with isNeedClear true the list is replaced instead of
     * extended.
     */
    public void updateTemplateItemData(List<TemplateDetailItemData> itemDataList, boolean isNeedClear) {
        if (isNeedClear) {
            mTemplateItemData.clear();
        }
        mTemplateItemData.addAll(itemDataList);
    }

    /**
     * Linear search returning the first index whose contentId equals the given id, or -1 when none
     * match; an item with a null contentId throws here.
     */
    private int getPositionByContentId(String contentId) {
        int index = -1;
        for (int i = 0; i < mTemplateItemData.size(); i++) {
            if (mTemplateItemData.get(i).getContentId().equals(contentId)) {
                return i;
            }
        }
        return index;
    }

    /**
     * 根据下载进度刷新对应条目
     *
     * @param templateProgress Map<模板id，下载进度int>
     */
    private void handleTemplateResourcesProgress(Map<String, Integer> templateProgress) {
        // Progress that arrives before setTemplateItemAdapter is dropped, not queued.
        if (mTemplateItemAdapter == null) {
            SmartLog.w(TAG, "[getTemplateResourcesProgress] mTemplateItemAdapter need init");
            return;
        }
        for (Map.Entry<String, Integer> entry : templateProgress.entrySet()) {
            String contentId = entry.getKey();
            int progressValue = entry.getValue();
            int itemPosition = getPositionByContentId(contentId);
            if (itemPosition == -1) {
                continue;
            }
            // Shown progress is floored at MIN_PROGRESS: a reported 10 is stored as 30, while 75
            // stays 75.
            mTemplateItemData.get(itemPosition).setProgress(Math.max(progressValue, TemplateDetailItemData.MIN_PROGRESS));
            mTemplateItemAdapter.notifyItemChanged(itemPosition, "PAYLOAD_START_USE_TAG");
        }
    }

    /**
     * 收到模板资源后保存到对应条目并上报打点
     *
     * @param templateResourceData 模板资源数据
     */
    private void handleTemplateResourcesReceived(TemplateResourceData templateResourceData) {
        // 根据templateId存储对应模板资源
        int itemPosition = getPositionByContentId(templateResourceData.getTemplateId());
        // Resources for an id not in the list are ignored, and no analytics event is posted.
        if (itemPosition == -1) {
            return;
        }
        TemplateDetailItemData itemData = mTemplateItemData.get(itemPosition);
        TemplateResource templateResource = new TemplateResource();
        // Only the first resource is kept; with an empty list the item keeps its earlier resource
        // and the count below is read from a freshly built TemplateResource.
        if (!templateResourceData.getTemplateResourceList().isEmpty()) {
            templateResource = templateResourceData.getTemplateResourceList().get(0);
            itemData.setTemplateResource(templateResource);

        }
        // Stays 0 when the property or its editable list is missing; the value goes into the
        // analytics event.
        int editableElementsSize = 0;
        if (templateResource != null) {
            HVEDataTemplateProperty templateProperty = templateResource.getTemplateProperty();
            if (templateProperty != null && templateProperty.getEditableElements() != null) {
                editableElementsSize = templateProperty.getEditableElements().size();
            }
        }
        // The event's duration runs from mStartTime, set in handleDownloadTemplate, to now.
        mEndTime = System.currentTimeMillis();
        HianalyticsEvent10009.postEvent(templateResourceData.getTemplateId(), mStartTime, mEndTime, editableElementsSize, true, 0L);
    }

    @Override
    public void initData() {
        // True only when the intent extra CreatorTemplate is 1; a missing extra reads as 0.
        // startDownloadTemplate reads this flag, so initData must run first.
        isFromCreator = new SafeIntent(mActivity.getIntent()).getIntExtra("CreatorTemplate", 0) == 1;
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void initObject() {
    }


    private static final int OFF_SCREEN_PAGE_VIDEO_LIMIT = 1;

    private long mStartTime;

    private long mEndTime;

    private boolean isFromCreator;

    private TemplateDetailItemAdapter mTemplateItemAdapter;

    private final HVETemplateDetailModel mHVETemplateDetailModel;

    public DownloadDelegate(AppCompatActivity activity) {
        super(activity);
        // A ViewModelProvider scoped to the activity returns the same model instance to every
        // caller on that activity, so other delegates share its LiveData.
        mHVETemplateDetailModel = new ViewModelProvider(mActivity).get(HVETemplateDetailModel.class);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initViewModelObserve() {
        // The activity is the lifecycle owner, so updates stop once it is destroyed.
        mHVETemplateDetailModel.getTemplateResourcesProgress().observe(mActivity, this::handleTemplateResourcesProgress);
        mHVETemplateDetailModel.getTemplateResources().observe(mActivity, this::handleTemplateResourcesReceived);
    }

    public static final int TEMPLATE_SHELF_SERVER_PARAM = 0;

    public static final int TEMPLATE_SHELF_LOCAL_PARAM = 1;

    public static final int TEMPLATE_SHELF_CODE_UNLIKE = 2;

    public static final int TEMPLATE_SHELF_CODE_NO_COMMENT = 3;

    public static final int TEMPLATE_SHELF_CODE_NO_REPORT = 4;

    public static final int TEMPLATE_SHELF_CODE_NO_SHARE = 5;

    public void startDownloadTemplate(MaterialsCutContent templateMaterial) {
        if (mHVETemplateDetailModel == null) {
            return;
        }
        boolean recommendTemplate = false;
        if (templateMaterial instanceof UserMaterialsCutContent) {
            // True only for a UserMaterialsCutContent whose state is not 3 while isFromCreator is
            // set; for example, state 1 from a creator gives true, so false is passed last, and
            // every other case passes true.
            recommendTemplate = ((UserMaterialsCutContent) templateMaterial).getState() != 3 && isFromCreator;
        }
        mHVETemplateDetailModel.initTemplateModelLiveData(templateMaterial, false, !recommendTemplate);
    }

    /**
     * 进行模板下载链接的存储以及下载
     *
     * @param position view pager当前的坐标
     */
    public void handleDownloadTemplate(int position) {
        // Out-of-range positions, including any position on an empty list, are logged and ignored.
        if (position < 0 || position >= mTemplateItemData.size()) {
            SmartLog.w(TAG, "onPageSelected position is unValid return");
            return;
        }
        TemplateDetailItemData templateDetailItemData = mTemplateItemData.get(position);
        // Items backed by a local creator video are not downloaded.
        if (!StringUtil.isEmpty(templateDetailItemData.getCreatorLocalVideoPath())) {
            SmartLog.w(TAG, "onPageSelected cutContent is isNeedReadLocalCreator");
            return;
        }
        MaterialsCutContent cutContent = templateDetailItemData.getMaterialsCutContent();
        if (cutContent == null) {
            SmartLog.w(TAG, "onPageSelected cutContent is null return");
            return;
        }
        // Set just before the request; handleTemplateResourcesReceived measures the analytics
        // duration from it.
        mStartTime = System.currentTimeMillis();
        SmartLog.d(TAG, "onPageSelected position is " + position);
        startDownloadTemplate(cutContent);
    }

    public void setTemplateItemAdapter(TemplateDetailItemAdapter templateItemAdapter) {
        mTemplateItemAdapter = templateItemAdapter;
    }
}
