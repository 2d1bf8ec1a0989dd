/*
 * Renders one style frame by frame on the GL thread. Setters and the param listener only raise
 * flags; each onDrawFrame first applies them, rebuilding layer drawers, head titles and effects,
 * and tail effects into the shared OverallConfig. It then uploads bitmaps queued by onBitmapLoaded
 * and copies the newest decoder frame of each bound surface into an offscreen texture. After that
 * it clears the screen and draws layers, body effects, head-black effects, head effects with
 * titles unless hidden, and tail effects, in that order. getVideoSurfaces must run on the GL
 * thread before decoders bind, and release frees what was made.
 */
package com.huawei.videolib.gles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.Surface;

import com.huawei.videolib.IRenderSurfaceListener;
import com.huawei.videolib.MagicPlayer.Mode;
import com.huawei.videolib.gles.animations.CurvedAnimation;
import com.huawei.videolib.gles.effects.ConfigHelper;
import com.huawei.videolib.gles.effects.ShaderManager;
import com.huawei.videolib.gles.gldrawer.EffectLayerConfig;
import com.huawei.videolib.gles.gldrawer.LayerConfig;
import com.huawei.videolib.gles.gldrawer.TextLayerConfig;
import com.huawei.videolib.gles.gldrawer.TextLayerDrawer;
import com.huawei.videolib.gles.gldrawer.TextureLayerDrawer;
import com.huawei.videolib.gles.glutils.BufferUtil;
import com.huawei.videolib.gles.glutils.ShaderUtil;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayStyle;
import com.huawei.videolib.overlay.TailInfo;
import com.huawei.videolib.style.material.Material;
import com.huawei.videolib.style.strategy.SegmentInfo;
import com.huawei.videolib.surface.ParamProvider;
import com.huawei.videolib.util.Releasable;
import com.huawei.videolib.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Draws a style on the current GL surface: a layer per material (a decoder's surface for videos,
 * a texture for pictures), the effects over them, the head with its titles and the tail. Runs on
 * the GL thread of a play or save thread; binds and bitmaps arrive from other threads and are
 * taken up on the next frame.
 */
public class VideoRender implements IRenderSurfaceListener, Releasable {
    private static final Logger LOG = new Logger("VideoRender");

    /**
     * Four external textures with their surfaces are made together in getVideoSurfaces;
     * onSurfaceBind ignores any surface not among them.
     */
    private static final int VIDEO_SURFACE_COUNT = 4;

    /**
     * Length of the ending in ms, cut down to the whole duration when that is shorter: a 5000 ms
     * movie starts its ending at 3000.
     */
    private static final int TAIL_DURATION_MS = 2000;

    /**
     * Each row is one vertex, a clip-space x, y followed by a texture u, v; updateVideoFrames
     * reads the first pair as attribute 0 and the second as attribute 1. The six rows make two
     * triangles that cover the viewport.
     */
    private static final float[] QUAD = {
        -1f, -1f, 0f, 1f,
        1f, -1f, 1f, 1f,
        1f, 1f, 1f, 0f,
        1f, 1f, 1f, 0f,
        -1f, 1f, 0f, 0f,
        -1f, -1f, 0f, 1f,
    };

    /**
     * Tail styles in the order of their ending types, 1 to 4; NONE has no ending.
     */
    private static final OverlayStyle[] TAIL_STYLES = {OverlayStyle.NONE, OverlayStyle.LINE, OverlayStyle.CUP,
        OverlayStyle.BRACKETS, OverlayStyle.ZOOM_IN};

    private final Context mContext;
    private final Mode mMode;
    private final ShaderManager mShaderManager;
    private final OverallConfig mConfig = new OverallConfig();

    /**
     * Index i of mSurfaces, mSurfaceTextures, mOesTextures, mFrameTextures and mFrameBuffers all
     * belong to the same decoder slot. The lists are filled only by getVideoSurfaces.
     */
    private final List<Surface> mSurfaces = new ArrayList<>();
    private final List<SurfaceTexture> mSurfaceTextures = new ArrayList<>();
    private int[] mOesTextures;
    /**
     * Per slot, the plain texture the OES frame is copied into and its framebuffer. A slot stays 0
     * until its first bound frame, then takes them from the ShaderManager under the name video
     * plus the slot index.
     */
    private int[] mFrameTextures;
    private int[] mFrameBuffers;
    /**
     * Stays -1 until the first frame with a bound surface builds the copy program and the quad
     * buffer.
     */
    private int mOesProgram = -1;
    private final int[] mQuadVbo = new int[1];
    private final float[] mTexMatrix = new float[16];

