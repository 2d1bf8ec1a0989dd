/*
 * Backs the sticker menu. It caches the editor for an activity, adds, replaces and deletes
 * stickers through StickerRepository, and keeps the sticker being edited in lastAsset so the
 * material list can highlight it and a replace can target it. getEditor must run first, because
 * most editor-based methods quietly return null, 0, false or nothing while no editor is cached.
 * initHistoryRecorder and closeHistoryRecorder bracket a change in the editor's history recorder.
 * The post and dotting methods forward material and timing data to the analytics classes.
 */
package com.huawei.hms.videoeditor.ui.menu.asset.sticker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.array.ArrayUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.hianalytics.DottingBean;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10006;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11003;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPickActivity;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.util.List;

public class StickerViewModel extends MenuBaseViewModel implements StickerItemFragment.PageViewModel {
    /**
     * The same code is used both as the startActivityForResult request code and as the action_type
     * extra in pickLocalImage.
     */
    public static final int ACTION_ADD_STICKER_REQUEST_CODE = 1009;
    /**
     * Property key under which an asset stores its sticker tab index as a decimal string;
     * setAssetTabIndex writes it and getTabIndex reads it.
     */
    public static final String STICKER_EFFECT_CATEGORY = "sticker_effect_category";

    private static final String TAG = "StickerViewModel";

    /**
     * Exposed through getRefreshData for observers; nothing in this class posts a value to it.
     */
    private MutableLiveData<MaterialsCutContent> refreshData = new MutableLiveData<>();
    private HuaweiVideoEditor editor;
    /**
     * The sticker currently being edited, assigned from outside. While it is null,
     * getSelectedPosition returns -1 and replaceStickerAsset returns null.
     */
    public HVEAsset lastAsset;

    public StickerViewModel(@NonNull Application application, int modelType) {
        super(application, modelType);
        this.lastAsset = null;
    }

    public HVEStickerAsset addStickerAsset(MaterialsCutContent item, long time) {
        if (editor == null || item == null) {
            return null;
        }
        HVEStickerAsset sticker = StickerRepository.addStickerAsset(editor, item, time);
        if (sticker == null) {
            return null;
        }
        return sticker;
    }

    public void closeHistoryRecorder(boolean isReplace) {
        if (editor == null) {
            SmartLog.w(TAG, "editor is null");
            return;
        }
        // Only when isReplace is false is the recorder entry removed; a replace leaves it in
        // place.
        if (isReplace) {
            return;
        }
        HistoryRecorder.getInstance(editor).remove();
    }

    public HuaweiVideoEditor getEditor(Activity activity) {
        if (!ActivityUtils.isValid(activity)) {
            return null;
        }
        // The editor is looked up by activity.hashCode(), and the result, null included, replaces
        // the cached editor on every call.
        editor = UIHWEditorManager.getInstance().getEditor(activity.hashCode());
        return this.editor;
    }

