/*
 * Background music taken from an asset: the constructor copies the asset out with FileUtils and
 * keeps the copy's path, then loads beat times as doubles from a rhythm asset. pack returns null
 * and unpack ignores its input, so this type carries no serialized state.
 */
package com.huawei.videolib.bgm;

import android.content.Context;

import com.huawei.videolib.Path;
import com.huawei.videolib.PathObject;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.style.material.utils.RhythmInfoUtil;
import com.huawei.videolib.util.FileUtils;

import java.util.ArrayList;

/**
 * assets中自带的背景音乐
 */
public class AssetsBgm extends PathObject implements BgMusic {
    private static final Logger LOG = Logger.get("AssetsBgm");
    private String mPath;
    private ArrayList<Double> mRhythm;

    @Override
    public String pack() {
        return null;
    }

    @Override
    public void unpack(String serialized) {

    }

    @Override
    public String toString() {
        return "AssetsBgm@" + this.getPath();
    }

    /**
     * Single-source form: the rhythm file comes from PresetBgmMusic, and when it has none the
     * hyperbeat file of the warm friends track is used, the same file named in
     * AssetsMusicInfo.WARM_FRIENDS.
     */
    AssetsBgm(Path path, Context context, String sources) {
        super(path);

        mPath = FileUtils.copyAssetsResource(context, sources).getPath();
        String rhythm = PresetBgmMusic.getAssetMusicHyperbeatFile(sources);
        if(null == rhythm){
            rhythm = "music/warm/warmfriends_hyperbeat.txt";
            LOG.w("can't find beat file for path, use default rhythm " + rhythm);
        }
        mRhythm = RhythmInfoUtil.getRhythmFromAssets(context, rhythm);

        LOG.d("path:" + sources + ", rhythm " + mRhythm);
    }

    /**
     * Used by BgmCreator when the assets path lists a second entry, which is taken as the rhythm
     * asset.
     */
    AssetsBgm(Path path, Context context, String sources, String rhythm) {
        super(path);

        mPath = FileUtils.copyAssetsResource(context, sources).getPath();
        mRhythm = RhythmInfoUtil.getRhythmFromAssets(context, rhythm);

        LOG.d("path:" + sources + ", rhythm " + mRhythm);
    }

    @Override
    public ArrayList<Double> getRhythm() {
        return mRhythm;
    }

    @Override
    public String getMusicPath() {
        return mPath;
    }
}