    /**
     * Material id to the index of the surface it is decoded into.
     */
    private final ConcurrentHashMap<String, Integer> mBoundSurfaces = new ConcurrentHashMap<>();
    /**
     * Bitmaps handed in by loaders, keyed by material id, waiting for the GL thread to upload
     * them. It is a concurrent map because loaders put into it while onDrawFrame drains it.
     */
    private final ConcurrentHashMap<String, Bitmap> mPendingBitmaps = new ConcurrentHashMap<>();
    /**
     * Uploaded picture textures by material id. Entries are added only in uploadPendingBitmaps and
     * live until release.
     */
    private final HashMap<String, Integer> mImageTextures = new HashMap<>();

    /**
     * One drawer per LayerConfig, in the same order; each keeps its index into mConfig's layer
     * list.
     */
    private final ArrayList<TextureLayerDrawer> mLayerDrawers = new ArrayList<>();
    private final ArrayList<TextLayerDrawer> mTextDrawers = new ArrayList<>();

    private ParamProvider mParamProvider;
    private VideoRenderParamChangeListener mParamListener;
    private VideoRenderStatusListener mStatusListener;
    private ArrayList<Material> mMaterials;
    private ArrayList<SegmentInfo> mSpecials;
    /**
     * Set by setParamProvider and setMaterialList, and cleared when a frame rebuilds the layers.
     * The rebuild waits until a material list is present.
     */
    private boolean mMaterialChanged;

    /**
     * Fractions of the surface with top 0 and bottom 1; setViewport turns them into GL's
     * bottom-left pixel origin.
     */
    private final RectF mBound = new RectF(0, 0, 1, 1);
    private final RectF mWaterMarkBound = new RectF(0, 0, 1, 1);
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    /**
     * Movie length in ms. The tail is placed from it, so no ending is built while it is 0.
     */
    private int mDuration;
    /**
     * Written by rebuildHead and rebuildTail; volatile so the getters on other threads see the
     * latest rebuild.
     */
    private volatile int mHeadDuration;
    private volatile int mTailDuration;
    private int mStatusBarHeight;
    private int mNavigationBarHeight;
    /**
     * When true, onDrawFrame skips the head effects and every title, but still draws the
     * head-black effects.
     */
    private volatile boolean mHideHeadAnim;

    public VideoRender(Context context, Mode mode) {
        mContext = context;
        mMode = mode;
        mShaderManager = new ShaderManager(context);
        android.opengl.Matrix.setIdentityM(mTexMatrix, 0);
    }

