/*
 * Builds a BgMusic from a Path: three patterns registered in the constructor map paths to codes,
 * and create switches on the matched code. Assets paths yield AssetsBgm, local paths FileBgm, and
 * raw paths RawBgm; every other path, and a raw id that does not parse to a positive int, ends in
 * a RuntimeException.
 */
package com.huawei.videolib.bgm;

import com.huawei.videolib.Creator;
import com.huawei.videolib.Path;
import com.huawei.videolib.PathMatcher;
import com.huawei.videolib.app.App;
import com.huawei.videolib.util.Utils;

/**
 * 创建Bgm生成器
 */
public class BgmCreator extends Creator<BgMusic> {
    private final PathMatcher mMatcher;
    private App mApp;

    private static final int BGM_ASSETS = 1;
    private static final int BGM_LOCAL = 2;
    private static final int BGM_RAW = 3;

    public BgmCreator(App app) {
        super("bgm");
        mApp = app;
        mMatcher = new PathMatcher();
        initPathMatcher();
    }

    private void initPathMatcher() {
        mMatcher.add("/bgm/assets/*", BGM_ASSETS);
        mMatcher.add("/bgm/local/*", BGM_LOCAL);
        mMatcher.add("/bgm/raw/*", BGM_RAW);
    }

    @Override
    public BgMusic create(Path path) {
        App app = mApp;
        switch (mMatcher.match(path)) {
            //@formatter:off
            case BGM_ASSETS: {
                // The wildcard text; when splitSequence yields more than one item, the second
                // names the rhythm asset.
                String multiVar = mMatcher.getVar(0);
                String[] sources = Path.splitSequence(multiVar);
                if (sources.length > 1) {
                    String source = sources[0];
                    String rhythmFile = sources[1];
                    return new AssetsBgm(path, app.getAndroidContext(), source, rhythmFile);
                } else {
                    String source = sources[0];
                    return new AssetsBgm(path, app.getAndroidContext(), source);
                }
            }
            case BGM_LOCAL:
                String local = mMatcher.getVar(0);
                // Drops the first and last characters, such as the braces in "{x.aac}", which
                // leaves "x.aac"; text shorter than two characters throws
                // StringIndexOutOfBoundsException.
                local = local.substring(1, local.length() -1);
                return new FileBgm(path, app, local);
            case BGM_RAW: {
                String multiVar = mMatcher.getVar(0);
                String[] sources = Path.splitSequence(multiVar);
                // Non-numeric text parses to 0, and an id of 0 or less leaves the switch, since
                // this is the last case, and reaches the throw.
                int rawId = Utils.parseIntSafely(sources[0], 0);
                if (rawId > 0) {
                return new RawBgm(path, app.getAndroidContext(), rawId);
                }
            }

            //@formatter:on
        }
        throw new RuntimeException("bad path: " + path);
    }
}