    public int getSelectedPosition(List<MaterialsCutContent> values) {
        if (ArrayUtil.isEmpty(values)) {
            return -1;
        }

        if (lastAsset == null) {
            return -1;
        }

        String cloudId = lastAsset.getCloudId();
        if (TextUtils.isEmpty(cloudId)) {
            return -1;
        }

        int position = -1;
        // Scans in order for the first material whose content id equals lastAsset's cloud id. For
        // example, values [A, B, C] with B matching gives 1, and no match gives -1. A null entry
        // reached before a match aborts with -1, even if a later item would match.
        for (int i = 0; i < values.size(); i++) {
            MaterialsCutContent item = values.get(i);
            if (item == null) {
                return -1;
            }
            if (TextUtils.equals(cloudId, item.getContentId())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 获取当前stickerAsset 所属tab下标
     */
    public int getTabIndex(HVEAsset hveAsset) {
        if (!(hveAsset instanceof HVEStickerAsset)) {
            return 0;
        }
        String tabIndex = hveAsset.getPropertiesVal(STICKER_EFFECT_CATEGORY);
        // An empty or null property maps to tab 0; a non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        return (TextUtils.isEmpty(tabIndex)) ? 0 : Integer.parseInt(tabIndex);
    }

    public long getTime() {
        if (editor == null) {
            return 0;
        }
        // 0 is returned both when no editor is cached and when the timeline is missing, so a 0
        // does not prove the playhead is at the start.
        HVETimeLine timeLine = editor.getTimeLine();
        return timeLine == null ? 0 : timeLine.getCurrentTime();
    }

    public void initHistoryRecorder(boolean isReplace) {
        if (editor == null) {
            SmartLog.w(TAG, "editor is null");
            return;
        }
        // Both branches pass the same first argument, 3; only the second code differs, 1001 for an
        // add and 10050 for a replace.
        if (!isReplace) {
            HistoryRecorder.getInstance(editor)
                .add(3,
                    1001);
        } else {
            HistoryRecorder.getInstance(editor)
                .add(3,
                    10050);
        }
    }

    public void pauseTimeLine() {
        if (editor == null) {
            return;
        }
        editor.pauseTimeLine();
    }

    public void pickLocalImage(FragmentActivity context) {
        // Only a VideoClipsActivity can start the picker. The first asset of its first video lane
        // supplies the width and height extras, and an empty lane opens nothing.
        if (!(context instanceof VideoClipsActivity)) {
            return;
        }
        VideoClipsActivity videoClipsActivity = (VideoClipsActivity) context;
        HVEVideoLane videoLane = UIHWEditorManager.getInstance().getFirstVideoLane(videoClipsActivity);
        HVETimeLine timeLine = UIHWEditorManager.getInstance().getHVETimeLine(videoClipsActivity);
        if (videoLane == null || timeLine == null) {
            return;
        }
        if (ArrayUtil.isEmpty(videoLane.getAssets())) {
            return;
        }
        HVEAsset hveAsset = videoLane.getAssetByIndex(0);
        // Video and image assets build identical intents; an asset of any other type opens no
        // picker.
        if (hveAsset instanceof HVEVideoAsset) {
            HVEVideoAsset hveVideoAsset = (HVEVideoAsset) hveAsset;
            int width = hveVideoAsset.getWidth();
            int height = hveVideoAsset.getHeight();
            Intent intent = new Intent(context, MediaPickActivity.class);
            intent.putExtra("width", width);
            intent.putExtra("height", height);
            intent.putExtra("action_type", ACTION_ADD_STICKER_REQUEST_CODE);
            context.startActivityForResult(intent, ACTION_ADD_STICKER_REQUEST_CODE);
        } else if (hveAsset instanceof HVEImageAsset) {
            HVEImageAsset hveImageAsset = (HVEImageAsset) hveAsset;
            int width = hveImageAsset.getWidth();
            int height = hveImageAsset.getHeight();
            Intent intent = new Intent(context, MediaPickActivity.class);
            intent.putExtra("width", width);
            intent.putExtra("height", height);
            intent.putExtra("action_type", ACTION_ADD_STICKER_REQUEST_CODE);
            context.startActivityForResult(intent, ACTION_ADD_STICKER_REQUEST_CODE);
        }

    }

    public void playTimeLine(long startTime, long endTime) {
        if (editor == null) {
            return;
        }
        editor.playTimeLine(startTime, endTime);
    }

    public HVEStickerAsset replaceStickerAsset(MaterialsCutContent item) {
        if (editor == null || item == null) {
            return null;
        }
        if (lastAsset == null) {
            return null;
        }
        // The replacement targets lastAsset, so it must already hold the sticker being edited
        // before this call.
        HVEStickerAsset sticker = StickerRepository.replaceStickerAsset(editor, lastAsset, item);
        if (sticker == null) {
            return null;
        }
        return sticker;
    }

    public void setDottingCategoryId(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        // Empty category ids are ignored, which leaves the category already held by the shared
        // DottingBean unchanged.
        DottingBean.getInstance().setCategoryId(categoryId);
    }

    public void setThumbImageUrl(HVEAsset asset, String thumbImageUrl) {
        // Non-sticker assets, and null, are skipped silently.
        if (!(asset instanceof HVEStickerAsset)) {
            return;
        }
        HVEStickerAsset hveStickerAsset = (HVEStickerAsset) asset;
        hveStickerAsset.setThumbImageUrl(thumbImageUrl);
    }

    // 删除贴纸
    public boolean deleteStickerAsset(HVEAsset hveAsset) {
        if (hveAsset == null) {
            return false;
        }
        // The cached editor is passed even when it is null; the repository then returns false.
        return StickerRepository.deleteAsset(editor, hveAsset);
    }

    public MutableLiveData<MaterialsCutContent> getRefreshData() {
        return refreshData;
    }

    public void post10006Event(MaterialsCutContent sticker, boolean isReplace) {
        if (sticker == null) {
            return;
        }
        // isReplace also picks the third argument: 0 for a replace and 2 otherwise.
        HianalyticsEvent10006.postEvent(sticker, isReplace, isReplace ? 0 : 2);

    }

    public void post11003Event(MaterialsCutContent sticker) {
        if (sticker == null) {
            return;
        }
        HianalyticsEvent11003.postEvent(sticker);
    }

    public void seekTimeLine(int position, long timeLine) {
        // Delegates straight to the editor manager, so it does not depend on getEditor having
        // cached an editor.
        UIHWEditorManager.getInstance().seekTimeLine(position, timeLine);
    }

    public void setAssetTabIndex(HVEAsset asset, int tabIndex) {
        if (asset == null) {
            return;
        }
        // Stored as a string so that getTabIndex can parse it back; for example, tab 2 is saved as
        // "2".
        asset.setPropertiesVal(STICKER_EFFECT_CATEGORY, String.valueOf(tabIndex));
    }

    public void setDottingStartTime(long requestStartTime) {
        // Together with setDottingSuccessTime, this records request start and success times on the
        // shared DottingBean singleton.
        DottingBean.getInstance().setRequestStartTime(requestStartTime);
    }

    public void setDottingSuccessTime(long currentTimeMillis) {
        DottingBean.getInstance().setRequestSuccessTime(currentTimeMillis);
    }
}