    /**
     * The surfaces decoders render into, made on first call. Must run on the GL thread.
     */
    public List<Surface> getVideoSurfaces() {
        // Built once; later calls return the same list, so slot indexes stay stable for the
        // indexOf lookup in onSurfaceBind.
        if (mSurfaces.isEmpty()) {
            mOesTextures = new int[VIDEO_SURFACE_COUNT];
            mFrameTextures = new int[VIDEO_SURFACE_COUNT];
            mFrameBuffers = new int[VIDEO_SURFACE_COUNT];
            // A SurfaceTexture must wrap an external-OES texture, so each texture is bound to that
            // target and given linear filtering before it is wrapped.
            GLES20.glGenTextures(VIDEO_SURFACE_COUNT, mOesTextures, 0);
            for (int i = 0; i < VIDEO_SURFACE_COUNT; i++) {
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mOesTextures[i]);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);
                SurfaceTexture surfaceTexture = new SurfaceTexture(mOesTextures[i]);
                mSurfaceTextures.add(surfaceTexture);
                mSurfaces.add(new Surface(surfaceTexture));
            }
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        }
        return mSurfaces;
    }

    public void setParamProvider(ParamProvider paramProvider) {
        // The old listener is detached first, so the previous provider stops raising flags this
        // render no longer reads.
        if (mParamProvider != null && mParamListener != null) {
            mParamProvider.removeOnParamChangedListener(mParamListener);
        }
        mParamProvider = paramProvider;
        // A fresh listener starts with its own flags. Marking the materials changed makes the next
        // frame rebuild the layers against the new listener.
        mParamListener = new VideoRenderParamChangeListener(paramProvider);
        paramProvider.addOnParamChangedListener(mParamListener);
        mMaterialChanged = true;
    }

    public void setStatusListener(VideoRenderStatusListener statusListener) {
        mStatusListener = statusListener;
    }

    public void setMaterialList(ArrayList<Material> materials, ArrayList<SegmentInfo> specials) {
        mMaterials = materials;
        mSpecials = specials;
        mMaterialChanged = true;
    }

    public void setDuration(int duration) {
        mDuration = duration;
        // The tail starts at mDuration minus its length, so it must be rebuilt. Nothing is flagged
        // while no provider has been set.
        if (mParamListener != null) {
            mParamListener.setTailInfoIsChanged(true);
        }
    }

    /**
     * Playback starts from the beginning of the head.
     */
    public void start() {
        // Only the title drawers are resized here. Their portrait flag comes from isNineToSixteen
        // of the current ratio, not from the ratio < 1 test that updateScreenSize uses.
        for (TextLayerDrawer drawer : mTextDrawers) {
            drawer.setScreenSize(mSurfaceWidth, mSurfaceHeight, getRatio(), Utils.isNineToSixteen(getRatio()));
        }
    }

    public int getHeadDuration() {
        return mHeadDuration;
    }

    public int getTailDuration() {
        return mTailDuration;
    }

    public void setHideHeadAnim(boolean hideHeadAnim) {
        mHideHeadAnim = hideHeadAnim;
    }

    public void setProduct(boolean isTahitiProduct) {
        ConfigHelper.setProduct(isTahitiProduct);
    }

    public void setStatusBarHeight(int statusBarHeight) {
        // Kept here for title drawers made later, and also pushed into the static ConfigHelper
        // that builds the head and tail effects.
        mStatusBarHeight = statusBarHeight;
        ConfigHelper.setStatusBarHeight(statusBarHeight);
    }

    public void setNavigationBarHeight(int navigationBarHeight) {
        mNavigationBarHeight = navigationBarHeight;
        ConfigHelper.setNavigationBarHeight(navigationBarHeight);
    }

    public void setBound(RectF bound) {
        // set copies the values, so later changes to the caller's rect have no effect here.
        mBound.set(bound);
    }

    public void setWaterMarkBound(RectF bound) {
        mWaterMarkBound.set(bound);
    }

    public void onSizeChanged(int width, int height) {
        // The size is kept for viewports and frame copies, pushed into ConfigHelper, and applied
        // to every existing drawer and effect clip.
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        ConfigHelper.setScreenWidth(width);
        ConfigHelper.setScreenHeight(height);
        updateScreenSize();
    }

    private float getRatio() {
        // Falls back to the default video ratio until a provider is set.
        return mParamListener == null ? Utils.VIDEO_SURFACE_RATIO : mParamListener.getRatio();
    }

    private void updateScreenSize() {
        float ratio = getRatio();
        // A ratio below 1 counts as portrait: 0.5625 is portrait, while 1.0 and 1.78 are not.
        boolean isPort = ratio < 1.0f;
        for (TextureLayerDrawer drawer : mLayerDrawers) {
            drawer.setScreenSize(mSurfaceWidth, mSurfaceHeight, ratio, isPort);
        }
        for (TextLayerDrawer drawer : mTextDrawers) {
            drawer.setScreenSize(mSurfaceWidth, mSurfaceHeight, ratio, isPort);
        }
        // All four effect groups are resized, including ones just rebuilt, which is why each
        // rebuild ends by calling updateScreenSize.
        sizeEffects(mConfig.getEffectLayerConfig(), ratio, isPort);
        sizeEffects(mConfig.getHeadEffectLayerConfig(), ratio, isPort);
        sizeEffects(mConfig.getHeadBlackEffectLayerConfig(), ratio, isPort);
        sizeEffects(mConfig.getTailEffectLayerConfig(), ratio, isPort);
    }

    private void sizeEffects(ArrayList<EffectLayerConfig> effects, float ratio, boolean isPort) {
        for (EffectLayerConfig effect : effects) {
            CurvedAnimation[] clips = effect.getCurvedAnimations();
            // Effects may carry no clips; those are skipped.
            if (clips == null) {
                continue;
            }
            for (CurvedAnimation clip : clips) {
                clip.setMode(mMode);
                clip.setContext(mContext);
                clip.setOrientation(isPort);
                // The clip ratio is always 1 by 1 here; the real aspect reaches the clip only
                // through setSize.
                clip.setRatio(1.0f, 1.0f);
                clip.setSize(mSurfaceWidth, mSurfaceHeight, ratio);
            }
        }
    }

    /**
     * Draws the frame at the given time of the style, in milliseconds.
     */
    public void onDrawFrame(Object unused, long time) {
        // The order is required. Changes come first, so drawers rebuilt now already see this
        // frame's textures. The frame copies, which bind their own framebuffers and viewports,
        // finish before the screen is cleared.
        applyParamChanges();
        uploadPendingBitmaps();
        updateVideoFrames();

        // The viewport is reset to the full surface for the clear, because updateVideoFrames
        // leaves it at its framebuffer size.
        GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Layers and effects draw inside mBound; titles switch to the watermark bound and then
        // back.
        setViewport(mBound);
        ArrayList<LayerConfig> layers = mConfig.getLayerConfigs();
        for (int i = 0; i < mLayerDrawers.size(); i++) {
            TextureLayerDrawer drawer = mLayerDrawers.get(i);
            // A drawer past its material's end is skipped.
            if (drawer.isFinished(time)) {
                continue;
            }
            // Drawer index and config index match because rebuildLayers makes them in the same
            // loop.
            int texId = getLayerTexture(layers.get(drawer.getConfigIndex()));
            // A texture id of 0 means the picture is not uploaded yet or the video slot has no
            // copied frame, so the layer is left out for this frame.
            if (texId > 0) {
                drawer.setTexId(texId);
                drawer.drawSelf(time);
            }
        }
        // Draw order sets the stacking: body effects, then head-black, head and titles, with the
        // tail on top.
        drawEffects(mConfig.getEffectLayerConfig(), time);
        drawEffects(mConfig.getHeadBlackEffectLayerConfig(), time);
        if (!mHideHeadAnim) {
            drawEffects(mConfig.getHeadEffectLayerConfig(), time);
            setViewport(mWaterMarkBound);
            for (TextLayerDrawer drawer : mTextDrawers) {
                // The window is half-open: a title from 0 to 1500 draws at 0 and at 1499, but not
                // at 1500.
                if (time >= drawer.getStartTime() && time < drawer.getEndTime()) {
                    drawer.drawSelf(time);
                }
            }
            setViewport(mBound);
        }
        drawEffects(mConfig.getTailEffectLayerConfig(), time);
    }

    private void setViewport(RectF bound) {
        int x = (int) (bound.left * mSurfaceWidth);
        int y = (int) ((1.0f - bound.bottom) * mSurfaceHeight);
        mShaderManager.setViewport(x, y, (int) (bound.width() * mSurfaceWidth),
            (int) (bound.height() * mSurfaceHeight));
    }

    private void drawEffects(ArrayList<EffectLayerConfig> effects, long time) {
        for (EffectLayerConfig effect : effects) {
            CurvedAnimation[] clips = effect.getCurvedAnimations();
            if (clips == null) {
                continue;
            }
            for (CurvedAnimation clip : clips) {
                // Same half-open window as the titles, taken from each clip's own start and end.
                if (time >= clip.getStartTime() && time < clip.getEndTime()) {
                    clip.draw(time, -1);
                }
            }
        }
    }

    /**
     * Rebuilds what a changed parameter or material list touches, and tells the status listener.
     */
    private void applyParamChanges() {
        // Without a provider nothing is applied, not even a pending material list.
        if (mParamListener == null) {
            return;
        }
        // A ratio change resizes everything and flags the head and tail, which are then rebuilt
        // further down in this same call.
        if (mParamListener.isRatioChanged()) {
            mParamListener.setRatioIsChanged(false);
            ConfigHelper.setRatio(mParamListener.getRatio());
            mParamListener.setHeadInfoIsChanged(true);
            mParamListener.setTailInfoIsChanged(true);
            updateScreenSize();
            if (mStatusListener != null) {
                mStatusListener.onRatioReady();
            }
        }
        // Needs both the flag and a list; a flag raised before the materials arrive stays set
        // until they do.
        if (mMaterialChanged && mMaterials != null) {
            mMaterialChanged = false;
            rebuildLayers();
            // New drawers start without a filter, so the current one is applied to them by the
            // next block in this same call.
            mParamListener.setFilterIsChanged(true);
        }
        if (mParamListener.isFilterChanged()) {
            mParamListener.setFilterIsChanged(false);
            // With a null filter the drawers are left as they are, but the listener is still told
            // the filter is ready.
            if (mParamListener.getFilter() != null) {
                for (TextureLayerDrawer drawer : mLayerDrawers) {
                    drawer.changeFilter(mParamListener.getFilter());
                }
            }
            if (mStatusListener != null) {
                mStatusListener.onFilterReady();
            }
        }
        if (mParamListener.isHeadInfoChanged()) {
            mParamListener.setHeadInfoIsChanged(false);
            rebuildHead(mParamListener.getHeadInfo());
            if (mStatusListener != null) {
                mStatusListener.onHeadReady();
            }
        }
        if (mParamListener.isTailInfoChanged()) {
            mParamListener.setTailInfoIsChanged(false);
            rebuildTail(mParamListener.getTailInfo());
            if (mStatusListener != null) {
                mStatusListener.onTailReady();
            }
        }
    }

    private void rebuildLayers() {
        // Old drawers are cleaned first. generateConfigByMaterials then refills mConfig's layer
        // list, and one drawer is made per entry with its index.
        for (TextureLayerDrawer drawer : mLayerDrawers) {
            drawer.clean();
        }
        mLayerDrawers.clear();
        RenderOverallConfigInterpreter.generateConfigByMaterials(mConfig, mShaderManager, mMaterials, mSpecials,
            mParamListener);
        ArrayList<LayerConfig> layers = mConfig.getLayerConfigs();
        for (int i = 0; i < layers.size(); i++) {
            TextureLayerDrawer drawer = new TextureLayerDrawer(mContext, mMode);
            drawer.setLayerConfig(layers.get(i), i);
            mLayerDrawers.add(drawer);
        }
        // Sizes the new drawers and clips; without it they would have no screen size until the
        // next resize.
        updateScreenSize();
    }

    private void rebuildHead(HeadInfo headInfo) {
        // OverallConfig.reset does not clear the title or head-effect lists, so they are emptied
        // here before addOpening refills them.
        for (TextLayerDrawer drawer : mTextDrawers) {
            drawer.clean();
        }
        mTextDrawers.clear();
        mConfig.getTextLayerConfigs().clear();
        mConfig.getHeadEffectLayerConfig().clear();
        if (headInfo != null) {
            addOpening(headInfo);
        }
        // The head length is the latest end among titles and head clips: titles ending at 2500 and
        // a clip ending at 3000 give 3000, and no head gives 0.
        long headEnd = 0;
        for (TextLayerConfig textLayerConfig : mConfig.getTextLayerConfigs()) {
            TextLayerDrawer drawer = new TextLayerDrawer(mContext, mMode, mStatusBarHeight, mNavigationBarHeight);
            drawer.setLayerConfig(textLayerConfig);
            mTextDrawers.add(drawer);
            headEnd = Math.max(headEnd, drawer.getEndTime());
        }
        for (EffectLayerConfig effect : mConfig.getHeadEffectLayerConfig()) {
            for (CurvedAnimation clip : effect.getCurvedAnimations()) {
                headEnd = Math.max(headEnd, clip.getEndTime());
            }
        }
        mHeadDuration = (int) headEnd;
        updateScreenSize();
    }

    /**
     * The opening of each head style, drawn from the start of the movie.
     */
    private void addOpening(HeadInfo headInfo) {
        // Every opening is placed at time 0 and appends its titles and effects to mConfig; a style
        // not listed, such as NONE, adds nothing.
        switch (headInfo.getStyle()) {
            case LINE:
                ConfigHelper.addOpeningMiddleLine(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case CUP:
                ConfigHelper.addOpeningCup(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case BRACKETS:
                ConfigHelper.addOpeningRightAngle(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case ZOOM_IN:
                ConfigHelper.addOpeningBigAndSmall(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case ZOOM_OUT:
                ConfigHelper.addOpeningBlur(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case OPACITY:
                ConfigHelper.addOpeningCommon(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case COLOR:
                ConfigHelper.addOpeningColorChange(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case UP:
                ConfigHelper.addOpeningup(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case DOWN:
                ConfigHelper.addOpeningdown(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case LEFT:
                ConfigHelper.addOpeningleft(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case RIGHT:
                ConfigHelper.addOpeningright(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case SLOW_LINE:
                ConfigHelper.addOpeningLineHandover(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case SLOW_SHOT:
                ConfigHelper.addOpeningTickMark(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case SLOW_CIRCLE:
                ConfigHelper.addOpeningBubble(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case TIMELAPSE_CIRCLE:
                ConfigHelper.addOpeningClock(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case TIMELAPSE_LINE:
                ConfigHelper.addOpeningYinFu(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            case TIMELAPSE_RADIAL:
                ConfigHelper.addOpeningFreeFallingBall(mContext, mConfig, mShaderManager, 0, headInfo);
                break;
            default:
                // NONE: no opening.
                break;
        }
    }

    /**
     * The ending plays over the last TAIL_DURATION_MS of the movie; NONE has none.
     */
    private void rebuildTail(TailInfo tailInfo) {
        // Cleared first, so a switch to NONE or a null info removes the old ending and sets the
        // tail length to 0.
        mConfig.getTailEffectLayerConfig().clear();
        mTailDuration = 0;
        if (tailInfo == null) {
            return;
        }
        // The index of the style in TAIL_STYLES is the ending type. A style not in the table keeps
        // 0 and, like NONE, gets no ending.
        int endingType = 0;
        for (int i = 0; i < TAIL_STYLES.length; i++) {
            if (TAIL_STYLES[i] == tailInfo.getStyle()) {
                endingType = i;
            }
        }
        if (endingType > 0 && mDuration > 0) {
            // A 10000 ms movie starts the 2000 ms ending at 8000; a 1500 ms movie gets a 1500 ms
            // ending from 0.
            mTailDuration = Math.min(TAIL_DURATION_MS, mDuration);
            ConfigHelper.addEnding01(mContext, mConfig, mShaderManager, mDuration - mTailDuration, endingType, mMode);
            updateScreenSize();
        }
    }

    private String getMaterialId(Material material) {
        // The path and the start and end times are joined with no separator, so the same file cut
        // at different ranges gets different ids. getLayerTexture looks textures up by the layer
        // config's id, so the two must use the same form.
        return material.getFilePath() + material.getStartTimeMs() + material.getEndTimeMs();
    }

    private int getLayerTexture(LayerConfig layerConfig) {
        String materialId = layerConfig.getMaterialId();
        // A bound video wins over an uploaded picture with the same id. mFrameTextures is null
        // until getVideoSurfaces runs, and a slot's texture is 0 until its first copy.
        Integer surfaceIndex = mBoundSurfaces.get(materialId);
        if (surfaceIndex != null && mFrameTextures != null) {
            return mFrameTextures[surfaceIndex];
        }
        Integer imageTexture = mImageTextures.get(materialId);
        return imageTexture == null ? 0 : imageTexture;
    }

    private void uploadPendingBitmaps() {
        for (String materialId : mPendingBitmaps.keySet()) {
            // remove rather than get, so each bitmap is taken once. An id that is already uploaded
            // is skipped, so its texture is never replaced.
            Bitmap bitmap = mPendingBitmaps.remove(materialId);
            if (bitmap == null || mImageTextures.containsKey(materialId)) {
                continue;
            }
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setTextureParameters();
            // GLUtils.texImage2D takes the format and type from the bitmap itself.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            mImageTextures.put(materialId, textures[0]);
        }
    }

    private static void setTextureParameters() {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Copies the latest frame of each bound surface into its plain texture, which the layers draw.
     */
    private void updateVideoFrames() {
        // Nothing to copy before the surfaces exist or while none is bound; the copy program and
        // quad buffer are built on the first real copy.
        if (mSurfaceTextures.isEmpty() || mBoundSurfaces.isEmpty()) {
            return;
        }
        if (mOesProgram == -1) {
            mOesProgram = ShaderUtil.prepareShaderProgram(
                ShaderUtil.readFromAssets(mContext, "shaders/oes_vertex.glsl"),
                ShaderUtil.readFromAssets(mContext, "shaders/Oes.glsl"));
            GLES20.glGenBuffers(1, mQuadVbo, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mQuadVbo[0]);
            // The size is in bytes: 24 floats shifted left by 2 gives 96.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, QUAD.length << 2, BufferUtil.toFloatBuffer(QUAD),
                GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
        for (Integer index : mBoundSurfaces.values()) {
            SurfaceTexture surfaceTexture = mSurfaceTextures.get(index);
            // updateTexImage latches the decoder's newest frame into the OES texture, and the
            // matrix maps that frame's crop and orientation for the shader.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(mTexMatrix);
            // A size of at least 1 lets a copy before onSizeChanged still make a valid texture.
            // The framebuffer is made at the size current on the slot's first copy and is then
            // kept.
            int width = mSurfaceWidth > 0 ? mSurfaceWidth : 1;
            int height = mSurfaceHeight > 0 ? mSurfaceHeight : 1;
            if (mFrameBuffers[index] == 0) {
                mFrameBuffers[index] = mShaderManager.getFboId("video" + index, width, height);
                mFrameTextures[index] = mShaderManager.getFboTexId("video" + index, width, height);
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[index]);
            GLES20.glViewport(0, 0, width, height);
            GLES20.glUseProgram(mOesProgram);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mOesTextures[index]);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mOesProgram, "oesTexture"), 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mOesProgram, "uTexMatrix"), 1, false, mTexMatrix,
                0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mQuadVbo[0]);
            GLES20.glEnableVertexAttribArray(0);
            // The stride is 16 bytes, four floats. Attribute 0 reads x, y at offset 0 and
            // attribute 1 reads u, v at offset 8.
            GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 4 << 2, 0);
            GLES20.glEnableVertexAttribArray(1);
            GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 4 << 2, 2 << 2);
            // 24 floats divided by 4 gives 6 vertices, which make two triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, QUAD.length / 4);
            GLES20.glDisableVertexAttribArray(0);
            GLES20.glDisableVertexAttribArray(1);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            // Unbinding hands later drawing back to the default framebuffer, the screen.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void onSurfaceBind(Surface surface, Material data, int materialIndex) {
        // Surfaces not made by getVideoSurfaces give -1 and are ignored. A material bound again
        // overwrites its slot.
        int index = mSurfaces.indexOf(surface);
        if (index >= 0 && data != null) {
            mBoundSurfaces.put(getMaterialId(data), index);
        }
    }

    @Override
    public void onSurfaceUnBind(Surface surface, Material data, int materialIndex) {
        // Only the id mapping is dropped; the slot's surface and textures stay for reuse.
        if (data != null) {
            mBoundSurfaces.remove(getMaterialId(data));
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Material data) {
        if (bitmap != null && data != null) {
            // Only queued here. The texture is made on the GL thread at the next frame, and a
            // newer bitmap under the same id replaces one still queued.
            mPendingBitmaps.put(getMaterialId(data), bitmap);
        }
    }

    @Override
    public boolean queryBitmapIsCached(Material data) {
        // True as soon as a bitmap is queued, before it is uploaded. data must not be null here,
        // because the id is built without a check.
        String materialId = getMaterialId(data);
        return mImageTextures.containsKey(materialId) || mPendingBitmaps.containsKey(materialId);
    }

    /**
     * Frees the GL objects; runs on the GL thread as it ends.
     */
    @Override
    public void release() {
        if (mParamProvider != null && mParamListener != null) {
            mParamProvider.removeOnParamChangedListener(mParamListener);
        }
        for (TextureLayerDrawer drawer : mLayerDrawers) {
            drawer.clean();
        }
        for (TextLayerDrawer drawer : mTextDrawers) {
            drawer.clean();
        }
        mLayerDrawers.clear();
        mTextDrawers.clear();
        for (Integer texture : mImageTextures.values()) {
            GLES20.glDeleteTextures(1, new int[] {texture}, 0);
        }
        mImageTextures.clear();
        // Surfaces are released before their SurfaceTextures and before the OES textures behind
        // them.
        for (Surface surface : mSurfaces) {
            surface.release();
        }
        for (SurfaceTexture surfaceTexture : mSurfaceTextures) {
            surfaceTexture.release();
        }
        mSurfaces.clear();
        mSurfaceTextures.clear();
        if (mOesTextures != null) {
            GLES20.glDeleteTextures(mOesTextures.length, mOesTextures, 0);
        }
        // The program and the quad buffer are made together, so one check covers both.
        if (mOesProgram > 0) {
            GLES20.glDeleteProgram(mOesProgram);
            GLES20.glDeleteBuffers(1, mQuadVbo, 0);
        }
        // The frame-copy framebuffers and their textures came from the ShaderManager and are freed
        // there.
        mShaderManager.release();
    }
}
