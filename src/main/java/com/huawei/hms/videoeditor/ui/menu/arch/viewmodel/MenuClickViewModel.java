/*
 * Holds the menu-layer UI state for one editor activity and wraps calls on the SDK timeline for
 * that activity: adding, removing and styling text and cover text, replacing the main-lane clip,
 * seeking and pausing. Menu clicks, the first-level tab, the clicked area, the word asset under
 * edit and the trailer text are published through MutableLiveData that views observe. Most of
 * these go through postValue, so callers may be on any thread, and several posts before the main
 * thread runs collapse into the last one. Plain boolean flags record which panel or feature is
 * active; this class only stores them, except isAddCoverStatus and isFirstLayout, which
 * addTextNeedRefresh reads to decide what text to create.
 */
package com.huawei.hms.videoeditor.ui.menu.arch.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent11005;
import com.huawei.hms.videoeditor.sdk.lane.HVEEffectLane;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.lane.HVEStickerLane;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.sdk.util.HVEUtil;
import com.huawei.hms.videoeditor.sdk.util.LaneSizeCheckUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.history.HistoryActionType;
import com.huawei.hms.videoeditor.ui.common.history.HistoryRecorder;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditData;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.track.AssetUtil;
import com.huawei.videoeditor.ha.huaweianalysis.ModularClickEvent;

import java.util.List;

/**
 * The editor, the timeline and activityHashcode come from MenuBaseViewModel, and every timeline
 * helper here returns early when the editor or timeline lookup gives null.
 */
public class MenuClickViewModel extends MenuBaseViewModel {
    private static final String TAG = "MenuClickViewModel";

    /**
     * Sent as the page name with every modular click event posted by doMenuClickHaDot.
     */
    private static final String HOME_PAGE = "VideoClipsActivity";

    // 添加封面标志
    private boolean isAddCoverStatus = false;

    // 添加封面文字标志
    private boolean isAddCoverTextStatus = false;

    // 编辑贴纸标志
    private boolean isEditStickerStatus = false;

    // 编辑文字标志
    private boolean isEditTextStatus = false;

    // 编辑文字模板标志
    private boolean isEditTextTemplateStatus = false;

    /**
     * Only stored and returned; it stays 0 until setKeyBordShowHeight is called.
     */
    private int keyBordShowHeight = 0;

    private boolean isAIBlockingStatus = false;

    private boolean isPersonTrackingStatus = false;

    private boolean isAIFunStatus = false;

    private boolean isFaceBlockingStatus = false;

    private boolean isAudioBeatStatus = false;

    private boolean isCaptionRecognitionStatus = false;

    /**
     * Starts true so that the first addTextNeedRefresh call creates a text; that call sets it back
     * to false, and it stays false until a caller resets it.
     */
    private boolean isFirstLayout = true;

    private boolean isTrailerStatus = false;

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private String contentPath;

    private long videoCoverTime;

    /**
     * Posted by setTextTrailer and observed through getTextTrailerValue.
     */
    private MutableLiveData<String> mTextTrailerValue = new MutableLiveData<>();

    private MutableLiveData<Boolean> isAddText = new MutableLiveData<>();

    /**
     * Fed by both resetEditPanelAsset overloads; the HVEWordAsset overload can post null, the
     * HVEAsset overload cannot.
     */
    private final MutableLiveData<HVEWordAsset> mEditPanelAsset = new MutableLiveData<HVEWordAsset>();

    /**
     * Set by addTextNeedRefresh to the asset it just created, which is null when the add failed.
     */
    private HVEWordAsset mAddWordAsset;

    /**
     * Public and also returned by getLiveClickMenuItem; addTextNeedRefresh reads its current
     * value.
     */
    public MutableLiveData<MenuItem> mLiveClickMenuItem = new MutableLiveData<>();
    /**
     * Carries a zero-based tab index produced by setChangeFirstMenuItem, not the raw menu id.
     */
    private final MutableLiveData<Integer> changeFirstMenuItem = new MutableLiveData<Integer>();
    /**
     * Carries the SelectedData built by setClickArea, or one a caller passes in directly.
     */
    private final MutableLiveData<SelectedData> clickArea = new MutableLiveData<SelectedData>();

    /**
     * Unlike most LiveData here, it is updated with setValue in doubleClickEditText, so that
     * method must run on the main thread.
     */
    private MutableLiveData<HVEWordAsset> mEditWordAsset = new MutableLiveData<HVEWordAsset>();

