/*
 * Final package-private class pairing one filter effect with one background music track.
 */
package com.huawei.videolib;

import com.huawei.videolib.bgm.BgMusic;
import com.huawei.videolib.filter.IFilter;

final class PlayerInfo {
    private IFilter effect;
    private BgMusic bgm;
}
