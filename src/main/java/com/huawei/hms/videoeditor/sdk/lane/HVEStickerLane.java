/*
 * Manages a timeline lane of stickers and word assets. It covers adding them manually, from a
 * template, or from recognized speech segments, as well as splitting, replacing, removing and
 * restyling them, drawing the ones visible at a timestamp, and converting to and from draft and
 * snapshot data. Additions go through the inherited insertStickerAsset, and in most adders its
 * boolean result decides whether the new asset is returned or null. Many methods reach the editor
 * through a weak reference and return null or skip work once the editor or its timeline is gone.
 * Batch subtitle operations act only on word assets of type AUTO, plus AUTO_MUSIC when removing
 * all, and some of them span every sticker lane of the timeline.
 */
package com.huawei.hms.videoeditor.sdk.lane;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.ai.aft.cloud.AIRemoteAftResult;
import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.EditAbility;
import com.huawei.hms.videoeditor.sdk.history.ActionType;
import com.huawei.hms.videoeditor.sdk.history.SnapshotAction;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEKeyFrameAbilityAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.render.RenderContext;
import com.huawei.hms.videoeditor.sdk.render.StringBuilderUtil;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.TaskCallback;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HVEStickerLane extends HVELane {
    /**
     * Holds the ratio last given to setCanvasRational. updateVisibleAt resizes prepared assets
     * with it, and it stays null until that setter runs.
     */
    private HVERational canvasRational;

    /**
     * Weak link to the owning editor, passed to every sticker and word asset built here. Its
     * referent may be collected, so callers check get() before use.
     */
    private WeakReference<HuaweiVideoEditor> editorRef;

    public HVEStickerLane(TaskCallback taskCallback, WeakReference<HuaweiVideoEditor> editorRef) {
        super(taskCallback);
        this.laneType = HVELaneType.STICKER;
        this.editorRef = editorRef;
    }

    /**
     * While the lane is selected with an in-range selectedIndex, only that one asset is drawn,
     * whatever the timestamp. Otherwise the assets visible at the timestamp are drawn. Non-visible
     * asset types are skipped, and drawFrame always gets an empty effect list.
     */
    public final void renderAssets(long timestamp, RenderContext context) {
        List<HVEAsset> candidates;
        if (selected && selectedIndex >= 0 && assets.size() > selectedIndex) {
            candidates = new ArrayList<HVEAsset>();
            candidates.add(assets.get(selectedIndex));
        } else {
            candidates = getVisibleAssetsList(assets, timestamp, timestamp);
        }
        for (HVEAsset asset : candidates) {
            if (asset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) asset).drawFrame(timestamp, Collections.emptyList(), context);
            }
        }
    }

    /**
     * 添加一条（条）文字的命令
     *
     * @param wordsList      要添加的文字及其在视频中的时间的列表
     * @param autoWordType   text的类型
     * @param wordRecognizeType text的语言类型
     * @return appendWrodList, 添加成功的文字资源
     */
    @KeepOriginal
    public List<HVEWordAsset> appendAutoWords(List<AIRemoteAftResult.Segment> wordsList, HVEWordAsset.HVEWordAssetType autoWordType, HVEWordAsset.HVEWordRecognizeType wordRecognizeType) {
        List<HVEWordAsset> appendWrodList = new ArrayList<>();
        // The typesetting area is 80% of the render size. For example, 1080x1920 gives 864x1536,
        // and the int cast drops any fraction. Without a render manager the array stays null and
        // the words get no canvas size.
        RenderManager renderManager = EditorInnerUtils.getRenderManager(editorRef);
        int[] typesettingWidthHeight = null;
        if (renderManager != null) {
            typesettingWidthHeight = new int[]{(int) (renderManager.getWidth() * 0.8F), (int) (renderManager.getHeight() * 0.8F)};
            StringBuilderUtil.appendIndent(StringBuilders.create("auto type word typesetting width=")
                    .append(typesettingWidthHeight[0]).append(",height="), typesettingWidthHeight[1], "HVEStickerLane");
        }
        // Ends up holding the style of the last valid segment's word. After insertion, every
        // appended word is assigned this one object, and it stays null when no segment had text.
        HVEWordStyle hveWordStyle = null;

        for (AIRemoteAftResult.Segment wordRegion : wordsList) {
            // Segments with null or empty text are logged and skipped, so the result can be
            // shorter than the input list.
            if (TextUtils.isEmpty(wordRegion.getText())) {
                SmartLog.e("HVEStickerLane", "appendWord invalid text");
                continue;
            }
            HVEWordAsset word = new HVEWordAsset(this.editorRef, wordRegion.getText());
            word.setParasiticVideoUuid("");

            // Times come straight from the recognition segment, and the duration used at insertion
            // is derived from them.
            word.setStartTime(wordRegion.getStartTime());
            word.setEndTime(wordRegion.getEndTime());
            word.setWordAssetType(autoWordType);
            word.setWordRecognizeType(wordRecognizeType);
            hveWordStyle = word.getWordStyle();
            // Default subtitle look: font size 42, font and stroke colour -1 (0xFFFFFFFF as an
            // ARGB int), stroke fineness 0, and shadow and background colour 0 (all channels
            // zero).
            if (null != hveWordStyle) {
                hveWordStyle.setFontSize(42);
                hveWordStyle.setFontColor(-1);
                hveWordStyle.setStrokeColor(-1);
                hveWordStyle.setStrokeFineness(0);
                hveWordStyle.setShadowColor(0);
                hveWordStyle.setBackgroundColor(0);
            }
            if (null != typesettingWidthHeight) {
                word.setCanvasSize(typesettingWidthHeight[0], typesettingWidthHeight[1]);
            } else {
                SmartLog.w("HVEStickerLane", "auto type word did not set typesetting parameter");
            }
            // Reset runs only after text, times, style and canvas size are set, so it sees the
            // final values.
            word.onReset();
            appendWrodList.add(word);
        }
        // The editor checks come after all words are built. If the reference, the editor or its
        // timeline is missing, null is returned and none of the built words are inserted.
        WeakReference<HuaweiVideoEditor> weakEditor = editorRef;
        if (weakEditor == null) {
            return null;
        }
        HuaweiVideoEditor editor = weakEditor.get();
        if (editor == null) {
            return null;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return null;
        }
        HVEStickerLane appendLane;
        // The target lane is this lane if it has no assets, otherwise the first empty sticker lane
        // on the timeline, otherwise a newly appended sticker lane. All words go into that single
        // lane.
        if (assets.isEmpty()) {
            appendLane = this;
        } else {
            appendLane = null;
            List<HVEStickerLane> allStickerLanes = timeLine.getAllStickerLane();
            for (HVEStickerLane stickerLane : allStickerLanes) {
                if (stickerLane.getAssets().isEmpty()) {
                    appendLane = stickerLane;
                    break;
                }
            }
            if (appendLane == null) {
                appendLane = timeLine.appendStickerLane();
            }
        }
        // Each word is placed at its segment's start time with its segment-derived duration, then
        // given the shared style. Every built word is in the returned list, whatever
        // insertStickerAsset reports.
        for (HVEWordAsset addWord : appendWrodList) {
            appendLane.insertStickerAsset(addWord, addWord.getStartTime(), addWord.getDuration());
            addWord.setWordStyle(hveWordStyle);
        }
        return appendWrodList;
    }


    /**
     * 添加一条贴纸资源
     *
     * @param path 贴纸资源的路径
     * @return 添加成功的贴纸资源
     */
    @KeepOriginal
    public HVEStickerAsset appendStickerAsset(String path) {
        // Places the sticker at the lane's current end time for 3000 in the lane's time units, so
        // repeated calls queue stickers one after another.
        return appendStickerAsset(path, getEndTime(), 3000L);
    }

    /**
     * 添加（条）文字到当前泳道中
     *
     * @param text     文字的内容
     * @param startTime 文字的显示开始时间参考 {@link HVEAsset}的startTime，endTime，Duration的概念
     * @param duration  文字显示持续时间参考 {@link HVEAsset}的startTime，endTime，Duration的概念
     * @return word 添加成功的文字资源
     */
    @KeepOriginal
    public HVEWordAsset appendWord(String text, long startTime, long duration) {
        // Null or empty text returns null before any asset is made.
        if (TextUtils.isEmpty(text)) {
            SmartLog.e("HVEStickerLane", "appendWord invalid text");
            return null;
        }

        HVEWordAsset word = new HVEWordAsset(editorRef, text);
        word.setStartTime(startTime);
        // The end is start plus duration; for example, start 1000 and duration 2000 give end 3000.
        // Insertion then reads the duration back from the asset.
        word.setEndTime(startTime + duration);
        word.setWordAssetType(HVEWordAsset.HVEWordAssetType.NORMAL);

        // If the lane refuses the insert, null is returned and the word is not kept.
        if (!insertStickerAsset(word, word.getStartTime(), word.getDuration())) {
            return null;
        }

        word.setText(word.getText());
        return word;
    }

    @KeepOriginalForApp
    public HVEWordAsset appendWordFromTemplate(String text, String pathTemplate, long startTime, long duration) {
        // Only null or empty text stops creation; the template path is passed to the constructor
        // as given.
        if (TextUtils.isEmpty(text)) {
            SmartLog.e("HVEStickerLane", "appendWord invalid path");
            return null;
        }

        HVEWordAsset word = new HVEWordAsset(editorRef, text, pathTemplate);
        word.setStartTime(startTime);
        word.setEndTime(startTime + duration);
        word.setWordAssetType(HVEWordAsset.HVEWordAssetType.NORMAL_TEMPLATE);

        if (!insertStickerAsset(word, word.getStartTime(), word.getDuration())) {
            return null;
        }

        word.setText(word.getText());

        return word;
    }

    @Override
    public final void updateLane() {
        // The lane end becomes the lane start plus the greatest asset end time, or just the lane
        // start when there are no assets. For example, start 0 with asset ends 3000 and 5000 gives
        // 5000.
        long endTime = 0;
        for (HVEAsset asset : assets) {
            long newEndTime = asset.getEndTime();
            if (newEndTime > endTime) {
                endTime = newEndTime;
            }
        }
        this.endTime = this.startTime + endTime;
        // The parent is notified only after endTime is updated, so it reads the new value.
        if (null != parentListener) {
            parentListener.onFinished();
        }
    }

    @Override
    public final HVEDataLane convertToDraft() {
        HVEDataLane dataLane = new HVEDataLane();
        dataLane.setUuid(laneId);
        dataLane.setType(2);
        dataLane.setStartTime(this.startTime);
        dataLane.setEndTime(this.endTime);
        List<HVEDataAsset> dataAssetList = new ArrayList<HVEDataAsset>();
        for (HVEAsset asset : assets) {
            dataAssetList.add(asset.convertToDraft());
        }
        // dataAssets holds draft entries that loadFromDraft could not restore because the sticker
        // file was missing. They are written back so a save keeps them, unless overlapsAnyData
        // returns true for one against the list built so far.
        if (!dataAssets.isEmpty()) {
            for (HVEDataAsset dataAsset : dataAssets) {
                if (!overlapsAnyData(dataAsset, dataAssetList)) {
                    dataAssetList.add(dataAsset);
                }
            }
        }
        dataLane.setAssetList(dataAssetList);
        return dataLane;
    }

    /**
     * Calls onPrepare on every visible asset in the lane, not only on those on screen.
     */
    public final void resetAssets() {
        for (HVEAsset asset : assets) {
            if (asset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) asset).onPrepare();
            }
        }
    }

    /**
     * Only assets whose isPrepared2 is true are resized with false; unprepared and non-visible
     * assets are left as they are.
     */
    public final void deactivateAssets() {
        for (HVEAsset asset : assets) {
            if (!(asset instanceof HVEVisibleAsset)) {
                continue;
            }
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
            if (!visibleAsset.isPrepared2()) {
                continue;
            }
            visibleAsset.resize(false);
        }
    }

    public final void refreshAllAssets() {
        // The same fixed timestamp is used both as the visibility window and later for
        // buildRenderData.
        List<HVEAsset> visibleAssets = getVisibleAssetsList(assets, 2147483646L, 2147483646L);
        for (HVEAsset asset : visibleAssets) {
            if (!(asset instanceof HVEVisibleAsset)) {
                continue;
            }
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
            // Unprepared assets are reset before being resized and rebuilt; prepared ones skip the
            // reset.
            if (!visibleAsset.isPrepared2()) {
                visibleAsset.onReset();
            }
            // The editor is read for each asset. If it has been collected, resizing is skipped but
            // render data is still built.
            HuaweiVideoEditor editor = editorRef.get();
            if (editor != null) {
                visibleAsset.resizeByRation(editor.getCanvasRational(), false);
            }
            visibleAsset.buildRenderData(2147483646L, Collections.emptyList());
        }
    }

    /**
     * 批量删除 文字
     *
     * @param wordsList 要删除的文字列表
     * @param isRemoveAll 是否删除全部自动字幕
     * @return 删除成功的文字列表
     */
    @KeepOriginal
    public List<HVEWordAsset> removeBatchText(List<HVEWordAsset> wordsList, boolean isRemoveAll) {
        // Returns null and removes nothing if the reference, the editor or its timeline is
        // unavailable.
        WeakReference<HuaweiVideoEditor> wr = editorRef;
        if (wr == null) {
            return null;
        }
        HuaweiVideoEditor editor = wr.get();
        if (editor == null) {
            return null;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        if (timeLine == null) {
            return null;
        }

        List<HVEWordAsset> removeWordList = new ArrayList<HVEWordAsset>();
        // In remove-all mode, every sticker lane holding at least one AUTO or AUTO_MUSIC word is
        // cleared entirely, including its other assets. The break stops scanning a lane once it
        // has been cleared.
        if (isRemoveAll) {
            List<HVEStickerLane> allStickerLane = timeLine.getAllStickerLane();
            for (HVEStickerLane stickerLane : allStickerLane) {
                List<HVEAsset> assetsList = stickerLane.getAssets();
                if (null != assetsList && !assetsList.isEmpty()) {
                    for (HVEAsset assetItem : assetsList) {
                        if (!(assetItem instanceof HVEWordAsset)) {
                            continue;
                        }
                        HVEWordAsset wordAsset = (HVEWordAsset) assetItem;
                        if (wordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.AUTO || wordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.AUTO_MUSIC) {
                            stickerLane.removeAllAssets();
                            break;
                        }
                    }
                }
            }
            // In this mode the returned list is just the caller's input, whether or not those
            // words were found.
            removeWordList.addAll(wordsList);
        } else {
            // Each word is removed by its stored lane index and asset index. Walking the list from
            // the end means that, for a list in ascending index order, higher positions are
            // removed before lower ones.
            for (int index = wordsList.size() - 1; index >= 0; index--) {
                HVEWordAsset word = wordsList.get(index);
                HVELane stickerLane = timeLine.getStickerLane(word.getLaneIndex());
                // A missing lane aborts the whole call with null, even if earlier words were
                // already removed.
                if (null == stickerLane) {
                    SmartLog.e("HVEStickerLane", "removeBatchText error getStickerLane return null");
                    return null;
                }
                if (stickerLane.removeAssetAt(word.getIndex())) {
                    // The contains check keeps each word at most once in the result.
                    if (!removeWordList.contains(word)) {
                        removeWordList.add(word);
                        StringBuilder suilder = new StringBuilder();
                        suilder.append("remove asset: ");
                        suilder.append(word.getIndex());
                        SmartLog.i("HVEStickerLane", suilder.toString());
                    }
                }
            }
        }

        return removeWordList;
    }


    @KeepOriginal
    public HVEStickerAsset appendStickerAsset(String path, long startTime) {
        // Uses the same default duration of 3000 as the one-argument overload, but at a start time
        // chosen by the caller.
        return appendStickerAsset(path, startTime, 3000L);
    }

    @KeepOriginal
    public HVEStickerAsset appendStickerAsset(String path, long startTime, long duration) {
        // A null or empty path returns null before any asset exists.
        if (TextUtils.isEmpty(path)) {
            SmartLog.e("HVEStickerLane", "appendStickerAsset path is invalid");
            return null;
        }
        HVEStickerAsset sticker = new HVEStickerAsset(editorRef, path);
        sticker.setStartTime(startTime);
        // The end is start plus duration; for example, 500 + 3000 gives 3500.
        sticker.setEndTime(startTime + duration);

        if (insertStickerAsset(sticker, sticker.getStartTime(), sticker.getDuration())) {
            return sticker;
        }
        return null;
    }

    @Override
    @KeepOriginal
    public boolean splitAsset(int index, long splitPoint) {
        // Wraps the split in a SPLIT_STICK snapshot action, and the split's boolean result is
        // handed to endAction with that action.
        SnapshotAction action = beginAction(index, ActionType.SPLIT_STICK, "splitAsset");
        return endAction(action, splitAssetUnrecorded(index, splitPoint));
    }

    private boolean splitAssetUnrecorded(int index, long splitPoint) {
        // An out-of-range index is logged and yields false without changing the lane.
        if (index >= assets.size() || index  < 0) {
            FrameworkDrmFactory.logDebugConcat("splitAsset invalid param: ", index, "HVEStickerLane");
            return false;
        }
        SmartLog.i("HVEStickerLane", "splitAsset index: " + index + " point: " + splitPoint);
        // splitPoint is an offset from the asset's start, not a timeline time. An asset spanning
        // 1000–5000 with splitPoint 1500 becomes 1000–2500 and 2500–5000.
        HVEAsset asset = assets.get(index);

        boolean ret = false;
        if (null != asset) {
            long originStartTime = asset.getStartTime();
            long originEndTime = asset.getEndTime();
            HVEAsset newAsset = asset.copy();
            // Only the first part is explicitly given the original uuid.
            newAsset.setUuid(asset.getUuid());
            newAsset.setStartTime(asset.getStartTime());
            newAsset.setEndTime(asset.getStartTime() + splitPoint);
            newAsset.setTrimIn(asset.getTrimIn());
            // The first part trims off the tail: trimOut grows by duration minus splitPoint. For
            // example, duration 4000, splitPoint 1500 and trimOut 0 give 2500.
            newAsset.setTrimOut(asset.getTrimOut() + asset.getDuration() - splitPoint);
            // combineKeyFramesAfter is called with the first part's end in source time, which is
            // its trimIn plus its new duration.
            if (newAsset instanceof HVEKeyFrameAbilityAsset) {
                ((HVEKeyFrameAbilityAsset)newAsset).combineKeyFramesAfter(newAsset.getTrimIn() + newAsset.getDuration());
            }

            HVEAsset newAsset2 = asset.copy();
            newAsset2.setStartTime(newAsset.getEndTime());
            newAsset2.setEndTime(asset.getEndTime());
            // The second part skips the first splitPoint of source, so trimIn rises by splitPoint
            // while trimOut is kept.
            newAsset2.setTrimIn(asset.getTrimIn() + splitPoint);
            newAsset2.setTrimOut(asset.getTrimOut());
            if (newAsset2 instanceof HVEKeyFrameAbilityAsset) {
                ((HVEKeyFrameAbilityAsset)newAsset2).combineKeyFramesBefore(newAsset2.getTrimIn());
            }

            // The original is replaced in place: it is removed at its stored index, then the parts
            // go in at that index and the next one, shifting later assets by one. The stored index
            // must therefore match its list position.
            assets.remove(asset.getIndex());
            assets.add(asset.getIndex(), newAsset);
            assets.add(asset.getIndex() + 1, newAsset2);
            // A leave animation stays only on the second part, and an enter animation only on the
            // first. The kept animations are then updated against the original start and end. An
            // asset with neither kind is left unchanged.
            if (asset.hasLeaveAnimation() && !asset.hasEnterAnimation()) {
                newAsset.removeLeaveAnimations();
                newAsset2.updateAnimation(originStartTime, originEndTime);
            }
            if (asset.hasEnterAnimation() && !asset.hasLeaveAnimation()) {
                newAsset2.removeEnterAnimations();
                newAsset.updateAnimation(originStartTime, originEndTime);
            }
            if (asset.hasEnterAnimation() && asset.hasLeaveAnimation()) {
                newAsset.removeLeaveAnimations();
                newAsset2.removeEnterAnimations();
                newAsset.updateAnimation(originStartTime, originEndTime);
                newAsset2.updateAnimation(originStartTime, originEndTime);
            }
            // Lane end and indices are recomputed only once the list holds both parts.
            updateLane();
            refreshIndices();

            if (asset instanceof HVEVisibleAsset) {
                ((HVEVisibleAsset) asset).onPrepare();
            }
            ret = true;
        }
        return ret;
    }

    /**
     * 替换泳道中的贴纸资源
     *
     * @param inputFileName 要替换的新的贴纸资源的路径
     * @param index         要替换的贴纸在资源列表的索引
     * @return 替换成功的贴纸资源
     */
    @KeepOriginal
    public HVEStickerAsset replaceAssetPath(String inputFileName, int index) {
        // Only a sticker asset at the index can be replaced; a word or an invalid index yields
        // null.
        HVEAsset asset = getAssetByIndex(index);
        if (!(asset instanceof HVEStickerAsset)) {
            SmartLog.e("HVEStickerLane", "replaceStickerAsset invalid index");
            return null;
        }

        // The new sticker copies only the old one's start and end times; no other property is
        // carried over here.
        HVEStickerAsset newAsset = new HVEStickerAsset(editorRef, inputFileName);
        newAsset.setStartTime(asset.getStartTime());
        newAsset.setEndTime(asset.getEndTime());

        // Removal happens first. If it succeeds but insertion fails, null is returned and the old
        // sticker is already gone.
        if (!removeAssetAt(index) || !insertStickerAsset(newAsset, asset.getStartTime(), asset.getDuration())) {
            return null;
        }
        return newAsset;
    }

    /**
     * Replace the template of the word asset at the given index
     *
     * @param wordIndex      Index to replace
     * @param pathTemplate   Template path
     * @param pathResourceId Template resource id
     * @return The updated word asset, or null if there is none at the index
     */
    @KeepOriginalForApp
    public HVEWordAsset replaceWordTemplateAsset(int wordIndex, String pathTemplate, String pathResourceId) {
        // The existing word is changed in place, so the returned object is the same one found at
        // the index, and null is returned for a sticker or an invalid index.
        HVEAsset asset = getAssetByIndex(wordIndex);
        if (!(asset instanceof HVEWordAsset)) {
            return null;
        }
        HVEWordAsset newWordAsset = (HVEWordAsset) asset;
        newWordAsset.setTemplatePath(pathTemplate, pathResourceId);
        newWordAsset.onPrepare();
        newWordAsset.setEditAbility(new EditAbility(editorRef));
        newWordAsset.onReset();
        return newWordAsset;
    }

    /**
     * Set the bubble path
     *
     * @param bubblePath    Bubble resource path
     * @param bubbleStyleID Bubble style ID
     */
    @KeepOriginalForApp
    public void setAllAutoWordsAssetBubblePath(String bubblePath, String bubbleStyleID) {
        // Applies only to AUTO words in this lane; AUTO_MUSIC words, manual words and other lanes
        // are not touched.
        for (HVEAsset hveAsset : getAssets()) {
            if (hveAsset instanceof HVEWordAsset) {
                HVEWordAsset hveWordAsset = (HVEWordAsset) hveAsset;
                if (hveWordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.AUTO) {
                    hveWordAsset.setBubblePath(bubblePath, bubbleStyleID);
                }
            }
        }
    }

    @KeepOriginalForApp
    public void setAllAutoWordsAssetFlowerPath(String flowerPath, String flowerStyleID) {
        // Uses the same AUTO-only filter as the bubble setter, limited to this lane.
        for (final HVEAsset asset : getAssets()) {
            if (asset instanceof HVEWordAsset) {
                HVEWordAsset wordAsset = (HVEWordAsset) asset;
                if (wordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.AUTO) {
                    wordAsset.setFlowerPath(flowerPath, flowerStyleID);
                }
            }
        }
    }

    @KeepOriginalForApp
    public void setAllAutoWordsAssetOpacityValue(float progress) {
        // The value is passed through without any range check here, and only AUTO words receive
        // it.
        for (final HVEAsset asset : getAssets()) {
            if (asset instanceof HVEWordAsset) {
                HVEWordAsset wordAsset = (HVEWordAsset) asset;
                if (wordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.AUTO) {
                    wordAsset.setOpacityValue(progress);
                }
            }
        }
    }

    /**
     * Returns true in all cases, even when the lane has no AUTO word.
     */
    @KeepOriginalForApp
    public boolean setAllAutoWordsEditProperty(float scale, HVEPosition2D hvePosition2D, float rotationValue) {
        for (HVEAsset asset : assets) {
            if (!(asset instanceof HVEWordAsset)) {
                continue;
            }
            HVEWordAsset wordAsset = (HVEWordAsset) asset;
            if (wordAsset.getWordAssetType() != HVEWordAsset.HVEWordAssetType.AUTO) {
                continue;
            }
            // getRect's result is discarded. It is called only when getSize is null, before width
            // and height are read for scaling.
            if (wordAsset.getSize() == null) {
                wordAsset.getRect();
            }
            // Scale is relative to the current size: 1.5 on a 200x100 word gives 300x150. A zero
            // or negative scale leaves the size unchanged.
            if (scale > 0) {
                wordAsset.setSize(scale * wordAsset.getWidth(), scale * wordAsset.getHeight());
            }
            // Position is set only when it is non-null and different. Rotation is set whenever it
            // differs, including to 0.
            if (hvePosition2D != null && !hvePosition2D.equals(wordAsset.getPosition())) {
                wordAsset.setPosition(hvePosition2D.xPos, hvePosition2D.yPos);
            }
            if (rotationValue != wordAsset.getRotation()) {
                wordAsset.setRotation(rotationValue);
            }
        }
        return true;
    }

    @KeepOriginalForApp
    public void setAllAutoWordsStyle(HVEWordStyle wordStyle) {
        // A null style is logged and ignored.
        if (wordStyle == null) {
            SmartLog.w("HVEStickerLane", "wordStyle is Null");
            return;
        }
        for (HVEAsset asset : getAssets()) {
            if (asset instanceof HVEWordAsset) {
                HVEWordAsset wordAsset = (HVEWordAsset) asset;
                if (wordAsset.getWordAssetType() == HVEWordAsset.HVEWordAssetType.AUTO) {
                    // Each AUTO word gets its own copy of the style, so the words do not share one
                    // style object with each other or with the argument.
                    HVEWordStyle wordStyle1 = new HVEWordStyle();
                    wordStyle1.copyFrom(wordStyle);
                    wordAsset.setWordStyle(wordStyle1);
                }
            }
        }
    }

    /**
     * update sticker assets by snapshot
     */
    public final void loadFromSnapshot(HVEDataLane lane) {
        // A different asset count forces a full reload from the snapshot data.
        List<HVEDataAsset> dataAssets = lane.getAssetList();
        if (dataAssets.size() != assets.size()) { // size change
            SmartLog.w("HVEStickerLane", "loadFromSnapshot size not equal");
            removeAllAssets();
            loadFromDraft(lane);
            startTime = lane.getStartTime();
            endTime = lane.getEndTime();
            return;
        }

        // Null entries and empty snapshot uuids are skipped in the comparison, so those positions
        // never force a reload.
        boolean isUUIDSame = true;
        for (int i = 0; i < dataAssets.size(); i++) {
            HVEDataAsset dataAsset = dataAssets.get(i);
            HVEAsset hveAsset = assets.get(i);
            if (dataAsset == null || hveAsset == null || TextUtils.isEmpty(dataAsset.getUuid()) || dataAsset.getUuid().equals(hveAsset.getUuid())) {
                continue;
            }
            isUUIDSame = false; // uuid change
            break;
        }

        // When every compared uuid matches, each asset is updated in place from its entry, keeping
        // the existing objects. Otherwise all assets are dropped and rebuilt through
        // loadFromDraft.
        if (isUUIDSame) { // update assets property
            for (int i = 0; i < dataAssets.size(); i++) {
                HVEDataAsset dataAsset = dataAssets.get(i);
                HVEAsset hveAsset = assets.get(i);
                hveAsset.updateFromData(dataAsset);
            }
            startTime = lane.getStartTime();
            endTime = lane.getEndTime();
        } else { // reload
            SmartLog.w("HVEStickerLane", "loadFromSnapshot assets have changed");
            removeAllAssets();
            loadFromDraft(lane);
            startTime = lane.getStartTime();
            endTime = lane.getEndTime();
        }
    }

    /**
     * Only prepared assets visible at the position are resized with canvasRational and rebuilt for
     * that position. Unlike in refreshAllAssets, unprepared assets are skipped rather than reset.
     */
    public final void updateVisibleAt(long position) {
        List<HVEAsset> visibleStickers = getVisibleAssetsList(assets, position, position);
        for (HVEAsset asset : visibleStickers) {
            if (!(asset instanceof HVEVisibleAsset)) {
                continue;
            }
            HVEVisibleAsset visibleAsset = (HVEVisibleAsset) asset;
            if (!visibleAsset.isPrepared2()) {
                continue;
            }
            visibleAsset.resizeByRation(canvasRational, false);
            visibleAsset.buildRenderData(position, Collections.emptyList());
        }
    }

    /**
     * Only word assets are reset and resized at once. Stickers use the stored ratio later through
     * updateVisibleAt.
     */
    public final void setCanvasRational(HVERational rational) {
        canvasRational = rational; // for word layout
        for (HVEAsset asset : assets) {
            if (asset instanceof HVEWordAsset) {
                HVEWordAsset wordAsset = (HVEWordAsset) asset;
                wordAsset.onReset();
                wordAsset.resizeByRation(rational, false);
            }
        }
    }

    @Override
    public final void loadFromDraft(HVEDataLane dataLane) {
        // Entries are handled in start-time order. Type 103 entries are built as HVEStickerAsset
        // and type 105 entries as HVEWordAsset; any other type is ignored.
        List<HVEDataAsset> dataAssetList = dataLane.getAssetList();
        for (HVEDataAsset dataAsset : EditorInnerUtils.sortDataAssetByStartTime(dataAssetList)) {
            // A type 103 entry whose file is missing goes into dataAssets instead of the lane, so
            // convertToDraft can write it back. Word entries get no file check.
            if (!FileUtil.isPathExist(dataAsset.getUri()) && dataAsset.getType() == 103) {
                SmartLog.e("HVEStickerLane", StringBuilders.create("loadFromDraft missAsset: ").append(dataAsset.getUri()).toString());
                dataAssets.add(dataAsset);
                continue;
            }
            if (dataAsset.getType() == 103) {
                HVEStickerAsset stickerAsset = new HVEStickerAsset(editorRef, dataAsset.getUri());
                stickerAsset.restoreFromDraft(dataAsset);
                // Each new asset gets this lane's index and change listener before it is appended.
                stickerAsset.setLaneIndex(index);
                stickerAsset.setChangeListener(changeListener);
                assets.add(stickerAsset);
            }
            if (dataAsset.getType() == 105) {

                HVEWordAsset wordAsset = new HVEWordAsset(editorRef, dataAsset.getWordText(), dataAsset.getWidth(), dataAsset.getHeight());
                wordAsset.restoreFromDraft(dataAsset);
                wordAsset.setLaneIndex(index);
                wordAsset.setChangeListener(changeListener);
                assets.add(wordAsset);
            }
            // refreshIndices runs after every entry rather than once at the end.
            refreshIndices();
        }

        // Lane times are taken from the draft values instead of being recomputed from the loaded
        // assets.
        startTime = dataLane.getStartTime();
        endTime = dataLane.getEndTime();
    }
}
