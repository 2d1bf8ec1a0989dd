/*
 * Copies the raw resource into the cache directory the first time an instance is made, then serves
 * that file's path. The cached file is reused by later instances as long as the cache keeps it. No
 * beats, pack data or unpacked state are kept.
 */
package com.huawei.videolib.bgm;

import android.content.Context;

import com.huawei.videolib.Path;
import com.huawei.videolib.PathObject;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Music from a raw resource of the app, copied to a file so players can open it. It has no beat
 * list.
 */
public class RawBgm extends PathObject implements BgMusic {
    private static final Logger LOG = new Logger("RawBgm");

    private static final int BUFFER_SIZE = 8192;

    private final String mPath;

    RawBgm(Path path, Context context, int rawId) {
        super(path);
        // The file name depends only on rawId, so every instance for the same resource shares one
        // file.
        File file = new File(context.getCacheDir(), "raw_" + rawId);
        // An existing file is used as it is, without checking its size or content.
        if (!file.exists()) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getResources().openRawResource(rawId);
                out = new FileOutputStream(file);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException | RuntimeException e) {
                LOG.e("copy raw music failed: " + rawId + "." + e.getMessage());
                // Deletes the partial copy so the next construction tries again. mPath is still
                // set, so the path may point to no file.
                file.delete();
            } finally {
                Utils.closeSilently(in);
                Utils.closeSilently(out);
            }
        }
        mPath = file.getPath();
    }

    @Override
    public ArrayList<Double> getRhythm() {
        // A new empty list on each call.
        return new ArrayList<>();
    }

    @Override
    public String getMusicPath() {
        return mPath;
    }

    @Override
    public String pack() {
        // There is no state to save, so nothing is packed.
        return null;
    }

    @Override
    public void unpack(String data) {
    }

    @Override
    public String toString() {
        return "RawBgm@" + getPath();
    }
}
