/*
 * Base for playable styles, holding filter, music, head and tail overlays, duration values and the
 * material that a subclass's match() produces. Setting non-empty media files, or calling refresh,
 * runs match(); subclasses store results through the package-private setters. The style registers
 * itself as a change listener on whichever ParamProvider it is given, and every callback here is
 * empty for subclasses to override. Matched material is kept as AbstractMaterial and turned into a
 * Material list only when first requested, cached until the next setMatchedMaterialList.
 */
package com.huawei.videolib.style;

import com.huawei.videolib.Path;
import com.huawei.videolib.PathObject;
import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.bgm.FileBgm;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.media.MediaFileInfo;
import com.huawei.videolib.media.ScoreInfo;
import com.huawei.videolib.overlay.HeadInfo;
import com.huawei.videolib.overlay.OverlayStyle;
import com.huawei.videolib.overlay.TailInfo;
import com.huawei.videolib.style.material.Material;
import com.huawei.videolib.style.strategy.AbstractMaterial;
import com.huawei.videolib.style.strategy.SegmentInfo;
import com.huawei.videolib.surface.ParamProvider;
import com.huawei.videolib.surface.ParamProvider.OnParamChangedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayStyle extends PathObject
        implements IStyle, OnParamChangedListener {
    protected static final Logger LOG = Logger.get("PlayStyle");
    private BgMusic mDefaultMusic;
    private OverlayStyle mHeadStyle;
    private ArrayList<AbstractMaterial> mMatchedMaterial;
    private ArrayList<Material> mMatchedMaterialList;
    private OverlayStyle mTailStyle;
    private IFilter mDefaultFilter;
    protected int mDurationMs;
    /**
     * Stays -1 until a subclass stores the provider's limit during match.
     */
    protected int mDurationLimitMs = -1;
    /**
     * Two slots, index 0 the minimum and index 1 the maximum, written by setDurationRange; the
     * getter returns this same array, so callers share it.
     */
    private int[] mDurationRange = new int[2];
    private ParamProvider mParamProvider;
    private OnStylePrepareCompletedListener mPrepareListener;
    protected MediaFileInfo[] mMediaFileInfoArray;
    protected List<ScoreInfo> mMediaScoreInfoArray;

    /**
     * Package-private, so only classes in this package can extend PlayStyle.
     */
    PlayStyle(Path path, BgMusic defaultMusic) {
        super(path);
        mDefaultMusic = defaultMusic;
    }

    protected abstract void match();

    public int getDurationLimitMs() {
        return mDurationLimitMs;
    }

    @Override
    public int getDurationMs() {
        return mDurationMs;
    }

    public int[] getDurationRange() {
        return mDurationRange;
    }

    @Override
    public IFilter getFilter() {
        return mDefaultFilter;
    }

    @Override
    public OverlayStyle getHeadStyle() {
        return mHeadStyle;
    }

    public ArrayList<Material> getMatchedMaterialList() {
        // Lazily copies the matched AbstractMaterial list into a Material list and caches it;
        // before any match, a fresh empty list is returned and nothing is cached.
        if (mMatchedMaterialList == null) {
            if (mMatchedMaterial == null) {
                LOG.w("mMatchedMaterial is null");
                return new ArrayList<>(0);
            }
            ArrayList<Material> newList = new ArrayList<>(mMatchedMaterial.size());
            /* all of elements in 'matchedMaterial' are imp 'Material' */
            newList.addAll(mMatchedMaterial);
            mMatchedMaterialList = newList;
        }
        return mMatchedMaterialList;
    }

    public ArrayList<SegmentInfo> getMatchedSpecialList() {
        return mSpecialEffect;
    }

    protected String mProjectSource = "";

    public List<ScoreInfo> getMediaScoreInfoArray() {
        return mMediaScoreInfoArray;
    }

    @Override
    public BgMusic getMusic() {
        return mDefaultMusic;
    }

    public OnStylePrepareCompletedListener getOnStylePrepareCompletedListener() {
        return mPrepareListener;
    }

    public ParamProvider getParamProvider() {
        return mParamProvider;
    }

    @Override
    public OverlayStyle getTailStyle() {
        return mTailStyle;
    }

    @Override
    public void onBackgroundMusicChanged(BgMusic music) {
    }

    @Override
    public void onDurationLimitChanged(int durationLimit) {
    }

    @Override
    public void onFilterChanged(IFilter filter) {
    }

    @Override
    public void onHeadInfoChanged(HeadInfo head) {
    }

    @Override
    public void onRatioChanged(float ratio) {
    }

    @Override
    public void onTailInfoChanged(TailInfo tail) {
    }

    @Override
    public void onVideoMutedChanged(boolean muted) {
    }

    public void refresh() {
        match();
    }

    public void setDefaultMusic(BgMusic defaultMusic) {
        mDefaultMusic = defaultMusic;
    }

    void setDurationRange(int min, int max) {
        mDurationRange[0] = min;
        mDurationRange[1] = max;
    }

    public void setFilter(IFilter defaultFilter) {
        mDefaultFilter = defaultFilter;
    }

    void setHeadStyle(OverlayStyle headStyle) {
        mHeadStyle = headStyle;
    }

    void setMatchedMaterialList(ArrayList<AbstractMaterial> matchedMaterialList) {
        mMatchedMaterial = matchedMaterialList;
        // Dropping the cache forces the next getMatchedMaterialList call to rebuild from the new
        // list.
        mMatchedMaterialList = null;
    }

    private ArrayList<SegmentInfo> mSpecialEffect;

    void setMatchedSpecialList(ArrayList<SegmentInfo> list) {
        mSpecialEffect = list;
    }

    public void setMediaFileInfo(MediaFileInfo... mediaFileInfo) {
        // Null or empty input stores an empty array and zero duration without calling match, so
        // previously matched lists stay as they were.
        if (mediaFileInfo == null || mediaFileInfo.length == 0) {
            mMediaFileInfoArray = new MediaFileInfo[0];
            mDurationMs = 0;
        } else {
            mMediaFileInfoArray = mediaFileInfo;
            match();
        }
    }

    public void setMediaScoreInfoArray(List<ScoreInfo> scoreInfoList) {
        mMediaScoreInfoArray = scoreInfoList;
    }

    public void setMusicInfo(FileBgm fileBGM) {
        if (fileBGM == null) {
            LOG.e("fileBGM is null, can not set it.");
            return;
        }
        // Only copies the name and style into music that is already a FileBgm; other music types
        // are left unchanged, and the given object is not stored.
        if (mDefaultMusic instanceof FileBgm) {
            ((FileBgm) mDefaultMusic).setMusicNameAndStyle(fileBGM.getMusicName(),
                    fileBGM.getStyle());
        }
    }

    /**
     * Set the listener notified when the style has finished matching its material.
     */
    public void setOnStylePrepareCompletedListener(OnStylePrepareCompletedListener listener) {
        mPrepareListener = listener;
    }

    public void setParamProvider(ParamProvider paramProvider) {
        LOG.d("param provider changed to  " + paramProvider);
        // The old provider is detached first so it stops calling back into this style; passing
        // null leaves the style attached to no provider.
        if (mParamProvider != null) {
            mParamProvider.removeOnParamChangedListener(this);
        }

        mParamProvider = paramProvider;
        if (mParamProvider != null) {
            mParamProvider.addOnParamChangedListener(this);
        }
    }

    public void setProjectInfoSource(String source) {
        LOG.d("setProjectInfoSource source:" + source);
        mProjectSource = source;
    }

    void setTailStyle(OverlayStyle tailStyle) {
        mTailStyle = tailStyle;
    }

    @Override
    public String toString() {
        return "Style@" + getPath() + "{music:" + getMusic() + "}";
    }

    public interface OnStylePrepareCompletedListener {
        void onStylePrepareComplete();
    }

}
