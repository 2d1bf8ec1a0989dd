/*
 * Builds timelines for title openings, effect overlays and the ending logo by appending text and
 * effect layer configs to a caller's OverallConfig. A typical addOpening* call first checks the
 * HeadInfo and measures the titles by rendering them in getTextWH. It turns those sizes into y
 * positions with getTitlePos, adds title chains through common, move or inline SimpleTextAnimation
 * segments, and may add an addEffect* chain from the same start time that ends with the titles.
 * Chains are runs of back-to-back segments timed as a start plus running sums of offsets. Layout
 * reads static state from the setters and the gaps cached by getDisPix, so the setters must run
 * first.
 */
package com.huawei.videolib.gles.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.animation.LinearInterpolator;

import com.huawei.videolib.MagicPlayer;
import com.huawei.videolib.gles.OverallConfig;
import com.huawei.videolib.gles.animations.CurvedAnimation;
import com.huawei.videolib.gles.animations.SimpleTextAnimation;
import com.huawei.videolib.gles.animations.curves.AlwaysOneInterpolator;
import com.huawei.videolib.gles.animations.curves.PartialInterpolator;
import com.huawei.videolib.gles.animations.effects.CircleTextureAnimation;
import com.huawei.videolib.gles.animations.effects.ClockTextureAnimation;
import com.huawei.videolib.gles.animations.effects.FrameAnimation;
import com.huawei.videolib.gles.animations.effects.LineColorAnimation;
import com.huawei.videolib.gles.animations.effects.PureColorAnimation;
import com.huawei.videolib.gles.animations.effects.RightAngleAnimation;
import com.huawei.videolib.gles.animations.meshAnimation.FrameTextureAnimation;
import com.huawei.videolib.gles.animations.meshAnimation.SquareDisappearAnimation;
import com.huawei.videolib.gles.animations.transformAnimation.TextTransformation;
import com.huawei.videolib.gles.animations.transformAnimation.TransformAnimationConfig;
import com.huawei.videolib.gles.gldrawer.EffectLayerConfig;
import com.huawei.videolib.gles.gldrawer.TextLayerConfig;
import com.huawei.videolib.gles.glutils.BitmapLoader;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayInfo.Text;
import com.huawei.videolib.util.Utils;

/**
 * GL Config helper.
 */
public class ConfigHelper {
    private static final Logger LOG = new Logger("ConfigHelper");

    /**
     * Colors are four floats in alpha, red, green, blue order, the layout convertColorToARGB
     * produces and convertColorToInt reads, so WHITE is fully opaque white. The arrays are public
     * and final only as references; their elements can still be written, and any write would
     * change every animation that was handed the same array.
     */
    public static final float[] WHITE = {1f, 1f, 1f, 1f};
    public static final float[] BLACK = {0.5f, 0f, 0f, 0f};
    public static final float[] WATER_BLUE = {1f, 0.76f, 0.96f, 0.27f};
    public static final float[] LAKE_GREEN = {1f, 0f, 0.75f, 1f};
    /**
     * Alpha 0.002 with white channels: close to invisible but not zero. addOpeningColorChange uses
     * it as the font color of its first and last title layers, whose tints are WHITE and
     * LAKE_GREEN.
     */
    public static final float[] FAKE_TRANSPARENT = {0.002f, 1f, 1f, 1f};
    /**
     * Screen size in pixels, 0 until setScreenWidth and setScreenHeight run. mainTextIsTwo and
     * mainTextIsNotTwo divide height by width to find where the falling dot starts, and the public
     * getters return these values unchanged.
     */
    private static int mScreenWidth = 0;
    private static int mScreenHeight = 0;
    /**
     * Bar heights handed to Utils.getCropSurfaceWidth by getWidth. They stay 0 until
     * setStatusBarHeight and setNavigationBarHeight run, and every text position or width scale
     * that divides by getWidth depends on them.
     */
    private static int mStatusBarHeight = 0;
    private static int mNavigationBarHeight = 0;
    /**
     * Video aspect ratio, read only by addEnding01 and the offset helpers it calls. setRatio
     * replaces it, and addEnding01 refuses to run when it is 0 because calculateYoffset divides by
     * it.
     */
    private static float mRatio = 0.5625f;
    /**
     * Ending logo geometry in dp, measured against a 360 dp reference width, or 640 dp (360 / 9 *
     * 16) when the ratio passes Utils.isSixteenToNine. Dividing a dp value by the reference and
     * doubling maps it onto the -1 to 1 span that calculateXoffset works in; the logo width 136 /
     * 360 ≈ 0.378 becomes the x scale from setScale.
     */
    private static final int ENDING_WIDTH_DP = 136;
    private static final int ENDING_HEIGHT_DP = 29;
    private static final int ENDING_STANDARD_DP = 360;
    private static final int ENDING_LEFT_INTERVAL_DP = 38;
    private static final int ENDING_BOTTOM_INTERVAL_DP = 24;
    private static final int ENDING_RIGHT_INTERVAL_DP = 26;
    /**
     * endingType values read by the offset helpers. Type 1 gives x 0 and y 0, while 2 and 3 move
     * the logo toward the left or right edge. Type 4 passes the range check in addEnding01 but
     * matches no case, so it keeps x 0 and still takes the non-middle y offset.
     */
    private static final int ENDING_MIDDLE_TYPE = 1;
    private static final int ENDING_LEFT_TYPE = 2;
    private static final int ENDING_RIGHT_TYPE = 3;
    /**
     * Product flag stored by setProduct. When true, calculateHeightViewportScale ignores
     * orientation and rescales only for ratios Utils.isOneToOne accepts.
     */
    private static boolean isTahitiProduct = false;
    /**
     * Pixel gaps written by getDisPix from the dp constants below and read afterwards by
     * getTitlePos, getTitlePosReverse, getCupPos and getTickMarkPos. They hold whatever the most
     * recent getDisPix call stored, for whichever context it was given.
     */
    private static int mGapTop;//上间隙
    private static int mGapBottom; //下间隙
    private static int mGap; //相撞上下空格

    /**
     * dp sizes that getDisPix converts to pixels. GAP counts once inside the title block height
     * and twice more in the extra lift that getCupPos and getTickMarkPos add on top of half that
     * block.
     */
    private static final float GAP_TOP = 4.0F;
    private static final float GAP_BOTTOM = 4.0F;
    private static final float GAP = 6.0F; //作为两个标题的空隙
    /**
     * Font scale for the bracket and dot glyphs of the free-falling-ball opening. The product is
     * truncated by an int cast, so title size 40 gives 52 and size 15 gives 19, since 19.5 loses
     * its fraction.
     */
    private static final float CHARSCALE = 1.3f;
    /**
     * Highest endingType that addEnding01 accepts; the valid range is 1 to 4 inclusive.
     */
    private static final int TAIL_COUNT = 4;

