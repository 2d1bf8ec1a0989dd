/*
 * Wraps a background-music file stored on the device and supplies its beat times. getRhythm first
 * looks for a beat file bundled in the assets, found by the music file's name. If anything in that
 * step throws, it asks the app's audio manager for an analysed rhythm and converts its JSON
 * integer list into doubles. Music name and style are plain values set together through one
 * setter.
 */
package com.huawei.videolib.bgm;

import android.util.Log;

import com.huawei.videolib.Path;
import com.huawei.videolib.PathObject;
import com.huawei.videolib.app.App;
import com.huawei.videolib.audio.model.AudioRhythm;
import com.huawei.videolib.style.material.utils.RhythmInfoUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 本地存储的音乐对象
 */

public class FileBgm extends PathObject implements BgMusic{

    private static final String TAG = "fileBGM";
    private String mFilePath;
    private App mApp;
    /**
     * Last beat list that was produced. It is kept between calls so later failures can fall back
     * on it.
     */
    private ArrayList<Double> mRhythmInfo;
    private String mMusicName;
    private int mStyle;

    public FileBgm(Path path, App app, String filePath) {
        super(path);
        mApp = app;
        mFilePath = filePath;
    }

    public String getMusicName() {
        return mMusicName;
    }

    @Override
    public String getMusicPath() {
        return mFilePath;
    }

    @Override
    public ArrayList<Double> getRhythm() {
        try {
            // The file name alone, without its folder, is the key for the CloudBgmMusic table.
            String id = new File(mFilePath).getName();
            String file = CloudBgmMusic.getAssetMusicHyperbeatFile(id);
            // Any RuntimeException thrown in this block moves to the fallback below. mRhythmInfo
            // is assigned only when the asset load returns normally.
            mRhythmInfo = RhythmInfoUtil.getRhythmFromAssets(mApp.getAndroidContext(), file);
            return mRhythmInfo;
        } catch (RuntimeException e) {
            Log.e(TAG, "There is no rhythm in assets, needing to analysis.");
            // Analysis runs only when no non-empty list is stored yet. Otherwise the earlier list
            // is returned again.
            if((mRhythmInfo == null) || (mRhythmInfo.size()== 0)) {
                AudioRhythm audioRhythm = mApp.getAudioManager().getRhythm(mFilePath);
                if (audioRhythm != null) {
                    try {
                        JSONArray rhythmData = new JSONArray(audioRhythm.hyperBeats);
                        int len = rhythmData.length();
                        // An empty JSON array leaves mRhythmInfo unchanged, so the method may
                        // return null or an empty list.
                        if (len > 0) {
                            ArrayList<Double> rhythmList = new ArrayList<>(len);
                            for (int i = 0; i < len; i++) {
                                // Each integer is divided by 1000.0, so 1500 becomes 1.5.
                                rhythmList.add(rhythmData.getInt(i) / 1000.0);
                            }
                            mRhythmInfo = rhythmList;
                        }
                    } catch (JSONException exception) {
                        Log.d(TAG, "failed to get rhythm.");
                    }
                } else {
                    // Returns null when the audio manager has no rhythm for this path.
                    return null;
                }
            }
            return mRhythmInfo;
        }
    }

    public int getStyle() {
        return mStyle;
    }

    @Override
    public String pack() {
        return null;
    }

    @Override
    public void unpack(String playlistData) {

    }

    public void setMusicNameAndStyle(String musicName, int style) {
        mMusicName = musicName;
        mStyle = style;
    }
}
