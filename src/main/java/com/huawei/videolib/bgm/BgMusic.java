/*
 * Background music as a packable object with its Path, rhythm values and music file path.
 */
package com.huawei.videolib.bgm;

import com.huawei.videolib.Packable;
import com.huawei.videolib.Path;

import java.util.ArrayList;

/**
 * 背景音乐
 */
public interface BgMusic extends Packable {
    Path getPath();

    ArrayList<Double> getRhythm();
    String getMusicPath();
}