    /**
     * Adds one head effect layer holding five rings and six dot sprites, each built as a
     * three-segment chain, 33 animations in all, timed from currentTimeMs. Each chain has an
     * intro, a hold with AlwaysOneInterpolator that ends at +5000 ms, and a 1000 ms close to +6000
     * ms whose boolean flag is true. addOpeningBubble closes its title chain at +6000 ms as well,
     * so effect and text finish together.
     */
    public static void addEffectBubble(@NonNull OverallConfig originConfig, @NonNull ShaderManager shaderManager, int currentTimeMs) {
        // One scale array is shared by all 15 ring configs and serves as both start and end scale,
        // so the rings keep a size of 0.7 and only rotation and timing vary. Because it is a
        // single array instance, writing into it through any one config would affect them all.
        final float bigScale = 0.7f;
        final float[] scales1 = {bigScale, bigScale, bigScale};
        // Every PartialInterpolator bound on the rotations equals a segment boundary divided by
        // the 5000 ms span: 660 / 5000 = 0.132, 1330 / 5000 = 0.266, 3500 / 5000 = 0.7 and 4000 /
        // 5000 = 0.8. A ring's intro and its hold therefore share a bound, such as [0.132, 0.7]
        // followed by [0.7, 1.0]. Rings start at rotation -196, apart from the two lifted to y
        // 0.05, which start at 308. Each dot moves upward in y and grows from scale 0 during its
        // intro.
        originConfig.getHeadEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(new CurvedAnimation[]{
                new CircleTextureAnimation(shaderManager, 135, 20, currentTimeMs, currentTimeMs + 660, new FastOutSlowInInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(scales1).setEndScale(scales1)
                        .setScaInterp(new AlwaysOneInterpolator()).setStartRot(-196).setRotInterp(new PartialInterpolator(0.00f, 0.132f))),
                new CircleTextureAnimation(shaderManager, 135, 20, currentTimeMs + 660, currentTimeMs + 5000, new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(scales1).setEndScale(scales1)
                        .setScaInterp(new AlwaysOneInterpolator()).setStartRot(-196).setRotInterp(new PartialInterpolator(0.132f, 1.00f))),
                new CircleTextureAnimation(shaderManager, 135, 20, currentTimeMs + 5000, currentTimeMs + 5000 + 1000, new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(scales1).setEndScale(scales1)
                        .setScaInterp(new AlwaysOneInterpolator()).setStartRot(-196).setRotInterp(new AlwaysOneInterpolator())),
                new CircleTextureAnimation(shaderManager, 245, 150, currentTimeMs + 660, currentTimeMs + 3500, new FastOutSlowInInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(scales1).setEndScale(scales1)
                        .setScaInterp(new AlwaysOneInterpolator()).setStartRot(-196).setRotInterp(new PartialInterpolator(0.132f, 0.70f))),
                new CircleTextureAnimation(shaderManager, 245, 150, currentTimeMs + 3500, currentTimeMs + 5000, new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(scales1).setEndScale(scales1)
                        .setScaInterp(new AlwaysOneInterpolator()).setStartRot(-196).setRotInterp(new PartialInterpolator(0.7f, 1.00f))),
                new CircleTextureAnimation(shaderManager, 245, 150, currentTimeMs + 5000, currentTimeMs + 5000 + 1000,
                        new LinearInterpolator(), true, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartScale(scales1).setEndScale(scales1).setScaInterp(new AlwaysOneInterpolator())
                                .setStartRot(-196).setRotInterp(new AlwaysOneInterpolator())),
                new CircleTextureAnimation(shaderManager, 340, 310, currentTimeMs + 660, currentTimeMs + 3500, new FastOutSlowInInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(scales1).setEndScale(scales1)
                        .setScaInterp(new AlwaysOneInterpolator()).setStartRot(-196).setRotInterp(new PartialInterpolator(0.132f, 0.70f))),
                new CircleTextureAnimation(shaderManager, 340, 310, currentTimeMs + 3500, currentTimeMs + 5000, new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(scales1).setEndScale(scales1)
                        .setScaInterp(new AlwaysOneInterpolator()).setStartRot(-196).setRotInterp(new PartialInterpolator(0.7f, 1.00f))),
                new CircleTextureAnimation(shaderManager, 340, 310, currentTimeMs + 5000, currentTimeMs + 5000 + 1000,
                        new LinearInterpolator(), true, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartScale(scales1).setEndScale(scales1).setScaInterp(new AlwaysOneInterpolator())
                                .setStartRot(-196).setRotInterp(new AlwaysOneInterpolator())),
                new CircleTextureAnimation(shaderManager, 360, 260, currentTimeMs + 660, currentTimeMs + 1330, new FastOutSlowInInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, 0.05f, 0}).setEndPos(new float[]{0, 0.05f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(scales1).setEndScale(scales1)
                                .setScaInterp(new AlwaysOneInterpolator()).setStartRot(308).setRotInterp(new PartialInterpolator(0.132f, 0.266f))),
                new CircleTextureAnimation(shaderManager, 360, 260, currentTimeMs + 1330, currentTimeMs + 5000, new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, 0.05f, 0}).setEndPos(new float[]{0, 0.05f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(scales1).setEndScale(scales1)
                                .setScaInterp(new AlwaysOneInterpolator()).setStartRot(308).setRotInterp(new PartialInterpolator(0.266f, 1.00f))),
                new CircleTextureAnimation(shaderManager, 360, 260, currentTimeMs + 5000, currentTimeMs + 5000 + 1000,
                        new LinearInterpolator(), true, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, 0.05f, 0}).setEndPos(new float[]{0, 0.05f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(scales1).setEndScale(scales1)
                                .setScaInterp(new AlwaysOneInterpolator()).setStartRot(308).setRotInterp(new AlwaysOneInterpolator())),
                new CircleTextureAnimation(shaderManager, 75, 15, currentTimeMs + 1330, currentTimeMs + 4000, new FastOutSlowInInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, 0.05f, 0}).setEndPos(new float[]{0, 0.05f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(scales1).setEndScale(scales1)
                                .setScaInterp(new AlwaysOneInterpolator()).setStartRot(308).setRotInterp(new PartialInterpolator(0.266f, 0.80f))),
                new CircleTextureAnimation(shaderManager, 75, 15, currentTimeMs + 4000, currentTimeMs + 5000, new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, 0.05f, 0}).setEndPos(new float[]{0, 0.05f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(scales1).setEndScale(scales1)
                                .setScaInterp(new AlwaysOneInterpolator()).setStartRot(308).setRotInterp(new PartialInterpolator(0.8f, 1.00f))),
                new CircleTextureAnimation(shaderManager, 75, 15, currentTimeMs + 5000, currentTimeMs + 5000 + 1000,
                        new LinearInterpolator(), true, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, 0.05f, 0}).setEndPos(new float[]{0, 0.05f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(scales1).setEndScale(scales1)
                                .setScaInterp(new AlwaysOneInterpolator()).setStartRot(308).setRotInterp(new AlwaysOneInterpolator())),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 500, currentTimeMs + 4000,
                        new LinearInterpolator(), false, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0.1f, 0, 0}).setEndPos(new float[]{0.1f, 0.80f, 0})
                                .setPosInterp(new FastOutSlowInInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.0375f, 0.0375f, 0.03750f}).setScaInterp(new FastOutSlowInInterpolator()))
                        .setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 3)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 4000, currentTimeMs + 5000,
                        new AlwaysOneInterpolator(), false, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0.1f, 0, 0}).setEndPos(new float[]{0.1f, 0.80f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.0375f, 0.0375f, 0.03750f}).
                                setScaInterp(new AlwaysOneInterpolator()))
                        .setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 3)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 5000, currentTimeMs + 5000 + 1000,
                        new LinearInterpolator(), true, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0.1f, 0, 0}).setEndPos(new float[]{0.1f, 0.80f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.0375f, 0.0375f, 0.03750f})
                                .setScaInterp(new AlwaysOneInterpolator()))
                        .setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 3)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 500, currentTimeMs + 2500,
                        new LinearInterpolator(), false, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0.15f, -0.5f, 0}).setEndPos(new float[]{0.15f, 0, 0})
                                .setPosInterp(new FastOutSlowInInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.0625f, 0.0625f, 0.0625f})
                                .setScaInterp(new FastOutSlowInInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 12)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 2500, currentTimeMs + 5000,
                        new AlwaysOneInterpolator(), false, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0.15f, -0.5f, 0}).setEndPos(new float[]{0.15f, 0, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.0625f, 0.0625f, 0.0625f}).
                                setScaInterp(new AlwaysOneInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 12)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 5000, currentTimeMs + 5000 + 1000,
                        new LinearInterpolator(), true, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0.15f, -0.5f, 0}).setEndPos(new float[]{0.15f, 0, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.0625f, 0.0625f, 0.0625f})
                                .setScaInterp(new AlwaysOneInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 12)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 1000, currentTimeMs + 4000,
                        new LinearInterpolator(), false, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{-0.15f, -0.3f, 0}).setEndPos(new float[]{-0.15f, 0.5f, 0})
                                .setPosInterp(new FastOutSlowInInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.015f, 0.015f, 0.01500f})
                                .setScaInterp(new FastOutSlowInInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 4)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 4000, currentTimeMs + 5000,
                        new AlwaysOneInterpolator(), false, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{-0.15f, -0.3f, 0}).setEndPos(new float[]{-0.15f, 0.5f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.015f, 0.015f, 0.01500f}).
                                setScaInterp(new AlwaysOneInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 4)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 5000, currentTimeMs + 5000 + 1000,
                        new LinearInterpolator(), true, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{-0.15f, -0.3f, 0}).setEndPos(new float[]{-0.15f, 0.5f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.015f, 0.015f, 0.01500f})
                                .setScaInterp(new AlwaysOneInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 4)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 1000, currentTimeMs + 2000,
                        new LinearInterpolator(), false, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{-0.20f, -1.0f, 0}).setEndPos(new float[]{-0.20f, -0.5f, 0})
                                .setPosInterp(new FastOutSlowInInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.05f, 0.05f, 0.05f})
                                .setScaInterp(new FastOutSlowInInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 2)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 2000, currentTimeMs + 5000,
                        new AlwaysOneInterpolator(), false, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{-0.20f, -1.0f, 0}).setEndPos(new float[]{-0.20f, -0.5f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.05f, 0.05f, 0.05f}).
                                setScaInterp(new AlwaysOneInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 2)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 5000, currentTimeMs + 5000 + 1000,
                        new LinearInterpolator(), true, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{-0.20f, -1.0f, 0}).setEndPos(new float[]{-0.20f, -0.5f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.05f, 0.05f, 0.05f})
                                .setScaInterp(new AlwaysOneInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 2)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 1000, currentTimeMs + 3000,
                        new LinearInterpolator(), false, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0.80f, -1.50f, 0}).setEndPos(new float[]{0.80f, 0.10f, 0})
                                .setPosInterp(new FastOutSlowInInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.0275f, 0.0275f, 0.02750f})
                                .setScaInterp(new FastOutSlowInInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 1)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 3000, currentTimeMs + 5000,
                        new AlwaysOneInterpolator(), false, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0.80f, -1.50f, 0}).setEndPos(new float[]{0.80f, 0.10f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.0275f, 0.0275f, 0.02750f}).
                                setScaInterp(new AlwaysOneInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 1)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 5000, currentTimeMs + 5000 + 1000,
                        new LinearInterpolator(), true, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0.80f, -1.50f, 0}).setEndPos(new float[]{0.80f, 0.10f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.0275f, 0.0275f, 0.0275f})
                                .setScaInterp(new AlwaysOneInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 1)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 1500, currentTimeMs + 2500,
                        new LinearInterpolator(), false, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{-0.70f, -0.75f, 0}).setEndPos(new float[]{-0.70f, -0.25f, 0})
                                .setPosInterp(new FastOutSlowInInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.0275f, 0.0275f, 0.0275f})
                                .setScaInterp(new FastOutSlowInInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 12)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 2500, currentTimeMs + 5000,
                        new AlwaysOneInterpolator(), false, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{-0.70f, -0.75f, 0}).setEndPos(new float[]{-0.70f, -0.25f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.0275f, 0.0275f, 0.0275f}).
                                setScaInterp(new AlwaysOneInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 12)),
                new FrameAnimation(shaderManager, "textures/blur_dot.png", currentTimeMs + 5000, currentTimeMs + 5000 + 1000,
                        new LinearInterpolator(), true, shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{-0.70f, -0.75f, 0}).setEndPos(new float[]{-0.70f, -0.25f, 0})
                                .setPosInterp(new AlwaysOneInterpolator()).setStartScale(new float[]{0, 0, 0}).setEndScale(new float[]{0.0275f, 0.0275f, 0.0275f})
                                .setScaInterp(new AlwaysOneInterpolator())).setMeshChanger(new FrameTextureAnimation(0.25f, 0.25f, 12))}));

    }

    /**
     * Adds a head effect chain of five ClockTextureAnimation segments: 0–1500, 1500–3000,
     * 3000–4500 and 4500–6000 ms, then a 500 ms close to +6500 ms that scales to 0.9 with
     * FastOutSlowIn. The first boolean argument is true only for the 1500–3000 segment, and the
     * later boolean is true for the second and fifth segments. addOpeningClock's title chain also
     * ends at +6500 ms.
     */
    static void addEffectClock(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int currentTimeMs) {

        originConfig.getHeadEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(new CurvedAnimation[]{
                new ClockTextureAnimation(shaderManager, false, currentTimeMs, currentTimeMs + 1500, new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig()),
                new ClockTextureAnimation(shaderManager, true, currentTimeMs + 1500, currentTimeMs + 3000, new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig()),
                new ClockTextureAnimation(shaderManager, false, currentTimeMs + 3000, currentTimeMs + 4500, new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig()),
                new ClockTextureAnimation(shaderManager, false, currentTimeMs + 4500, currentTimeMs + 6000, new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig()),
                new ClockTextureAnimation(shaderManager, false, currentTimeMs + 6000, currentTimeMs + 6500, new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setEndScale(new float[]{0.9f,
                        0.9f, 0.9f}).setScaInterp(new FastOutSlowInInterpolator()))}));
    }

    /**
     * Places the cup sprite sheet at x 0 and the y from getCupPos, scaled 0.11 on every axis. It
     * plays from +500 to +3000 ms, then runs a 500 ms segment with the boolean flag set that ends
     * at +3500 ms, like addOpeningCup's title chain. Both segments share the same position and
     * scale arrays and FrameTextureAnimation arguments, so only the time window and flag differ.
     */
    static void addEffectCup(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int currentTimeMs, float ypos) {
        LOG.e("the effect is cup!");
        final float[] scales1 = {0.11f, 0.11f, 0.11f};
        final float[] poss = {0, ypos, 0};
        originConfig.getHeadEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(new CurvedAnimation[]{
                new FrameAnimation(shaderManager, "textures/cup.png", currentTimeMs + 500, currentTimeMs + 3000, new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(scales1).setEndScale(scales1)
                        .setStartPos(poss).setEndPos(poss))
                        .setMeshChanger(new FrameTextureAnimation(0.2f, 0.1f, 46)),
                new FrameAnimation(shaderManager, "textures/cup.png", currentTimeMs + 3000, currentTimeMs + 3500, new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(scales1).setEndScale(scales1)
                        .setStartPos(poss).setEndPos(poss))
                        .setMeshChanger(new FrameTextureAnimation(0.2f, 0.1f, 46))
        }));
    }

    /**
     * The three light entry points differ only in the sprite sheet and the three numbers passed on
     * to effectLight's FrameTextureAnimation. Each logs its start time at debug level first.
     */
    public static void addEffectLight(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int currentTimeMs) {
        LOG.d("Light start at: " + currentTimeMs);
        effectLight(originConfig, shaderManager, currentTimeMs, "textures/light.png", 0.25f, 0.142857142614f, 27);
    }

    public static void addEffectLightSprite1(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int currentTimeMs) {
        LOG.d("LightSprite1 start at: " + currentTimeMs);
        effectLight(originConfig, shaderManager, currentTimeMs, "textures/gx1.png", 0.25f, 0.16666666666666666f, 23);
    }

    public static void addEffectLightSprite2(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int currentTimeMs) {
        LOG.d("LightSprite2 start at: " + currentTimeMs);
        effectLight(originConfig, shaderManager, currentTimeMs, "textures/gx2.png", 0.25f, 0.5f, 8);
    }


    /**
     * Builds three pairs of lines from lineFly at y 0.2, 0 and -0.2, each pair starting 350 ms
     * after the one before, so the last pair runs from +700 to +1450 ms. lineFly returns exactly
     * two elements, which is why indices 0 and 1 are taken from each result and flattened into one
     * head effect layer.
     */
    static void addEffectLineHandover(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int currentTimeMs) {
        // Every line gets the same WHITE array instance as its color.
        float[] randomFake = WHITE;
        CurvedAnimation[] animation1 = lineFly(shaderManager, currentTimeMs, 0.2f, randomFake);
        CurvedAnimation[] animation2 = lineFly(shaderManager, currentTimeMs + 350, 0, randomFake);
        CurvedAnimation[] animation3 = lineFly(shaderManager, currentTimeMs + 700, -0.2f, randomFake);
        originConfig.getHeadEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(new CurvedAnimation[]{
                animation1[0], animation1[1], animation2[0], animation2[1], animation3[0], animation3[1]}));
    }

    /**
     * Adds a solid color to the plain effect list rather than the head list, using the PureColor
     * shader. The color runs for 0–500 ms with linear timing, then for 500–1000 ms with the
     * boolean flag set.
     */
    static void addEffectPure(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int currentTimeMs, float[] color) {
        originConfig.getEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(new CurvedAnimation[]{
                new PureColorAnimation(shaderManager, color, currentTimeMs, currentTimeMs + 500, new LinearInterpolator(), false,
                        shaderManager.getShader("PureColor"), new TransformAnimationConfig()),
                new PureColorAnimation(shaderManager, color, currentTimeMs + 500, currentTimeMs + 1000, new LinearInterpolator(), true,
                        shaderManager.getShader("PureColor"), new TransformAnimationConfig())}));
    }

    /**
     * add Effect PureBlack Ending.
     *
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTime     startTime
     */

    public static void addEffectPureBlackEnding(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTime, int endTime) {
        // @NonNull is only an annotation for tools and does not stop a null at runtime, so both
        // references are checked here; on null the method logs and adds nothing.
        if (originConfig == null || shaderManager == null) {
            LOG.e("addEffectPureBlackEnding: originConfig or shaderManager is null");
            return;
        }
        // A single opaque black segment, alpha 1 first and then RGB 0, spans startTime to endTime
        // and is timed by a PartialInterpolator over [0, 0.5] wrapping a linear curve. Unlike the
        // opening version, its boolean flag is false and the layer goes to the plain effect list
        // rather than the head black list.
        originConfig.getEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(
                new CurvedAnimation[]{new PureColorAnimation(shaderManager, new float[]{0, 0, 0, 1}, startTime, endTime,
                        new PartialInterpolator(0, 0.5f).setInterpolator(new LinearInterpolator()), false,
                        shaderManager.getShader("PureColor"), new TransformAnimationConfig())}));
    }

    /**
     * add Effect PureBlack Opening.
     *
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTime     startTime
     */

    public static void addEffectPureBlackOpening(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTime, int endTime) {
        if (originConfig == null || shaderManager == null) {
            LOG.e("addEffectPureBlackOpening: originConfig or shaderManager is null");
            return;
        }
        // Mirrors the ending version with the same color, interpolator and shader, but the boolean
        // flag is true and the layer is added through getHeadBlackEffectLayerConfig.
        originConfig.getHeadBlackEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(
                new CurvedAnimation[]{new PureColorAnimation(shaderManager, new float[]{0, 0, 0, 1}, startTime, endTime,
                        new PartialInterpolator(0, 0.5f).setInterpolator(new LinearInterpolator()), true,
                        shaderManager.getShader("PureColor"), new TransformAnimationConfig())}));
    }

    /**
     * Creates a fresh alpha-first array each call, so the color is opaque white; addEffectPure
     * supplies the two-segment timing.
     */
    public static void addEffectPureColor(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int currentTimeMs) {
        addEffectPure(originConfig, shaderManager, currentTimeMs, new float[]{1f, 1f, 1f, 1f});
    }

    /**
     * Three white RightAngleAnimation segments use timestamps +0, +1450, +1800 and +2500 ms. They
     * form a 1450 ms FastOutSlowIn intro, a 350 ms hold, and a 700 ms FastOutSlowIn close with the
     * flag set. addOpeningRightAngle starts its title text at +600 ms, inside the intro.
     */
    static void addEffectRightAngle(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int currentTimeMs) {
        float[] randomFake = WHITE;
        int[] timeStamps = {currentTimeMs, currentTimeMs + 1450, currentTimeMs + 1800, currentTimeMs + 2500};
        originConfig.getHeadEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(new CurvedAnimation[]{
                new RightAngleAnimation(shaderManager, randomFake, timeStamps[0], timeStamps[1], new FastOutSlowInInterpolator(), false,
                        shaderManager.getShader("PureColor"), new TransformAnimationConfig()),
                new RightAngleAnimation(shaderManager, randomFake, timeStamps[1], timeStamps[2], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("PureColor"), new TransformAnimationConfig()),
                new RightAngleAnimation(shaderManager, randomFake, timeStamps[2], timeStamps[3], new FastOutSlowInInterpolator(), true,
                        shaderManager.getShader("PureColor"), new TransformAnimationConfig())}));
    }

    /**
     * Draws the tick mark sprite at x 0 and the y from getTickMarkPos, with a flat, wide scale of
     * 0.30 by 0.03. The segments run linear from 500 to 2000 ms, held from 2000 to 2500 ms, and
     * from 2500 to 3000 ms with the flag set, matching addOpeningTickMark's chain. The sheet
     * arguments 1 / 3 and 1 / 11 are float divisions, about 0.333 and 0.0909.
     */
    static void addEffectTickMark(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int currentTimeMs, float ypos) {
        final float[] poss = {0, ypos, 0};
        originConfig.getHeadEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(new CurvedAnimation[]{
                new FrameAnimation(shaderManager, "textures/tickmark.png", currentTimeMs + 500, currentTimeMs + 2000, new LinearInterpolator(),
                        false, shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(new float[]{0.30f, 0.03f, 0.10f})
                        .setEndScale(new float[]{0.30f, 0.03f, 0.10f}).setStartPos(poss).setEndPos(poss))
                        .setMeshChanger(new FrameTextureAnimation(1.0f / 3.0f, 1.0f / 11.0f, 32)),
                new FrameAnimation(shaderManager, "textures/tickmark.png", currentTimeMs + 2000, currentTimeMs + 2500, new AlwaysOneInterpolator(),
                        false, shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(new float[]{0.30f, 0.03f, 0.10f})
                        .setEndScale(new float[]{0.30f, 0.03f, 0.10f}).setStartPos(poss).setEndPos(poss))
                        .setMeshChanger(new FrameTextureAnimation(1.0f / 3.0f, 1.0f / 11.0f, 32)),
                new FrameAnimation(shaderManager, "textures/tickmark.png", currentTimeMs + 2500, currentTimeMs + 3000, new LinearInterpolator(),
                        true, shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(new float[]{0.30f, 0.03f, 0.10f})
                        .setEndScale(new float[]{0.30f, 0.03f, 0.10f}).setStartPos(poss).setEndPos(poss))
                        .setMeshChanger(new FrameTextureAnimation(1.0f / 3.0f, 1.0f / 11.0f, 32))
        }));
    }

    /**
     * Draws two sprites, left.png at x -0.6 and right.png at x 0.6, both at the given y with scale
     * 0.1, from +500 to +6500 ms. There is no separate closing segment, so neither sets the
     * boolean flag. addOpeningYinFu passes the main title's y, so the sprites sit level with the
     * main title, and its chain also ends at +6500 ms.
     */
    static void addEffectYinFu(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int currentTimeMs, float ypos) {
        originConfig.getHeadEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(new CurvedAnimation[]{
                new FrameAnimation(shaderManager, "textures/left.png", currentTimeMs + 500, currentTimeMs + 6500, new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(new float[]{0.1f, 0.1f, 0.1f})
                        .setEndScale(new float[]{0.1f, 0.1f, 0.1f}).setStartPos(new float[]{-0.60f, ypos, 0}).setEndPos(new float[]{-0.60f,
                                ypos, 0})).setMeshChanger(new FrameTextureAnimation(0.1247191f, 0.06648045f, 110)),
                new FrameAnimation(shaderManager, "textures/right.png", currentTimeMs + 500, currentTimeMs + 6500, new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(new float[]{0.1f, 0.1f, 0.1f})
                        .setEndScale(new float[]{0.1f, 0.1f, 0.1f}).setStartPos(new float[]{0.60f, ypos, 0}).setEndPos(new float[]{0.60f, ypos, 0}))
                        .setMeshChanger(new FrameTextureAnimation(0.111f, 0.075675674f, 110))
        }));
    }

    /**
     * add Ending 01.
     *
     * @param context       context
     * @param originConfig  originConfig
     * @param shaderManager shaderManager
     * @param startTimeMs   startTimeMs
     * @param endingType    endingType
     */
    public static void addEnding01(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager,
                                   int startTimeMs, int endingType, MagicPlayer.Mode mode) {
        // calculateYoffset divides by the ratio for every non-middle type, and a float division by
        // 0 would give an infinite y offset.
        if (mRatio == 0) {
            LOG.e("illegal ratio, return!");
            return;
        }

        // Only types 1 to TAIL_COUNT get a tail layer; 0, negative values and anything above 4 log
        // and return.
        if (endingType > TAIL_COUNT || endingType <= 0) {
            LOG.e("no need ending type! type is: " + endingType);
            return;
        }

        // Example for type 2 with ratio 0.5625, the 360 dp reference and a viewport scale of 1.
        // Here x = -1 + (38 + 136 / 2) / 360 * 2 = -1 + 106 / 360 * 2 ≈ -0.411. Then y = 38 / 360
        // * 2 - 1 / 0.5625 ≈ 0.211 - 1.778 = -1.567, and the scale is 136 / 360 ≈ 0.378.
        float yPos = calculateYoffset(context, mRatio, endingType, mode);
        float xPos = calculateXoffset(mRatio, endingType);
        float scale = setScale(mRatio);
        // The x scale is the logo width as a fraction, y is that value times 0.2580645, and z
        // stays 1.
        final float[] scales1 = {scale, scale * 0.2580645f, 1f};

        // Start and end share the same scale and position, and setOverallConfig hands this same
        // config to both tail segments and their TextTransformation, so the logo stays in one
        // place for the whole ending.
        TransformAnimationConfig transformAnimationConfig = new TransformAnimationConfig().setStartScale(scales1)
                .setEndScale(scales1).setStartPos(new float[]{xPos, yPos, 0}).setEndPos(new float[]{xPos, yPos, 0});

        setOverallConfig(originConfig, shaderManager, startTimeMs, transformAnimationConfig);
    }

    /**
     * add Opening BigAndSmall.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTime     startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningBigAndSmall(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager,
                                             int startTime, HeadInfo headInfo) {
        // These parameters are checked at runtime despite the annotation; any null logs and adds
        // nothing.
        if (originConfig == null || headInfo == null || shaderManager == null) {
            LOG.e("addOpeningBigAndSmall: originConfig or headInfo or shaderManager is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        // Without main title content nothing is added, even when a subtitle exists.
        if (!textContentIsNotNull(mainText)) {
            return;
        }

        // Both positions are 0 when there is no subtitle. Otherwise the main title sits above
        // centre and the subtitle below, each expressed as a fraction of getWidth.
        float[] yPoss = getTitlePos(context, mainText, subText);
        float mainYpos = yPoss[0], subYpos = yPoss[1];

        // Turns offsets of 300, 350, 1000 and 250 ms into absolute times in place; for startTime 0
        // the array becomes 0, 300, 650, 1650, 1900. The main title rises 0.04 into place at scale
        // 0.6, grows to 1 in the next window, holds, then shrinks to 0.8 in the segment that sets
        // the boolean flag.
        int[] duration = {startTime, 300, 350, 1000, 250};
        duration[1] = duration[0] + duration[1];
        duration[2] = duration[1] + duration[2];
        duration[3] = duration[2] + duration[3];
        duration[4] = duration[3] + duration[4];

        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, duration[0], duration[1], new LinearInterpolator(), false,
                        shaderManager.getShader("WithText"), new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos - 0.04f,
                        0}).setEndPos(new float[]{0, mainYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())
                        .setStartScale(new float[]{0.6f, 0.6f, 0.6f}).setEndScale(new float[]{0.6f, 0.6f,
                                0.6f})),
                new SimpleTextAnimation(shaderManager, duration[1], duration[2], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("WithText"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0, mainYpos, 0}).
                        setStartScale(new float[]{0.6f, 0.6f, 0.6f}).setEndScale(new float[]{1f, 1f, 1f}).setScaInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, duration[2], duration[3], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("WithText"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0, mainYpos, 0})),
                new SimpleTextAnimation(shaderManager, duration[3], duration[4], new LinearInterpolator(), true,
                        shaderManager.getShader("WithText"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0,
                                mainYpos, 0}).setStartScale(new float[]{1f, 1f, 1f}).setEndScale(new float[]{0.8f, 0.8f, 0.8f}).setScaInterp(new FastOutSlowInInterpolator()))
        }));

        // The subtitle skips the first window. It grows from 0.6 to 1 between duration[1] and
        // duration[2] + 100, which is 300–750 ms for startTime 0, then holds until duration[3] and
        // shares the main title's final window, so both chains end at duration[4].
        if (textContentIsNotNull(subText)) {
            originConfig.getTextLayerConfigs().add(generateFromText(subText).setCurvedAnimations(new CurvedAnimation[]{
                    new SimpleTextAnimation(shaderManager, duration[1], duration[2] + 100, new LinearInterpolator(),
                            false, shaderManager.getShader("WithText"), new TransformAnimationConfig()
                            .setStartScale(new float[]{0.6f, 0.6f, 0.6f}).setEndScale(new float[]{1f, 1f, 1f}).setScaInterp(new FastOutSlowInInterpolator())
                            .setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0, subYpos, 0})),
                    new SimpleTextAnimation(shaderManager, duration[2] + 100, duration[3], new AlwaysOneInterpolator(),
                            false, shaderManager.getShader("WithText"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0,
                                    subYpos, 0})),
                    new SimpleTextAnimation(shaderManager, duration[3], duration[4], new LinearInterpolator(),
                            true, shaderManager.getShader("WithText"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0,
                                    subYpos, 0}).setStartScale(new float[]{1f, 1f, 1f}).setEndScale(new float[]{0.8f, 0.8f, 0.8f}).setScaInterp(new FastOutSlowInInterpolator()))
            }));
        }
    }

    /**
     * add Opening Blur.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTime     startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningBlur(@NonNull Context context, @NonNull OverallConfig originConfig, @NonNull ShaderManager shaderManager, int startTime,
                                      HeadInfo headInfo) {

        // Only headInfo is checked here; context, originConfig and shaderManager are used without
        // a null check.
        if (headInfo == null) {
            LOG.e("in addOpeningBlur : headInfo is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        if (!textContentIsNotNull(mainText)) {
            return;
        }
        float[] yPoss = getTitlePos(context, mainText, subText);
        float mainYpos = yPoss[0], subYpos = yPoss[1];

        // Offsets of 700, 1100 and 400 ms give 0, 700, 1800 and 2200 for startTime 0. The entry
        // and exit use the TextBlur shader, tinted with the title's own font color as alpha-first
        // floats, while the middle hold uses WithText. Scale falls from 2.5 to 1 on entry, and the
        // exit ends at 0.8.
        int[] duration = {startTime, 700, 1100, 400};
        duration[1] = duration[0] + duration[1];
        duration[2] = duration[1] + duration[2];
        duration[3] = duration[2] + duration[3];

        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, duration[0], duration[1], new FastOutSlowInInterpolator(), false,
                        shaderManager.getShader("TextBlur"), new TransformAnimationConfig().setStartScale(new float[]{2.5f, 2.5f, 2.5f})
                        .setEndScale(new float[]{1f, 1f, 1f}).setScaInterp(new FastOutSlowInInterpolator()).setStartPos(new float[]{0, mainYpos, 0})
                        .setEndPos(new float[]{0, mainYpos, 0})).setTintColor(convertColorToARGB(mainText.getFontColor())),
                new SimpleTextAnimation(shaderManager, duration[1], duration[2], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("WithText"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0, mainYpos, 0})),
                new SimpleTextAnimation(shaderManager, duration[2], duration[3], new FastOutSlowInInterpolator(), true,
                        shaderManager.getShader("TextBlur"),
                        new TransformAnimationConfig().setEndScale(new float[]{0.8f, 0.8f, 0.8f}).setScaInterp(new FastOutSlowInInterpolator()).setStartPos(new float[]{0, mainYpos, 0})
                                .setEndPos(new float[]{0, mainYpos, 0}))
                        .setTintColor(convertColorToARGB(mainText.getFontColor())),
        }));

        // The subtitle's entry and hold start 50 ms after the main title's, at 50–750 ms and
        // 750–1800 ms for startTime 0. Its hold still ends at duration[2] and its exit shares
        // duration[2] to duration[3], so both titles leave together.
        if (textContentIsNotNull(subText)) {
            originConfig.getTextLayerConfigs().add(generateFromText(subText).setCurvedAnimations(new CurvedAnimation[]{
                    new SimpleTextAnimation(shaderManager, duration[0] + 50, duration[1] + 50, new FastOutSlowInInterpolator(), false,
                            shaderManager.getShader("TextBlur"), new TransformAnimationConfig().setStartScale(new float[]{2.5f, 2.5f, 2.5f}).setEndScale(new float[]{1f, 1f, 1f})
                            .setScaInterp(new FastOutSlowInInterpolator()).setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0, subYpos, 0}))
                            .setTintColor(convertColorToARGB(subText.getFontColor())),
                    new SimpleTextAnimation(shaderManager, duration[1] + 50, duration[2], new AlwaysOneInterpolator(), false,
                            shaderManager.getShader("WithText"), new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0,
                            subYpos, 0})),
                    new SimpleTextAnimation(shaderManager, duration[2], duration[3], new FastOutSlowInInterpolator(), true,
                            shaderManager.getShader("TextBlur"),
                            new TransformAnimationConfig().setEndScale(new float[]{0.8f, 0.8f, 0.8f}).setScaInterp(new FastOutSlowInInterpolator()).setStartPos(new float[]{0, subYpos, 0})
                                    .setEndPos(new float[]{0, subYpos, 0}))
                            .setTintColor(convertColorToARGB(subText.getFontColor()))
            }));
        }
    }

    /**
     * add Opening Bubble.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTimeMs   startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningBubble(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTimeMs,
                                        HeadInfo headInfo) {
        if (headInfo == null) {
            LOG.e("addOpeningBubble: headInfo is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        if (!textContentIsNotNull(mainText)) {
            return;
        }
        float[] yPoss = getTitlePos(context, mainText, subText);

        float mainYpos = yPoss[0], subYpos = yPoss[1];
        // The title chain has a 500 ms intro, a hold to +5000 ms and a close to +6000 ms, matching
        // the end of the bubble effect's closing segments. The effect layer is added after the
        // text layers.
        int[] timeStamps = {startTimeMs, startTimeMs + 500, startTimeMs + 5000, startTimeMs + 6000};
        common(originConfig, shaderManager, timeStamps, headInfo, mainYpos, subYpos);
        addEffectBubble(originConfig, shaderManager, startTimeMs);
    }

    /**
     * add Opening Clock.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTimeMs   startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningClock(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTimeMs,
                                       HeadInfo headInfo) {
        if (headInfo == null) {
            LOG.e("addOpeningClock: headInfo is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        if (!textContentIsNotNull(mainText)) {
            return;
        }
        float[] yPoss = getTitlePos(context, mainText, subText);

        float mainYpos = yPoss[0], subYpos = yPoss[1];
        // The titles hold until +6000 ms and close at +6500 ms, when the clock effect's last
        // segment ends.
        int[] timeStamps = {startTimeMs, startTimeMs + 500, startTimeMs + 6000, startTimeMs + 6500};

        common(originConfig, shaderManager, timeStamps, headInfo, mainYpos, subYpos);

        addEffectClock(originConfig, shaderManager, startTimeMs);
    }

    /**
     * add open effect: Color Change.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTimeMs   startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningColorChange(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTimeMs
            , HeadInfo headInfo) {
        if (headInfo == null || originConfig == null || shaderManager == null) {
            LOG.e("addOpeningColorChange: headInfo or originConfig or shaderManager is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        // Only a null Text stops this opening; content is not checked here, and the subtitle is
        // never used.
        if (mainText == null) {
            return;
        }

        // Four layers of the same main text are stacked, all with default placement and the
        // TextSwipeColor shader, and each layer's font color is the previous layer's tint.
        // FAKE_TRANSPARENT is tinted WHITE over 0–500 ms, WHITE is tinted WATER_BLUE over
        // 500–1000, and WATER_BLUE is tinted LAKE_GREEN over 750–1250 with a hold to 2250. A
        // near-transparent layer tinted LAKE_GREEN closes over 2250–2750. Between 750 and 1000 ms
        // two layers are active at once.
        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setFontColor(convertColorToInt(FAKE_TRANSPARENT)).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, startTimeMs, startTimeMs + 500, new FastOutSlowInInterpolator(), false,
                        shaderManager.getShader("TextSwipeColor"), new TransformAnimationConfig())
                        .setTintColor(WHITE)}));
        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setFontColor(convertColorToInt(WHITE)).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, startTimeMs + 500, startTimeMs + 1000, new FastOutSlowInInterpolator(), false,
                        shaderManager.getShader("TextSwipeColor"), new TransformAnimationConfig()).setTintColor(WATER_BLUE),
        }));
        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setFontColor(convertColorToInt(WATER_BLUE)).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, startTimeMs + 750, startTimeMs + 1250, new FastOutSlowInInterpolator(), false,
                        shaderManager.getShader("TextSwipeColor"), new TransformAnimationConfig()).setTintColor(LAKE_GREEN),
                new SimpleTextAnimation(shaderManager, startTimeMs + 1250, startTimeMs + 2250, new AlwaysOneInterpolator(),
                        false, shaderManager.getShader("TextSwipeColor"),
                        new TransformAnimationConfig()).setTintColor(LAKE_GREEN),
        }));
        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setFontColor(convertColorToInt(FAKE_TRANSPARENT)).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, startTimeMs + 2250, startTimeMs + 2750, new FastOutSlowInInterpolator(), true,
                        shaderManager.getShader("TextSwipeColor"), new TransformAnimationConfig()).setTintColor(LAKE_GREEN)}));

    }

    /**
     * add Opening Common.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTimeMs   startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningCommon(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTimeMs, HeadInfo headInfo) {
        if (headInfo == null) {
            LOG.e("addOpeningCommon: headInfo is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        if (!textContentIsNotNull(mainText)) {
            return;
        }
        float[] yPoss = getTitlePos(context, mainText, subText);
        float mainYpos = yPoss[0], subYpos = yPoss[1];

        // A plain chain with a 500 ms intro, a hold to +2000 ms and a 500 ms close; common adds
        // only the titles, with no effect.
        int[] timeStamps = {startTimeMs, startTimeMs + 500, startTimeMs + 2000, startTimeMs + 2500};
        common(originConfig, shaderManager, timeStamps, headInfo, mainYpos, subYpos);
    }

    /**
     * add Opening Cup.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTimeMs   startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningCup(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTimeMs,
                                     HeadInfo headInfo) {
        if (headInfo == null) {
            LOG.e("addOpeningCup: headInfo is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        if (!textContentIsNotNull(mainText)) {
            return;
        }

        float[] yPoss = getTitlePos(context, mainText, subText);
        float mainYpos = yPoss[0], subYpos = yPoss[1];

        // The cup y is measured separately from the title positions and is always positive, above
        // the centre line. getCupPos refreshes the cached pixel gaps itself before reading them.
        float ypos = getCupPos(context, mainText, subText);
        // The titles close at +3500 ms, the end of addEffectCup's closing segment.
        int[] timeStamps = {startTimeMs, startTimeMs + 500, startTimeMs + 3000, startTimeMs + 3500};
        common(originConfig, shaderManager, timeStamps, headInfo, mainYpos, subYpos);

        //effect
        addEffectCup(context, originConfig, shaderManager, startTimeMs, ypos);
    }

    /**
     * add Opening FreeFallingBall.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTimeMs   startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningFreeFallingBall(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTimeMs,
                                                 HeadInfo headInfo) {
        if (originConfig == null || headInfo == null || shaderManager == null) {
            LOG.e("addOpeningFreeFallingBall: originConfig or headInfo or shaderManager is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        if (!textContentIsNotNull(mainText)) {
            return;
        }

        float[] yPoss = getTitlePos(context, mainText, subText);
        float mainYpos = yPoss[0], subYpos = yPoss[1];

        // Bracket times for startTimeMs 0 are 500, 1350, 2350 and 3050 ms. mainTextIsNotTwo builds
        // 500, 700, 1350, 2350, 3050 and mainTextIsTwo ends with 1350, 2350, 3050, so brackets,
        // title and dot hold and close in the same windows.
        int[] timeStamps = {startTimeMs + 500, startTimeMs + 1350, startTimeMs + 1350 + 1000, startTimeMs + 1350 + 1000 + 700};

        if (mainText.getContent() != null) {
            // A title of exactly two UTF-16 units takes the split animation, which pushes each
            // character out to x ±0.3; any other length keeps the title whole. Both variants start
            // by dropping a dot glyph onto the title line.
            if (mainText.getContent().length() == 2) {
                mainTextIsTwo(originConfig, shaderManager, startTimeMs, mainText, mainYpos);
            } else {
                mainTextIsNotTwo(originConfig, shaderManager, startTimeMs, mainText, mainYpos);
            }
        }

        //effect
        final float[] poss = {-0.55f, mainYpos, 0};
        // The opening bracket comes from a new TextLayerConfig with only its content and a size
        // 1.3 times the title's, so no color, font or style is copied from the title. It slides
        // from the centre to x -0.55 on the title's line during 500–1350 ms, holds, then closes;
        // the closing bracket mirrors it at x 0.55.
        originConfig.getTextLayerConfigs().add(new TextLayerConfig().setContent("［").setFontSize((int) (mainText.getFontSize() * CHARSCALE)).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, timeStamps[0], timeStamps[1], new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos,
                        0}).setEndPos(poss).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, timeStamps[1], timeStamps[2], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(poss).setEndPos(poss)),
                new SimpleTextAnimation(shaderManager, timeStamps[2], timeStamps[3], new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(poss).setEndPos(poss))
        }));
        final float[] poss1 = {0.55f, mainYpos, 0};
        originConfig.getTextLayerConfigs().add(new TextLayerConfig().setContent("］").setFontSize((int) (mainText.getFontSize() * CHARSCALE)).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, timeStamps[0], timeStamps[1], new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos,
                        0}).setEndPos(poss1).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, timeStamps[1], timeStamps[2], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(poss1).setEndPos(poss1)),
                new SimpleTextAnimation(shaderManager, timeStamps[2], timeStamps[3], new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(poss1).setEndPos(poss1))
        }));

        // The subtitle stays at subYpos throughout; its first segment runs from +800 to +1450 ms,
        // and its hold segment starts at timeStamps[1], +1350 ms.
        final float[] poss2 = {0, subYpos, 0};
        if (textContentIsNotNull(subText)) {
            originConfig.getTextLayerConfigs().add(generateFromText(subText).setCurvedAnimations(new CurvedAnimation[]{
                    new SimpleTextAnimation(shaderManager, timeStamps[0] + 300, timeStamps[0] + 950,
                            new LinearInterpolator(), false, shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(poss2).setEndPos(poss2)),
                    new SimpleTextAnimation(shaderManager, timeStamps[1], timeStamps[2], new AlwaysOneInterpolator(), false,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(poss2).setEndPos(poss2)),
                    new SimpleTextAnimation(shaderManager, timeStamps[2], timeStamps[3], new LinearInterpolator(), true,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(poss2).setEndPos(poss2))
            }));
        }
    }

    /**
     * add open effect: Line HandOver.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTimeMs   startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningLineHandover(@NonNull Context context, @NonNull OverallConfig originConfig, @NonNull ShaderManager shaderManager, int startTimeMs,
                                              HeadInfo headInfo) {

        // textMoveUp logs and returns on a null headInfo itself, so it is called before this
        // guard. The line effect is added only when a main title object exists.
        textMoveUp(context, originConfig, shaderManager, startTimeMs, headInfo);

        if (headInfo == null || headInfo.getMainText() == null) {
            return;
        }
        addEffectLineHandover(originConfig, shaderManager, startTimeMs);

    }

    /**
     * add Opening MiddleLine.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTime     startTime
     * @param headInfo      headInfo
     */


    public static void addOpeningMiddleLine(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTime,
                                            HeadInfo headInfo) {
        if (originConfig == null || headInfo == null || shaderManager == null) {
            LOG.e("addOpeningMiddleLine: originConfig or headInfo or shaderManager is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();
        // Crop surface width in pixels; the text widths and heights below are divided by it to get
        // scales and offsets.
        float width = getWidth(context);

        // Without main content this method does not return early: the subtitle block further down
        // still runs on its own.
        if (textContentIsNotNull(mainText)) {
            int mainTextWidth = getTextWH(context, mainText)[0];
            int subTextWidth = 0;
            if (textContentIsNotNull(subText)) {
                subTextWidth = getTextWH(context, subText)[0];
            }
            // The line's width scale is the wider title over the surface width, so titles 540 and
            // 300 px wide on a 1080 px surface give 0.5.
            float ratio = (mainTextWidth > subTextWidth ? mainTextWidth : subTextWidth) / width;
            float[] whiteColor = convertColorToARGB(mainText.getFontColor());
            // The line widens from x scale 0.1 to 1 during +950–1050 ms, holds until +2550 ms,
            // then narrows back to 0.1 with linear timing by +3000 ms with the flag set. Its color
            // is the main title's font color, alpha first.
            originConfig.getHeadEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(new CurvedAnimation[]{
                    new LineColorAnimation(shaderManager, whiteColor, startTime + 950, startTime + 1050, new AlwaysOneInterpolator(),
                            false, shaderManager.getShader("PureColor"), new TransformAnimationConfig()
                            .setStartScale(new float[]{0.1f, 1.0f, 0f}).setEndScale(new float[]{1.0f, 1.0f, 0f}).setScaInterp(new FastOutSlowInInterpolator()))
                            .setLineWidthScale(ratio),
                    new LineColorAnimation(shaderManager, whiteColor, startTime + 1050, startTime + 2550, new AlwaysOneInterpolator(),
                            false, shaderManager.getShader("PureColor"),
                            new TransformAnimationConfig().setStartScale(new float[]{1.0f, 1.0f, 0f}).setEndScale(new float[]{1.0f, 1.0f, 0f})
                                    .setScaInterp(new AlwaysOneInterpolator()))
                            .setLineWidthScale(ratio),
                    new LineColorAnimation(shaderManager, whiteColor, startTime + 2550, startTime + 3000, new LinearInterpolator(),
                            true, shaderManager.getShader("PureColor"),
                            new TransformAnimationConfig().setStartScale(new float[]{1.0f, 1.0f, 0f}).setEndScale(new float[]{0.1f,
                                    1.0f, 0f}).setScaInterp(new LinearInterpolator()))
                            .setLineWidthScale(ratio)}));

            // Height as a fraction of width, measured by rendering the main title a second time.
            // The last segment moves the title from y 0.175 to 0.05 plus half that fraction, so a
            // 108 px title on a 1080 px surface ends at 0.05 + 0.05 = 0.1.
            float heightRatio = getTextWH(context, mainText)[1] / width;
            // The main title grows from 0.3 to 1 at the centre during 0–500 ms, waits 250 ms, then
            // moves to y 0.175 over 750–1000 ms. It holds there until 2000 ms and moves during
            // 2000–2500 ms with the SquareDisappearAnimation mesh changer and the flag set.
            originConfig.getTextLayerConfigs().add(generateFromText(mainText).setCurvedAnimations(new CurvedAnimation[]{
                    new SimpleTextAnimation(shaderManager, startTime, startTime + 500, new LinearInterpolator(), false,
                            shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartScale(new float[]{0.3f, 0.3f, 0.3f})
                            .setEndScale(new float[]{1.0f, 1.0f, 1.0f}).setScaInterp(new FastOutSlowInInterpolator())),
                    new SimpleTextAnimation(shaderManager, startTime + 500, startTime + 750, new AlwaysOneInterpolator(), false,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig()),
                    new SimpleTextAnimation(shaderManager, startTime + 750, startTime + 1000, new AlwaysOneInterpolator(), false,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setEndPos(new float[]{0, 0.175f, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                    new SimpleTextAnimation(shaderManager, startTime + 1000, startTime + 2000, new AlwaysOneInterpolator(), false,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, 0.175f, 0}).setEndPos(new float[]{0, 0.175f,
                                    0}).setPosInterp(new AlwaysOneInterpolator())),
                    new SimpleTextAnimation(shaderManager, startTime + 2000, startTime + 2500, new AlwaysOneInterpolator(), true,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, 0.175f, 0})
                                    .setEndPos(new float[]{0, 0.05f + heightRatio * 0.5f, 0})
                                    .setPosInterp(new FastOutSlowInInterpolator())).setMeshChanger(new SquareDisappearAnimation(0)),
            }));
        }


        // The subtitle appears at +800 ms (400 + 400) and moves from y -0.14 to -0.12 by +1050 ms.
        // It holds until +2000 ms, then moves down to -(0.05 + half its height fraction) over the
        // last 500 ms, mirroring the main title's exit with SquareDisappearAnimation(1).
        if (textContentIsNotNull(subText)) {
            float subHeightRatio = getTextWH(context, subText)[1] / width;
            originConfig.getTextLayerConfigs().add(generateFromText(subText).setCurvedAnimations(new CurvedAnimation[]{
                    new SimpleTextAnimation(shaderManager, startTime + 400 + 400, startTime + 1050,
                            new LinearInterpolator(), false, shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, -0.14f, 0}).setEndPos(new float[]{0, -0.12f, 0})
                                    .setPosInterp(new FastOutSlowInInterpolator())),
                    new SimpleTextAnimation(shaderManager, startTime + 1050, startTime + 2000, new AlwaysOneInterpolator(), false,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, -0.12f, 0}).setEndPos(new float[]{0, -0.12f,
                                    0})),
                    new SimpleTextAnimation(shaderManager, startTime + 2000, startTime + 2500, new AlwaysOneInterpolator(), true,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, -0.12f, 0})
                                    .setEndPos(new float[]{0, -(0.05f + subHeightRatio * 0.5f), 0})
                                    .setPosInterp(new FastOutSlowInInterpolator())).setMeshChanger(new SquareDisappearAnimation(1)),
            }));
        }
    }

    /**
     * add opening Right Angle.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTime     startTime
     * @param headInfo      headInfo
     */

    public static void addOpeningRightAngle(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTime, HeadInfo headInfo) {
        if (originConfig == null || headInfo == null || shaderManager == null) {
            LOG.e("addOpeningMiddleLine: originConfig or headInfo or shaderManager is null");
            return;
        }

        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();
        // Unlike most openings, this one checks the main Text for null but not its content.
        if (mainText == null) {
            return;
        }

        float[] yPoss = getTitlePos(context, mainText, subText);
        float mainYpos = yPoss[0], subYpos = yPoss[1];

        // The right-angle effect is added first and starts at startTime; the title text begins no
        // earlier than +600 ms.
        addEffectRightAngle(originConfig, shaderManager, startTime);

        // Without a subtitle, the main title starts at +600 ms and drops 0.15 into place. With a
        // subtitle, the subtitle plays first and the main title waits until +2550 ms. It then
        // starts at mainYpos - subYpos, which lies above its final position by the subtitle's
        // distance below centre, since subYpos is negative there.
        int mainSubStartTime = startTime + 350 + 250;
        float deltaY = 0.15f;

        if (textContentIsNotNull(subText)) {
            mainSubStartTime = startTime + 350 + 250 + 1950;
            deltaY = -subYpos;
            // Subtitle times for startTime 0: it drops from y 0.1 to the centre during 600–1750 ms
            // and holds at 0 until 2500. It then moves down to subYpos by 3200, holds until 3700,
            // and sinks 0.1 further with the flag set by 4100. The main title's chain runs 2550,
            // 3250, 3750, 4150.
            originConfig.getTextLayerConfigs().add(generateFromText(subText).setCurvedAnimations(new CurvedAnimation[]{
                    new SimpleTextAnimation(shaderManager, startTime + 350 + 250, startTime + 350 + 250 + 1150,
                            new LinearInterpolator(), false, shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, 0.10f, 0}).setEndPos(new float[]{0, 0f, 0})
                                    .setPosInterp(new FastOutSlowInInterpolator())),
                    new SimpleTextAnimation(shaderManager, startTime + 350 + 250 + 1150, startTime + 350 + 250 + 1900,
                            new AlwaysOneInterpolator(), false, shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, 0f, 0}).setEndPos(new float[]{0, 0, 0})),
                    new SimpleTextAnimation(shaderManager, startTime + 350 + 250 + 1900, startTime + 350 + 250 + 2600,
                            new AlwaysOneInterpolator(), false, shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, 0, 0}).setEndPos(new float[]{0,
                                    subYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                    new SimpleTextAnimation(shaderManager, startTime + 350 + 250 + 2600, startTime + 350 + 250 + 3100,
                            new AlwaysOneInterpolator(), false, shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0,
                                    subYpos, 0})),
                    new SimpleTextAnimation(shaderManager, startTime + 350 + 250 + 3100, startTime + 350 + 250 + 3500,
                            new LinearInterpolator(), true, shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0,
                                    subYpos - 0.1f, 0}).setPosInterp(new FastOutSlowInInterpolator()))
            }));
        }

        // The main title drops into place over 700 ms, holds for 500 ms, then sinks 0.1 over 400
        // ms with the flag set.
        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, mainSubStartTime, mainSubStartTime + 700, new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, deltaY + mainYpos,
                        0}).setEndPos(new float[]{0, mainYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, mainSubStartTime + 700, mainSubStartTime + 1200, new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0, mainYpos, 0})),
                new SimpleTextAnimation(shaderManager, mainSubStartTime + 1200, mainSubStartTime + 1600, new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0,
                                mainYpos - 0.1f, 0}).setPosInterp(new FastOutSlowInInterpolator())),

        }));
    }


    /**
     * add Opening TickMark.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTimeMs   startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningTickMark(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTimeMs,
                                          HeadInfo headInfo) {
        if (headInfo == null) {
            LOG.e("addOpeningTickMark: headInfo is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        if (!textContentIsNotNull(mainText)) {
            return;
        }
        // Reverse layout puts the subtitle above centre and the main title below. The tick mark y
        // from getTickMarkPos is negative, below centre.
        float[] yPoss = getTitlePosReverse(context, mainText, subText);
        float mainYpos = yPoss[0], subYpos = yPoss[1];

        float ypos = getTickMarkPos(context, mainText, subText);
        // The titles close at +3000 ms, when addEffectTickMark's last segment ends.
        int[] timeStamps = {startTimeMs, startTimeMs + 500, startTimeMs + 2500, startTimeMs + 3000};

        common(originConfig, shaderManager, timeStamps, headInfo, mainYpos, subYpos);

        //effect
        addEffectTickMark(originConfig, shaderManager, startTimeMs, ypos);

    }

    /**
     * add Opening YinFu.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTimeMs   startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningYinFu(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTimeMs,
                                       HeadInfo headInfo) {
        if (headInfo == null) {
            LOG.e("addOpeningYinFu: headInfo is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        if (!textContentIsNotNull(mainText)) {
            return;
        }
        float[] yPoss = getTitlePos(context, mainText, subText);
        float mainYpos = yPoss[0], subYpos = yPoss[1];

        // The titles hold until +6000 ms and close at +6500 ms, when the YinFu sprites end.
        int[] timeStamps = {startTimeMs, startTimeMs + 500, startTimeMs + 6000, startTimeMs + 6500};

        common(originConfig, shaderManager, timeStamps, headInfo, mainYpos, subYpos);

        // Passes the main title's y rather than a separate measurement, so the sprites share the
        // main title's height.
        addEffectYinFu(context, originConfig, shaderManager, startTimeMs, mainYpos);

    }

    /**
     * The titles drop into place from above: the main title starts 0.2 higher and the subtitle 0.1
     * higher.
     */
    public static void addOpeningdown(@NonNull Context context, @NonNull OverallConfig originConfig, @NonNull ShaderManager shaderManager, int startTime,
                                      HeadInfo headInfo) {

        if (headInfo == null) {
            LOG.e("in addOpeningdown : headInfo is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        if (!textContentIsNotNull(mainText)) {
            return;
        }
        float[] yPoss = getTitlePos(context, mainText, subText);
        float mainYpos = yPoss[0], subYpos = yPoss[1];

        // Offsets of 1200, 800 and 500 ms give 0, 1200, 2000 and 2500 for startTime 0. The main
        // title has its own 1000 ms entry and holds from +1000 to duration[2], so duration[1] only
        // bounds the subtitle, which enters during 200–1200 ms.
        int[] duration = {startTime, 1200, 800, 500};
        duration[1] = duration[0] + duration[1];
        duration[2] = duration[1] + duration[2];
        duration[3] = duration[2] + duration[3];

        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, duration[0], duration[0] + 1000, new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, 0.20f + mainYpos
                        , 0}).setEndPos(new float[]{0, mainYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, duration[0] + 1000, duration[2], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0, mainYpos, 0})),
                new SimpleTextAnimation(shaderManager, duration[2], duration[3], new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0, mainYpos, 0})),
        }));

        if (textContentIsNotNull(subText)) {
            originConfig.getTextLayerConfigs().add(generateFromText(subText).setCurvedAnimations(new CurvedAnimation[]{
                    new SimpleTextAnimation(shaderManager, 200 + duration[0], duration[
                            1], new LinearInterpolator(), false,
                            shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, 0.1f + subYpos
                            , 0}).setEndPos(new float[]{0, subYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                    new SimpleTextAnimation(shaderManager, duration[1], duration[
                            2], new AlwaysOneInterpolator(), false,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0, subYpos, 0})),
                    new SimpleTextAnimation(shaderManager, duration[2], duration[
                            3], new LinearInterpolator(), true,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0, subYpos, 0})),
            }));
        }
    }

    /**
     * add opening_text overall: move V.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTimeMs   startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningleft(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTimeMs,
                                      HeadInfo headInfo) {
        if (headInfo == null) {
            LOG.e("addOpeningleft: headInfo is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        if (!textContentIsNotNull(mainText)) {
            return;
        }
        float[] yPoss = getTitlePos(context, mainText, subText);
        float mainYpos = yPoss[0], subYpos = yPoss[1];

        // Passing true makes the main title start 0.3 right of centre, so it slides left into
        // place.
        move(originConfig, shaderManager, startTimeMs, headInfo, true, mainYpos, subYpos);
    }

    /**
     * add opening_text overall: move E.
     *
     * @param context       context
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param startTimeMs   startTime
     * @param headInfo      headInfo
     */
    public static void addOpeningright(Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTimeMs,
                                       HeadInfo headInfo) {
        if (headInfo == null) {
            LOG.e("addOpeningright: headInfo is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        if (!textContentIsNotNull(mainText)) {
            return;
        }
        float[] yPoss = getTitlePos(context, mainText, subText);
        float mainYpos = yPoss[0], subYpos = yPoss[1];

        // Passing false starts the main title 0.3 left of centre, so it slides right.
        move(originConfig, shaderManager, startTimeMs, headInfo, false, mainYpos, subYpos);
    }

    /**
     * Uses the same timeline as addOpeningdown, but the titles rise from below: the main title
     * from 0.2 lower and the subtitle from 0.1 lower.
     */
    public static void addOpeningup(@NonNull Context context, @NonNull OverallConfig originConfig, @NonNull ShaderManager shaderManager, int startTime,
                                    HeadInfo headInfo) {

        if (headInfo == null) {
            LOG.e("in addOpeningup : headInfo is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        if (!textContentIsNotNull(mainText)) {
            return;
        }
        float[] yPoss = getTitlePos(context, mainText, subText);
        float mainYpos = yPoss[0], subYpos = yPoss[1];

        int[] duration = {startTime, 1200, 800, 500};
        duration[1] = duration[0] + duration[1];
        duration[2] = duration[1] + duration[2];
        duration[3] = duration[2] + duration[3];

        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, duration[0], duration[0] + 1000, new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos - 0.2f,
                        0}).setEndPos(new float[]{0, mainYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, duration[0] + 1000, duration[2], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0, mainYpos, 0})),
                new SimpleTextAnimation(shaderManager, duration[2], duration[3], new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0, mainYpos, 0})),
        }));

        if (textContentIsNotNull(subText)) {
            originConfig.getTextLayerConfigs().add(generateFromText(subText).setCurvedAnimations(new CurvedAnimation[]{
                    new SimpleTextAnimation(shaderManager, 200 + duration[0], duration[
                            1], new LinearInterpolator(), false,
                            shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, subYpos - 0.1f
                            , 0}).setEndPos(new float[]{0, subYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                    new SimpleTextAnimation(shaderManager, duration[1], duration[
                            2], new AlwaysOneInterpolator(), false,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0, subYpos, 0})),
                    new SimpleTextAnimation(shaderManager, duration[2], duration[
                            3], new LinearInterpolator(), true,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0, subYpos, 0})),
            }));
        }
    }

    /**
     * Returns the factor that scales a non-middle ending's y offset in PLAY mode. It is the video
     * ratio divided by the screen's width-to-height ratio, applied in portrait when
     * Utils.isNineToSixteen accepts the ratio, in landscape when Utils.isSixteenToNine does, or
     * through the product branch. Otherwise it stays 1. Example: ratio 0.5625 on a 1080 by 2340
     * portrait screen gives 0.5625 / 0.4615 ≈ 1.219.
     */
    private static float calculateHeightViewportScale(Context context, float ratio) {
        float ofset = 1;
        boolean isPort = Utils.isPort(context);
        int width = Utils.getScreenWidth(context);
        int height = Utils.getScreenHeight(context);

        // A zero width or height would make the surface ratio infinite or NaN, so the neutral
        // factor 1 is returned instead.
        if (width * height == 0) {
            LOG.e("illegal screen size!");
            return ofset;
        }

        // Both operands are cast to float; integer division would cut 1080 / 2340 to 0.
        float surfaceRatio = (float) width / (float) height;
        if (isTahitiProduct) {
            ofset = calculateHeightViewportScaleTahiti(ratio, surfaceRatio);
        } else if (isPort && Utils.isNineToSixteen(ratio)) {
            ofset = ratio / surfaceRatio;
        } else if (!isPort && Utils.isSixteenToNine(ratio)) {
            ofset = ratio / surfaceRatio;
        }
        return ofset;
    }

    /**
     * With the product flag set, only ratios that Utils.isOneToOne accepts are rescaled, by ratio
     * / surfaceRatio; every other ratio keeps 1.
     */
    private static float calculateHeightViewportScaleTahiti(float ratio, float surfaceRatio) {
        float ofset = 1;
        if (Utils.isOneToOne(ratio)) {
            ofset = ratio / surfaceRatio;
        }
        return ofset;
    }

    /**
     * The middle type gives 0. Other types start from 38 dp doubled over the reference width,
     * 0.211 at 360 dp or 0.119 at 640 dp, and subtract the viewport scale divided by the ratio.
     * The scale comes from calculateHeightViewportScale in PLAY mode and is 1 otherwise. Example:
     * ratio 0.5625, the 360 dp reference and scale 1 give 0.211 - 1.778 ≈ -1.567.
     */
    private static float calculateYoffset(Context context, float ratio, int type, MagicPlayer.Mode mode) {
        float standard = ENDING_STANDARD_DP;

        // Ratios that pass the 16:9 test use a 640 dp reference (360 / 9 * 16) instead of 360 dp.
        if (Utils.isSixteenToNine(ratio)) {
            standard = ENDING_STANDARD_DP / 9.0f * 16.0f;
        }

        float offset = type == ENDING_MIDDLE_TYPE ? 0 : (ENDING_LEFT_INTERVAL_DP / standard) * 2.0f;
        if (type != ENDING_MIDDLE_TYPE) {
            float ofset = 1;
            if (mode == MagicPlayer.Mode.PLAY) {
                ofset = calculateHeightViewportScale(context, ratio);
            }

            // This division by ratio is why addEnding01 rejects a ratio of 0.
            offset += -ofset / ratio;
        }
        return offset;
    }

    /**
     * The left type gives -1 + (38 + 68) / standard * 2 and the right type 1 - (26 + 68) /
     * standard * 2. ENDING_WIDTH_DP / 2 is integer division (136 / 2 = 68), and the int sum is
     * then divided by the float standard. At 360 dp this gives about -0.411 and 0.478; at 640 dp,
     * -0.669 and 0.706. The middle type and any other value give 0.
     */
    private static float calculateXoffset(float ratio, int type) {
        float standard = ENDING_STANDARD_DP;

        if (Utils.isSixteenToNine(ratio)) {
            standard = ENDING_STANDARD_DP / 9.0f * 16.0f;
        }

        float offset = 0;

        // offsets point at the centre of the ending logo
        switch (type) {
            case ENDING_LEFT_TYPE:
                offset = (-1) + ((ENDING_LEFT_INTERVAL_DP + ENDING_WIDTH_DP / 2) / standard) * 2.0f;
                break;

            case ENDING_RIGHT_TYPE:
                offset = 1 - ((ENDING_RIGHT_INTERVAL_DP + ENDING_WIDTH_DP / 2) / standard) * 2.0f;
                break;

            default:
                break;
        }

        return offset;
    }

    /**
     * Adds a three-segment chain at a fixed position for each title that has content, using the
     * Basic shader. timeStamps[0] to [1] is linear, [1] to [2] is a hold, and [2] to [3] is linear
     * with the flag set, so the array needs at least four ascending times. headInfo is
     * dereferenced at once and must be non-null. The main title layer is added before the subtitle
     * layer.
     */
    static void common(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int[] timeStamps, HeadInfo headInfo,
                       float mainYpos, float subYpos) {

        Text mainText = headInfo.getMainText();
        if (textContentIsNotNull(mainText)) {
            originConfig.getTextLayerConfigs().add(generateFromText(mainText).setCurvedAnimations(new CurvedAnimation[]{
                    new SimpleTextAnimation(shaderManager, timeStamps[0], timeStamps[1], new LinearInterpolator(), false,
                            shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0})
                            .setEndPos(new float[]{0, mainYpos, 0})),
                    new SimpleTextAnimation(shaderManager, timeStamps[1], timeStamps[2], new AlwaysOneInterpolator(), false,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0, mainYpos, 0})),
                    new SimpleTextAnimation(shaderManager, timeStamps[2], timeStamps[3], new LinearInterpolator(), true,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0, mainYpos, 0}))
            }));
        }

        Text subText = headInfo.getSubText();
        if (textContentIsNotNull(subText)) {
            originConfig.getTextLayerConfigs().add(
                    generateFromText(subText).setCurvedAnimations(new CurvedAnimation[]{
                            new SimpleTextAnimation(shaderManager, timeStamps[0], timeStamps[1], new LinearInterpolator(), false,
                                    shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0})
                                    .setEndPos(new float[]{0, subYpos, 0})),
                            new SimpleTextAnimation(shaderManager, timeStamps[1], timeStamps[2], new AlwaysOneInterpolator(), false,
                                    shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0})
                                    .setEndPos(new float[]{0, subYpos, 0})),
                            new SimpleTextAnimation(shaderManager, timeStamps[2], timeStamps[3], new LinearInterpolator(), true,
                                    shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0})
                                    .setEndPos(new float[]{0, subYpos, 0}))
                    })
            );
        }
    }

    /**
     * Splits a packed color int into four floats from 0 to 1, alpha first; for example 0xFF336699
     * gives {1, 0.2, 0.4, 0.6}.
     */
    private static float[] convertColorToARGB(int color) {
        return new float[]{Color.alpha(color) / 255.0f, Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f};
    }

    /**
     * The inverse of convertColorToARGB: it reads alpha, red, green and blue from indices 0 to 3
     * through the float overload of Color.argb, so the array needs at least four entries.
     */
    private static int convertColorToInt(float[] color) {
        return Color.argb(color[0], color[1], color[2], color[3]);
    }

    /**
     * Maps the two flags to the values of Typeface.NORMAL (0), BOLD (1), ITALIC (2) and
     * BOLD_ITALIC (3). generateFromText and getTextWH both use it, so measured and drawn text get
     * the same style.
     */
    private static int convertStyle(boolean isBold, boolean isItaly) {
        int style;
        if (isBold && isItaly) {
            style = 3;
        } else if (isBold && !isItaly) {
            style = 1;
        } else if (!isBold && isItaly) {
            style = 2;
        } else {
            style = 0;
        }
        return style;
    }

    /**
     * effect light.
     *
     * @param originConfig  config
     * @param shaderManager shaderManager
     * @param currentTimeMs startTime
     * @param xPath         path
     * @param px            px
     * @param py            py
     * @param frameCount    frame count
     */
    public static void effectLight(@NonNull OverallConfig originConfig, @NonNull ShaderManager shaderManager, int currentTimeMs, String xPath,
                                   float px, float py, int frameCount) {
        // Adds one full-screen FrameAnimation to the plain effect list, from currentTimeMs to
        // +1000 ms with no separate closing segment; px, py and frameCount pass straight to
        // FrameTextureAnimation.
        originConfig.getEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(new CurvedAnimation[]{
                new FrameAnimation(shaderManager, xPath, currentTimeMs, currentTimeMs + 1000, new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig())
                        .setFullScreen(true).setMeshChanger(new FrameTextureAnimation(px, py, frameCount))}));
    }

    /**
     * Copies the display fields of a Text into a new TextLayerConfig: content, font size with any
     * fraction dropped by the int cast, color, font family from getFontType, style via
     * convertStyle, letter spacing from getFontPadding, and shadow. Callers then override fields
     * such as content or color and attach the animation chain, so text must be non-null.
     */
    static TextLayerConfig generateFromText(Text text) {
        return new TextLayerConfig()
                .setContent(text.getContent())
                .setFontSize((int) text.getFontSize())
                .setFontColor(text.getFontColor())
                .setFontFamilyName(text.getFontType())
                .setFontStyle(convertStyle(text.isBold(), text.isItalic()))
                .setLetterSpacing(text.getFontPadding())
                .setShadow(text.hasShadow());
    }

    /**
     * Computes the cup sprite's y in units of half the surface width. The block height is both
     * text heights plus the three gaps when a subtitle exists, or the main height alone otherwise.
     * The result is (half block + top gap + two gaps) / (width / 2). With gaps 12, 12 and 18 px,
     * heights 100 and 60 px and width 1080, the block is 202 and the y is (101 + 12 + 36) / 540 ≈
     * 0.276.
     */
    private static float getCupPos(Context context, Text mainText, Text subText) {
        // Refreshes the cached gaps before they are read below; otherwise the values left by the
        // last caller, or 0, would be used.
        getDisPix(context);
        float head = 0;
        int[] mainTextSize = getTextWH(context, mainText);
        float mainTextHeight = mainTextSize[1];
        int[] subTextSize;
        if (textContentIsNotNull(subText)) {
            subTextSize = getTextWH(context, subText);
            float subTextHeight = subTextSize[1];
            head = mGap + mGapBottom + mGapTop + subTextHeight + mainTextHeight;
        } else {
            head = mainTextHeight;
        }

        head = (head / 2 + mGapTop + mGap * 2.0f) / (0.5f * getWidth(context));

        return head;
    }

    /**
     * Converts the three dp gaps to pixels for this context and caches them in static fields.
     * Every method that reads mGap, mGapTop or mGapBottom calls this first on the same path.
     */
    private static void getDisPix(Context context) {
        mGapTop = Utils.dip2px(context, GAP_TOP);
        mGapBottom = Utils.dip2px(context, GAP_BOTTOM);
        mGap = Utils.dip2px(context, GAP);
    }

    /**
     * Return the sizes stored by the setters, or 0 if they were never set.
     */
    public static int getScreenHeight() {
        return mScreenHeight;
    }

    public static int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * Measures a title by rendering it to a bitmap with the same typeface, size, color, padding
     * and shadow used for drawing, reading its width and height in pixels, then recycling the
     * bitmap. Each call renders the text again; addOpeningMiddleLine and textMoveUp call it twice
     * for the main title.
     */
    private static int[] getTextWH(@NonNull Context context, Text text) {
        int style = convertStyle(text.isBold(), text.isItalic());
        Typeface typeface = BitmapLoader.getTypeFaceByString(context, text.getFontType(), style);
        Bitmap textBitmap = BitmapLoader.textAsBitmap(text.getContent(), typeface, text.getFontType(), style, text.getFontSize(),
                text.getFontColor(), text.getFontPadding(), text.hasShadow());
        int w = textBitmap.getWidth();
        int h = textBitmap.getHeight();
        textBitmap.recycle();
        return new int[]{w, h};
    }

    /**
     * Mirrors getCupPos below centre: the block height is the same but the result is negated,
     * giving -0.276 for the sizes in getCupPos's example.
     */
    private static float getTickMarkPos(Context context, Text mainText, Text subText) {
        getDisPix(context);
        float head = 0;
        int[] mainTextSize = getTextWH(context, mainText);
        float mainTextHeight = mainTextSize[1];
        int[] subTextSize;
        if (textContentIsNotNull(subText)) {
            subTextSize = getTextWH(context, subText);
            float subTextHeight = subTextSize[1];
            head = mGap + mGapBottom + mGapTop + subTextHeight + mainTextHeight;
        } else {
            head = mainTextHeight;
        }

        head = (-head / 2 - mGapTop - mGap * 2.0f) / (0.5f * getWidth(context));

        return head;
    }

    /**
     * Returns {main y, sub y} as fractions of the surface width. Without subtitle content both are
     * 0 and neither text is measured. Otherwise the block height is both heights plus three gaps;
     * the main title sits at (block - main height) / width and the subtitle at -(block - sub
     * height) / width. With heights 100 and 60, gaps 12, 12, 18 and width 1080, the block is 202,
     * main ≈ 0.094 and sub ≈ -0.131.
     */
    private static float[] getTitlePos(Context context, Text mainText, Text subText) {
        int[] textSize;
        float mainYpos = 0.0f;
        float subYpos = 0.0f;
        float mainTextHeight;
        float subTextHeight;
        if (textContentIsNotNull(subText)) {
            // The gaps are refreshed only on this branch, the only one that reads them.
            getDisPix(context);
            textSize = getTextWH(context, mainText);
            mainTextHeight = textSize[1];
            textSize = getTextWH(context, subText);
            subTextHeight = textSize[1];
            float head = mGap + mGapBottom + mGapTop + mainTextHeight + subTextHeight;

            mainYpos = (head - mainTextHeight) / getWidth(context);
            subYpos = (-head + subTextHeight) / getWidth(context);
        }

        return new float[]{mainYpos, subYpos};
    }

    /**
     * Uses the same math as getTitlePos with the titles swapped, putting the subtitle above centre
     * and the main title below; only addOpeningTickMark calls it.
     */
    private static float[] getTitlePosReverse(Context context, Text mainText, Text subText) {
        int[] textSize;
        float mainYpos = 0.0f;
        float subYpos = 0.0f;
        float mainTextHeight;
        float subTextHeight;
        if (textContentIsNotNull(subText)) {
            getDisPix(context);
            textSize = getTextWH(context, mainText);
            mainTextHeight = textSize[1];
            textSize = getTextWH(context, subText);
            subTextHeight = textSize[1];
            float head = mGap + mGapBottom + mGapTop + mainTextHeight + subTextHeight;

            subYpos = (head - subTextHeight) / getWidth(context);
            mainYpos = (-head + mainTextHeight) / getWidth(context);
        }

        return new float[]{mainYpos, subYpos};
    }

    /**
     * The surface width that normalises every text measurement. It passes the stored bar heights,
     * which stay 0 until their setters run.
     */
    private static float getWidth(Context context) {
        return Utils.getCropSurfaceWidth(context, mStatusBarHeight, mNavigationBarHeight);
    }

    /**
     * Returns two line segments with the same 750 ms window at height yposs. One flies from x -1.4
     * and the other from x 1.4; both end at x 0 while their x scale shrinks from 0.4 to 0, with
     * FastOutSlowIn on position and scale.
     */
    private static CurvedAnimation[] lineFly(ShaderManager shaderManager, int currentTimeMs, float yposs, float[] randomFake) {

        final float[] startScales = {0.4f, 1, 1};
        final float[] endScales = {0.0f, 1, 1};
        final float[] stPos = {-1.4f, yposs, 0};
        final float[] edPos = {1.4f, yposs, 0};
        final float[] mdPos = {0, yposs, 0};
        return new CurvedAnimation[]{
                new LineColorAnimation(shaderManager, randomFake, currentTimeMs, currentTimeMs + 750, new AlwaysOneInterpolator(),
                        false, shaderManager.getShader("PureColor"), new TransformAnimationConfig().setStartScale(startScales)
                        .setEndScale(endScales).setScaInterp(new FastOutSlowInInterpolator())
                        .setStartPos(stPos).setEndPos(mdPos).setPosInterp(new FastOutSlowInInterpolator())),
                new LineColorAnimation(shaderManager, randomFake, currentTimeMs, currentTimeMs + 750, new AlwaysOneInterpolator(),
                        false, shaderManager.getShader("PureColor"), new TransformAnimationConfig().setStartScale(startScales)
                        .setEndScale(endScales).setScaInterp(new FastOutSlowInInterpolator())
                        .setStartPos(edPos).setEndPos(mdPos).setPosInterp(new FastOutSlowInInterpolator()))};
    }

    /**
     * A dot glyph 1.3 times the title size falls from y newr * 0.7 to the title line in the first
     * 500 ms, then rises by newr * 0.1 over 200 ms with the flag set. The whole title appears in
     * place from 700 ms, holds from 1350 to 2350 and closes by 3050, all offsets from
     * timeStampNew. With newr = 2340 / 1080 ≈ 2.17, the dot starts near y 1.52.
     */
    private static void mainTextIsNotTwo(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int timeStampNew, Text mainText,
                                         float mainYpos) {
        int currentTimeMs = timeStampNew;
        // Requires setScreenWidth and setScreenHeight to have run; both fields start at 0.
        float newr = mScreenHeight / (float) (mScreenWidth);
        // Running sums from timeStampNew: offsets 500, 200, 650, 1000 and 700 give +500, +700,
        // +1350, +2350 and +3050 ms.
        int[] duration = {500, 200, 650, 1000, 700};
        duration[0] = currentTimeMs + duration[0];
        duration[1] = duration[0] + duration[1];
        duration[2] = duration[1] + duration[2];
        duration[3] = duration[2] + duration[3];
        duration[4] = duration[3] + duration[4];
        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setContent("·").setFontSize((int) (mainText.getFontSize() * CHARSCALE)).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, currentTimeMs, duration[0], new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, newr * 0.7f,
                        0}).setEndPos(new float[]{0, mainYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, duration[0], duration[1], new AlwaysOneInterpolator(), true,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0,
                                mainYpos + newr * 0.1f, 0}).setPosInterp(new FastOutSlowInInterpolator())),
        }));

        final float[] poss1 = {0, mainYpos, 0};
        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, duration[1], duration[2], new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(poss1).setEndPos(poss1)),
                new SimpleTextAnimation(shaderManager, duration[2], duration[3], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(poss1).setEndPos(poss1)),
                new SimpleTextAnimation(shaderManager, duration[3], duration[4], new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(poss1).setEndPos(poss1))
        }));

    }

    /**
     * As in mainTextIsNotTwo, except the dot moves up and back down (500–700 and 700–950 ms),
     * stays until 2350 and closes by 3050. Meanwhile each character is its own layer, sliding from
     * the centre to x -0.3 or 0.3 during 700–1350, holding until 2350 and closing by 3050. Times
     * are offsets from timeStampNew: 500, 700, 950, 1350, 2350, 3050.
     */
    private static void mainTextIsTwo(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int timeStampNew, Text mainText, float mainYpos) {
        int currentTimeMs = timeStampNew;
        float newr = mScreenHeight / (float) (mScreenWidth);
        int[] duration = {500, 200, 250, 400, 1000, 700};
        duration[0] = currentTimeMs + duration[0];
        duration[1] = duration[0] + duration[1];
        duration[2] = duration[1] + duration[2];
        duration[3] = duration[2] + duration[3];
        duration[4] = duration[3] + duration[4];
        duration[5] = duration[4] + duration[5];
        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setContent("·").setFontSize((int) (mainText.getFontSize() * CHARSCALE)).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, currentTimeMs, duration[0], new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, newr * 0.7f,
                        0}).setEndPos(new float[]{0, mainYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, duration[0], duration[1], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0,
                                mainYpos + newr * 0.1f, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, duration[1], duration[2], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos + newr * 0.1f, 0}).setEndPos(new float[]{0,
                                mainYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, duration[2], duration[4], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0,
                                mainYpos, 0})),
                new SimpleTextAnimation(shaderManager, duration[4], duration[5], new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0,
                                mainYpos, 0})),
        }));

        final float[] poss1 = {-0.3f, mainYpos, 0};

        // substring(0, 1) and substring(1, 2) split by UTF-16 unit; the caller reaches this method
        // only for a content length of 2.
        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setContent(mainText.getContent().substring(0,
                1)).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, duration[1], duration[3], new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos,
                        0}).setEndPos(poss1).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, duration[3], duration[4], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(poss1).setEndPos(poss1)),
                new SimpleTextAnimation(shaderManager, duration[4], duration[5], new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(poss1).setEndPos(poss1))
        }));

        final float[] poss2 = {0.3f, mainYpos, 0};
        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setContent(mainText.getContent().substring(1,
                2)).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, duration[1], duration[3], new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos,
                        0}).setEndPos(poss2).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, duration[3], duration[4], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(poss2).setEndPos(poss2)),
                new SimpleTextAnimation(shaderManager, duration[4], duration[5], new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(poss2).setEndPos(poss2))
        }));

    }

    /**
     * When isMoveLeft is true the main title starts 0.3 right of centre and slides left; when
     * false it starts 0.3 left. Times for currentTimeMs 0: slide 0–1000 ms, hold 1000–2000, close
     * 2000–2500 with the flag set. duration[1], 1500, only bounds the subtitle, which appears in
     * place during 500–1500 and then follows the same hold and close. The main Text must be
     * non-null.
     */
    private static void move(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int currentTimeMs, HeadInfo headInfo, boolean isMoveLeft,
                             float mainYpos, float subYpos) {
        float movePos = 0.3f;
        float modStart = -movePos;

        if (isMoveLeft) {
            modStart = movePos;
        }
        int[] duration = {1000, 500, 500};
        duration[0] = currentTimeMs + duration[0];
        duration[1] = duration[0] + duration[1];
        duration[2] = duration[1] + duration[2];

        Text mainText = headInfo.getMainText();
        originConfig.getTextLayerConfigs().add(generateFromText(mainText).setCurvedAnimations(new CurvedAnimation[]{
                new SimpleTextAnimation(shaderManager, currentTimeMs, duration[0], new LinearInterpolator(), false,
                        shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{modStart,
                        mainYpos, 0}).setEndPos(new float[]{0, mainYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, duration[0], duration[2], new AlwaysOneInterpolator(), false,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0,
                                mainYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                new SimpleTextAnimation(shaderManager, duration[2], duration[2] + 500, new LinearInterpolator(), true,
                        shaderManager.getShader("Basic"),
                        new TransformAnimationConfig().setStartPos(new float[]{0, mainYpos, 0}).setEndPos(new float[]{0,
                                mainYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
        }));

        Text subText = headInfo.getSubText();
        if (textContentIsNotNull(subText)) {
            originConfig.getTextLayerConfigs().add(generateFromText(subText).setCurvedAnimations(new CurvedAnimation[]{
                    new SimpleTextAnimation(shaderManager, currentTimeMs + 500, duration[1], new LinearInterpolator(), false,
                            shaderManager.getShader("Basic"), new TransformAnimationConfig().setStartPos(new float[]{0,
                            subYpos, 0}).setEndPos(new float[]{0, subYpos, 0}).setPosInterp(new FastOutSlowInInterpolator())),
                    new SimpleTextAnimation(shaderManager, duration[1], duration[2], new AlwaysOneInterpolator(), false,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0,
                                    subYpos, 0})),
                    new SimpleTextAnimation(shaderManager, duration[2], duration[2] + 500, new LinearInterpolator(), true,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, subYpos, 0}).setEndPos(new float[]{0,
                                    subYpos, 0})),
            }));
        }
    }


    /**
     * set Navigation Bar Height.
     *
     * @param height NavigationBar height
     */
    public static void setNavigationBarHeight(int height) {
        ConfigHelper.mNavigationBarHeight = height;
    }

    /**
     * Adds the tail logo as two segments on the tail effect list. The sprite sheet plays with
     * linear timing for 1066 ms, then holds from +1066 to +200000 ms with AlwaysOneInterpolator.
     * Both segments share one transform config, wrapped in a TextTransformation marked as ending,
     * so the logo stays where addEnding01 placed it.
     */
    private static void setOverallConfig(@NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTimeMs,
                                         TransformAnimationConfig transformAnimationConfig) {
        int duration1 = 1066;
        originConfig.getTailEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(new CurvedAnimation[]{
                new FrameAnimation(shaderManager, "textures/huawei_vlog.png", startTimeMs, startTimeMs + duration1,
                        new LinearInterpolator(), false, shaderManager.getShader("Basic"), transformAnimationConfig)
                        .setMeshChanger(new FrameTextureAnimation(1 / 3.0f, 0.1f, 28)).
                        setTransformAnimation(new TextTransformation(transformAnimationConfig).setIsEnding(true)),
                new FrameAnimation(shaderManager, "textures/huawei_vlog.png", startTimeMs + duration1,
                        startTimeMs + 200000, new AlwaysOneInterpolator(), false, shaderManager.getShader("Basic"),
                        transformAnimationConfig)
                        .setMeshChanger(new FrameTextureAnimation(1 / 3.0f, 0.1f, 28))
                        .setTransformAnimation(new TextTransformation(transformAnimationConfig).setIsEnding(true)),
        }));
    }

    /**
     * set Product.
     *
     * @param isTahitiProduct input
     */
    public static void setProduct(boolean isTahitiProduct) {
        ConfigHelper.isTahitiProduct = isTahitiProduct;
    }

    /**
     * set Ratio.
     *
     * @param ratio video ratio
     */
    public static void setRatio(float ratio) {
        // Read by the next addEnding01 call; a value of 0 makes it log and add nothing.
        mRatio = ratio;
    }

    /**
     * Computes, without storing anything, the logo's x scale as 136 dp over the reference width:
     * 0.378 at 360 dp or 0.2125 at 640 dp.
     */
    private static float setScale(float ratio) {
        float standard = ENDING_STANDARD_DP;
        if (Utils.isSixteenToNine(ratio)) {
            standard = ENDING_STANDARD_DP / 9.0f * 16.0f;
        }
        return ENDING_WIDTH_DP / standard;
    }

    public static void setScreenHeight(int sHeight) {
        mScreenHeight = sHeight;
    }

    public static void setScreenWidth(int sWidth) {
        mScreenWidth = sWidth;
    }

    public static void setStatusBarHeight(int statusBarHeight) {
        ConfigHelper.mStatusBarHeight = statusBarHeight;
    }

    /**
     * True when the Text and its content are non-null; an empty string still counts as present.
     */
    private static boolean textContentIsNotNull(Text text) {
        return text != null && text.getContent() != null;
    }

    /**
     * The title sequence for addOpeningLineHandover; times are for startTimeMs 0. The line widens
     * fully during 1150–1700 ms, holds until 3150 and narrows by 3400. The main title moves from y
     * 0.125 to 0.175 during 1450–1900, holds until 3000, then exits toward 0.05 plus half its
     * height fraction by 3200. The subtitle appears at y -0.12 during 1450–2000, holds until 3000
     * and closes by 3200.
     */
    static void textMoveUp(@NonNull Context context, @NonNull OverallConfig originConfig, ShaderManager shaderManager, int startTimeMs,
                           HeadInfo headInfo) {
        if (headInfo == null) {
            LOG.e("in textMoveUp : headInfo is null");
            return;
        }
        Text mainText = headInfo.getMainText();
        Text subText = headInfo.getSubText();

        // Offsets of 1450, 550, 1000 and 200 ms become +1450, +2000, +3000 and +3200.
        int[] duration = {1450, 550, 1000, 200};
        duration[0] = startTimeMs + duration[0];
        duration[1] = duration[0] + duration[1];
        duration[2] = duration[1] + duration[2];
        duration[3] = duration[2] + duration[3];

        float width = getWidth(context);
        // Full x and y scale with z 0, the line's widened state for its hold and the target of its
        // intro.
        final float[] hiddenScale = {1.0f, 1.0f, 0.0f};
        int basic = shaderManager.getShader("Basic");
        // One builder produces all subtitle segments below. Each create() takes whatever start,
        // end, interpolator, config and reverse flag the builder holds at that moment, so settings
        // persist from one segment to the next.
        SimpleTextAnimation.Builder builder = new SimpleTextAnimation.Builder(basic, shaderManager);
        if (textContentIsNotNull(mainText)) {
            int mainTextWidth = getTextWH(context, mainText)[0];
            int subTextWidth = 0;
            // The subtitle's width counts whenever its Text object exists, whether or not its
            // content is set.
            if (subText != null) {
                subTextWidth = getTextWH(context, subText)[0];
            }
            // A 540 px main title and a 300 px subtitle on a 1080 px surface give 0.5.
            float ratio = (mainTextWidth > subTextWidth ? mainTextWidth : subTextWidth) / width;
            float[] whiteColor = convertColorToARGB(mainText.getFontColor());
            originConfig.getHeadEffectLayerConfig().add(new EffectLayerConfig().setCurvedAnimations(new CurvedAnimation[]{
                    new LineColorAnimation(shaderManager, whiteColor, startTimeMs + 1150, startTimeMs + 1700, new AlwaysOneInterpolator(),
                            false, shaderManager.getShader("PureColor"), new TransformAnimationConfig()
                            .setStartScale(new float[]{0.1f, 1.0f, 0f}).setEndScale(hiddenScale).setScaInterp(new FastOutSlowInInterpolator()))
                            .setLineWidthScale(ratio),
                    new LineColorAnimation(shaderManager, whiteColor, startTimeMs + 1700, duration[2] + 150, new AlwaysOneInterpolator(),
                            false, shaderManager.getShader("PureColor"),
                            new TransformAnimationConfig().setStartScale(hiddenScale).setEndScale(hiddenScale)
                                    .setScaInterp(new AlwaysOneInterpolator()))
                            .setLineWidthScale(ratio),
                    new LineColorAnimation(shaderManager, whiteColor, duration[2] + 150, duration[2] + 400, new AlwaysOneInterpolator(),
                            false, shaderManager.getShader("PureColor"),
                            new TransformAnimationConfig().setStartScale(hiddenScale).setEndScale(new float[]{0.1f,
                                    1.0f, 0f}).setScaInterp(new FastOutSlowInInterpolator()))
                            .setLineWidthScale(ratio)}));

            float heightRatio = getTextWH(context, mainText)[1] / width;
            // Every main title segment here sets the boolean flag, and the first and last add
            // SquareDisappearAnimation mesh changers with arguments 3 and 0.
            originConfig.getTextLayerConfigs().add(generateFromText(mainText).setCurvedAnimations(new CurvedAnimation[]{
                    new SimpleTextAnimation(shaderManager, startTimeMs + 1450, startTimeMs + 1450 + 450, new AlwaysOneInterpolator(), true,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, 0.125f, 0}).setEndPos(new float[]{0, 0.175f,
                                    0}).setPosInterp(new FastOutSlowInInterpolator())).setMeshChanger(new SquareDisappearAnimation(3)),
                    new SimpleTextAnimation(shaderManager, startTimeMs + 1450 + 450, duration[2], new AlwaysOneInterpolator(), true,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, 0.175f, 0})
                                    .setEndPos(new float[]{0, 0.175f, 0})),
                    new SimpleTextAnimation(shaderManager, duration[2], duration[3], new AlwaysOneInterpolator(), true,
                            shaderManager.getShader("Basic"),
                            new TransformAnimationConfig().setStartPos(new float[]{0, 0.175f, 0})
                                    .setEndPos(new float[]{0, 0.05f + heightRatio * 0.5f, 0})
                                    .setPosInterp(new FastOutSlowInInterpolator())).setMeshChanger(new SquareDisappearAnimation(0)),
            }));
        }

        if (textContentIsNotNull(subText)) {
            // The subtitle stays at y -0.12 throughout; one config instance serves all three
            // segments the builder creates.
            TransformAnimationConfig transformAnimationConfig = new TransformAnimationConfig()
                    .setStartPos(new float[]{0, -0.12f, 0}).setEndPos(new float[]{0, -0.12f, 0});
            // The config is passed only on the first builder call yet applies to all three
            // segments. setIsReversed(true) comes in the last call, so only the final segment
            // carries it; moving either call would change which segments get it.
            originConfig.getTextLayerConfigs().add(generateFromText(subText).setCurvedAnimations(new CurvedAnimation[]{
                    builder.setStartTime(duration[0]).setEndTime(duration[1]).setInterpolator(new LinearInterpolator()).
                            setTransformAnimationConfig(transformAnimationConfig).create(),
                    builder.setStartTime(duration[1]).setEndTime(duration[2]).setInterpolator(new AlwaysOneInterpolator()).create(),
                    builder.setStartTime(duration[2]).setEndTime(duration[3]).setInterpolator(new LinearInterpolator()).
                            setIsReversed(true).create(),
            }));
        }
    }
}
