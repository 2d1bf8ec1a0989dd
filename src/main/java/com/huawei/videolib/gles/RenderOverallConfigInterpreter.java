/*
 * Builds an OverallConfig for rendering from a list of materials and their per-segment animation
 * descriptors. generateConfigByMaterials is the entry point: it resets the config and, if enabled,
 * adds an ending effect from the last material's last segment. It then builds one LayerConfig per
 * material, whose CurvedAnimation array comes from generateAnimationsByMaterial and
 * generateCurvedAnimation. After that it adds timed special effects from a second segment list,
 * and finally adjusts mesh changers per layer in validateConfigMaterial. Segment times arrive in
 * seconds and are converted to milliseconds. Every method is static, so the only state written is
 * the config passed in.
 */
package com.huawei.videolib.gles;

import android.graphics.RectF;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.huawei.videolib.gles.animations.CurvedAnimation;
import com.huawei.videolib.gles.animations.SquareFilterAnimation;
import com.huawei.videolib.gles.animations.SwipeAnimation;
import com.huawei.videolib.gles.animations.background.GaussianBlurBackground;
import com.huawei.videolib.gles.animations.curves.AlwaysOneInterpolator;
import com.huawei.videolib.gles.animations.meshAnimation.SquareChangeAnimation;
import com.huawei.videolib.gles.animations.transformAnimation.TransformAnimationConfig;
import com.huawei.videolib.gles.effects.ConfigHelper;
import com.huawei.videolib.gles.effects.ShaderManager;
import com.huawei.videolib.gles.gldrawer.LayerConfig;
import com.huawei.videolib.gles.glutils.FaceLocation;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.style.AnimType;
import com.huawei.videolib.style.material.Material;
import com.huawei.videolib.style.strategy.ImageMaterial;
import com.huawei.videolib.style.strategy.SegmentInfo;
import com.huawei.videolib.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class RenderOverallConfigInterpreter {
    private static final Logger LOG = new Logger("ConfigInterpreter");

    // duration of the pure black ending effect in ms
    private static final int ENDING_TIME = 1500;

    /*
     * step1: the sprite light effect is the first half part
     * step2: the sprite light effect is the second half part
     */
    private static final int LIGHT_EFFECT_STEP1 = 0;

    private static final int LIGHT_EFFECT_STEP2 = 1;

    /**
     * The value is converted from seconds to ms, like the other effects in addSpecialEffect,
     * which multiply seconds by 1000. Any step other than the two sprite steps only logs.
     */
    private static void addEffectSprite(OverallConfig config, ShaderManager shaderManager, int step,
            double startTimeSec) {
        // The cast truncates, so 2.3456 s gives 2345.6, which becomes 2345 ms.
        int timeMs = (int) (startTimeSec * 1000);
        if (step == LIGHT_EFFECT_STEP1) {
            ConfigHelper.addEffectLightSprite1(config, shaderManager, timeMs);
        } else if (step == LIGHT_EFFECT_STEP2) {
            ConfigHelper.addEffectLightSprite2(config, shaderManager, timeMs);
        } else {
            LOG.d("addEffectSprite do nothing.");
        }
    }

    /**
     * A null list adds nothing. Each segment adds exactly one effect, chosen by its action:
     * LIGHT_EFFECT adds a light effect, FREEZE adds a sprite step, and any other action adds a
     * pure color effect.
     */
    private static void addSpecialEffect(OverallConfig config, ShaderManager shaderManager,
            ArrayList<SegmentInfo> videoSegmentInfos) {
        if (videoSegmentInfos != null) {
            int segmentNum = videoSegmentInfos.size();
            LOG.d("LIGHT_EFFECT " + segmentNum);
            // Counts FREEZE segments in list order. The first gets step 0 and the second step 1. A
            // third or later FREEZE gets step 2 or more, and addEffectSprite only logs for it.
            int spriteStep = 0;
            for (int i = 0; i < segmentNum; i++) {
                SegmentInfo videoSegInfo = videoSegmentInfos.get(i);

                if (videoSegInfo.action == AnimType.LIGHT_EFFECT) {
                    int timeMs = (int) (videoSegInfo.startTimeSec * 1000);
                    ConfigHelper.addEffectLight(config, shaderManager, timeMs);
                    LOG.d("LIGHT_EFFECT " + videoSegInfo.action.toString());
                } else if (videoSegInfo.action == AnimType.FREEZE) {
                    // Post-increment passes the current step and then advances it for the next
                    // FREEZE segment.
                    addEffectSprite(config, shaderManager, spriteStep++, videoSegInfo.startTimeSec);
                } else {
                    // Reached by every action other than LIGHT_EFFECT and FREEZE, COMMON included.
                    int timeMs = (int) (videoSegInfo.startTimeSec * 1000);
                    ConfigHelper.addEffectPureColor(config, shaderManager, timeMs);// Invoke the pure color flash animation interface
                    LOG.d("FLASH_WHITE" + videoSegInfo.action.toString());
                }
            }
        }
    }

    /**
     * Adds the ending effect from the last segment of the last material only. It may also change
     * that segment's action on the segment object itself. generateConfigByMaterials calls this
     * before building layer animations.
     */
    private static void changeEndingAnim(OverallConfig config, ShaderManager shaderManager, Material lastMaterial) {
        ArrayList<SegmentInfo> segments = lastMaterial.getCurvedAnimation();
        int segmentNum = segments.size();
        // True only when the list is empty, which makes this a logged no-op.
        if (segmentNum - 1 < 0) {
            LOG.e("have no segment!");
        } else {
            SegmentInfo segmentInfo = segments.get(segmentNum - 1);
            // A stacking or stack-black end segment of type 3 is switched to COMMON, so
            // generateCurvedAnimation later builds the plain animation for it.
            if (segmentIsStacking(segmentInfo) && segmentInfo.type == 3) {
                segmentInfo.action = AnimType.COMMON;
            }
            final int endTime = (int) (segmentInfo.endTimeSec * 1000);
            // get startTime and endTime to config time bottom and time top
            final int bottomTime = (endTime - ENDING_TIME) > 0 ? endTime - ENDING_TIME : 0;
            ConfigHelper.addEffectPureBlackEnding(config, shaderManager, bottomTime, endTime);
            LOG.d("the endTime is: " + endTime);
        }
    }

    /**
     * The plain animation: a SquareFilterAnimation with the "Lut" shader, an
     * AlwaysOneInterpolator, no reversal, a default transform and a Gaussian blur background. It
     * is also the fallback for any unmatched or invalid segment, and the base for split.
     */
    private static CurvedAnimation common(ShaderManager shaderManager, long startTime, long endTime) {
        CurvedAnimation result = new SquareFilterAnimation(shaderManager, startTime, endTime,
                new AlwaysOneInterpolator(), false, shaderManager.getShader("Lut"),
                new TransformAnimationConfig()).setBackground(new GaussianBlurBackground(shaderManager));
        return result;
    }

    /**
     * Returns the index of the first animation whose mesh changer is non-null. It returns -1 for a
     * null or empty array, or when no element has one. Elements themselves must be non-null.
     */
    private static int findMeshChange(CurvedAnimation[] curvedAnimations) {
        if (curvedAnimations != null && curvedAnimations.length > 0) {
            int length = curvedAnimations.length;
            for (int i = 0; i < length; i++) {
                CurvedAnimation curvedAnimation = curvedAnimations[i];
                if (curvedAnimation.getMeshChanger() != null) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Same as common, except the transform scales up to 1.05 on all axes and rotates to -1 around
     * the z axis, both with linear interpolation.
     */
    private static CurvedAnimation freeze(ShaderManager shaderManager, long startTime, long endTime) {
        LOG.d("freeze from: " + startTime + "ms, to: " + endTime);
        return new SquareFilterAnimation(shaderManager, startTime, endTime, new AlwaysOneInterpolator(), false,
                                            shaderManager.getShader("Lut"),
                                            new TransformAnimationConfig()
                    .setEndScale(new float[] {1.05F, 1.05F, 1.05F}).setScaInterp(new LinearInterpolator())
                    .setEndRot(-1).setRotAxis(new float[] {0.0F, 0.0F, 1.0F}).setRotInterp(new LinearInterpolator()))
                .setBackground(new GaussianBlurBackground(shaderManager));
    }

    /**
     * Produces one animation per segment, in the same order as the list, so layer animation
     * indices match segment indices. Times are floored to ms: 1.9999 s gives 1999 ms. The list
     * must not be null.
     */
    private static CurvedAnimation[] generateAnimationsByMaterial(ArrayList<SegmentInfo> videoSegmentInfos,
            ShaderManager shaderManager, float ratio) {
        final CurvedAnimation[] result = new CurvedAnimation[videoSegmentInfos.size()];
        int index = 0;
        for (SegmentInfo videoSegmentInfo : videoSegmentInfos) {
            final long startTimeMs = (long) Math.floor(videoSegmentInfo.startTimeSec * 1000);
            final long endTimeMs = (long) Math.floor(videoSegmentInfo.endTimeSec * 1000);
            LOG.d("start:" + startTimeMs + " end:" + endTimeMs);
            // The ratio is only used by the SPLIT case.
            result[index++] = generateCurvedAnimation(shaderManager, videoSegmentInfo, startTimeMs,endTimeMs, ratio);
        }
        return result;
    }

    /**
     * Chooses a builder by action, then by the segment's type, zoom or move field. For most
     * actions, type 1 builds the forward form and type 3 the inverted or reversed form. Every
     * branch that logs and breaks falls through to common at the end.
     */
    private static CurvedAnimation generateCurvedAnimation(ShaderManager shaderManager, SegmentInfo videoSegmentInfo, long startTime, long endTime, float ratio) {
        switch (videoSegmentInfo.action) {
            case COMMON: {
                return common(shaderManager, startTime, endTime);
            }
            case SLIP: {
                if (videoSegmentInfo.type == 1) {
                    return swip(shaderManager, startTime, endTime, new AlwaysOneInterpolator(), false);
                } else if (videoSegmentInfo.type == 3) {
                    return common(shaderManager, startTime, endTime);
                } else {
                    LOG.d("invalid type for " + videoSegmentInfo.type);
                }
                break;
            }
            case SPLIT: {
                // A ratio approximately equal to 0.5625 gives a split count of 1. Any other ratio
                // gives 2.
                return split(shaderManager, startTime, endTime, Utils.approximateEqual(ratio, 0.5625F) ? 1 : 2);
            }
            case ZOOM:
                // zoom 1 maps to mesh type 4 and zoom 2 to mesh type 5. Other values fall back to
                // common.
                if(videoSegmentInfo.zoom == 1){
                    return zoom(shaderManager, startTime, endTime, new AlwaysOneInterpolator(), false, 4);
                }else if(videoSegmentInfo.zoom == 2){
                return zoom(shaderManager, startTime, endTime, new AlwaysOneInterpolator(), false, 5);
                }else{
                    LOG.d("invalid type for " + videoSegmentInfo.type);
                }
                break;
            case MOVE:
                // move values 1, 2, 3 and 4 map to mesh types 2, 3, 0 and 1. Other values fall
                // back to common.
                if(videoSegmentInfo.move == 1){
                    return zoom(shaderManager, startTime, endTime, new AlwaysOneInterpolator(), false, 2);
                }
                else if(videoSegmentInfo.move == 2){
                    return zoom(shaderManager, startTime, endTime, new AlwaysOneInterpolator(), false, 3);
                }
                else if(videoSegmentInfo.move == 3){
                    return zoom(shaderManager, startTime, endTime, new AlwaysOneInterpolator(), false, 0);
                }
                else if(videoSegmentInfo.move == 4){
                    return zoom(shaderManager, startTime, endTime, new AlwaysOneInterpolator(), false, 1);
                }
                else {
                    LOG.d("invalid type for " + videoSegmentInfo.action);
                }
                break;
            case MELT:
                if (videoSegmentInfo.type == 1) {
                    return melt(shaderManager, startTime, endTime, false);
                } else if (videoSegmentInfo.type == 3) {
                    return melt(shaderManager, startTime, endTime, true);
                } else {
                    LOG.d("invalid type for " + videoSegmentInfo.type);
                }
                break;
            case MOVE_LINE:
                // Unlike the other cases, an invalid type here does not fall back to common. It
                // still returns a split animation, with lineNum left at 0.
                int lineNum = 0;
                if (videoSegmentInfo.type == 1) {
                    lineNum = 4;
                } else if (videoSegmentInfo.type == 3) {
                    lineNum = 3;
                } else {
                    LOG.d("invalid type for " + videoSegmentInfo.type);
                }
                return split(shaderManager, startTime, endTime, lineNum);
            case SCALE:
                if (videoSegmentInfo.type == 1) {
                    return scale(shaderManager, startTime, endTime, new LinearInterpolator(), false);
                } else if (videoSegmentInfo.type == 3) {
                    return scale(shaderManager, startTime, endTime, new LinearInterpolator(), true);
                } else {
                    LOG.d("invalid type for " + videoSegmentInfo.type);
                }
                break;
            case ROTATION:
                if (videoSegmentInfo.type == 1) {
                    // Type 1 rotates from 10 to 0. Type 3 rotates from 0 to -10 with reversed set.
                    return rotation(shaderManager, startTime, endTime, new LinearInterpolator(), false, 10, 0);
                } else if (videoSegmentInfo.type == 3) {
                    return rotation(shaderManager, startTime, endTime, new LinearInterpolator(), true, 0, -10);
                } else {
                    LOG.d("invalid type for " + videoSegmentInfo.type);
                }
                break;
            case STACKING: {
                if (videoSegmentInfo.type == 1) {
                    return stacking(shaderManager, startTime, endTime, false);
                } else if (videoSegmentInfo.type == 3) {
                    return stacking(shaderManager, startTime, endTime, true);
                } else {
                    LOG.d("invalid type for " + videoSegmentInfo.type);
                }
                break;
            }
            case STACK_BLACK: {
                // Builds exactly the same animations as STACKING.
                if (videoSegmentInfo.type == 1) {
                    return stacking(shaderManager, startTime, endTime, false);
                } else if (videoSegmentInfo.type == 3) {
                    return stacking(shaderManager, startTime, endTime, true);
                } else {
                    LOG.d("invalid type for " + videoSegmentInfo.type);
                }
                break;
            }
            case FREEZE: {
                return freeze(shaderManager, startTime, endTime);
            }
            default:
                LOG.e("no animation type matched " + videoSegmentInfo.action);
                break;
        }
        // Reached by every case that breaks, including the default, so this method always returns
        // a non-null animation.
        return common(shaderManager, startTime, endTime);
    }

    /**
     * The config is reset before anything is added. With no materials, nothing else is added, not
     * even special effects from videoSegmentInfos. paraChangeListener must be non-null whenever
     * materials is non-empty.
     */
    static void generateConfigByMaterials(OverallConfig config, ShaderManager shaderManager,
            ArrayList<Material> materials, ArrayList<SegmentInfo> videoSegmentInfos,
                                          VideoRenderParamChangeListener paraChangeListener) {
        config.reset();
        int materialsSize = materials.size();
        if (materialsSize <= 0) {
            LOG.d("have no material!");
        } else {
            LOG.d("para.isIsPureDarkEffectEnable() is " + paraChangeListener.isIsPureDarkEffectEnable());
            if(paraChangeListener.isIsPureDarkEffectEnable()){
                // Runs before the loop, so an action change on the last segment is already in
                // place when that segment's animation is built.
                changeEndingAnim(config, shaderManager, materials.get(materialsSize - 1));
            }
            for (int i = 0; i < materialsSize; i++) {
                Material m = materials.get(i);
                ArrayList<SegmentInfo> curvedAnimation = m.getCurvedAnimation();
                // The material id is built from the file path, start time and end time together,
                // and later appears in the validation logs.
                LayerConfig lc = new LayerConfig().setAspect(m.getAspectRatio()).setWidth(m.getWidth())
                        .setHeight(m.getHeight()).setType(m.getFileType())
                        .setMaterialId(m.getFilePath() + m.getStartTimeMs() + m.getEndTimeMs())
                        .setRotation(m.getRotation()).setPortraitPosition(getFaceLocation(m))
                        .setCurvedAnimations(generateAnimationsByMaterial(curvedAnimation, shaderManager,
                                                                          paraChangeListener.getRatio()));
                config.addLayerConfig(lc);
                // add pause time for a single freeze segment
                if (!Utils.isEmpty(curvedAnimation)
                        && curvedAnimation.size() == 1
                        && (curvedAnimation.get(0).action == AnimType.FREEZE)) {
                    // Only a material consisting of exactly one FREEZE segment gets a pause,
                    // spanning that material's start to end time in ms.
                    config.addPauseConfig(
                            new ArrayList<>(Arrays.asList(m.getStartTimeMs(), m.getEndTimeMs())));
                }
            }
            // Special effects come from the separate segment list and are added after all layers.
            addSpecialEffect(config, shaderManager, videoSegmentInfos);

            // Must run last, because it reads the layer configs added above.
            validateConfigMaterial(config);
        }
    }

    /**
     * Only media type 1 is read as an ImageMaterial for its portrait position. Every other media
     * type returns null, and a null value is also possible for type 1.
     */
    private static RectF getFaceLocation(Material m) {
        RectF rectF = null;
        if (m.getMediaType() == 1) {
            rectF = ((ImageMaterial) m).getPortraitPosition();
            if (rectF != null) {
                // Coordinates are logged in left, bottom, right, top order.
                LOG.d(m.getFilePath() + "rectF:  " + rectF.left + "," + rectF.bottom + "," + rectF.right + "," + rectF.top);
            } else {
                LOG.d(m.getFilePath() + " face position is null!");
            }
        }
        return rectF;
    }

    /**
     * Uses the "Melt" shader with linear interpolation. isInvert is true for segment type 3.
     */
    private static CurvedAnimation melt(ShaderManager shaderManager, long startTime, long endTime, boolean isInvert) {
        CurvedAnimation curvedAnimation = new SquareFilterAnimation(shaderManager, startTime, endTime,
                                                                       new LinearInterpolator(), isInvert,
                                                                       shaderManager.getShader("Melt"),
                                                                       new TransformAnimationConfig());
        curvedAnimation.setBackground(new GaussianBlurBackground(shaderManager));
        return curvedAnimation;
    }

    /**
     * The given interpolator drives the animation's overall progress. The rotation from startRot
     * to endRot around the z axis uses its own FastOutSlowInInterpolator.
     */
    private static CurvedAnimation rotation(ShaderManager shaderManager, long startTime, long endTime,
            Interpolator interpolator, boolean reversed, float startRot, float endRot) {
        final CurvedAnimation curvedAnimation = new SquareFilterAnimation(shaderManager, startTime, endTime,
                interpolator, reversed, shaderManager.getShader("Lut"),
                new TransformAnimationConfig().setStartRot(startRot).setEndRot(endRot)
                    .setRotAxis(new float[] {0.0F, 0.0F, 1.0F}).setRotInterp(new FastOutSlowInInterpolator()));
        curvedAnimation.setBackground(new GaussianBlurBackground(shaderManager));
        return curvedAnimation;
    }

    private static CurvedAnimation scale(ShaderManager shaderManager, long startTime, long endTime,
            Interpolator interpolator, boolean reversed) {
        // Forward scaling starts at 1.2 and reversed scaling ends at 1.2. The other end is left at
        // the TransformAnimationConfig default.
        TransformAnimationConfig config = new TransformAnimationConfig().setScaInterp(new FastOutSlowInInterpolator());
        if (reversed) {
            config.setEndScale(new float[] {1.2F, 1.2F, 1.2F});
        } else {
            config.setStartScale(new float[] {1.2F, 1.2F, 1.2F});
        }
        return new SquareFilterAnimation(shaderManager, startTime,
                endTime, interpolator, reversed, shaderManager.getShader("Lut"),
                config).setBackground(new GaussianBlurBackground(shaderManager));
    }

    /**
     * STACKING and STACK_BLACK both count as stacking.
     */
    private static boolean segmentIsStacking(SegmentInfo segmentInfo) {
        return segmentInfo.action == AnimType.STACKING || segmentInfo.action == AnimType.STACK_BLACK;
    }

    /**
     * A common animation with its split set to lineNum. The count may be 0 when called from the
     * MOVE_LINE case.
     */
    private static CurvedAnimation split(ShaderManager shaderManager, long startTime, long endTime, int lineNum) {
        LOG.d("split from: " + startTime + "ms, to: " + endTime);
        return common(shaderManager, startTime, endTime).setSplit(lineNum);
    }

    /**
     * Identical to melt apart from using the "Lut" shader instead of "Melt".
     */
    private static CurvedAnimation stacking(ShaderManager shaderManager, long startTime, long endTime,
            boolean isInvert) {
        LOG.d("stacking: from " + startTime + ", to " + endTime + ". isReversed: " + isInvert);
        CurvedAnimation curvedAnimation = new SquareFilterAnimation(shaderManager, startTime, endTime,
                                                                       new LinearInterpolator(), isInvert,
                                                                       shaderManager.getShader("Lut"),
                                                                       new TransformAnimationConfig());
        curvedAnimation.setBackground(new GaussianBlurBackground(shaderManager));
        return curvedAnimation;
    }

    /**
     * The only builder that uses SwipeAnimation instead of SquareFilterAnimation.
     */
    private static CurvedAnimation swip(ShaderManager shaderManager, long startMs, long endMs,
            Interpolator interpolator, boolean reversed) {

        final CurvedAnimation curvedAnimation = new SwipeAnimation(shaderManager, startMs, endMs, interpolator,
                reversed, shaderManager.getShader("Lut"), new TransformAnimationConfig());
        curvedAnimation.setBackground(new GaussianBlurBackground(shaderManager));
        return curvedAnimation;
    }

    /**
     * For each layer with animations: a detected face puts mesh type 6 on the first animation,
     * replacing any changer already there. Then the first mesh changer found decides the type
     * passed to FaceLocation.changeAnim for the whole array. Example: no face and a ZOOM segment
     * with zoom 1 at index 2 gives index 2 and type 4.
     */
    private static void validateConfigMaterial(OverallConfig config) {
        ArrayList<LayerConfig> rawLayerConfigs = config.getLayerConfigs();
        if (rawLayerConfigs != null) {
            int size = rawLayerConfigs.size();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    LayerConfig rawLayerConfig = rawLayerConfigs.get(i);
                    CurvedAnimation[] curvedAnimations = rawLayerConfig.getCurvedAnimations();
                    if (Utils.isEmpty(curvedAnimations)) {
                        LOG.d("materialId: " + rawLayerConfig.getMaterialId() + "has no animation!");
                    } else {
                        if (FaceLocation.haveFace(rawLayerConfig.getPortraitPosition())) {
                            // Because this sets index 0, a layer with a face always resolves to
                            // index 0 and type 6 below.
                            curvedAnimations[0].setMeshChanger(
                                    new SquareChangeAnimation(6));
                        }
                        int meshChangeIndex = findMeshChange(curvedAnimations);
                        LOG.d("materialId: " + rawLayerConfig.getMaterialId() + ", meshChangeIndex is: "
                                + meshChangeIndex);
                        if (meshChangeIndex == -1) {
                            LOG.d("have no meshChange!");
                        } else {
                            int meshChangeType = curvedAnimations[meshChangeIndex].getMeshChanger().getMeshType();
                            // A new SquareChangeAnimation of the found type is handed over, not
                            // the changer already held by the animation.
                            SquareChangeAnimation meshChangeAnimation = new SquareChangeAnimation(meshChangeType);
                            LOG.d("materialId: " + rawLayerConfig.getMaterialId() + ", meshChangeType is: "
                                    + meshChangeType);
                            FaceLocation.changeAnim(curvedAnimations, meshChangeAnimation);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by ZOOM and MOVE. zoomtype becomes the mesh type of the attached
     * SquareChangeAnimation.
     */
    private static CurvedAnimation zoom(ShaderManager shaderManager, long startTime, long endTime,
                                        Interpolator interpolator, boolean isInvert, int zoomtype) {

        return new SquareFilterAnimation(shaderManager, startTime, endTime, interpolator,
                isInvert, shaderManager.getShader("Lut"), new TransformAnimationConfig())
                .setMeshChanger(new SquareChangeAnimation(zoomtype))
                .setBackground(new GaussianBlurBackground(shaderManager));
    }

}