    /**
     * The hash code is handed to the base class; later lookups in UIHWEditorManager use it as
     * activityHashcode.
     */
    public MenuClickViewModel(@NonNull Application application, int hashCode) {
        super(application, hashCode);
    }

    /**
     * Returns null both for null input and for assets that are not visible assets, so callers must
     * null-check the result.
     */
    public HVEVisibleAsset convertVisibleAsset(HVEAsset asset) {
        if (asset == null) {
            return null;
        }
        if (asset instanceof HVEVisibleAsset) {
            return (HVEVisibleAsset) asset;
        }
        return null;
    }

    /**
     * Gives null when there is no timeline; otherwise returns whatever addCoverWord returns, which
     * addTextNeedRefresh stores as the added asset.
     */
    public HVEWordAsset addCoverImageText(String text) {
        HVETimeLine timeLine = getTimeLine();
        if (null != timeLine) {
            return timeLine.addCoverWord(text);
        }
        return null;
    }

    public void deleteCoverImageText(HVEAsset asset) {
        HVETimeLine timeLine = getTimeLine();
        if (null != timeLine) {
            // The asset must be non-null when a timeline exists; the cover word is removed by the
            // asset's index.
            timeLine.removeCoverWord(asset.getIndex());
        }
    }

    /**
     * Posts up to two analytics events for a menu click. If all four HA fields are empty, nothing
     * is sent. Otherwise event 11005 is always posted with all four values, even if some are
     * empty, and the modular click event follows only when the action menu is set. For example, a
     * main menu set with an empty action menu sends only the 11005 event.
     */
    public void doMenuClickHaDot(Context context, MenuItem item) {
        if (item == null) {
            SmartLog.w(TAG, "doHaDot menuItem is null! ");
            return;
        }
        SmartLog.i(TAG, "doHaDot menuItem is :  " + item.toString());
        if (StringUtil.isEmpty(item.getHaMainMenu()) && StringUtil.isEmpty(item.getHaActionMenu())
            && StringUtil.isEmpty(item.getHaAssetType()) && StringUtil.isEmpty(item.getHaEditMenu())) {
            SmartLog.w(TAG, "doHaDot ha message is empty! ");
            return;
        }

        // 二开关键节点 event11005事件
        HianalyticsEvent11005.postEvent(item.getHaMainMenu(), item.getHaActionMenu(), item.getHaAssetType(),
            item.getHaEditMenu());
        if (StringUtil.isEmpty(item.getHaActionMenu())) {
            return;
        }
        ModularClickEvent.postEvent(context, item.getHaActionMenu(), HOME_PAGE);
    }

    /**
     * Checks the SDK type enum. isWordAsset checks the Java class instead, so the two can differ
     * for an asset whose class and type disagree.
     */
    public boolean isWordType(HVEAsset asset) {
        if (asset == null) {
            return false;
        }
        return asset.getType() == HVEAsset.HVEAssetType.WORD;
    }

    /**
     * Null-safe; true only for the STICKER type enum value.
     */
    public boolean isStickerType(HVEAsset asset) {
        if (asset == null) {
            return false;
        }
        if (asset.getType() == HVEAsset.HVEAssetType.STICKER) {
            return true;
        }
        return false;
    }

    /**
     * True for both VIDEO and IMAGE, whatever lane the asset is on.
     */
    public boolean isVideoOrImgType(HVEAsset asset) {
        if (asset == null) {
            return false;
        }
        HVEAsset.HVEAssetType assetType = asset.getType();
        if (assetType == HVEAsset.HVEAssetType.VIDEO || assetType == HVEAsset.HVEAssetType.IMAGE) {
            return true;
        }
        return false;
    }

    /**
     * Seeks to the time the timeline already reports, so the position stays the same; does nothing
     * unless both editor and timeline exist.
     */
    public void refreshTimeLine() {
        HuaweiVideoEditor editor = getEditor();
        HVETimeLine timeLine = getTimeLine();
        if (editor != null && timeLine != null) {
            editor.seekTimeLine(timeLine.getCurrentTime());
        }
    }

