package com.huawei.hms.videoeditor.sdk.asset;

import android.os.Handler;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.IdUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.KeepOriginalForApp;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVESpeedCurvePoint;
import com.huawei.hms.videoeditor.sdk.curve.SpeedCurveManager;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.render.DraftConvertible;
import com.huawei.hms.videoeditor.sdk.render.LogWrapper;
import com.huawei.hms.videoeditor.sdk.render.ReleasableEffect;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;
import com.huawei.hms.videoeditor.sdk.render.TaskCallback;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.util.EditorInnerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class HVEAsset implements DraftConvertible<HVEDataAsset> {
    private static final String TAG = "HVEAsset";

    private static final String ENTER_ANIMATION = "enter_animation";

    private static final String LEAVE_ANIMATION = "leave_animation";

    public WeakReference<HuaweiVideoEditor> editorRef;

    public HVEAssetType assetType;

    public TaskCallback changeListener;

    public String uuid;

    public String path;

    public String cloudId;

    public long startTime = 0;

    public long endTime = 0;

    public long trimIn = 0;

    public long trimOut = 0;

    public long originLength = 0;

    private boolean forceVisible = false;

    /**
     * Stays -1 until setIndex is called; the same holds for laneIndex.
     */
    public int index = -1;

    public int laneIndex = -1;

    /**
     * A copy-on-write list, so the for-each loops in this class see a snapshot and may remove
     * entries while iterating.
     */
    public CopyOnWriteArrayList<HVEEffect> effects = new CopyOnWriteArrayList<>();

    public float speed = 1.f;

    public boolean tail = false;

    public boolean primalFileMissed = false;

    public boolean prepared = false;

    public int voiceType = 0;

    public HashMap<String, String> propertiesMap = new HashMap<>();

    public HVEAsset(WeakReference<HuaweiVideoEditor> editorRef, String path) {
        this.editorRef = editorRef;
        this.uuid = IdUtil.genId();
        this.path = path;
    }

    @KeepOriginal
    public static enum HVEAssetType {
        VIDEO, AUDIO, STICKER, WORD, IMAGE
    }

    /**
     * Without a render handler the runnable is dropped and only logged, so any release it carries
     * never runs.
     */
    public final void postToRenderHandler(Runnable runnable) {
        Handler handler = EditorInnerUtils.getRenderHandler(editorRef);
        if (handler != null) {
            handler.post(runnable);
        } else {
            SmartLog.e(TAG, "postToRenderHandler no render handler");
        }
    }


    public boolean hasEnterAnimation() {
        for (HVEEffect effect : effects) {
            String animationType = effect.getStringVal("animation_type");
            if (animationType == null) {
                continue;
            }
            if (animationType.equals(ENTER_ANIMATION)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasLeaveAnimation() {
        for (HVEEffect effect : effects) {
            String animationType = effect.getStringVal("animation_type");
            if (animationType == null) {
                continue;
            }
            if (animationType.equals(LEAVE_ANIMATION)) {
                return true;
            }
        }
        return false;
    }

    /**
     * effect.getIndex() must match the effect's position in the list, which refreshIndices
     * maintains. Iterating the CopyOnWriteArrayList walks a snapshot, so removing during the loop
     * does not throw.
     */
    public void removeEnterAnimations() {
        for (HVEEffect effect : effects) {
            String animationType = effect.getStringVal("animation_type");
            if (animationType == null) {
                continue;
            }

            final int index = effect.getIndex();
            if (index >= effects.size()) {
                SmartLog.e(TAG, "index out of bounds");
                return;
            }

            if (animationType.equals(ENTER_ANIMATION)) {
                final HVEEffect e = effect;
                // The release runs later on the render thread, while the effect leaves the list
                // immediately.
                postToRenderHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof ReleasableEffect) {
                            ((ReleasableEffect) e).release(EditorInnerUtils.getRenderHandler(editorRef));
                        }
                    }
                });
                effects.remove(index);
                refreshIndices();
            }
        }
        refreshIndices();
    }

    /**
     * Mirror of removeEnterAnimations for leave animations.
     */
    public void removeLeaveAnimations() {
        for (HVEEffect effect : effects) {
            String animationType = effect.getStringVal("animation_type");
            if (animationType == null) {
                continue;
            }

            final int index = effect.getIndex();
            if (index >= effects.size()) {
                SmartLog.e(TAG, "index out of bounds");
                return;
            }

            if (animationType.equals(LEAVE_ANIMATION)) {
                final HVEEffect e = effect;
                postToRenderHandler(new Runnable() {
                    @Override
                    public void run() {
                        if (e instanceof ReleasableEffect) {
                            ((ReleasableEffect) e).release(EditorInnerUtils.getRenderHandler(editorRef));
                        }
                    }
                });
                effects.remove(index);
                refreshIndices();
            }
        }
        refreshIndices();
    }

    /**
     * Null entries keep their slot but get no index.
     */
    public final void refreshIndices() {
        for (int i = 0; i < effects.size(); i++) {
            HVEEffect effect = effects.get(i);
            if (effect != null) {
                effect.setIndex(i);
            }
        }
    }

    @KeepOriginal
    public void removeAllEffects() {
        // Unlike the animation removal, release runs directly on the calling thread here.
        for (HVEEffect effect : effects) {
            if (effect instanceof ReleasableEffect) {
                ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(editorRef));
            }
        }
        effects.clear();
    }

    @KeepOriginal
    public boolean removeEffect(int index) {
        // Out-of-range indices, including negative ones, are rejected before any release happens.
        if (index >= effects.size() || (index < 0)) {
            SmartLog.e(TAG, "removeEffect invalid param");
            return false;
        }

        HVEEffect element = effects.get(index);
        if (element instanceof ReleasableEffect) {
            ((ReleasableEffect) element).release(EditorInnerUtils.getRenderHandler(editorRef));
        }
        effects.remove(index);
        // Later effects shift down by one, so their stored indices are renumbered.
        refreshIndices();
        return true;
    }

    @KeepOriginal
    public void removeEffectWithType(HVEEffect.HVEEffectType effectType) {
        if (null == effects || 0 == effects.size()) {
            return;
        }
        for (HVEEffect effect : effects) {
            if (effect != null && effect.getEffectType() == effectType) {
                // Reserved effects of the type stay in the list.
                if (!effect.isEffectReserved()) {
                    effects.remove(effect);
                    refreshIndices();
                    ((ReleasableEffect) effect).release(EditorInnerUtils.getRenderHandler(editorRef));
                }

                // For these types on an image asset, the mode is reset even if the matching effect
                // was reserved and kept.
                if ((effectType == HVEEffect.HVEEffectType.STEREOALBUM
                    || effectType == HVEEffect.HVEEffectType.FACEREENACT ||
                    effectType == HVEEffect.HVEEffectType.OILPAINTING)
                    && this instanceof HVEImageAsset) {
                    ((HVEImageAsset) this).resetAssetMode();
                }
            }
        }
    }

    @KeepOriginal
    public long getDuration() {
        return endTime - startTime;
    }


    /**
     * Sets a new time when the asset ends. The time unit is millisecond.
     *
     * @param endTime New asset end time
     */
    @KeepOriginal
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        if (null != changeListener) {
            changeListener.onFinished();
        }
    }

    /**
     * Sets a new time when the asset starts. The time unit is millisecond.
     *
     * @param startTime New asset start time
     */
    @KeepOriginal
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        if (null != changeListener) {
            changeListener.onFinished();
        }
    }


    /**
     * Time shift - the start time and end time of the asset are shifted along the timeline without changing the duration of the asset.
     *
     * @param offsetTime Offset added to both the start time and the end time
     */
    public void shiftTime(long offsetTime) {
        this.startTime += offsetTime;
        this.endTime += offsetTime;
        if (null != this.changeListener) {
            this.changeListener.onFinished();
        }
    }

    /**
     * Whether a lane lists this asset as visible whatever the queried time (false unless set).
     */
    public boolean isForceVisible() {
        return forceVisible;
    }

    /**
     * Checks whether the given time lies within the start and end time of the asset.
     */
    @KeepOriginalForApp
    public boolean isVisible(long time) {
        // Both ends are inclusive, so at a shared boundary two adjacent assets are both visible.
        if (time >= startTime && time <= endTime) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 under the same conditions as getCurveSpeed. It is only reached when getCurveSpeed
     * is positive, so a curve exists then.
     */
    private long convertToCurveDuration(long duration) {
        if (!(this instanceof HVEVideoAsset)) {
            return 0L;
        }
        List<HVESpeedCurvePoint> points = ((HVEVideoAsset)this).getCurvePoints();
        if ((points != null) && !points.isEmpty()) {
            return SpeedCurveManager.getCurveDuration(points, duration);
        }
        return 0L;
    }

    /**
     * Returns 0 for non-video assets and for video without curve points. Callers test for > 0 to
     * choose between the curve and the fixed speed.
     */
    public final float getCurveSpeed() {
        float speed = 0.0f;
        if (!(this instanceof HVEVideoAsset)) {
            return speed;
        }
        List<HVESpeedCurvePoint> points = ((HVEVideoAsset)this).getCurvePoints();
        if ((points != null) && !points.isEmpty()) {
            return SpeedCurveManager.getAverageSpeed(points);
        }
        return speed;
    }

    /**
     * Maps one to one, without applying speed. Example: start 1000, trimIn 500, timeline 1800
     * gives 1300.
     */
    public final long timelineToSourceTime(long timelineTime) {
        long offset = timelineTime - startTime;
        return getTrimIn() + offset;
    }

    /**
     * Change the trimIn point (left trim point) of source asset, that is, change the time when the asset starts to display.
     *
     * @param diff  time difference whose unit is ms and supports negative numbers.
     * @param speed speed used when the asset has no speed curve
     * @return Whether this operation is executed successfully
     */
    public boolean changeTrimInPoint(long diff, float speed) {
        // diff is in timeline ms, and trimIn is in source ms. With a speed curve the curve's
        // average speed converts between them; otherwise the speed argument does. Example: diff
        // 1000 at speed 2 moves trimIn by 2000 source ms and shortens the timeline duration by
        // 1000. A negative diff extends the asset.
        float curveSpeed = getCurveSpeed();
        SmartLog.d(TAG, "changeTrimInPoint time=" + diff + ", speed=" + speed + ", curveSpeed=" + curveSpeed);
        long diffWithSpeed = (long) (diff * (curveSpeed > 0 ? curveSpeed : speed));
        long newTrimIn = trimIn + diffWithSpeed;
        if (newTrimIn < 0) {
            SmartLog.w(TAG, "changeTrimInPoint failed, newTrimIn=" + newTrimIn);
            return false;
        }

        long newLength = getOriginLength() - newTrimIn - getTrimOut();
        // The length check only applies with a curve, because the curve duration is derived from
        // the remaining source length.
        if (curveSpeed > 0 && newLength <= 0) {
            SmartLog.w(TAG, "changeTrimInPoint failed, newLength=" + newLength);
            return false;
        }

        long newDuration = curveSpeed > 0 ? convertToCurveDuration(newLength) : getDuration() - diff;
        // This difference only feeds the log line below.
        long duration = newDuration - (getDuration() - diff);
        SmartLog.i(TAG, StringBuilders.create("changeTrimInPoint duration changed: ")
                .append(getDuration()).append("=>").append(newDuration).append(" error=").append(duration).toString());

        // The old bounds must be captured before any field changes, so that updateAnimation can
        // tell which edge moved.
        long oldStartTime = this.startTime;
        long oldEndTime = this.endTime;

        setTrimIn(newTrimIn);
        // Video and image assets on lane 0 keep their start and move their end. Every other asset
        // keeps its end and moves its start to absorb the change.
        if (assetType == HVEAssetType.VIDEO || assetType == HVEAssetType.IMAGE) {
            if (laneIndex == 0) {
                this.endTime = startTime + newDuration;
            } else {
                this.startTime = this.endTime - newDuration;
            }
        } else {
            this.startTime = this.endTime - newDuration;
        }

        updateAnimation(oldStartTime, oldEndTime);

        if (null != this.changeListener) {
            this.changeListener.onFinished();
        }

        return true;
    }

    /**
     * Change the trimOut point (right trim point) of source asset, that is, change the time when the asset ends.
     *
     * @param diff  Time difference whose unit is ms and supports negative numbers.
     * @param speed speed used when the asset has no speed curve
     * @return Whether this operation is executed successfully
     */
    public boolean changeTrimOutPoint(long diff, float speed) {
        // Same conversion as changeTrimInPoint, but trimming at the right edge always keeps the
        // start and moves the end.
        float curveSpeed = getCurveSpeed();
        SmartLog.d(TAG, "changeTrimOutPoint time=" + diff + ", speed=" + speed + ", curveSpeed=" + curveSpeed);
        long diffWithSpeed = (long) (diff * (curveSpeed > 0 ? curveSpeed : speed));
        long newTrimOut = this.trimOut + diffWithSpeed;
        if (newTrimOut < 0) {
            SmartLog.w(TAG, "changeTrimOutPoint failed, newTrimOut=" + newTrimOut);
            return false;
        }

        long newLength = getOriginLength() - getTrimIn() - newTrimOut;
        if (curveSpeed > 0 && newLength <= 0) {
            SmartLog.w(TAG, "changeTrimOutPoint failed, newLength=" + newLength);
            return false;
        }

        long newDuration = curveSpeed > 0 ? convertToCurveDuration(newLength) : getDuration() - diff;
        long duration = newDuration - (getDuration() - diff);
        SmartLog.i(TAG, StringBuilders.create("changeTrimOutPoint duration changed: ")
                .append(getDuration()).append("=>").append(newDuration).append(" error=").append(duration).toString());

        long oldStartTime = this.startTime;
        long oldEndTime = this.endTime;

        setTrimOut(newTrimOut);
        this.endTime = startTime + newDuration;

        updateAnimation(oldStartTime, oldEndTime);

        if (null != this.changeListener) {
            this.changeListener.onFinished();
        }

        return true;
    }

    /**
     * Converts a timeline timestamp into a position in the source, scaling the offset by the given speed.
     *
     * @param timestamp timeline timestamp
     * @param speed     speed applied to the offset from the asset start
     * @return timestamp corresponding to the resource
     */
    @KeepOriginalForApp
    public long convertTimeStamp(long timestamp, float speed) {
        // Unlike timelineToSourceTime, this scales the offset by speed. Example: start 1000,
        // trimIn 500, timestamp 3000, speed 2 gives 500 + 4000 = 4500.
        long offset = (long) ((timestamp - startTime) * speed);
        return getTrimIn() + offset;
    }

    /**
     * Change the trim point (trim point) of source asset.
     *
     * @param trimIn Start time after editing
     * @return Whether this operation is executed successfully
     */
    @KeepOriginal
    public boolean changeTrim(long trimIn) {
        // Keeps the timeline duration and picks trimOut so that trimIn + duration + trimOut equals
        // originLength. Example: origin 10000, duration 3000, trimIn 2000 gives trimOut 5000. The
        // duration is compared directly with source lengths, and changeListener is not notified.
        long trimOut = originLength - trimIn - getDuration();
        if (trimIn + this.getDuration() > originLength) {
            return false;
        }
        this.trimIn = trimIn;
        this.trimOut = trimOut;
        return true;
    }

    /**
     * Realigns the enter and leave animations after the asset's bounds change. The parameters are
     * the bounds before the change and shadow the fields, so getStartTime() and getEndTime() give
     * the new bounds. If several effects share an animation type, the last one in the list is
     * used.
     */
    public void updateAnimation(long startTime, long endTime) {

        refreshIndices();

        HVEEffect effectEnter = null;
        HVEEffect effectLeave = null;

        for (int i = 0; i < effects.size(); i++) {
            HVEEffect effect = effects.get(i);
            if (effect == null) {
                LogWrapper.write("updateAnimation encounter null effect at ", i, TAG);
                continue;
            }
            String animationType = effect.getStringVal("animation_type");
            if (animationType == null) {
                continue;
            }
            if (ENTER_ANIMATION.equals(animationType)) {
                effectEnter = effect;
            }
            if (LEAVE_ANIMATION.equals(animationType)) {
                effectLeave = effect;
            }
        }

        long oldAssetDuration = endTime - startTime;
        SmartLog.d(TAG, StringBuilders.create("asset old dura: ").append(oldAssetDuration).toString());
        long oldEnterDuration = effectEnter == null ? 0 : effectEnter.getDuration();
        SmartLog.d(TAG, "effectEnter old dura: " + oldEnterDuration);
        long oldLeaveDuration = effectLeave == null ? 0 : effectLeave.getDuration();
        SmartLog.d(TAG, "effectLeave old dura: " + oldLeaveDuration);

        if (effectEnter == null && effectLeave == null) {
            return;
        }

        // Nothing moved, so the animation timing still fits.
        if (getEndTime() - endTime == 0 && getStartTime() - startTime == 0) {
            return;
        }

        // The start moved later, so the asset got shorter at the front. The enter animation is
        // pinned to the new start. If the two animations no longer fit, the new duration is split
        // in proportion to their old lengths. Example: enter 600, leave 400, asset now 800 gives
        // enter 600/1000*800 = 480 and leave 320, with the leave still ending where it did.
        if (getStartTime() - startTime > 0) {
            long assetDuration = getDuration();
            if (effectEnter != null && effectLeave != null) {
                long durationLeave = effectLeave.getDuration();
                long durationEnter = effectEnter.getDuration();
                effectEnter.setStartTime(getStartTime());
                if (durationLeave + durationEnter > assetDuration) {
                    effectEnter.setDuration((long) BigDecimalUtil.mul(
                            BigDecimalUtil.div(durationEnter, (durationLeave + durationEnter)), assetDuration));
                    // Taking the leave length as the remainder, rather than scaling it too, keeps
                    // the sum exactly equal to the asset duration despite the cast to long.
                    effectLeave.setDuration(assetDuration - effectEnter.getDuration());
                    effectLeave.setStartTime(effectLeave.getEndTime() - effectLeave.getDuration());
                }
                effectEnter.setEndTime(effectEnter.getStartTime() + effectEnter.getDuration());
            }

            if (effectEnter != null && effectLeave == null) {
                long durationEnter = effectEnter.getDuration();
                effectEnter.setStartTime(getStartTime());
                if (durationEnter > assetDuration) {
                    effectEnter.setDuration(assetDuration);
                    effectEnter.setEndTime(effectEnter.getStartTime() + effectEnter.getDuration());
                }
            }

            if (effectEnter == null && effectLeave != null) {
                long durationLeave = effectLeave.getDuration();
                if (durationLeave > assetDuration) {
                    effectLeave.setDuration(assetDuration);
                    effectLeave.setStartTime(effectLeave.getEndTime() - effectLeave.getDuration());
                }
            }
        }

        // The start moved earlier, so the enter animation follows it and keeps its length.
        if (getStartTime() - startTime < 0) {
            if (effectEnter != null) {
                effectEnter.setStartTime(getStartTime());
                effectEnter.setEndTime(effectEnter.getStartTime() + effectEnter.getDuration());
            }
        }

        // The end moved later, so the leave animation follows it and keeps its length.
        if (getEndTime() - endTime > 0) {
            if (effectLeave != null) {
                effectLeave.setEndTime(getEndTime());
                effectLeave.setStartTime(effectLeave.getEndTime() - effectLeave.getDuration());
            }
        }

        // The end moved earlier, so the leave animation is pinned to the new end. This mirrors the
        // start-later case, with the leave share computed first and the enter taking the
        // remainder.
        if (getEndTime() - endTime < 0) {
            long assetDuration = getDuration();
            if (effectEnter != null && effectLeave != null) {
                long durationLeave = effectLeave.getDuration();
                long durationEnter = effectEnter.getDuration();
                effectLeave.setEndTime(getEndTime());
                if (durationEnter + durationLeave > assetDuration) {
                    effectLeave.setDuration((long) BigDecimalUtil.mul(
                            BigDecimalUtil.div(durationLeave, (durationEnter + durationLeave)), assetDuration));
                    effectEnter.setDuration(assetDuration - effectLeave.getDuration());
                    effectEnter.setEndTime(effectEnter.getStartTime() + effectEnter.getDuration());
                }
                effectLeave.setStartTime(effectLeave.getEndTime() - effectLeave.getDuration());
            }

            // An enter animation with no leave is only clamped here, not moved, because the start
            // did not change in this branch.
            if (effectEnter != null && effectLeave == null) {
                long durationEnter = effectEnter.getDuration();
                if (durationEnter > assetDuration) {
                    effectEnter.setDuration(assetDuration);
                    effectEnter.setEndTime(effectEnter.getStartTime() + effectEnter.getDuration());
                }
            }

            if (effectEnter == null && effectLeave != null) {
                long durationLeave = effectLeave.getDuration();
                effectLeave.setEndTime(getEndTime());
                if (durationLeave > assetDuration) {
                    effectLeave.setDuration(assetDuration);
                    effectLeave.setStartTime(effectLeave.getEndTime() - effectLeave.getDuration());
                }
            }
        }

        long newAssetDuration = getDuration();
        SmartLog.d(TAG, StringBuilders.create("asset dura: ").append(newAssetDuration).toString());
        long newEnterDuration = effectEnter == null ? 0 : effectEnter.getDuration();
        SmartLog.d(TAG, "effectEnter dura: " + newEnterDuration);
        long newLeaveDuration = effectLeave == null ? 0 : effectLeave.getDuration();
        SmartLog.d(TAG, "effectLeave dura: " + newLeaveDuration);
    }

    /**
     * Obtain this HVEAsset type.
     *
     * @return {@link HVEAsset#HVEAssetType}
     */
    @KeepOriginal
    public HVEAssetType getType() {
        return assetType;
    }

    /**
     * Obtain a nominal identifier of this asset. UUID is automatically generated by SDK.
     *
     * @return Asset identifier.
     */
    @KeepOriginal
    public String getUuid() {
        return uuid;
    }

    /**
     * Replaces the id generated in the constructor.
     */
    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public final void setChangeListener(TaskCallback changeListener) {
        this.changeListener = changeListener;
    }

    public final WeakReference<HuaweiVideoEditor> getEditorRef() {
        return editorRef;
    }

    /**
     * Obtain the end time point of the asset on the timeline. The time unit is millisecond.
     *
     * @return Asset end point.
     */
    @KeepOriginal
    public long getEndTime() {
        return endTime;
    }

    /**
     * Obtain the start time point of the asset on the timeline. The time unit is millisecond.
     *
     * @return Asset start point.
     */
    @KeepOriginal
    public long getStartTime() {
        return startTime;
    }

    /**
     * Set the file path for the asset.
     *
     * @param filePath Indicates original file paths of the assets.
     */
    @KeepOriginal
    public void setPath(String filePath) {
        this.path = filePath;
    }

    /**
     * Obtain the file path of the asset.
     *
     * @return File path.
     */
    @KeepOriginal
    public String getPath() {
        return path;
    }

    /**
     * Indicates the asset speed.
     *
     * @return Speed
     */
    @KeepOriginal
    public float getSpeed() {
        return speed;
    }

    /**
     * Obtain the index of this asset.
     *
     * @return Index.
     */
    @KeepOriginal
    public int getIndex() {
        return index;
    }

    /**
     * Obtain the index of the lane holding this asset.
     *
     * @return Index.
     */
    @KeepOriginal
    public int getLaneIndex() {
        return laneIndex;
    }

    /**
     * Sets the index of this asset.
     *
     * @param index Index of this asset.
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * Sets the index of the lane holding this asset.
     *
     * @param index Lane index.
     */
    public final void setLaneIndex(int index) {
        this.laneIndex = index;
    }

    /**
     * Determines whether an asset is initialized.
     *
     * @return {@code true} if the asset is initialized; {@code false} otherwise.
     */
    public final boolean isPrepared() {
        return prepared;
    }

    /**
     * Sets whether an asset is initialized.
     *
     * @param prepared Indicates {@code true} if the asset is initialized; {@code false} otherwise.
     */
    public final void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /**
     * Obtain an effect list of this asset.
     *
     * @return List of {@link HVEEffect}.
     */
    @KeepOriginal
    public List<HVEEffect> getEffects() {
        return effects;
    }

    /**
     * Check if an effect index is acceptable. The base implementation accepts every index.
     *
     * @param index of effect
     * @return Legality judgment
     */
    public boolean acceptsEffectIndex(int index) {
        return true;
    }

    /**
     * get effect by type
     *
     * @param effectType effect type
     * @return effects of the given type
     */
    @KeepOriginal
    public List<HVEEffect> getEffectsWithType(HVEEffect.HVEEffectType effectType) {
        List<HVEEffect> list = new ArrayList<>();
        for (HVEEffect effect : effects) {
            if (null != effect) {
                if (effect.getEffectType() == effectType) {
                    list.add(effect);
                }
            }
        }

        return list;
    }

    /**
     * Obtain asset cloud service ID
     *
     * @return cloud ID
     */
    @KeepOriginalForApp
    public String getCloudId() {
        return cloudId;
    }

    /**
     * Set a new cloud ID to the asset.
     *
     * @param cloudId cloud ID
     */
    @KeepOriginalForApp
    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    @KeepOriginalForApp
    public boolean isTail() {
        return tail;
    }

    public final void markAsTail() {
        this.tail = true;
    }

    @KeepOriginalForApp
    public boolean isPrimalFileMissed() {
        return primalFileMissed;
    }

    /**
     * An abstract method for updating this asset from a DataAsset.
     */
    public abstract void updateFromData(HVEDataAsset dataAsset);

    /**
     * Copies this {@link HVEAsset} instance.
     *
     * @return {@link HVEAsset}
     */
    @KeepOriginal
    public abstract HVEAsset copy();

    /**
     * Obtain a video voice type.
     *
     * @return Video voice type.
     */
    @KeepOriginal
    public int getVoiceType() {
        return voiceType;
    }

    /**
     * hashCode
     *
     * @return Hash code. The value is based on {@link #path}, {@link #startTime}, {@link #endTime}, {@link #laneIndex}.
     */
    @KeepOriginal
    @Override
    public int hashCode() {
        // Uses the same fields as equals. uuid is not included, so two assets with equal path,
        // bounds and lane compare equal. Because these fields are mutable, an asset held in a
        // hash-based collection must be re-inserted after its times or lane change.
        return Objects.hash(path, startTime, endTime, laneIndex);
    }

    /**
     * Compare whether the object is the same
     *
     * @return Calculate whether an HVEAsset object is the same as another object
     */
    @KeepOriginal
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        HVEAsset that = (HVEAsset) obj;
        return startTime == that.startTime && endTime == that.endTime &&
            laneIndex == that.laneIndex && path.equals(that.path);
    }

    @KeepOriginal
    public long getTrimIn() {
        return trimIn;
    }

    @KeepOriginal
    public long getOriginLength() {
        return originLength;
    }

    @KeepOriginal
    public long getTrimOut() {
        return trimOut;
    }

    @KeepOriginal
    public void setTrimOut(long time) {
        this.trimOut = time;
    }

    @KeepOriginal
    public void setTrimIn(long time) {
        this.trimIn = time;
    }

    /**
     * Obtain the user-defined properties, saved in the form of key-value pairs
     *
     * @return Corresponding properties values
     */
    @KeepOriginal
    public synchronized String getPropertiesVal(String key) {
        return propertiesMap.get(key);
    }

    /**
     * Set user-defined properties, saved in the form of key-value pairs
     *
     * @param key   Set the corresponding key value
     * @param value Set properties
     */
    @KeepOriginal
    public synchronized void setPropertiesVal(String key, String value) {
        this.propertiesMap.put(key, value);
    }
}
