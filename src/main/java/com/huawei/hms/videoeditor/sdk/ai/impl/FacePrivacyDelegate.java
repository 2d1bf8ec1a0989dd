/*
 * Builds face-detection inputs from the assets of a timeline's first video lane, runs a
 * FacePrivacyEngine over them on a background thread, and turns the results into face privacy or
 * face mosaic effects on the matching assets. startFacePrivacyDetect fills the shared inputs list
 * and creates the engine if needed. It then queues initializeDetection on the ThreadManager, whose
 * wrapping callback forwards events, starts detection once the model download succeeds, and posts
 * timing analytics. getFaceEffectData and appendEffects pair the same inputs list with lane assets
 * by path and timeline start time. The engine field is created lazily and dropped again by
 * interruptAndClear or release.
 */
package com.huawei.hms.videoeditor.sdk.ai.impl;

import android.text.TextUtils;

import com.huawei.hms.audioeditor.common.utils.ArrayUtils;
import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.dotting.AIDottingUtil;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.impl.FaceMosaicEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.FacePrivacyEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10012;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;
import com.huawei.hms.videoeditor.sdk.render.TraceLog;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FacePrivacyDelegate {
    private static final String TAG = "FacePrivacyDelegate";

    /**
     * startFacePrivacyDetect replaces this list on each call, and setInputs can swap it.
     * initializeDetection reads the field when the queued task runs, so it uses whichever list is
     * current at that moment.
     */
    private List<FacePrivacyEngine.AIFaceInput> inputs = new ArrayList<>();

    private HVETimeLine timeLine;

    /**
     * Null until startFacePrivacyDetect, getFaceTemplates or appendEffects creates it.
     * interruptAndClear and release set it back to null, so the next of those calls builds a new
     * engine.
     */
    public FacePrivacyEngine engine;

    /**
     * Every other method dereferences timeLine without a null check, so a non-null timeline is
     * required here.
     */
    public FacePrivacyDelegate(HVETimeLine timeLine) {
        this.timeLine = timeLine;
    }

    /**
     * 中断解码并清理引擎
     *
     */
    public final void interruptAndClear() {
        SmartLog.i(TAG, "FacePrivacyDelegate interruptDecoding");
        // Same steps as release except that clear is called instead of stop. After either one, the
        // callbacks in initializeDetection find a null engine and skip their engine calls.
        if (engine != null) {
            engine.interruptDecoding(false);
            engine.clear();
            engine = null;
        }
    }

    /**
     * 中断解码并释放引擎
     *
     */
    public final void release() {
        SmartLog.i(TAG, "FacePrivacyDelegate release");
        if (engine != null) {
            engine.interruptDecoding(false);
            engine.stop();
            engine = null;
        }
    }

    /**
     * Runs on a pool thread. The engine is copied to a local so the null check and the initialize
     * call see the same object even if another thread nulls the field. time is a one-element array
     * because the lambda needs an effectively final value, while onDownloadProgress must still be
     * able to overwrite the start mark that onSuccess reads.
     */
    private void initializeDetection(FacePrivacyEngine.FacePrivacyCallback callback, long[] time) {
        FacePrivacyEngine currentEngine = engine;
        if (currentEngine == null) {
            SmartLog.e(TAG, "initializeDetection engine is null");
            return;
        }
        currentEngine.initialize(inputs, timeLine, new FacePrivacyEngine.FacePrivacyCallback() {
            // Set when the callback object is created and used only for error durations. Success
            // timing uses time[0] instead.
            public long startTime = System.currentTimeMillis();

            @Override
            public void onDownloadProgress(int progress) {
                if (callback != null) {
                    callback.onDownloadProgress(progress);
                }
                // 下载完成时记录检测开始时间
                if (progress == 100) {
                    // If progress never reports 100, time[0] keeps the value set in
                    // startFacePrivacyDetect, so the success duration then includes the download.
                    time[0] = System.currentTimeMillis();
                }
            }

            @Override
            public void onSuccess(List<FacePrivacyEngine.AIFaceTemplates> aiFaceTemplates, int video, int timeLineSize, long timestamp) {
                if (callback != null) {
                    callback.onSuccess(aiFaceTemplates, video, timeLineSize, timestamp);
                }
                long vdecTime = System.currentTimeMillis() - time[0];
                // A zero size is forced to 1 so the divisions below cannot divide by zero. For
                // example, timestamp 900 with size 3 gives a per-item figure of 300 from
                // BigDecimalUtil.div, while size 0 gives 900.
                timeLineSize = timeLineSize == 0 ? 1 : timeLineSize;
                float consume = BigDecimalUtil.div(timestamp, timeLineSize, 1);
                float ovtimes = BigDecimalUtil.div(vdecTime, timeLineSize, 1);
                // Passing the float through String.valueOf before parseDouble keeps its short
                // decimal form. For example, 0.1f becomes 0.1 rather than 0.10000000149011612.
                HianalyticsEvent10012.postEvent(true, "faceMask_faceDetect",
                        Double.parseDouble(String.valueOf(consume)), "0", timeLineSize, "",
                        Double.parseDouble(String.valueOf(ovtimes)));
                // Reads the field, not the local captured at initialization, so nothing is cleared
                // after a concurrent release or interruptAndClear.
                if (engine != null) {
                    engine.clear();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }

            @Override
            public void onDownloadSuccess() {
                // Detection starts here rather than in initialize. Decoding is interrupted with
                // true first, and the caller's onDownloadSuccess is invoked only after
                // facePrivacyDetect returns.
                if (engine != null) {
                    engine.interruptDecoding(true);
                    engine.facePrivacyDetect(inputs, timeLine);
                }
                if (callback != null) {
                    callback.onDownloadSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
                // Measured from callback creation, so it covers any download as well as detection.
                long vdecTime = System.currentTimeMillis() - startTime;
                // Only the first input's path is reported. Four listed codes map to an event name
                // and code, and any other error code is only forwarded to the caller.
                if (!ArrayUtils.isEmpty(inputs)) {
                    String path = inputs.get(0).getPath();
                    switch (errorCode) {
                        case 20101:
                            AIDottingUtil.omDotting(path, "faceMask_faceDetect", "01", vdecTime);
                            break;
                        case 20120:
                            AIDottingUtil.omDotting(path, "faceMask_modelDownload", "20", vdecTime);
                            break;
                        case 20112:
                            AIDottingUtil.omDotting(path, "faceMask_faceDetect", "12", vdecTime);
                            break;
                        case 20113:
                            AIDottingUtil.omDotting(path, "faceMask_faceDetect", "13", vdecTime);
                            break;
                        default:
                            break;
                    }
                }
                if (engine != null) {
                    engine.clear();
                }
            }
        });
    }

    /**
     * 人脸马赛克和人脸隐私信息列表
     *
     */
    @KeepOriginal
    public List<FacePrivacyEngine.AIFaceEffectInput> getFaceEffectData() {
        // Returns null when the lane is missing and an empty list when nothing matches. An asset
        // matches an input when both paths are non-empty and equal and the asset's start time
        // equals input.getStartTime(). If two inputs match the same asset, that asset's entries
        // are added twice.
        List<FacePrivacyEngine.AIFaceEffectInput> faceInputs = new ArrayList<>();
        HVELane videoLane = timeLine.getVideoLane(0);
        if (videoLane == null) {
            SmartLog.i(TAG, "Timeline is empty");
            return null;
        }
        List<HVEAsset> assets = videoLane.getAssets();
        for (FacePrivacyEngine.AIFaceInput input : inputs) {
            for (HVEAsset asset : assets) {
                String path = asset.getPath();
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(input.getPath())
                        || !path.equals(input.getPath()) || asset.getStartTime() != (input.getStartTime())) {
                    continue;
                }
                List<HVEEffect> faceEffect = asset.getEffects();
                // Both effect types are collected: privacy effects through getFaceEffectInputs and
                // mosaic effects through getTrackingFaceBoxes.
                for (HVEEffect effect : faceEffect) {
                    if (effect instanceof FacePrivacyEffect) {
                        List<FacePrivacyEngine.AIFaceEffectInput> aiFaceInputArrayList = ((FacePrivacyEffect) effect).getFaceEffectInputs();
                        if (aiFaceInputArrayList != null) {
                            faceInputs.addAll(aiFaceInputArrayList);
                        }
                    }
                    if (effect instanceof FaceMosaicEffect) {
                        List<FacePrivacyEngine.AIFaceEffectInput> aiFaceInputArrayList = ((FaceMosaicEffect) effect).getTrackingFaceBoxes();
                        if (aiFaceInputArrayList != null) {
                            faceInputs.addAll(aiFaceInputArrayList);
                        }
                    }
                }
            }
        }
        return faceInputs;
    }

    /**
     * 人脸模板结果集
     *
     */
    @KeepOriginal
    public List<FacePrivacyEngine.AIFaceTemplates> getFaceTemplates() {
        // Runs synchronously on the caller's thread. The engine is created if needed and cleared
        // before getTemplates is queried with the current inputs.
        if (engine == null) {
            engine = new FacePrivacyEngine(timeLine.getEditorRef().get());
        }
        engine.clear();
        List<FacePrivacyEngine.AIFaceTemplates> aiFaceTemplates = engine.getTemplates(inputs, timeLine);
        return aiFaceTemplates;
    }

    /**
     * 开启设置脸部监测
     *
     */
    public final void startFacePrivacyDetect(long startTime, long endTime, FacePrivacyEngine.FacePrivacyCallback callback) {
        // The range must lie inside the timeline and be non-empty. For example, with a timeline of
        // 0–10000, start 2000 and end 2000 passes this check but fails the next one. Rejections
        // only log; the callback is never called.
        if (startTime < timeLine.getStartTime() || endTime > timeLine.getEndTime()) {
            SmartLog.e(TAG, "startFacePrivacyDetect invalid param");
            return;
        }
        if (startTime >= endTime) {
            SmartLog.e(TAG, "startFacePrivacyDetect invalid param");
            return;
        }
        HVELane videoLane = timeLine.getVideoLane(0);
        if (videoLane == null) {
            SmartLog.e(TAG, "Timeline is empty");
            return;
        }
        SmartLog.i(TAG, TraceLog.buildTrace("setFacePrivacyCallback: ", startTime, " - ").append(endTime).toString());
        // The previous inputs are discarded before the assets are scanned, so even a range with no
        // visible assets leaves an empty list.
        inputs = new ArrayList<>();
        List<HVEAsset> assets = videoLane.getAssets();
        List<HVEAsset> visibleAssetList = videoLane.getVisibleAssetsList(assets, startTime, endTime);
        long[] time = new long[] {System.currentTimeMillis()};
        for (HVEAsset asset : visibleAssetList) {
            String path = asset.getPath();
            // Images are passed whole, with a zero source range and no speed coordinates. Assets
            // that are neither images nor videos are skipped.
            if (asset instanceof HVEImageAsset) {
                FacePrivacyEngine.AIFaceInput faceInput = new FacePrivacyEngine.AIFaceInput(path, 0L, 0L,
                        asset.getStartTime(), asset.getEndTime(), asset.getIndex(), 0, new ArrayList<>());
                inputs.add(faceInput);
            } else if (asset instanceof HVEVideoAsset) {
                // The range is clamped to the asset. For example, an asset at 1000–5000 with a
                // range of 2000–8000 gives a clip of 2000–5000. convertTimeStamp then maps those
                // timeline bounds into source time using the asset speed.
                long clipStartTime = asset.getStartTime() > startTime ? asset.getStartTime() : startTime;
                long clipEndTime = asset.getEndTime() < endTime ? asset.getEndTime() : endTime;
                long originalStartTime = asset.convertTimeStamp(clipStartTime, asset.getSpeed());
                long originalEndTime = asset.convertTimeStamp(clipEndTime, asset.getSpeed());
                FacePrivacyEngine.AIFaceInput faceInput = new FacePrivacyEngine.AIFaceInput(path, originalStartTime,
                        originalEndTime, asset.getStartTime(), asset.getEndTime(), asset.getIndex(), 0,
                        ((HVEVideoAsset) asset).getSpeedCoordinates());
                inputs.add(faceInput);
            }
        }
        if (engine == null) {
            engine = new FacePrivacyEngine(timeLine.getEditorRef().get());
        }
        // Returns before detection begins, and all results arrive through the callback. The time
        // array starts at the moment of this call.
        ThreadManager.getInstance().execute(() -> initializeDetection(callback, time));
    }

    /**
     * 获取脸部监测输入列表
     *
     */
    public final List<FacePrivacyEngine.AIFaceInput> getInputs() {
        // Returns the field itself, so changes made by the caller affect later matching and
        // detection.
        return inputs;
    }

    /**
     * 设置脸部监测输入列表
     *
     */
    public final void setInputs(List<FacePrivacyEngine.AIFaceInput> inputs) {
        this.inputs = inputs;
    }

    /**
     * 添加动态效果集
     *
     */
    public final boolean appendEffects(List<FacePrivacyEngine.AIFaceEffectInput> aiFaceInputArrayList) {
        // Returns false when the lane is missing, when the editor reference is null, or when a
        // group's options are absent, misnamed or produce no effect. Otherwise it returns true,
        // even if no input matched any asset.
        HVELane videoLane = timeLine.getVideoLane(0);
        if (videoLane == null) {
            SmartLog.i(TAG, "Timeline is empty");
            return false;
        }
        if (engine == null) {
            engine = new FacePrivacyEngine(timeLine.getEditorRef().get());
        }
        // Every existing face privacy and mosaic effect is removed first so repeated calls do not
        // stack effects. Removal happens before any validation, so an early false return leaves
        // assets processed so far with effects and the rest without.
        removePrivacyEffects();
        List<HVEAsset> assets = videoLane.getAssets();
        for (FacePrivacyEngine.AIFaceInput input : inputs) {
            for (HVEAsset asset : assets) {
                String path = asset.getPath();
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(input.getPath())
                        || !path.equals(input.getPath()) || asset.getStartTime() != (input.getStartTime())) {
                    continue;
                }
                List<FacePrivacyEngine.AIFaceEffectInput> privacyInputArrayList = new ArrayList<>();
                List<FacePrivacyEngine.AIFaceEffectInput> mosaicInputArrayList = new ArrayList<>();
                // Only entries whose path equals the asset path are kept. Types 0 and 1 go to the
                // privacy group, type 2 goes to the mosaic group, and any other type is dropped.
                for (int index = 0; index < aiFaceInputArrayList.size(); index++) {
                    String inputPath = aiFaceInputArrayList.get(index).getPath();
                    if (TextUtils.isEmpty(inputPath) || !inputPath.equals(path)) {
                        continue;
                    }
                    if (aiFaceInputArrayList.get(index).getType() == 0
                            || aiFaceInputArrayList.get(index).getType() == 1) {
                        privacyInputArrayList.add(aiFaceInputArrayList.get(index));
                    }
                    if (aiFaceInputArrayList.get(index).getType() == 2) {
                        mosaicInputArrayList.add(aiFaceInputArrayList.get(index));
                    }
                }
                WeakReference<HuaweiVideoEditor> weakReferenceEditor = timeLine.getEditorRef();
                if (weakReferenceEditor == null) {
                    return false;
                }
                if (!privacyInputArrayList.isEmpty()) {
                    // The first entry's options configure the single effect for the whole group,
                    // and its effect name must be "facePrivacy".
                    HVEEffect.Options options = privacyInputArrayList.get(0).getOptions();
                    if (options == null) {
                        SmartLog.e(TAG, "appendFacePrivacyEffect options is null");
                        return false;
                    }
                    if (!options.getEffectName().equals("facePrivacy")) {
                        SmartLog.e(TAG, "FacePrivacyEffect failed");
                        return false;
                    }
                    HVEEffect effect = EffectFactory.createEffect(weakReferenceEditor, options);
                    if (effect == null) {
                        SmartLog.e(TAG, "facePrivacyEffect failed");
                        return false;
                    }
                    if (effect instanceof FacePrivacyEffect) {
                        FacePrivacyEffect facePrivacyEffect = (FacePrivacyEffect) effect;
                        // The effect receives the whole group plus the matched input, which links
                        // it back to the detection range it came from.
                        facePrivacyEffect.setFaceEffectInputs(privacyInputArrayList);
                        facePrivacyEffect.setAiFaceInput(input);
                    }
                    // Only visible assets receive the effect. For other asset types the created
                    // effect is left unattached.
                    if (asset instanceof HVEVisibleAsset) {
                        ((HVEVisibleAsset) asset).faceAppendPrivacyEffect(effect);
                    }
                }
                if (!mosaicInputArrayList.isEmpty()) {
                    HVEEffect.Options options = mosaicInputArrayList.get(0).getOptions();
                    if (options == null) {
                        SmartLog.e(TAG, "appendFaceMosaicEffect options is null");
                        return false;
                    }
                    // Mirrors the privacy branch but requires the effect name "faceMosaic" and
                    // fills tracking boxes instead.
                    if (!options.getEffectName().equals("faceMosaic")) {
                        SmartLog.e(TAG, "FaceMosaicEffect failed");
                        return false;
                    }
                    HVEEffect effect = EffectFactory.createEffect(weakReferenceEditor, options);
                    if (effect == null) {
                        SmartLog.e(TAG, "FaceMosaicEffect failed");
                        return false;
                    }
                    if (effect instanceof FaceMosaicEffect) {
                        FaceMosaicEffect faceMosaicEffect = (FaceMosaicEffect) effect;
                        faceMosaicEffect.setTrackingFaceBoxes(mosaicInputArrayList);
                        faceMosaicEffect.setAiFaceInput(input);
                    }
                    if (asset instanceof HVEVisibleAsset) {
                        ((HVEVisibleAsset) asset).faceAppendMosaicEffect(effect);
                    }
                }
            }
        }
        return true;
    }

    /**
     * 删除脸部隐私特效
     *
     */
    public final boolean removePrivacyEffects() {
        // Returns false only when the lane is missing. Across all lane assets, effects of type
        // FACEPRIVACY or FACMOSAIC are removed by their index and all other effects are kept.
        HVELane videoLane = timeLine.getVideoLane(0);
        if (videoLane == null) {
            SmartLog.i(TAG, "Timeline is empty");
            return false;
        }
        List<HVEAsset> assets = videoLane.getAssets();
        for (HVEAsset asset : assets) {
            List<HVEEffect> faceEffects = asset.getEffects();
            for (HVEEffect effect : faceEffects) {
                if (effect.getEffectType() != HVEEffect.HVEEffectType.FACEPRIVACY
                        && effect.getEffectType() != HVEEffect.HVEEffectType.FACMOSAIC) {
                    continue;
                }
                asset.removeEffect(effect.getIndex());
            }
        }
        return true;
    }

}