    /**
     * Adds a text lasting 3000 units from the current time. For example, at time 10000 it asks for
     * a sticker lane over 10000..13000, then appends the word there with an empty cloud id.
     */
    public HVEWordAsset addText(String text) {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return null;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return null;
        }
        long startTime = timeLine.getCurrentTime();
        long endTime = startTime + 3000;
        // A null lane means none was found for that window, and no text is added.
        HVEStickerLane hveStickerLane = LaneSizeCheckUtils.getStickerFreeLan(editor, startTime, endTime);
        if (hveStickerLane == null) {
            return null;
        }
        return addText(hveStickerLane, text, timeLine.getCurrentTime(), 3000, "");
    }

    /**
     * Appends the word to the given lane and stores wordSelectStyle as its cloud id; it returns
     * null if the lane is null or appendWord fails.
     */
    public HVEWordAsset addText(final HVEStickerLane lane, final String contentInfo, final long startTime,
                                final long duration, final String wordSelectStyle) {
        if (lane == null) {
            return null;
        }
        HVEWordAsset hveWordAsset = lane.appendWord(contentInfo, startTime, duration);
        if (hveWordAsset == null) {
            return null;
        }
        hveWordAsset.setCloudId(wordSelectStyle);
        return hveWordAsset;
    }

    /**
     * Creates the initial placeholder text once per layout. In cover mode it adds a cover word and
     * returns false, even when that succeeds. Otherwise it adds a normal text only if a menu item
     * has been delivered, and returns true. In both branches the first-layout flag is cleared, so
     * later calls add nothing until it is reset. The activity must be non-null when a text is
     * added, because the placeholder string comes from its resources.
     */
    public boolean addTextNeedRefresh(Activity activity) {
        if (isAddCoverStatus() && isFirstLayout()) {
            SmartLog.i(TAG, "addCoverText");
            String coverText = activity.getResources().getString(R.string.inputtext);
            HVEWordAsset wordAsset = addCoverImageText(coverText);
            setFirstLayout(false);
            setAddWordAsset(wordAsset);
            return false;
        } else {
            if (getLiveClickMenuItem() == null) {
                return false;
            }
            // getValue sees a posted menu item only after the main thread has delivered it, so a
            // click posted just before this call may not count yet.
            if (getLiveClickMenuItem().getValue() != null && isFirstLayout()) {
                SmartLog.i(TAG, "addText");
                String valueInit = activity.getResources().getString(R.string.inputtext);
                HVEWordAsset wordAsset = addText(valueInit);
                setFirstLayout(false);
                setAddWordAsset(wordAsset);
                return true;
            } else {
                // Reached when no menu item has been delivered yet or the first layout has already
                // passed; nothing is added and false is returned.
                SmartLog.w(TAG, "wordAsset is null");
                return false;
            }
        }
    }

    /**
     * Null-safe class check; isWordTemplateAsset relies on it before casting.
     */
    public boolean isWordAsset(HVEAsset asset) {
        if (asset == null) {
            return false;
        }
        if (asset instanceof HVEWordAsset) {
            return true;
        }
        return false;
    }

    /**
     * Removes the asset from the sticker lane at the asset's lane index, which covers word and
     * sticker assets. If the lane is missing, it only logs.
     */
    public void deleteAsset(HVEAsset asset) {
        SmartLog.d(TAG, "deleteAsset:" + asset);
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null || asset == null) {
            return;
        }
        HVELane lane = timeLine.getStickerLane(asset.getLaneIndex());
        if (lane == null) {
            SmartLog.d(TAG, "lane is null");
            return;
        }
        lane.removeAsset(asset.getIndex());
    }

    /**
     * Does nothing for null input or for assets that are not word assets.
     */
    public void setWordStyle(HVEAsset asset, HVEWordStyle style) {
        if (asset == null) {
            return;
        }
        if (asset instanceof HVEWordAsset) {
            HVEWordAsset wordAsset = (HVEWordAsset) asset;
            wordAsset.setWordStyle(style);
        }
    }

    /**
     * Records an undo step for the current editor; without an editor nothing is recorded.
     */
    public void addHistoryRecord(int type, int subType) {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        HistoryRecorder.getInstance(editor).add(type, subType);
    }

    /**
     * Null-safe because instanceof is false for null. It gives the same answer as
     * isWordTemplateAsset.
     */
    public boolean isWordTemplate(HVEAsset asset) {
        if (asset instanceof HVEWordAsset && ((HVEWordAsset) asset).getWordAssetType()
            == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE) {
            return true;
        }
        return false;
    }

    public boolean isWordTemplateAsset(HVEAsset asset) {
        if (!isWordAsset(asset)) {
            return false;
        }
        return ((HVEWordAsset) asset).getWordAssetType() == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE;
    }

    /**
     * Pauses playback only when an editor exists.
     */
    public void pauseTimeLine() {
        HuaweiVideoEditor editor = getEditor();
        if (editor == null) {
            return;
        }
        editor.pauseTimeLine();
    }

    /**
     * Replaces the media of the selected main-lane asset on video lane 0 and records one undo step
     * for it. It returns false without changes if the editor, timeline, main-lane asset or lane is
     * missing, and otherwise returns the SDK's result.
     */
    public boolean replaceMainLaneAsset(String srcFile, long duration, long startTime, long endTime) {
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(activityHashcode);
        HVETimeLine timeLine = UIHWEditorManager.getInstance().getHVETimeLine(activityHashcode);
        if (editor == null) {
            SmartLog.e(TAG, "replaceMainLaneAsset:editor is null");
            return false;
        }
        if (timeLine == null) {
            SmartLog.e(TAG, "replaceMainLaneAsset:timeLine is null");
            return false;
        }

        HVEAsset asset = UIHWEditorManager.getInstance().getMainLaneAsset(activityHashcode);
        HVEVideoLane videoLane = timeLine.getVideoLane(0);
        if (asset == null) {
            SmartLog.e(TAG, "replaceMainLaneAsset:asset is null");
            return false;
        }
        if (videoLane == null) {
            SmartLog.e(TAG, "replaceMainLaneAsset:videoLane is null");
            return false;
        }

        // For an image source, both trim bounds are set to Integer.MAX_VALUE before the replace
        // call.
        if (HVEUtil.isLegalImage(srcFile)) {
            startTime = Integer.MAX_VALUE;
            endTime = Integer.MAX_VALUE;
        } else {
            // When a video comes with no trim given (both 0) and is longer than the current clip,
            // endTime becomes the surplus length. For example, a 8000-long source over a 5000-long
            // clip gives start 0 and end 3000; a shorter or equal source keeps 0 and 0.
            if (startTime == 0 && endTime == 0) {
                if (duration > asset.getDuration()) {
                    endTime = duration - asset.getDuration();
                }
            }
        }
        // The history step is added before the replace so it captures the state first; it is
        // removed below if the replace fails, so undo never holds a failed step.
        HistoryRecorder.getInstance(editor).add(1, HistoryActionType.REPLACE_ASSET);
        boolean ret = videoLane.replaceAssetPath(srcFile, asset.getIndex(), startTime, endTime, false);
        if (!ret) {
            HistoryRecorder.getInstance(editor).remove();
        }
        return ret;
    }

    /**
     * Posts rather than sets, so it may be called off the main thread; see addTextNeedRefresh for
     * the delivery delay.
     */
    public void setLiveClickMenuItem(final MenuItem menuItem) {
        mLiveClickMenuItem.postValue(menuItem);
    }

    /**
     * Maps menu ids 101..107 to tab indexes 0..6 and posts the index; any other id posts 0. For
     * example, 104 posts 3. getMenuIndex uses the same mapping but returns the index instead.
     */
    public void setChangeFirstMenuItem(int first) {
        int index;
        switch (first) {
            case 101:
                index = 0;
                break;
            case 102:
                index = 1;
                break;
            case 103:
                index = 2;
                break;
            case 104:
                index = 3;
                break;
            case 105:
                index = 4;
                break;
            case 106:
                index = 5;
                break;
            case 107:
                index = 6;
                break;
            default:
                index = 0;
                break;
        }
        changeFirstMenuItem.postValue(index);
    }

    public MutableLiveData<MenuItem> getLiveClickMenuItem() {
        return mLiveClickMenuItem;
    }

    public MutableLiveData<Integer> getChangeFirstMenuItem() {
        return changeFirstMenuItem;
    }

    public void setContentPath(String content) {
        contentPath = content;
    }

    public String getContentPath() {
        return contentPath;
    }

    /**
     * Posts the value as given, including null.
     */
    public void resetEditPanelAsset(HVEWordAsset wordAsset) {
        mEditPanelAsset.postValue(wordAsset);
    }

    /**
     * Posts only word assets; null and other asset types are ignored, and the previous value
     * stays.
     */
    public void resetEditPanelAsset(HVEAsset wordAsset) {
        if (wordAsset == null) {
            return;
        }
        if (wordAsset instanceof HVEWordAsset) {
            mEditPanelAsset.postValue((HVEWordAsset) wordAsset);
        }
    }

    public MutableLiveData<HVEWordAsset> getEditPanelAsset() {
        return mEditPanelAsset;
    }

    /**
     * Returns the same index setChangeFirstMenuItem would post; 101 and unknown ids both fall to
     * the default 0.
     */
    public int getMenuIndex(int menuId) {
        int index = 0;
        switch (menuId) {
            case 102:
                index = 1;
                break;
            case 103:
                index = 2;
                break;
            case 104:
                index = 3;
                break;
            case 105:
                index = 4;
                break;
            case 106:
                index = 5;
                break;
            case 107:
                index = 6;
                break;
            default:
                index = 0;
                break;
        }
        return index;
    }

    /**
     * Chosen over the HVEAsset overload whenever the argument's static type is HVEWordAsset; it
     * reads the type directly, so a null argument throws.
     */
    public boolean isWordTemplate(HVEWordAsset asset) {
        return (asset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE);
    }

    /**
     * Returns true when there is no timeline; it is false only when the timeline has zero sticker
     * lanes. It counts lanes, not the assets on them.
     */
    public boolean hasSticker() {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return true;
        }
        if (timeLine.getAllStickerLane().size() < 1) {
            return false;
        }
        return true;
    }

    /**
     * Same rule as hasSticker, but it counts only lanes of the EFFECT effect-lane type.
     */
    public boolean hasEffect() {
        HVETimeLine timeLine = getTimeLine();
        if (timeLine == null) {
            return true;
        }
        List<HVEEffectLane> hveEffectLanes = timeLine.getAllEffectLane(HVEEffectLane.HVEEffectLaneType.EFFECT);
        if (hveEffectLanes.size() < 1) {
            return false;
        }
        return true;
    }

    /**
     * Builds a SelectedData for the currently selected asset and posts it. With no selection, it
     * posts an empty SelectedData carrying neither id nor type. The type codes are: sticker 6;
     * word 12 if it is a tail, else 8 if it is a normal template, else 7; image 2 on lane 0 and 4
     * elsewhere; video 1 on lane 0 and 3 elsewhere.
     */
    public void setClickArea() {
        HVEAsset asset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        SelectedData selectData = new SelectedData();
        if (asset == null) {
            clickArea.postValue(selectData);
            return;
        }
        selectData.setSelectUUID(asset.getUuid());
        int selectType = -1;
        if (asset instanceof HVEStickerAsset) {
            selectType = 6;
        }
        if (asset instanceof HVEWordAsset) {
            boolean isTail = ((HVEWordAsset) asset).isTail();
            boolean istemplate =
                (((HVEWordAsset) asset).getWordAssetType() == HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE);
            if (isTail) {
                selectType = 12;
            } else if (istemplate) {
                selectType = 8;
            } else {
                selectType = 7;
            }
        }
        if (asset instanceof HVEImageAsset) {
            if (asset.getLaneIndex() == 0) {
                selectType = 2;
            } else {
                selectType = 4;
            }
        }
        if (asset instanceof HVEVideoAsset) {
            if (asset.getLaneIndex() == 0) {
                selectType = 1;
            } else {
                selectType = 3;
            }
        }

        // For any other asset class nothing is posted, so observers keep the previous click area.
        if (selectType == -1) {
            return;
        }

        selectData.setSelectType(selectType);
        clickArea.postValue(selectData);
    }

    /**
     * Posts the caller's data unchanged, with no type derivation.
     */
    public void setClickArea(SelectedData selectData) {
        clickArea.postValue(selectData);
    }

    public MutableLiveData<SelectedData> getClickArea() {
        return clickArea;
    }

    /**
     * Returns the template text at the given index, or an empty string when the index is out of
     * range. For example, with two texts, index 2 gives "". The asset held by materialEditData is
     * cast to HVEWordAsset without a check.
     */
    public String getHint(MaterialEditData materialEditData, int index) {
        final HVEWordAsset wordAsset = (HVEWordAsset) materialEditData.getAsset();
        List<String> texts = wordAsset.getAllTextInTemplate();
        if (index >= 0 && index < texts.size()) {
            return texts.get(index);
        }
        return "";
    }

    /**
     * 双击文字模板进入编辑状态
     */
    public void doubleClickEditText(int hashCode, String assetId) {
        // Looks up the editor by the hash code passed in, not by this view model's
        // activityHashcode. It then sets the edit asset only when the id resolves to a word asset.
        HuaweiVideoEditor editor = UIHWEditorManager.getInstance().getEditor(hashCode);
        if (editor == null) {
            return;
        }
        HVEAsset asset = AssetUtil.getAssetByUUID(assetId, editor);
        if (asset == null) {
            return;
        }
        if (asset instanceof HVEWordAsset == false) {
            return;
        }
        HVEWordAsset wordAsset = (HVEWordAsset) asset;
        mEditWordAsset.setValue(wordAsset);
    }

    public MutableLiveData<HVEWordAsset> getEditWordAsset() {
        return mEditWordAsset;
    }

    /**
     * Posted, so the trailer text reaches observers on the main thread.
     */
    public void setTextTrailer(String trailerText) {
        mTextTrailerValue.postValue(trailerText);
    }

    public MutableLiveData<String> getTextTrailerValue() {
        return mTextTrailerValue;
    }


    /**
     * The Boolean may be null, and a null is posted as given.
     */
    public void setIsAddText(Boolean status) {
        isAddText.postValue(status);
    }

    public MutableLiveData<Boolean> getIsAddText() {
        return isAddText;
    }

    public void setKeyBordShowHeight(int height) {
        keyBordShowHeight = height;
    }

    public int getKeyBordShowHeight() {
        return this.keyBordShowHeight;
    }

    /**
     * Overwritten by addTextNeedRefresh on each first-layout add.
     */
    public void setAddWordAsset(HVEWordAsset wordAsset) {
        mAddWordAsset = wordAsset;
    }

    public HVEWordAsset getAddWordAsset() {
        return mAddWordAsset;
    }

    /**
     * This and the following feature flags are only stored and returned here; nothing in this
     * class reads them except isAddCoverStatus.
     */
    public boolean isAIBlockingStatus() {
        return isAIBlockingStatus;
    }

    public void setAIBlockingStatus(boolean AIBlockingStatus) {
        isAIBlockingStatus = AIBlockingStatus;
    }

    public boolean isPersonTrackingStatus() {
        return isPersonTrackingStatus;
    }

    public void setPersonTrackingStatus(boolean personTrackingStatus) {
        isPersonTrackingStatus = personTrackingStatus;
    }

    public boolean isAIFunStatus() {
        return isAIFunStatus;
    }

    public void setAIFunStatus(boolean AIFunStatus) {
        isAIFunStatus = AIFunStatus;
    }

    public boolean isAddCoverStatus() {
        return isAddCoverStatus;
    }

    public void setAddCoverStatus(boolean addCoverStatus) {
        isAddCoverStatus = addCoverStatus;
    }

    public boolean isAddCoverTextStatus() {
        return isAddCoverTextStatus;
    }

    public void setAddCoverTextStatus(boolean addCoverTextStatus) {
        isAddCoverTextStatus = addCoverTextStatus;
    }

    public boolean isEditStickerStatus() {
        return isEditStickerStatus;
    }

    public void setEditStickerStatus(boolean editStickerStatus) {
        isEditStickerStatus = editStickerStatus;
    }

    public boolean isEditTextStatus() {
        return isEditTextStatus;
    }

    public void setEditTextStatus(boolean editTextStatus) {
        isEditTextStatus = editTextStatus;
    }

    public boolean isEditTextTemplateStatus() {
        return isEditTextTemplateStatus;
    }

    public void setEditTextTemplateStatus(boolean editTextTemplateStatus) {
        isEditTextTemplateStatus = editTextTemplateStatus;
    }

    public boolean isFaceBlockingStatus() {
        return isFaceBlockingStatus;
    }

    public void setFaceBlockingStatus(boolean faceBlockingStatus) {
        isFaceBlockingStatus = faceBlockingStatus;
    }

    public boolean isAudioBeatStatus() {
        return isAudioBeatStatus;
    }

    public void setAudioBeatStatus(boolean audioBeatStatus) {
        isAudioBeatStatus = audioBeatStatus;
    }

    public boolean isCaptionRecognitionStatus() {
        return isCaptionRecognitionStatus;
    }

    public void setCaptionRecognitionStatus(boolean captionRecognitionStatus) {
        isCaptionRecognitionStatus = captionRecognitionStatus;
    }

    /**
     * Read and cleared by addTextNeedRefresh; callers must set it back to true to allow another
     * placeholder text.
     */
    public boolean isFirstLayout() {
        return isFirstLayout;
    }

    public void setFirstLayout(boolean firstLayout) {
        isFirstLayout = firstLayout;
    }

    public boolean isTrailerStatus() {
        return isTrailerStatus;
    }

    public void setTrailerStatus(boolean trailerStatus) {
        isTrailerStatus = trailerStatus;
    }

    /**
     * Only stored and returned; it stays 0 until setVideoCoverTime is called.
     */
    public long getVideoCoverTime() {
        return videoCoverTime;
    }

    public void setVideoCoverTime(long videoCoverTime) {
        this.videoCoverTime = videoCoverTime;
    }

}
